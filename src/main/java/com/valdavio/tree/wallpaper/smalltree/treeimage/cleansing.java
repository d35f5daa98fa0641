package com.valdavio.tree.wallpaper.smalltree.treeimage;

/**
 * One ad configuration, comma-separated: provider type, unit id, waiting screen milliseconds,
 * daily show cap, daily click cap, loads before the first show, loads between shows, and the
 * click cap of that sequence. An empty or short string leaves "" and 0, so no ad is shown.
 */
public class cleansing {
    public String soham = "";
    public String panama = "";
    public long diverse, puppet, aditeya, managers, logo, loren;

    public cleansing(String config) {
        String[] parts = config.split(",");
        if (parts.length < 8)
            return;
        soham = parts[0].trim();
        panama = parts[1].trim();
        diverse = Long.parseLong(parts[2].trim());
        puppet = Long.parseLong(parts[3].trim());
        aditeya = Long.parseLong(parts[4].trim());
        managers = Long.parseLong(parts[5].trim());
        logo = Long.parseLong(parts[6].trim());
        loren = Long.parseLong(parts[7].trim());
    }
}
