/*
 * Stand-in for Google Mobile Ads' InterstitialAd, an ad service that is not rebuilt here.
 * It never loads an ad: isLoaded() is always false, so show() is never reached.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    /**
     * The listener is dropped, so onAdLoaded and onAdClosed never fire, unlike in the library.
     */
    public void setAdListener(AdListener adListener) {
    }
}
