// Stand-in for the Facebook Audience Network SDK's interstitial (an ad service, not rebuilt here):
// no network and no ad content. An empty placement id fails to load; any other loads at once. Show
// logs the placement and uses the ad up.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Calls back at once; the real SDK calls back after loading.
     */
    public void loadAd() {
        loaded = !placementId.isEmpty();
        if (loaded)
            adListener.onAdLoaded(this);
        else
            adListener.onError(this, new AdError("No placement id"));
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        System.out.println("Facebook interstitial " + placementId + (loaded ? " shown" : " not loaded"));
        loaded = false;
    }

    public void destroy() {
        loaded = false;
    }
}
