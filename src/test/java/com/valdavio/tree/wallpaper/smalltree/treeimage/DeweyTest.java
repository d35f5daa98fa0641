/*
 * Starts dewey through Screens.start() after writing preference values, then checks what it lays
 * out, opens and closes. counts() writes the five rule counters, and switched() reads the layout
 * switch from where certain sits and whether ronak is hidden. Store, link and combines choices are
 * read from the next started activity. comeBack() replays a return to the screen by pausing it,
 * writing an "exploited" marker and resuming. Each test starts with AdManager's static state
 * cleared.
 */
package com.valdavio.tree.wallpaper.smalltree.treeimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** dewey's texts, layout switch, buttons and return logic. */
@RunWith(RobolectricTestRunner.class)
public class DeweyTest {
    /**
     * The package name expected in the store and web links.
     */
    static final String APP = "com.valdavio.tree.wallpaper.smalltree.treeimage";

    @Before
    public void freshAds() throws Exception {
        Screens.resetAds();
    }

    /** Sets the rule counts, with ads off so that no opening ad takes the screen. */
    static void counts(long changes, long insult, long strict, long openly, long diet) {
        Screens.prefs().edit().putBoolean("freestyle", false).putLong("changes", changes).putLong("insult", insult).putLong("strict", strict).putLong("openly", openly).putLong("diet", diet).commit();
    }

    static boolean switched(dewey screen) {
        // certain counts as centred only when CENTER_IN_PARENT is set and ALIGN_PARENT_RIGHT is
        // not, and ronak must be hidden in exactly that case, so a half-applied switch fails here.
        RelativeLayout.LayoutParams certain = (RelativeLayout.LayoutParams) screen.findViewById(R.id.certain).getLayoutParams();
        boolean centred = certain.getRule(RelativeLayout.CENTER_IN_PARENT) != 0 && certain.getRule(RelativeLayout.ALIGN_PARENT_RIGHT) == 0;
        assertEquals(centred, screen.findViewById(R.id.ronak).getVisibility() == View.GONE);
        return centred;
    }

    @Test
    public void theThankYouTextShowsOnceRatedOrAfterAnAdToday() {
        // A stored "impacted" of 1 gives the thank-you text and hides the orbital rating bar.
        Screens.prefs().edit().putLong("impacted", 1).commit();
        dewey screen = Screens.start();
        assertEquals("Thank you for using the app.", ((TextView) screen.findViewById(R.id.boyfriend)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.orbital).getVisibility());

        // With "impacted" 0, one ad in today's "all" show counter gives the same text, and
        // freestyle false keeps this start from showing one itself.
        Screens.prefs().edit().putLong("impacted", 0).putBoolean("freestyle", false).putLong(Screens.today("adequately", "all"), 1).commit();
        screen = Screens.start();
        assertEquals("Thank you for using the app.", ((TextView) screen.findViewById(R.id.boyfriend)).getText().toString());
    }

    @Test
    public void layoutSwitchHidesRonakCentresCertainAndCountsDietUntilTheFifth() {
        // With changes + insult at 2 and strict + openly at 16 the layout switches, and the diet
        // count goes from 4 to 5.
        counts(1, 1, 10, 6, 4);
        assertTrue(switched(Screens.start()));
        assertEquals(5, Screens.prefs().getLong("diet", 0));
        // At diet 5 the next start does not switch and leaves the count at 5.
        assertFalse(switched(Screens.start()));
        assertEquals(5, Screens.prefs().getLong("diet", 0));
    }

    @Test
    public void layoutSwitchRules() {
        // No "husband" is written for this first case.
        counts(2, 2, 0, 0, 0);
        assertTrue("changes + insult above spark, sheetal matches", switched(Screens.start()));
        // The same counts, with spark 3 but sheetal "off", give no switch.
        Screens.husband(Screens.OPENING_LATER, Screens.EXIT, "off", "off", 3);
        assertFalse("sheetal differs", switched(Screens.start()));
        counts(2, 1, 0, 0, 0);
        Screens.husband(Screens.OPENING_LATER, Screens.EXIT);
        assertFalse("changes + insult at spark", switched(Screens.start()));
        // spark stays 3 and sheetal "on" for the remaining cases.
        counts(1, 0, 10, 6, 0);
        assertFalse("strict + openly above 15, changes + insult at 1", switched(Screens.start()));
        counts(1, 1, 10, 5, 0);
        assertFalse("strict + openly at 15", switched(Screens.start()));
    }

    @Test
    public void certainOpensTheStoreOnceThenTheOtherScreen() {
        // A store activity is registered for VIEW intents with the market scheme, so the market
        // link resolves to it.
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.Details");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(store);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(store, filter);

        dewey screen = Screens.start();
        // The first press opens the store details for this package and records "impacted" as 1.
        screen.findViewById(R.id.certain).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(store, opened.getComponent());
        assertEquals("market://details?id=" + APP, opened.getDataString());
        assertEquals(1, Screens.prefs().getLong("impacted", 0));

        // With "impacted" already 1, the next press skips the store and starts combines without
        // raising it.
        screen.findViewById(R.id.certain).performClick();
        assertEquals(combines.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, Screens.prefs().getLong("impacted", 0));
    }

