/*
 * Builds a screen from values read out of the "feature" shared preferences and wires three buttons
 * to it. The open button launches this app's package in a configured target package, opens a
 * stored URL or starts combines. The proceed button may show an exit ad before closing, and the
 * close button finishes at once. onCreate caches string keys and long counters in fields, decides
 * through AdManager whether to load an opening ad and an exit ad, and may hide the proceed button.
 * The "exploited" preference is a shared marker: most paths write lastState into it, OpenListener
 * writes exploitedTarget before opening its URL, and onResume compares it to decide whether to
 * stay or finish.
 */
package com.valdavio.tree.wallpaper.smalltree.treeimage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

public class dewey extends Activity {
    String bertText;
    String brutalText;
    Button certainButton;
    String corpsText;
    /**
     * Cached copy of the "diet" preference; it is incremented together with the preference each
     * time onCreate centers the open button.
     */
    long dietCount;
    String exploitedTarget;
    String fallbackUrl;
    /**
     * Intent flags parsed in onCreate from "belmont", falling back to the "value" string, and
     * added to the URL intent in OpenListener.
     */
    int flagsValue;
    String golfingText;
    String kalapriyaText;
    String kanishtaText;
    String milwaukeeText;
    String needsText;
    String overflowText;
    String paranormalText;
    /**
     * Placement keys passed to AdManager; the opening one comes from "emerges" and the exit one
     * from "giles".
     */
    String openingPlacement;
    String exitPlacement;
    String totalAdKey;
    SharedPreferences prefs;
    String regarding;
    /**
     * Reset to 0 in onCreate and incremented on each onResume, so onResume can tell the first
     * resume from later ones.
     */
    long resumeCount;
    Button ronakButton;
    String saloonText;

    /**
     * The "minor" preference value, written back to "exploited" in onCreate, onDestroy and
     * onResume; onResume stays open while the marker still equals it.
     */
    String lastState;
    String sneakText;
    String survivorsText;
    /**
     * Package name from "hence" that a resolved activity must match exactly in
     * openInTargetPackage.
     */
    String targetPackage;
    ScreenSettings settings;
    String valueText;

    /**
     * Reassigned from prefs.edit() before each counter write rather than kept open.
     */
    SharedPreferences.Editor editor;

