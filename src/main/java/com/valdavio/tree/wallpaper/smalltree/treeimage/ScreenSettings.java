package com.valdavio.tree.wallpaper.smalltree.treeimage;

/**
 * The settings held as JSON under "husband": the ad configurations of the opening and the exit
 * ad, and the values of the layout and link rules.
 */
public class ScreenSettings {
    /**
     * Opening ad configuration; spur32 holds the exit ad's.
     */
    public String spur31;
    public String spur32;
    public String thereto;
    public String sheetal;
    public long spark;
}
