/*
 * Loads, shows and counts interstitial ads from AdMob, Facebook Audience Network or Unity Ads,
 * picking the provider by comparing adType with three provider names that init reads from the
 * "feature" preferences. Two flows share the static state. loadAdWithExtra loads into the plain
 * fields and shows the ad from its own load callback through showAdOnLoad. loadAd loads into the
 * Shared fields and waits for a caller to check isAdReady and then call showAd. Both show paths
 * raise per-day show counters, then call showLoadedAd directly or first start the beans activity,
 * whose result handleActivityResult turns into showLoadedAd. Loads and shows compare adType with
 * values set by init, so init and setAdType run first.
 */
package com.valdavio.tree.wallpaper.smalltree.treeimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.sql.Date;

public class AdManager {
    /**
     * AdMob ad of the loadAd flow; showLoadedAd shows it when showOnLoad is false, and isAdReady
     * reports its isLoaded state.
     */
    public static com.google.android.gms.ads.InterstitialAd admobInterstitialShared;
    /**
     * AdMob ad of the loadAdWithExtra flow; each such call replaces it, and its own onAdLoaded
     * shows it through showAdOnLoad.
     */
    private static com.google.android.gms.ads.InterstitialAd admobInterstitial;
    /**
     * Facebook ads, the plain one for loadAdWithExtra and the Shared one for loadAd; destroyAds
     * calls destroy on both.
     */
    private static InterstitialAd facebookInterstitial, facebookInterstitialShared;
    /**
     * The plain Unity pair is split from a "game#placement" unit id in loadAdWithExtra, and the
     * Shared pair below comes from loadAd in the same way.
     */
    public static String unityGameId = "";
    public static String unityGameIdShared = "";
    public static String unityPlacement = "";
    public static String unityPlacementShared = "";
    /**
     * adPlacement and adPlacementShared name the placement whose daily click counter the listeners
     * raise, one per flow. lastAdKey and lastPlacement keep the latest show key and load
     * placement.
     */
    public static String adPlacement, adPlacementShared, lastAdKey, lastPlacement;
    /**
     * Set on each load or show and read later by listener callbacks and toasts, which fire after
     * the call that set them has returned.
     */
    private static Context toastContext, appContext;
    private static Activity hostActivity;
    private static String adType;
    /**
     * True after showAdOnLoad and false after showAd, so showLoadedAd picks the plain ad objects
     * or the Shared ones.
     */
    private static boolean showOnLoad;
    private static Activity currentActivity;
    private static AdRequest adRequest;
    private static SharedPreferences prefs;
    /**
     * loadCount counts load calls in this process, and isAdReady returns false while it is zero.
     * requestCode tags the beans launch so that handleActivityResult can match its result.
     */
    private static int loadCount, requestCode;
    /**
     * Filled once by init from preferences; facebookType, admobType and unityType are the strings
     * adType is compared against in every method.
     */
    private static String emptyString,  errorSuffix, defaultGoal, facebookType, admobType, unityType, dateSeparator;

    public static void setAdType(String adType) {
        // The name is lowercased, so it matches only provider names stored in lowercase. A null
        // argument throws NullPointerException.
        AdManager.adType = adType.toLowerCase();
    }

    public static void init(Activity activity) {
        // The body runs only while facebookType is null, so later calls keep the first values
        // read.
        if(facebookType == null) {
            prefs = activity.getSharedPreferences("feature", Context.MODE_PRIVATE);
            loadCount = 0;
            emptyString = "";
            errorSuffix = prefs.getString("paranormal", emptyString);
            defaultGoal = prefs.getString("racer", emptyString);
            facebookType = prefs.getString("rudolph", emptyString);
            admobType = prefs.getString("nissan", emptyString);
            unityType = prefs.getString("badri", emptyString);
            // Parses the "goal" string and falls back to the "racer" value. If neither holds an
            // integer, NumberFormatException leaves init. facebookType is already set by then, so
            // later init calls skip the body and requestCode stays 0.
            requestCode = Integer.parseInt(prefs.getString("goal", defaultGoal));
            dateSeparator = "-";
        }
    }

