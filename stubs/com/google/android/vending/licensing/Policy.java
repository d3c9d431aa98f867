/*
 * Stand-in for the Play licensing library: the reasons a licence check gives with its answer.
 */
package com.google.android.vending.licensing;

public interface Policy {

    /** The licence server says that this user holds no licence. */
    int NOT_LICENSED = 1;

    /** The licence server could not be asked; the check may be tried again. */
    int RETRY = 2;
}
