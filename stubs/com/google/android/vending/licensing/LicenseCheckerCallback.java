/*
 * Stand-in for the Play licensing library (no licence server can be reached here): the answers a
 * licence check gives back to the app.
 */
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {

    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
