package com.valdavio.tree.wallpaper.smalltree.treeimage;

import android.app.Activity;

/**
 * The screen that "certain" opens when neither the store nor the link applies.
 */
public class combines extends Activity {
}
