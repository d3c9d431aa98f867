/*
 * Stand-in for the Google Mobile Ads SDK: hears what happens to an ad.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
