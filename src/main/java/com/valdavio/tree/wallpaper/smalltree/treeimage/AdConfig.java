package com.valdavio.tree.wallpaper.smalltree.treeimage;

/**
 * One ad configuration, comma-separated: provider type, unit id, waiting screen milliseconds,
 * daily show cap, daily click cap, loads before the first show, loads between shows, and the
 * click cap of that sequence. An empty or short string leaves "" and 0, so no ad is shown.
 */
public class AdConfig {
    /**
     * Stays "" when the string has fewer than eight parts.
     */
    public String adType = "";
    public String unitId = "";
    public long extra, maxDailyShows, maxDailyClicks, startShowingForLoadCount, intervalToWait, maxClicks;

    public AdConfig(String config) {
        String[] parts = config.split(",");
        // An empty string splits into one part, so it returns here too; parts beyond the eighth
        // are ignored.
        if (parts.length < 8)
            return;
        adType = parts[0].trim();
        unitId = parts[1].trim();
        // A non-numeric value throws NumberFormatException from the constructor.
        extra = Long.parseLong(parts[2].trim());
        maxDailyShows = Long.parseLong(parts[3].trim());
        maxDailyClicks = Long.parseLong(parts[4].trim());
        startShowingForLoadCount = Long.parseLong(parts[5].trim());
        intervalToWait = Long.parseLong(parts[6].trim());
        maxClicks = Long.parseLong(parts[7].trim());
    }
}