     // Opens baseUri + query in the configured target package if it can handle it, otherwise opens fallbackUrl + query.
     public void openInTargetPackage(Context context, String query) {
         // The query is appended to baseUri with no separator added.
         Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(baseUri + query));
         PackageManager pm = context.getPackageManager();
         boolean launched = false;
         // The first resolved activity whose package equals targetPackage is launched, and the
         // loop stops there.
         for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
             if (info.activityInfo.applicationInfo.packageName.equals(targetPackage)) {
                 ActivityInfo activityInfo = info.activityInfo;
                 ComponentName componentName = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                 // NEW_TASK is required when context is not an Activity.
                 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                 intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                 intent.setComponent(componentName);
                 context.startActivity(intent);
                 launched = true;
                 break;
             }
         }
         // When nothing resolves or no match is found, the fallback opens without the extra flags;
         // either startActivity call can throw ActivityNotFoundException, which OpenListener
         // catches.
         if (!launched) {
             context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl + query)));
         }
     }

    /**
     * Handles the proceed button. The settings JSON is parsed again on each click, so it reflects
     * the current "husband" value.
     */
    class ProceedListener implements View.OnClickListener {

        dewey activity;

        ProceedListener(dewey activity) {
            this.activity = activity;
        }

        public void onClick(View view) {
            ScreenSettings settings = new Gson().fromJson(dewey.this.prefs.getString("husband", ""), ScreenSettings.class);
            // spur32 is set to empty before AdConfig parses it.
            if (settings.spur32 == null) {
                settings.spur32 = "";
            }
            AdConfig exitConfig = new AdConfig(settings.spur32);
            // The && chain stops at the first false condition, so shouldShowAd is called only after
            // the counter and "freestyle" checks pass. Any failing check closes the screen.
            if (AdManager.getDailyShowCount(this.activity, dewey.this.exitPlacement) < exitConfig.maxDailyShows && AdManager.getDailyClickCount(this.activity, dewey.this.exitPlacement) < exitConfig.maxDailyClicks && dewey.this.prefs.getLong("impacted", 0L) < 1 && dewey.this.prefs.getBoolean("freestyle", false) && AdManager.shouldShowAd(this.activity, dewey.this.exitPlacement, exitConfig.startShowingForLoadCount, exitConfig.intervalToWait, exitConfig.maxClicks)) {
                // When the checks pass but no ad is ready, the screen closes just as when they
                // fail; when an ad is shown, the activity is left open here.
                if (AdManager.isAdReady(this.activity)) {
                    AdManager.showAd(this.activity, exitConfig.extra, dewey.this.exitPlacement);
                }
                else {
                    this.activity.finish();
                }
            }
            else {
                this.activity.finish();
            }
        }
    }

    /**
     * Handles the close button by finishing the activity with no ad checks.
     */
    class CloseListener implements View.OnClickListener {
        final dewey activity;

        CloseListener(dewey activity) {
            this.activity = activity;
        }

        public void onClick(View view) {
            this.activity.finish();
        }
    }

    /**
     * Handles the open button. The settings are parsed once when onCreate builds the listener, so
     * later changes to "husband" are not seen on click.
     */
    class OpenListener implements View.OnClickListener {
        ScreenSettings settings;
        final dewey activity;


        OpenListener(dewey activity) {
            this.settings = new Gson().fromJson(dewey.this.prefs.getString("husband", ""), ScreenSettings.class);
            this.activity = activity;
        }

        public void onClick(View view) {
            // The first branch needs a zero show count under totalAdKey, impactedCount 0 and
            // dietCount under 5. For example, dietCount 4 enters it, while dietCount 5 falls
            // through to the checks below.
            if (AdManager.getDailyShowCount(activity, dewey.this.totalAdKey) == 0 && dewey.this.impactedCount < 1 && dewey.this.dietCount < 5) {
                try {
                    // If openInTargetPackage throws, the code below does not run, so "impacted" is
                    // counted only after a launch succeeds.
                    dewey.this.openInTargetPackage(activity, activity.getPackageName());
                    dewey.this.editor = dewey.this.prefs.edit();
                    // The new value is read from prefs, not from the cached field, so it stays
                    // correct even if the two differ.
                    dewey.this.editor.putLong("impacted", 1 + dewey.this.prefs.getLong("impacted", 0));
                     dewey.this.editor.apply();
                    // The prefs handle is fetched again after the write.
                    dewey.this.prefs = dewey.this.getSharedPreferences("feature", MODE_PRIVATE);
                    // Keeping the cached field in step makes a second click on this screen skip
                    // the first branch.
                    dewey.this.impactedCount = dewey.this.impactedCount + 1;
                } catch (ActivityNotFoundException e) {
                    activity.finish();
                }
            } else if ((dewey.this.changesCount + dewey.this.insultCount) % 2 == 0 && settings.thereto.toLowerCase().equals(dewey.this.golfingText) || settings.thereto.toLowerCase().equals(dewey.this.needsText)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dewey.this.baseUrl + dewey.this.prefs.getString("suspected", "")));
                intent.addFlags( dewey.this.flagsValue);
                try {
                    // The marker is set before the launch so onResume, on return, compares against
                    // exploitedTarget.
                    dewey.this.getSharedPreferences("feature", MODE_PRIVATE).edit().putString("exploited", dewey.this.exploitedTarget).apply();
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e2) {
                    activity.finish();
                }
            } else {
                // When neither branch applies, combines is started and this activity stays open.
                activity.startActivity(new Intent(activity, combines.class));
            }
        }
    }

    /**
     * Cached counters loaded in onCreate; changes plus insult drives the parity and threshold
     * tests.
     */
    long impactedCount;
     long changesCount;
     long insultCount;
     long openlyCount;
     long shamindraCount;
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // With readAgain false, the R.xml.feature defaults are applied only if they have not been
        // applied before, so later writes to these keys are kept.
        PreferenceManager.setDefaultValues(this, "feature", MODE_PRIVATE, R.xml.feature, false);
        this.resumeCount = 0L;
        this.settings = new ScreenSettings();
        this.prefs = getSharedPreferences("feature", MODE_PRIVATE);
        this.lastState = this.prefs.getString("minor", "");
        this.openingPlacement = this.prefs.getString("emerges", "");
        this.exitPlacement = this.prefs.getString("giles", "");
        this.kalapriyaText = this.prefs.getString("kalapriya", "");
        this.milwaukeeText = this.prefs.getString("milwaukee", "");
        this.exploitedTarget = this.prefs.getString("supervised", "");
        this.totalAdKey = this.prefs.getString("bhanudas", "");
        this.golfingText = this.prefs.getString("golfing", "");
        this.needsText = this.prefs.getString("needs", "");
        this.targetPackage = this.prefs.getString("hence", "");
        this.regarding = "";
        this.paranormalText = this.prefs.getString("paranormal", "");
        this.kanishtaText = this.prefs.getString("kanishta", "");
        this.sneakText = this.prefs.getString("sneak", "");
        this.saloonText = this.prefs.getString("saloon", "");
        this.corpsText = this.prefs.getString("corps", "");
        this.overflowText = this.prefs.getString("overflow", "");
        this.bertText = this.prefs.getString("bert", "");
        this.baseUri = this.prefs.getString("consumed", "");
        this.fallbackUrl = this.prefs.getString("recognised", "");
        this.baseUrl = this.prefs.getString("tate", "");
        this.brutalText = this.prefs.getString("brutal", "");
        this.valueText = this.prefs.getString("value", "");
        this.survivorsText = this.prefs.getString("survivors", "");
        // parseInt throws NumberFormatException if the chosen string is not an integer, so
        // onCreate fails on such a value.
        this.flagsValue = Integer.parseInt(this.prefs.getString("belmont", this.valueText));
        // The marker is reset to lastState so a later onResume starts from the stay case.
        getSharedPreferences("feature", MODE_PRIVATE).edit().putString("exploited", this.lastState).apply();
        // This local settings hides the field of the same name for the rest of onCreate.
        ScreenSettings settings = new Gson().fromJson(this.prefs.getString("husband", ""), ScreenSettings.class);
        this.changesCount = this.prefs.getLong("changes", 0L);
        this.insultCount = this.prefs.getLong("insult", 0L);
        this.strictCount = this.prefs.getLong("strict", 0L);
        this.openlyCount = this.prefs.getLong("openly", 0L);
        this.shamindraCount = this.prefs.getLong("shamindra", 0L);
        this.impactedCount = this.prefs.getLong("impacted", 0L);
        this.dietCount = this.prefs.getLong("diet", 0L);
        setContentView(R.layout.organisers);
        this.certainButton = findViewById(R.id.certain);
        this.certainButton.setText(this.prefs.getString("reason", ""));
        this.ronakButton = findViewById(R.id.ronak);
        this.ronakButton.setText(this.prefs.getString("grip", ""));
        // OpenListener parses the settings here, after prefs has been opened.
        this.certainButton.setOnClickListener(new OpenListener(this));
        this.ronakButton.setOnClickListener(new ProceedListener(this));
        Button infinitiButton = findViewById(R.id.infiniti);
        RatingBar ratingBar = findViewById(R.id.orbital);
        // The rating bar is hidden by default and shown only in the first branch below.
        ratingBar.setVisibility(View.GONE);
        infinitiButton.setOnClickListener(new CloseListener(this));
        if (settings.spur31 == null) {
            settings.spur31 = "";
        }
        // AdManager is initialised before any of its count or load calls in this method.
        AdManager.init(this);
        // An AdConfig built from an empty string is used when spur31 was null.
        final AdConfig openingConfig = new AdConfig(settings.spur31);
        // showOpeningAd is computed once and used both to choose the label text and at the end of
        // onCreate.
        // "impacted" is read from prefs here, not from the cached field.
        boolean showOpeningAd = AdManager.getDailyShowCount(this, this.openingPlacement) < openingConfig.maxDailyShows && AdManager.getDailyClickCount(this, this.openingPlacement) < openingConfig.maxDailyClicks && this.prefs.getLong("impacted", 0L) < 1 && this.prefs.getBoolean("freestyle", false) && AdManager.shouldShowAd(this, this.openingPlacement, openingConfig.startShowingForLoadCount, openingConfig.intervalToWait, openingConfig.maxClicks);
        // This branch shows only when no opening ad will load, nothing is counted under
        // totalAdKey, "impacted" is 0 and fewer than 5 diets are recorded.
        if (AdManager.getDailyShowCount(this, this.totalAdKey) == 0 && !showOpeningAd && this.impactedCount < 1 && this.dietCount < 5) {
            ((TextView) findViewById(R.id.boyfriend)).setText(this.prefs.getString("disagree", ""));
            ratingBar.setVisibility(View.VISIBLE);
            settings = new Gson().fromJson(this.prefs.getString("husband", ""), ScreenSettings.class);
            if (settings.spur32 == null) {
                settings.spur32 = "";
            }
            new AdConfig(settings.spur32);
            // Example: freestyle false, changes 2 plus insult 1 gives 3, which is above a spark of
            // 2, and sheetal equals survivorsText, so the proceed button is hidden. Separately,
            // strict 10 plus openly 6 gives 16, which is above 15, and a sum of 2 above 1 also
            // hides it.
            if (((!this.prefs.getBoolean("freestyle", false) || AdManager.getDailyShowCount(this, this.totalAdKey) == 0) && this.changesCount + this.insultCount > settings.spark && settings.sheetal.equals(this.survivorsText)) || (this.strictCount + this.openlyCount > 15 && this.changesCount + this.insultCount > 1)) {
                findViewById(R.id.ronak).setVisibility(View.GONE);
                Button centredButton = findViewById(R.id.certain);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) centredButton.getLayoutParams();
                // 0 clears ALIGN_PARENT_RIGHT and TRUE sets CENTER_IN_PARENT, so the certain button
                // moves to the center.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                centredButton.setLayoutParams(layoutParams);
                this.editor = this.prefs.edit();
                // Each centered layout adds one to "diet"; after five of them the check above
                // fails and this branch stops showing.
                this.editor.putLong("diet", this.prefs.getLong("diet", 0L) + 1);
                this.editor.apply();
                this.prefs = getSharedPreferences("feature", MODE_PRIVATE);
                this.dietCount++;
            }
        } else {
            ((TextView) findViewById(R.id.boyfriend)).setText(this.prefs.getString("jamestown", ""));
        }
        ((TextView) findViewById(R.id.sophia)).setText(this.prefs.getString("brewing", ""));
        ((TextView) findViewById(R.id.hogtied)).setText(this.prefs.getString("artifacts", ""));
        // Only the load is started here; showing the opening ad is left to AdManager.
        if (showOpeningAd) {
            AdManager.setAdType(openingConfig.adType);
            AdManager.loadAdWithExtra(openingConfig.unitId, this, openingConfig.extra, this.openingPlacement);
        }
        if (settings.spur32 == null) {
            settings.spur32 = "";
        }
        // This uses the settings re-parsed in the branch above if it ran, and otherwise the first
        // parse.
        AdConfig exitConfig = new AdConfig(settings.spur32);
        // Unlike ProceedListener, this preload does not call shouldShowAd; that check is made when
        // the proceed button is clicked.
        if (AdManager.getDailyShowCount(this, this.exitPlacement) < exitConfig.maxDailyShows && AdManager.getDailyClickCount(this, this.exitPlacement) < exitConfig.maxDailyClicks && this.prefs.getLong("impacted", 0L) < 1 && this.prefs.getBoolean("freestyle", false)) {
            AdManager.setAdType(exitConfig.adType);
            AdManager.loadAd(exitConfig.unitId, this, this.exitPlacement);
        }
    }


    @Override
    protected void onDestroy() {
        // The marker is written back before the activity is torn down.
        getSharedPreferences("feature", MODE_PRIVATE).edit().putString("exploited", this.lastState).apply();
        super.onDestroy();
    }

    long strictCount;

    String baseUri;
    String baseUrl;

    @Override
    protected void onResume() {
        super.onResume();
        this.resumeCount++;
        // The first resume follows onCreate directly and is skipped. The inner check repeats the
        // outer one, so its false branch is never reached.
        if (this.resumeCount > 1) {
            boolean stay;
            if (this.resumeCount > 1) {
                // The activity stays when the marker equals kalapriyaText, equals milwaukeeText
                // while the last ad key is the opening placement, or still equals lastState.
                if (getSharedPreferences("feature", MODE_PRIVATE).getString("exploited", "").equals(this.kalapriyaText)) {
                    stay = true;
                } else if (getSharedPreferences("feature", MODE_PRIVATE).getString("exploited", "").equals(this.milwaukeeText)) {
                    stay = AdManager.lastAdKey.equals(this.openingPlacement);
                } else {
                    stay = getSharedPreferences("feature", MODE_PRIVATE).getString("exploited", "").equals(this.lastState);
                }
            } else {
                stay = false;
            }
            if (stay) {
                ScreenSettings settings = new Gson().fromJson(this.prefs.getString("husband", ""), ScreenSettings.class);
                if (settings.spur32 == null) {
                    settings.spur32 = "";
                }
                AdConfig exitConfig = new AdConfig(settings.spur32);
                // The exit ad is reloaded on return under the same limits used in onCreate.
                if (AdManager.getDailyShowCount(this, this.exitPlacement) < exitConfig.maxDailyShows && AdManager.getDailyClickCount(this, this.exitPlacement) < exitConfig.maxDailyClicks && this.prefs.getLong("impacted", 0L) < 1 && this.prefs.getBoolean("freestyle", false)) {
                    if (AdManager.isAdReady(this)) {
                        // When isAdReady returns true, the calls are skipped if lastPlacement
                        // equals exitPlacement.
                        if (!AdManager.lastPlacement.equals(this.exitPlacement)) {
                            // An ad loaded for another placement is destroyed before the exit ad
                            // is loaded.
                            AdManager.destroyAds(this);
                            AdManager.setAdType(exitConfig.adType);
                            AdManager.loadAd(exitConfig.unitId, this, this.exitPlacement);
                        }
                    } else {
                        AdManager.setAdType(exitConfig.adType);
                        AdManager.loadAd(exitConfig.unitId, this, this.exitPlacement);
                    }
                }
            }
            // Both branches restore the marker to lastState; only the false branch finishes the
            // activity.
            if (stay) {
                getSharedPreferences("feature", MODE_PRIVATE).edit().putString("exploited", this.lastState).apply();
            } else {
                getSharedPreferences("feature", MODE_PRIVATE).edit().putString("exploited", this.lastState).apply();
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super.onActivityResult is not called, so the result is handled only by
        // AdManager.handleActivityResult.
        AdManager.handleActivityResult(requestCode, resultCode, data);
    }
}
