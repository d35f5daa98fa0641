/*
 * Finds the first screen the way a launcher does, from the package manager's launch intent for
 * this package, builds it with Robolectric, and reads six text views and the rating bar's
 * visibility into seven lines. The lines are printed, then checked against the texts a fresh
 * install shows, and the screen must be dewey.
 */
package com.valdavio.tree.wallpaper.smalltree.treeimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as a launcher does and prints what its first screen shows. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherOpensTheRateScreenWithTheSettingsTexts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the launch intent and is narrowed to Activity, so the manifest, not
        // the test, decides which screen starts.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();

        String[] lines = new String[7];
        int[] ids = {R.id.sophia, R.id.hogtied, R.id.boyfriend, R.id.certain, R.id.ronak, R.id.infiniti};
        for (int i = 0; i < ids.length; i++) {
            TextView view = screen.findViewById(ids[i]);
            // Each line is the view's resource entry name, its text and " (hidden)" when not
            // VISIBLE, as in "ronak: Exit".
            lines[i] = screen.getResources().getResourceEntryName(ids[i]) + ": " + view.getText() + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)");
        }
        lines[6] = "orbital: rating bar " + (screen.findViewById(R.id.orbital).getVisibility() == View.VISIBLE ? "shown" : "hidden");
        System.out.println(screen.getClass().getSimpleName() + "\n  " + String.join("\n  ", lines));

        assertEquals("dewey", screen.getClass().getSimpleName());
        assertEquals("sophia: Enjoying the tree wallpapers?", lines[0]);
        assertEquals("hogtied: Tell us what you think.", lines[1]);
        assertEquals("boyfriend: Please rate the app.", lines[2]);
        assertEquals("certain: Rate", lines[3]);
        assertEquals("ronak: Exit", lines[4]);
        // infiniti's text only has to be non-empty.
        assertFalse(lines[5].endsWith(": "));
        assertEquals("orbital: rating bar shown", lines[6]);
    }
}
