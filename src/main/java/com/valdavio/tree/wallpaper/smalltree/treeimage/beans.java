package com.valdavio.tree.wallpaper.smalltree.treeimage;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * The waiting screen before an ad: shows the "based" text, and after "imitation" milliseconds
 * returns RESULT_OK to the screen that started it.
 */
public class beans extends Activity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("based"));
        setContentView(text);
        // Runs on the main looper, so finish happens on the UI thread; a missing "imitation" extra
        // gives zero delay.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_OK);
                finish();
            }
        }, getIntent().getLongExtra("imitation", 0L));
    }
}
