// Stand-in for the AdMob SDK's InterstitialAd: a full-screen ad. It loads as the banner does here
// (no fill, through an AdView that is never shown), so show() has nothing to show and calls nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private final AdView loader;

    public InterstitialAd(Context context) {
        loader = new AdView(context);
    }

    /**
     * Ignored here; the SDK's InterstitialAd throws from loadAd when this is unset.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        loader.setAdListener(adListener);
    }

    public void loadAd(AdRequest request) {
        loader.loadAd(request);
    }

    public void show() {
    }
}
