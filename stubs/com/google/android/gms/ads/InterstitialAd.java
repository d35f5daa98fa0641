// Stand-in for the AdMob SDK's interstitial (an ad service, not rebuilt here): no network and no
// ad content. An empty unit id fails to load; any other loads at once. Show logs the unit and uses
// the ad up.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId = "";
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        loaded = !adUnitId.isEmpty();
        // Listener is called at once here; the real SDK calls back asynchronously.
        if (loaded)
            adListener.onAdLoaded();
        else
            adListener.onAdFailedToLoad(1); // the SDK's invalid request code
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        System.out.println("AdMob interstitial " + adUnitId + (loaded ? " shown" : " not loaded"));
        loaded = false;
    }
}