    @Test
    public void certainFallsBackToTheWebPageWithoutTheStoreApp() {
        dewey screen = Screens.start();
        // With no activity for the market scheme, the press falls back to an implicit web intent
        // with no component and still records "impacted".
        screen.findViewById(R.id.certain).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertNull(opened.getComponent());
        assertEquals("https://play.google.com/store/apps/details?id=" + APP, opened.getDataString());
        assertEquals(1, Screens.prefs().getLong("impacted", 0));
    }

    @Test
    public void certainSkipsTheStoreAfterTheFifthShowingOrAnAdToday() {
        // A diet of 5 sends the press straight to combines.
        counts(0, 0, 0, 0, 5);
        dewey screen = Screens.start();
        screen.findViewById(R.id.certain).performClick();
        assertEquals(combines.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        counts(0, 0, 0, 0, 0);
        // So does one ad shown today, and "impacted" then stays 0.
        Screens.prefs().edit().putLong(Screens.today("adequately", "all"), 1).commit();
        screen = Screens.start();
        screen.findViewById(R.id.certain).performClick();
        assertEquals(combines.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, Screens.prefs().getLong("impacted", 0));
    }

    @Test
    public void laterCertainOpensTheLinkByTheTheretoRule() {
        Screens.prefs().edit().putLong("impacted", 1).putString("belmont", "268435456").commit();
        // "on" opens the link at changes 0, "EVEN" at 2 shows the match ignores letter case and
        // needs an even count, "even" at 1 falls to combines, and "off" at 2 does too.
        String[][] cases = {{"on", "0", "link"}, {"EVEN", "2", "link"}, {"even", "1", "other"}, {"off", "2", "other"}};
        for (String[] c : cases) {
            Screens.husband(Screens.OPENING_LATER, Screens.EXIT, c[0], "on", 3);
            Screens.prefs().edit().putLong("changes", Long.parseLong(c[1])).commit();
            dewey screen = Screens.start();
            screen.findViewById(R.id.certain).performClick();
            Intent opened = shadowOf(screen).getNextStartedActivity();
            if (c[2].equals("link")) {
                assertEquals("https://example.com/apps", opened.getDataString());
                // The link intent must carry FLAG_ACTIVITY_NEW_TASK and no other flag, and must
                // leave the "link" marker.
                assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags());
                assertEquals("link", Screens.prefs().getString("exploited", ""));
            } else
                assertEquals(c[0] + c[1], combines.class.getName(), opened.getComponent().getClassName());
        }
    }

    @Test
    public void infinitiClosesTheScreen() {
        dewey screen = Screens.start();
        screen.findViewById(R.id.infiniti).performClick();
        assertTrue(screen.isFinishing());
    }

    /** Comes back to a started screen with the marker that the screen in front left. */
    static dewey comeBack(ActivityController<dewey> controller, String marker) {
        // The resume is expected to read the marker and reset it to "none".
        controller.pause();
        Screens.prefs().edit().putString("exploited", marker).commit();
        controller.resume();
        assertEquals("none", Screens.prefs().getString("exploited", ""));
        return controller.get();
    }

    @Test
    public void comingBackStaysOrClosesByTheMarker() {
        // A "link" marker closes the screen, while "waiting" keeps it open.
        assertTrue("after the link", comeBack(Robolectric.buildActivity(dewey.class).setup(), "link").isFinishing());
        assertFalse("after the ad's waiting screen", comeBack(Robolectric.buildActivity(dewey.class).setup(), "waiting").isFinishing());

        // The same "ad" marker keeps the screen after the opening ad but closes it after an exit
        // ad shown by a ronak press.
        Screens.husband(Screens.OPENING_NOW, Screens.EXIT);
        assertFalse("after the opening ad", comeBack(Robolectric.buildActivity(dewey.class).setup(), "ad").isFinishing());

        ActivityController<dewey> controller = Robolectric.buildActivity(dewey.class).setup();
        controller.get().findViewById(R.id.ronak).performClick();
        assertTrue("after the exit ad", comeBack(controller, "ad").isFinishing());

        // Destroying the screen also leaves the marker at "none".
        controller.destroy();
        assertEquals("none", Screens.prefs().getString("exploited", ""));
    }

    @Test
    public void comingBackWithTheMinorMarkerStaysAndLoadsTheExitAdWhenNotReady() {
        // With freestyle false the start loads no exit ad; turning it on before the return makes
        // the "none" marker load one while the screen stays open.
        Screens.prefs().edit().putBoolean("freestyle", false).commit();
        ActivityController<dewey> controller = Robolectric.buildActivity(dewey.class).setup();
        assertNull(AdManager.admobInterstitialShared);
        Screens.prefs().edit().putBoolean("freestyle", true).commit();
        assertFalse(comeBack(controller, "none").isFinishing());
        assertNotNull(AdManager.admobInterstitialShared);
        assertTrue(AdManager.admobInterstitialShared.isLoaded());
        Object loaded = AdManager.admobInterstitialShared;
        // A second return finds the ad ready and keeps the same object instead of loading a new
        // one.
        comeBack(controller, "none");
        assertEquals("a ready exit ad is kept", loaded, AdManager.admobInterstitialShared);
    }
}