    public static long getDailyShowCount(Activity act, String key) {
        // Key is "adequately", then today's java.sql.Date text with dateSeparator removed
        // (yyyy-mm-dd becomes yyyymmdd), then key. A missing key reads as 0, so each new day
        // starts at zero. dateSeparator is set in init, so init must run first.
        String dailyShowCountKey = "adequately" + new Date(System.currentTimeMillis()).toString().replace(dateSeparator, emptyString) + key;
        prefs = act.getSharedPreferences("feature", Context.MODE_PRIVATE);
        return prefs.getLong(dailyShowCountKey, 0);
    }

    public static long getDailyClickCount(Activity act, String key) {
        // Same date-stamped scheme with the "physicians" prefix, reading the click counter that
        // the ad listeners raise for a placement.
        String dailyClickCountKey = "physicians" + new Date(System.currentTimeMillis()).toString().replace(dateSeparator, emptyString) + key;
        prefs = act.getSharedPreferences("feature", Context.MODE_PRIVATE);
        return prefs.getLong(dailyClickCountKey, 0);
    }

    // Counts this load and decides whether an interstitial should be shown now
    public static Boolean shouldShowAd(Activity activity, String interstitialKey, Long startShowingForLoadCount, Long intervalToWait, Long maxClicks) {
        prefs = activity.getSharedPreferences("feature", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String loadCountKey = "malaria" + interstitialKey;
        // The stored count is raised and saved before deciding, so every call counts, even one
        // that returns false.
        long loadCount = prefs.getLong(loadCountKey, 0) + 1;
        editor.putLong(loadCountKey, loadCount);
        editor.apply();

        prefs = activity.getSharedPreferences("feature", Context.MODE_PRIVATE);
        String clickCountKey = "kenneth" + interstitialKey;
        long clickCount = prefs.getLong(clickCountKey, 0);
        // Counts loads past the threshold from zero. With startShowingForLoadCount 2 and
        // intervalToWait 3: load 3 gives 0 (show), loads 4 and 5 give 1 and 2, and load 6 gives 3
        // (show).
        Long positionInSequence = loadCount - startShowingForLoadCount - 1;
        // The "kenneth" click count caps showing at maxClicks. An intervalToWait of 0 throws
        // ArithmeticException, and null Long arguments throw on unboxing.
        if (loadCount > startShowingForLoadCount && positionInSequence % intervalToWait == 0 && clickCount < maxClicks)
            return true;
        else
            return false;
    }

    /**
     * Starts loading an interstitial for the current provider and shows it as soon as it is ready,
     * passing extra and adPlacement to showAdOnLoad. Exceptions during setup are printed and
     * toasted when the "donors" flag is on; later load errors arrive through the listeners.
     */
    public static void loadAdWithExtra(final String unitId, final Activity activity, final Long extra, final String adPlacement) {

        prefs = activity.getSharedPreferences("feature", Context.MODE_PRIVATE);

        try {
            // Stored statically because the listener callbacks fire after this method returns and
            // read hostActivity, toastContext and the static adPlacement.
            hostActivity = activity;
            toastContext = activity;
            AdManager.adPlacement = adPlacement;
            lastPlacement = adPlacement;
            loadCount++;

            if (adType.equals(admobType)) { // if an Admob ad
                // Create the InterstitialAd and set the adUnitId.
                admobInterstitial = new com.google.android.gms.ads.InterstitialAd(activity);
                admobInterstitial.setAdUnitId(unitId);

                // Create an ad request.
                adRequest = new AdRequest.Builder().build();

                // AdListener shows the ad once it is loaded and counts clicks
                admobInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                         // destroyAds sets this field to null, so a load that finishes after
                         // destroyAds does not show.
                         if(admobInterstitial != null)
                            showAdOnLoad(hostActivity, extra, adPlacement);
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        // Prints the error code joined to the suffix from init; the toast shows
                        // only when "donors" is true.
                        System.out.println(i + errorSuffix);
                        if (prefs.getBoolean("donors", false))
                            Toast.makeText(toastContext, i + errorSuffix, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdLeftApplication() {
                        // Code to be executed when the user has left the app when ad is clicked
                        SharedPreferences.Editor editor = prefs.edit();
                        // A click raises two counters in one apply: one for the placement and one
                        // for the key stored under "bhanudas".
                        String today = new Date(System.currentTimeMillis()).toString();

                        // Uses the static adPlacement, which a later loadAdWithExtra call
                        // overwrites, while showAdOnLoad gets this call's own adPlacement
                        // parameter.
                        String dailyClickCountKey = "physicians" + today.replace(dateSeparator, emptyString) + AdManager.adPlacement;
                        editor.putLong(dailyClickCountKey, prefs.getLong(dailyClickCountKey, 0) + 1);

                        String dailyAdClickCountKey = "physicians" + today.replace(dateSeparator, emptyString) + prefs.getString("bhanudas", emptyString);
                        editor.putLong(dailyAdClickCountKey, prefs.getLong(dailyAdClickCountKey, 0) + 1);

                        editor.apply();
                        prefs = hostActivity.getSharedPreferences("feature", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onAdClosed() {
                    }
                });

                admobInterstitial.loadAd(adRequest);
            } else if (adType.equals(facebookType)) {
                // Facebook takes the unit id in its constructor; its listener mirrors the AdMob
                // one.
                facebookInterstitial = new InterstitialAd(activity, unitId);
                facebookInterstitial.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Interstitial ad displayed callback
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Interstitial dismissed callback
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        System.out.println(adError.getErrorMessage());
                        // Ad error callback
                        if (prefs.getBoolean("donors", false))
                            Toast.makeText(toastContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Interstitial ad is loaded: shown through showAdOnLoad, as the AdMob one
                        if(facebookInterstitial != null)
                            showAdOnLoad(hostActivity, extra, adPlacement);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                        SharedPreferences.Editor editor = prefs.edit();
                        // Same keys as the AdMob click path, so getDailyClickCount counts both
                        // providers alike.
                        String today = new Date(System.currentTimeMillis()).toString();

                        String dailyClickCountKey = "physicians" + today.replace(dateSeparator, emptyString) + AdManager.adPlacement;
                        editor.putLong(dailyClickCountKey, prefs.getLong(dailyClickCountKey, 0) + 1);

                        String dailyAdClickCountKey = "physicians" + today.replace(dateSeparator, emptyString) + prefs.getString("bhanudas", emptyString);
                        editor.putLong(dailyAdClickCountKey, prefs.getLong(dailyAdClickCountKey, 0) + 1);

                        editor.apply();
                        prefs = hostActivity.getSharedPreferences("feature", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                    }
                });

                // Load a new interstitial ad
                facebookInterstitial.loadAd();
            } else if (adType.equals(unityType)) {
                // The unit id carries game id and placement as "game#placement". Any other number
                // of parts leaves both empty and falls through to the "wondered" toast below.
                String[] adData = unitId.split("#");
                unityGameId = "";
                unityPlacement = "";
                if (adData.length == 2) {
                    unityGameId = adData[0];
                    unityPlacement = adData[1];
                    // If the placement is already ready, initialize is skipped and the ad is shown
                    // at once; else the ready listener shows it.
                    if (!UnityAds.isReady(unityPlacement)) {
                        // The last argument passes the "donors" flag as Unity's test-mode switch.
                        UnityAds.initialize(hostActivity, unityGameId, new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String placementId) {
                                // Ready fires once per placement; only the placement in the static
                                // unityPlacement starts the show. isAdReady clears that field,
                                // which stops a pending ready callback from matching.
                                if (placementId.equals(unityPlacement))
                                    showAdOnLoad(hostActivity, extra, adPlacement);
                            }

                            @Override
                            public void onUnityAdsStart(String placementId) {
                            }

                            @Override
                            public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                                // COMPLETED and ERROR both raise the click counters, and SKIPPED
                                // leaves them unchanged.
                                if (finishState == UnityAds.FinishState.COMPLETED) {
                                    // Code to be executed when the user has left the app when ad is clicked
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String today = new Date(System.currentTimeMillis()).toString();

                                    String dailyClickCountKey = "physicians" + today.replace(dateSeparator, emptyString) + AdManager.adPlacement;
                                    editor.putLong(dailyClickCountKey, prefs.getLong(dailyClickCountKey, 0) + 1);

                                    String dailyAdClickCountKey = "physicians" + today.replace(dateSeparator, emptyString) + prefs.getString("bhanudas", emptyString);
                                    editor.putLong(dailyAdClickCountKey, prefs.getLong(dailyAdClickCountKey, 0) + 1);

                                    editor.apply();
                                    prefs = hostActivity.getSharedPreferences("feature", Context.MODE_PRIVATE);
                                } else if (finishState == UnityAds.FinishState.SKIPPED) {
                                    // skipped ads are not counted
                                } else if (finishState == UnityAds.FinishState.ERROR) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String today = new Date(System.currentTimeMillis()).toString();

                                    String dailyClickCountKey = "physicians" + today.replace(dateSeparator, emptyString) + AdManager.adPlacement;
                                    editor.putLong(dailyClickCountKey, prefs.getLong(dailyClickCountKey, 0) + 1);

                                    String dailyAdClickCountKey = "physicians" + today.replace(dateSeparator, emptyString) + prefs.getString("bhanudas", emptyString);
                                    editor.putLong(dailyAdClickCountKey, prefs.getLong(dailyAdClickCountKey, 0) + 1);

                                    editor.apply();
                                    prefs = hostActivity.getSharedPreferences("feature", Context.MODE_PRIVATE);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                System.out.println(s);
                                if (prefs.getBoolean("donors", false))
                                    Toast.makeText(toastContext, s, Toast.LENGTH_LONG).show();
                            }
                        }, prefs.getBoolean("donors", false));
                    } else
                        showAdOnLoad(hostActivity, extra, adPlacement);
                } else {
                    if (prefs.getBoolean("donors", false))
                        Toast.makeText(toastContext, prefs.getString("wondered", emptyString), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            // Catches setup failures only, such as a null adType before setAdType.
            System.out.println(e.getMessage());
            if (prefs.getBoolean("donors", false))
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Loads an interstitial into the Shared fields without showing it. The caller then polls
     * isAdReady and calls showAd. The listeners here only log load errors and count clicks.
     */
    public static void loadAd(final String unitId, final Activity activity, final String adPlacement) {
        prefs = activity.getSharedPreferences("feature", Context.MODE_PRIVATE);
        try {
            hostActivity = activity;
            toastContext = activity;
            // Clicks from this flow are credited to adPlacementShared, kept apart from the
            // placement of loadAdWithExtra.
            adPlacementShared = adPlacement;
            lastPlacement = adPlacement;
            // Raising loadCount lets isAdReady return true from now on.
            loadCount++;
            if (adType.equals(admobType)) { // if an Admob ad
                // Create the InterstitialAd and set the adUnitId.
                admobInterstitialShared = new com.google.android.gms.ads.InterstitialAd(activity);
                admobInterstitialShared.setAdUnitId(unitId);

                // Create an ad request.
                adRequest = new AdRequest.Builder().build();

                // AdListener reports load errors and counts clicks
                admobInterstitialShared.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        // Logs under the "atlantis" tag with the init suffix, unlike
                        // loadAdWithExtra, which prints to stdout.
                        Log.e("atlantis",i + errorSuffix);
                        if (prefs.getBoolean("donors", false))
                            Toast.makeText(toastContext, i + errorSuffix, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdLeftApplication() {
                        // Code to be executed when the user has left the app when ad is clicked
                        SharedPreferences.Editor editor = prefs.edit();
                        String today = new Date(System.currentTimeMillis()).toString();

                        // Clicks from this flow raise the adPlacementShared counter.
                        String dailyClickCountKey = "physicians" + today.replace(dateSeparator, emptyString) + adPlacementShared;
                        editor.putLong(dailyClickCountKey, prefs.getLong(dailyClickCountKey, 0) + 1);

                        String dailyAdClickCountKey = "physicians" + today.replace(dateSeparator, emptyString) + prefs.getString("bhanudas", emptyString);
                        editor.putLong(dailyAdClickCountKey, prefs.getLong(dailyAdClickCountKey, 0) + 1);

                        editor.apply();
                        prefs = hostActivity.getSharedPreferences("feature", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onAdClosed() {
                    }
                });

                admobInterstitialShared.loadAd(adRequest);
            } else if (adType.equals(facebookType)) {
                facebookInterstitialShared = new InterstitialAd(activity, unitId);
                facebookInterstitialShared.setAdListener(new InterstitialAdListener() {

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Interstitial ad displayed callback
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Interstitial dismissed callback
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad error callback
                        Log.e("atlantis",adError.getErrorMessage() + errorSuffix);
                        if (prefs.getBoolean("donors", false))
                            Toast.makeText(toastContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                    }

                    // Loaded state is read through isAdLoaded in isAdReady.
                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Shown later through showAd
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                        SharedPreferences.Editor editor = prefs.edit();
                        String today = new Date(System.currentTimeMillis()).toString();

                        String dailyClickCountKey = "physicians" + today.replace(dateSeparator, emptyString) + adPlacementShared;
                        editor.putLong(dailyClickCountKey, prefs.getLong(dailyClickCountKey, 0) + 1);

                        String dailyAdClickCountKey = "physicians" + today.replace(dateSeparator, emptyString) + prefs.getString("bhanudas", emptyString);
                        editor.putLong(dailyAdClickCountKey, prefs.getLong(dailyAdClickCountKey, 0) + 1);

                        editor.apply();
                        prefs = hostActivity.getSharedPreferences("feature", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                    }
                });

                // Load a new interstitial ad
                facebookInterstitialShared.loadAd();
            } else if (adType.equals(unityType)) {
                // Same "game#placement" split into the Shared pair; a wrong format leaves both
                // empty and nothing is shown or reported.
                String[] adData = unitId.split("#");
                unityGameIdShared = "";
                unityPlacementShared = "";
                if (adData.length == 2) {
                    unityGameIdShared = adData[0];
                    unityPlacementShared = adData[1];
                    // When the placement is already ready nothing more happens; isAdReady reports
                    // it later.
                    if (!UnityAds.isReady(unityPlacementShared)) {
                        UnityAds.initialize(hostActivity, unityGameIdShared, new IUnityAdsListener() {
                            // Unlike loadAdWithExtra, the ready callback does nothing, and the
                            // show waits for showAd.
                            @Override
                            public void onUnityAdsReady(String placementId) {
                            }

                            @Override
                            public void onUnityAdsStart(String placementId) {
                            }

                            @Override
                            public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                                // Same counting rule as the other flow: COMPLETED and ERROR count,
                                // SKIPPED does not.
                                if (finishState == UnityAds.FinishState.COMPLETED) {
                                    // Code to be executed when the user has left the app when ad is clicked
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String today = new Date(System.currentTimeMillis()).toString();

                                    String dailyClickCountKey = "physicians" + today.replace(dateSeparator, emptyString) + adPlacementShared;
                                    editor.putLong(dailyClickCountKey, prefs.getLong(dailyClickCountKey, 0) + 1);

                                    String dailyAdClickCountKey = "physicians" + today.replace(dateSeparator, emptyString) + prefs.getString("bhanudas", emptyString);
                                    editor.putLong(dailyAdClickCountKey, prefs.getLong(dailyAdClickCountKey, 0) + 1);

                                    editor.apply();
                                    prefs = hostActivity.getSharedPreferences("feature", Context.MODE_PRIVATE);
                                } else if (finishState == UnityAds.FinishState.SKIPPED) {
                                    // skipped ads are not counted
                                } else if (finishState == UnityAds.FinishState.ERROR) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String today = new Date(System.currentTimeMillis()).toString();

                                    String dailyClickCountKey = "physicians" + today.replace(dateSeparator, emptyString) + adPlacementShared;
                                    editor.putLong(dailyClickCountKey, prefs.getLong(dailyClickCountKey, 0) + 1);

                                    String dailyAdClickCountKey = "physicians" + today.replace(dateSeparator, emptyString) + prefs.getString("bhanudas", emptyString);
                                    editor.putLong(dailyAdClickCountKey, prefs.getLong(dailyAdClickCountKey, 0) + 1);

                                    editor.apply();
                                    prefs = hostActivity.getSharedPreferences("feature", Context.MODE_PRIVATE);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                System.out.println(s);
                                if (prefs.getBoolean("donors", false))
                                    Toast.makeText(toastContext, s, Toast.LENGTH_LONG).show();
                            }
                        }, prefs.getBoolean("donors", false));
                    }
                }
            } else {
                // Here the else belongs to the provider chain, so only an unknown adType reaches
                // this toast.
                if (prefs.getBoolean("donors", false))
                    Toast.makeText(toastContext, toastContext.getSharedPreferences("feature", Context.MODE_PRIVATE).getString("wondered", emptyString), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
            Log.e("atlantis",e.getMessage() + errorSuffix);
            if (prefs.getBoolean("donors", false))
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Tells whether the loadAd flow's ad can be shown in activity. Returns false when nothing has
     * loaded yet, when either activity is null, or when activity's class differs from the host
     * that loaded. Classes are compared by getLocalClassName, so another instance of the same
     * class passes.
     */
    public static boolean isAdReady(Activity activity) {
        if(hostActivity == null)
            return false;
        if(activity == null)
            return false;
        prefs = activity.getSharedPreferences("feature", Context.MODE_PRIVATE);

        if(!hostActivity.getLocalClassName().equals(activity.getLocalClassName()))
            return false; // new host activity

        try {
            // loadCount counts loadAdWithExtra calls too, so a nonzero count does not prove the
            // Shared ad was requested; the null checks below cover that.
            if(loadCount == 0)
                return false;
            if (adType.equals(admobType)) {
                    if (admobInterstitialShared == null)
                        return false;
                    return admobInterstitialShared.isLoaded();

            } else if (adType.equals(facebookType)) {
                    if (facebookInterstitialShared == null)
                        return false;
                    return facebookInterstitialShared.isAdLoaded();

            } else if (adType.equals(unityType)) {
                    // Clears the plain Unity pair so that a pending loadAdWithExtra ready callback
                    // no longer matches, then checks only the Shared placement.
                    AdManager.unityGameId = "";
                    AdManager.unityPlacement = "";
                    return UnityAds.isReady(unityPlacementShared);
            }

            // Reached only for an unknown provider.
            if (prefs.getBoolean("donors", false))
                Toast.makeText(activity, prefs.getString("wondered", emptyString), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.e("atlantis",e.getMessage() + errorSuffix);
            if (prefs.getBoolean("donors", false))
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
        }
        // Every failure path ends here with false, including exceptions.
        return false;
    }

    /**
     * Shows the loadAd flow's ad in activity, but only when its class matches the host that
     * loaded. On a mismatch it toasts the "vir" message when "donors" is on and returns without
     * counting a show.
     */
    public static void showAd(Activity activity, long extra, String adKey) {
        prefs = activity.getSharedPreferences("feature", Context.MODE_PRIVATE);
        // Set before the try, so showLoadedAd picks the Shared objects even when a later step
        // throws.
        showOnLoad = false;
        try {
            currentActivity = activity;
            appContext = currentActivity.getApplicationContext();
            // Before any load, hostActivity is null, and the call ends in the catch block.
            if(!hostActivity.getLocalClassName().equals(currentActivity.getLocalClassName())){
                if (prefs.getBoolean("donors", false))
                    Toast.makeText(appContext, prefs.getString("vir", emptyString), Toast.LENGTH_LONG).show();
                return; // Not this activity
            }

            lastAdKey = adKey;
            SharedPreferences.Editor editor = prefs.edit();
            String today = new Date(System.currentTimeMillis()).toString();

            // Show counters rise before the ad appears, so a show that later fails or is cancelled
            // still counts.
            String dailyShowCountKey = "adequately" + today.replace(dateSeparator, emptyString) + adKey;
            editor.putLong(dailyShowCountKey, prefs.getLong(dailyShowCountKey, 0) + 1);

            String dailyAdShowCountKey = "adequately" + today.replace(dateSeparator, emptyString) + prefs.getString("bhanudas", emptyString);
            editor.putLong(dailyAdShowCountKey, prefs.getLong(dailyAdShowCountKey, 0) + 1);

            editor.apply();

            prefs = currentActivity.getSharedPreferences("feature", Context.MODE_PRIVATE);
            // A nonzero extra first starts the beans activity with it and the "based" value. The
            // ad appears only if handleActivityResult later gets requestCode with RESULT_OK. Zero
            // shows at once.
            if (extra != 0) {
                Intent intent = new Intent(appContext, beans.class);
                intent.putExtra("imitation", extra);
                intent.putExtra("based", prefs.getString("based", emptyString));
                currentActivity.startActivityForResult(intent, requestCode);
            } else {
                showLoadedAd();
            }
        } catch (Exception e) {
            Log.e("atlantis",e.getMessage() + errorSuffix);
            if (prefs.getBoolean("donors", false))
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Show step of the loadAdWithExtra flow, called from its load callbacks or at once for a Unity
     * placement that is already ready. Unlike showAd, it does no host-class check, and it launches
     * beans from hostActivity rather than from its argument.
     */
    public static void showAdOnLoad(Activity activity, long extra, String adKey) {
        prefs = activity.getSharedPreferences("feature", Context.MODE_PRIVATE);
        // True selects the plain ad objects in showLoadedAd.
        showOnLoad = true;
        try {
            lastAdKey = adKey;
            SharedPreferences.Editor editor = prefs.edit();
            String today = new Date(System.currentTimeMillis()).toString();

            String dailyShowCountKey = "adequately" + today.replace(dateSeparator, emptyString) + adKey;
            editor.putLong(dailyShowCountKey, prefs.getLong(dailyShowCountKey, 0) + 1);

            String dailyAdShowCountKey = "adequately" + today.replace(dateSeparator, emptyString) + prefs.getString("bhanudas", emptyString);
            editor.putLong(dailyAdShowCountKey, prefs.getLong(dailyAdShowCountKey, 0) + 1);

            editor.apply();

            prefs = activity.getSharedPreferences("feature", Context.MODE_PRIVATE);
            if (extra != 0) {
                // Before the launch, "exploited" takes the "kalapriya" value; showLoadedAd
                // overwrites it with the "milwaukee" value just before the ad shows.
                prefs.edit().putString("exploited", prefs.getString("kalapriya", emptyString)).apply();
                Intent intent = new Intent(toastContext, beans.class);
                intent.putExtra("imitation", extra);
                intent.putExtra("based", prefs.getString("based", emptyString));
                hostActivity.startActivityForResult(intent, requestCode);
            } else {
                showLoadedAd();
            }
        } catch (Exception e) {
            // Failures here are only toasted, not logged.
            if (prefs.getBoolean("donors", false))
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * AdMob ads are released only by nulling the fields. The Facebook ads get destroy but keep
     * their references. Unity needs nothing. An unknown provider toasts "wondered" when "donors"
     * is on.
     */
    public static void destroyAds(Activity activity) {
        try {
            // Returns early when setAdType was never called.
            if(adType == null)
                return;
            if (adType.equals(admobType)) {
                if (admobInterstitialShared != null)
                    admobInterstitialShared = null;
                if (admobInterstitial != null)
                    admobInterstitial = null;
            } else //Facebook
                if (adType.equals(facebookType)) {
                if (facebookInterstitialShared != null)
                    facebookInterstitialShared.destroy();
                if (facebookInterstitial != null)
                    facebookInterstitial.destroy();
            } else if (!adType.equals(unityType) && prefs.getBoolean("donors", false)) {
                Toast.makeText(activity, prefs.getString("wondered", emptyString), Toast.LENGTH_LONG).show();
                return;
            }
        } catch (Exception ex) {
            Log.e("atlantis",ex.getMessage());

            if (prefs.getBoolean("donors", false))
                Toast.makeText(activity, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    static void handleActivityResult(int requestCode, int responseCode, Intent data) {
        // Finishes the extra path: only the requestCode from init together with RESULT_OK shows
        // the pending ad. Any other result, including a cancel, drops it, and data is ignored.
        if (requestCode == AdManager.requestCode && responseCode == Activity.RESULT_OK) {
            showLoadedAd();
        }
    }

    /**
     * Shows the ad that showOnLoad selects, after setting "exploited" to the "milwaukee" value. It
     * uses the static prefs as the last caller left it. For AdMob and Facebook, a null ad object
     * skips both the write and the show. Unity shows the stored placement with no ready check.
     * After showAdOnLoad with AdMob, for example, admobInterstitial is the one shown.
     */
    static void showLoadedAd() {
        try {
            String currentClass = prefs.getString("milwaukee", emptyString);

            if (adType.equals(admobType)) { // If Admob
                if (showOnLoad) {
                    if (admobInterstitial != null) {
                        prefs.edit().putString("exploited", currentClass).apply();
                        admobInterstitial.show();
                    }
                } else if (admobInterstitialShared != null) {
                    prefs.edit().putString("exploited",currentClass).apply();
                    admobInterstitialShared.show();
                }
            } else if (adType.equals(facebookType)) { // If Facebook
                if (showOnLoad) {
                    if (facebookInterstitial != null) {
                        prefs.edit().putString("exploited",currentClass).apply();
                        facebookInterstitial.show();
                    }
                } else if (facebookInterstitialShared != null) {
                    prefs.edit().putString("exploited", currentClass).apply();

                    facebookInterstitialShared.show();
                }
            } else if (adType.equals(unityType)) { // If Unity
                if (showOnLoad) {
                    prefs.edit().putString("exploited",currentClass).apply();
                    UnityAds.show(hostActivity, unityPlacement);
                } else {
                    prefs.edit().putString("exploited", currentClass).apply();
                    UnityAds.show(hostActivity, unityPlacementShared);
                }
            } else if (prefs.getBoolean("donors", false))
                Toast.makeText(toastContext, prefs.getString("wondered", emptyString), Toast.LENGTH_LONG).show();

        } catch (Exception ex) {
            // Exceptions from show are logged and, when "donors" is on, toasted; the ad is not
            // retried.
            Log.e("atlantis",ex.getMessage());
            if (prefs.getBoolean("donors", false)) {
                Toast.makeText(toastContext, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
