/*
 * Plain mutable pair of a long value and a ScreenSettings reference.
 */
package com.valdavio.tree.wallpaper.smalltree.treeimage;

public class AdHolder {
    public long value;
    public ScreenSettings handle;
}
