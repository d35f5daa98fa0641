/*
 * Drives dewey through Screens.start() with ad configurations written by Screens.husband, then
 * reads the results back from the preferences: daily show counters under "adequately", daily click
 * counters under "physicians", and the "exploited" marker of what last took the screen. The
 * @Before hook clears only the static ad fields, so within one test the counters keep adding up
 * across several starts. Ad objects and their listeners are reached by reflection through
 * Screens.field, so clicks and finish states can be fired by hand.
 */
package com.valdavio.tree.wallpaper.smalltree.treeimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The opening and exit ads, clicks and providers, through dewey and the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Before
    public void freshAds() throws Exception {
        Screens.resetAds();
    }

    /**
     * Reads today's counter for a key such as "opening", "exit" or "all"; a counter never written
     * reads as 0.
     */
    static long count(String prefix, String key) {
        return Screens.prefs().getLong(Screens.today(prefix, key), 0);
    }

    /**
     * The marker left by the last screen change, such as "ad" or "waiting", and "" when none was
     * written.
     */
    static String exploited() {
        return Screens.prefs().getString("exploited", "");
    }

    @Test
    public void openingAdLoadsAndShowsAtOnce() {
        // OPENING_NOW starts its sequence at 0 loads with interval 1 and waits 0 ms, so the first
        // start shows the opening ad with no waiting screen.
        Screens.husband(Screens.OPENING_NOW, Screens.EXIT);
        dewey screen = Screens.start();
        assertEquals(1, count("adequately", "opening"));
        // One show raises both the placement counter and the "all" total.
        assertEquals(1, count("adequately", "all"));
        assertEquals("ad", exploited());
        // An ad shown today already switches the prompt to the thank-you text on this same start.
        assertEquals("Thank you for using the app.", ((TextView) screen.findViewById(R.id.boyfriend)).getText().toString());
    }

    @Test
    public void openingAdWithExtraShowsOnlyAfterTheWaitingScreenReturnsOk() {
        // A wait of 1500 ms sends the opening ad through the beans screen first.
        Screens.husband("admob,opening-unit,1500,3,2,0,1,3", Screens.EXIT);
        dewey screen = Screens.start();
        Intent waiting = shadowOf(screen).getNextStartedActivity();
        assertEquals(beans.class.getName(), waiting.getComponent().getClassName());
        // The show is counted and the marker set to "waiting" as soon as beans starts, before any
        // result comes back.
        assertEquals("waiting", exploited());
        assertEquals(1, count("adequately", "opening"));

        // Building beans from the recorded intent schedules its delayed finish on the main looper,
        // and the "based" extra supplies its text.
        beans wait = Robolectric.buildActivity(beans.class, waiting).setup().get();
        assertEquals("Loading ad…", ((TextView) ((ViewGroup) wait.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
        // At 1000 ms the 1500 ms delay has not run out; 500 ms more reaches it exactly, and beans
        // finishes with RESULT_OK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(wait.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(wait.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(wait).getResultCode());

        // A cancelled result leaves the marker at "waiting"; only RESULT_OK makes dewey show the
        // ad and mark "ad".
        shadowOf(screen).receiveResult(waiting, Activity.RESULT_CANCELED, null);
        assertEquals("waiting", exploited());
        shadowOf(screen).receiveResult(waiting, Activity.RESULT_OK, null);
        assertEquals("ad", exploited());

        // Facebook and Unity wait and count too; the second Unity start finds its placement ready.
        String[][] providers = {{"facebook,opening-unit", "facebook,exit-unit"}, {"unity,game#opening", "unity,game#exit"}, {"unity,game#opening", "unity,game#exit"}};
        for (String[] provider : providers) {
            // Show caps of 9 let this run reach 4 opening shows today, which a cap of 3 would
            // block, and the 1500 ms wait makes each start pass through beans.
            Screens.husband(provider[0] + ",1500,9,9,0,1,3", provider[1] + ",0,3,2,0,1,3");
            screen = Screens.start();
            waiting = shadowOf(screen).getNextStartedActivity();
            // The null check turns a missing waiting screen into a failure naming the provider
            // instead of a NullPointerException.
            assertEquals(provider[0], beans.class.getName(), waiting == null ? null : waiting.getComponent().getClassName());
            shadowOf(screen).receiveResult(waiting, Activity.RESULT_OK, null);
            assertEquals("ad", exploited());
        }
        // One AdMob show plus the three loop starts gives 4.
        assertEquals(4, count("adequately", "opening"));
    }

    @Test
    public void emptyOrShortAdConfigurationsShowNoAd() {
        // "".split(",") yields one part and the exit string four, both under eight, so both
        // configurations stay empty and no provider is picked.
        Screens.husband("", "admob,exit-unit,0,3");
        dewey screen = Screens.start();
        // With no exit ad preloaded, the ronak press has nothing to show and closes the screen.
        assertNull(AdManager.admobInterstitialShared);
        assertEquals(0, count("adequately", "opening"));
        screen.findViewById(R.id.ronak).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void ronakShowsTheReadyExitAdElseClosesTheScreen() {
        // No "husband" is written, yet the test expects an AdMob exit ad to be preloaded.
        dewey screen = Screens.start();
        // The first press shows the ready ad: one exit show is counted, the ad is no longer loaded
        // and the screen stays open.
        screen.findViewById(R.id.ronak).performClick();
        assertEquals(1, count("adequately", "exit"));
        assertFalse(AdManager.admobInterstitialShared.isLoaded());
        assertFalse(screen.isFinishing());

        // The second press finds no ready ad, so it closes the screen and counts nothing.
        screen.findViewById(R.id.ronak).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(1, count("adequately", "exit"));
    }

    @Test
    public void exitAdWithExtraShowsAfterTheWaitingScreen() {
        // Only the exit configuration waits here, 700 ms, which beans receives as its "imitation"
        // extra.
        Screens.husband(Screens.OPENING_LATER, "admob,exit-unit,700,3,2,0,1,3");
        dewey screen = Screens.start();
        screen.findViewById(R.id.ronak).performClick();
        Intent waiting = shadowOf(screen).getNextStartedActivity();
        assertEquals(700L, waiting.getLongExtra("imitation", 0));
        // While beans waits the exit ad stays loaded; the RESULT_OK result then shows and uses it
        // up.
        assertTrue(AdManager.admobInterstitialShared.isLoaded());
        shadowOf(screen).receiveResult(waiting, Activity.RESULT_OK, null);
        assertFalse(AdManager.admobInterstitialShared.isLoaded());
        assertEquals("ad", exploited());
    }

    @Test
    public void adClicksRaiseThePlacementAndAggregateCounters() throws Exception {
        // With no "husband" written the shared exit ad is AdMob's, and its listener's
        // onAdLeftApplication counts as a click.
        Screens.start();
        ((AdListener) Screens.field(AdManager.admobInterstitialShared, com.google.android.gms.ads.InterstitialAd.class, "adListener")).onAdLeftApplication();
        assertEquals(1, count("physicians", "exit"));
        assertEquals(1, count("physicians", "all"));

        Screens.husband(Screens.OPENING_NOW, Screens.EXIT);
        Screens.start();
        ((AdListener) Screens.field(Screens.field(null, AdManager.class, "admobInterstitial"), com.google.android.gms.ads.InterstitialAd.class, "adListener")).onAdLeftApplication();
        assertEquals(1, count("physicians", "opening"));
        assertEquals(2, count("physicians", "all"));

        // resetAds leaves the preferences alone, so the Facebook click takes exit to 2 and all to
        // 3.
        Screens.resetAds();
        Screens.husband(Screens.OPENING_LATER, "facebook,exit-unit,0,3,2,0,1,3");
        Screens.start();
        Object facebookAd = Screens.field(null, AdManager.class, "facebookInterstitialShared");
        ((InterstitialAdListener) Screens.field(facebookAd, com.facebook.ads.InterstitialAd.class, "adListener")).onAdClicked(null);
        assertEquals(2, count("physicians", "exit"));
        assertEquals(3, count("physicians", "all"));

        Screens.resetAds();
        Screens.husband("unity,game#opening,0,3,2,0,1,3", Screens.EXIT);
        Screens.start();
        // Starting the Unity opening ad already raises its click counter from 1 to 2, before any
        // callback is fired by hand.
        assertEquals(2, count("physicians", "opening"));
        IUnityAdsListener unity = (IUnityAdsListener) Screens.field(null, UnityAds.class, "listener");
        // A SKIPPED finish leaves the counter alone, while an ERROR finish counts one more,
        // bringing all to 5.
        unity.onUnityAdsFinish("opening", UnityAds.FinishState.SKIPPED);
        assertEquals(2, count("physicians", "opening"));
        unity.onUnityAdsFinish("opening", UnityAds.FinishState.ERROR);
        assertEquals(3, count("physicians", "opening"));
        assertEquals(5, count("physicians", "all"));
    }

    @Test
    public void destroyAdsDropsAdMobAdsAndDestroysFacebookAds() throws Exception {
        // With no "husband" written, destroyAds drops the shared AdMob reference.
        AdManager.destroyAds(Screens.start());
        assertNull(AdManager.admobInterstitialShared);

        Screens.husband(Screens.OPENING_LATER, "facebook,exit-unit,0,3,2,0,1,3");
        dewey screen = Screens.start();
        AdManager.destroyAds(screen);
        // The Facebook object stays in its field; the test only requires it to report not loaded.
        assertFalse(((com.facebook.ads.InterstitialAd) Screens.field(null, AdManager.class, "facebookInterstitialShared")).isAdLoaded());
    }

    @Test
    public void theConfiguredTypePicksTheProvider() throws Exception {
        Screens.husband("facebook,opening-unit,0,3,2,0,1,3", Screens.EXIT);
        Screens.start();
        // A Facebook opening ad with no wait loads and shows at once, and show() clears the loaded
        // flag, so not loaded here means shown.
        assertFalse("shown at once", ((com.facebook.ads.InterstitialAd) Screens.field(null, AdManager.class, "facebookInterstitial")).isAdLoaded());
        assertNull(Screens.field(null, AdManager.class, "admobInterstitial"));

        Screens.resetAds();
        Screens.husband(Screens.OPENING_LATER, "facebook,exit-unit,0,3,2,0,1,3");
        // The press shows the Facebook exit ad: the shared AdMob field stays null and one exit
        // show is counted.
        Screens.start().findViewById(R.id.ronak).performClick();
        assertNull(AdManager.admobInterstitialShared);
        Object facebookAd = Screens.field(null, AdManager.class, "facebookInterstitialShared");
        assertFalse(((com.facebook.ads.InterstitialAd) facebookAd).isAdLoaded());
        assertEquals(1, count("adequately", "exit"));

        Screens.resetAds();
        Screens.husband(Screens.OPENING_LATER, "unity,game#exit,0,3,2,0,1,3");
        dewey screen = Screens.start();
        screen.findViewById(R.id.ronak).performClick();
        assertNull(AdManager.admobInterstitialShared);
        // Counters carry over from the Facebook part, so the Unity exit press brings exit shows to
        // 2, counts one exit click and leaves the screen open.
        assertEquals(2, count("adequately", "exit"));
        assertEquals(1, count("physicians", "exit"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void loadErrorsAndUnknownProvidersAreToastedOnlyWithDonors() {
        // Each case pairs opening and exit configurations with the toast expected for its failure:
        // an empty AdMob unit, an empty Facebook placement, a Unity unit with nothing before "#",
        // an unknown type, and a Unity unit with no "#".
        String[][] cases = {
                {Screens.OPENING_LATER, "admob,,0,3,2,0,1,3", "1: ad failed to load"},
                {Screens.OPENING_LATER, "facebook,,0,3,2,0,1,3", "No placement id"},
                {Screens.OPENING_LATER, "unity,#exit,0,3,2,0,1,3", "No game id"},
                {Screens.OPENING_LATER, "other,exit-unit,0,3,2,0,1,3", "Unknown ad provider"},
                {"unity,no-placement,0,3,2,0,1,3", Screens.EXIT, "Unknown ad provider"}};
        // The "donors" flag turns these toasts on, and the failures must also be logged under the
        // "atlantis" tag.
        Screens.prefs().edit().putBoolean("donors", true).commit();
        for (String[] c : cases) {
            Screens.husband(c[0], c[1]);
            // Clearing toasts before each start keeps the latest toast from belonging to an
            // earlier case.
            ShadowToast.reset();
            Screens.start();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(ShadowLog.getLogsForTag("atlantis").isEmpty());

        Screens.husband(Screens.OPENING_LATER, "other,exit-unit,0,3,2,0,1,3");
        dewey screen = Screens.start();
        ShadowToast.reset();
        // An unknown exit provider is toasted again on the ronak press, and the press closes the
        // screen.
        screen.findViewById(R.id.ronak).performClick();
        assertEquals("Unknown ad provider", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        Screens.husband("admob,opening-unit,1500,9,9,0,1,3", "other,exit-unit,0,3,2,0,1,3");
        screen = Screens.start();
        ShadowToast.reset();
        // After the opening ad's waiting screen returns RESULT_OK, the unknown exit provider is
        // toasted once more.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals("Unknown ad provider", ShadowToast.getTextOfLatestToast());

        // With "donors" false the same failing configurations start without any toast.
        Screens.prefs().edit().putBoolean("donors", false).commit();
        ShadowToast.reset();
        Screens.start();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dailyCapsStopTheExitAdAtTheirValue() {
        // With today's exit shows already at 3, the show cap when no "husband" is written, no exit
        // ad is loaded at all.
        Screens.prefs().edit().putLong(Screens.today("adequately", "exit"), 3).commit();
        Screens.start();
        assertNull("not preloaded at the show cap", AdManager.admobInterstitialShared);

        // Each case zeroes the show counter so the ad preloads, then writes counts before the
        // press: 2 shows and 1 click stay under the caps of 3 and 2, while 3 shows or 2 clicks
        // reach a cap and close the screen.
        long[][] showsAndClicks = {{2, 1}, {3, 0}, {0, 2}};
        String[] expected = {"shown", "closed", "closed"};
        for (int i = 0; i < expected.length; i++) {
            Screens.prefs().edit().putLong(Screens.today("adequately", "exit"), 0).commit();
            dewey screen = Screens.start();
            Screens.prefs().edit().putLong(Screens.today("adequately", "exit"), showsAndClicks[i][0]).putLong(Screens.today("physicians", "exit"), showsAndClicks[i][1]).commit();
            screen.findViewById(R.id.ronak).performClick();
            assertEquals("case " + i, expected[i], screen.isFinishing() ? "closed" : "shown");
        }
    }

    @Test
    public void sequenceShowsAfterTheStartLoadsThenEveryIntervalUntilTheClickCap() {
        dewey screen = Screens.start();
        StringBuilder seen = new StringBuilder();
        // Each call counts one load under "sequence": with start 2 and interval 3, loads 1 and 2
        // pass, load 3 shows, then every third load, giving "..x..x.".
        for (int load = 1; load <= 7; load++)
            seen.append(AdManager.shouldShowAd(screen, "sequence", 2L, 3L, 1L) ? "x" : ".");
        assertEquals("..x..x.", seen.toString());
        // The sequence click count sits under "kenneth" plus the name, with no date, and 1 reaches
        // the click cap of 1.
        Screens.prefs().edit().putLong("kennethsequence", 1).commit();
        // Load 8 would not show anyway; load 9 is the one the interval picks, and the click cap
        // turns it down.
        AdManager.shouldShowAd(screen, "sequence", 2L, 3L, 1L);
        assertFalse(AdManager.shouldShowAd(screen, "sequence", 2L, 3L, 1L));
    }
}
