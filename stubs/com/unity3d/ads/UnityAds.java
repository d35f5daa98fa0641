// Stand-in for the Unity Ads SDK (an ad service, not rebuilt here): no network and no ad content.
// Initializing with an empty game id reports an error; otherwise every placement is ready, and
// the listener hears ready for each placement asked about. Show reports start, then finish:
// COMPLETED, or ERROR when the placement is not ready.
package com.unity3d.ads;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { INITIALIZE_FAILED }

    private static final Set<String> askedPlacements = new LinkedHashSet<>();
    private static IUnityAdsListener listener;
    private static boolean initialized;

    public static boolean isReady(String placementId) {
        askedPlacements.add(placementId);
        // Ready at once after init here; the real SDK waits for ads to load.
        return initialized && !placementId.isEmpty();
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener, boolean testMode) {
        UnityAds.listener = listener;
        if (gameId.isEmpty()) {
            listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "No game id");
            return;
        }
        initialized = true;
        for (String placementId : new ArrayList<>(askedPlacements))
            if (!placementId.isEmpty())
                listener.onUnityAdsReady(placementId);
    }

    public static void show(Activity activity, String placementId) {
        boolean ready = isReady(placementId);
        System.out.println("Unity ad " + placementId + (ready ? " shown" : " not ready"));
        listener.onUnityAdsStart(placementId);
        listener.onUnityAdsFinish(placementId, ready ? FinishState.COMPLETED : FinishState.ERROR);
    }
}
