// Stand-in for Google Mobile Ads' AdListener (play-services-ads is not served by any registry).
// Callbacks of the local InterstitialAd; all empty by default.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
