package com.valdavio.tree.wallpaper.smalltree.treeimage;

import android.content.SharedPreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;

/** Test helper: the settings file, dewey started as the app starts it, and a fresh ad state. */
class Screens {
    // type, unit, waiting ms, daily show cap, daily click cap, start after, every, sequence click cap
    static final String OPENING_NOW = "admob,opening-unit,0,3,2,0,1,3";
    /**
     * Start after one load, then every two: the first start does not show the opening ad.
     */
    static final String OPENING_LATER = "admob,opening-unit,0,3,2,1,2,3";
    static final String EXIT = "admob,exit-unit,0,3,2,0,1,3";

    static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences("feature", 0);
    }

    /** The "husband" JSON with the given ad configurations and the other rule values. */
    static void husband(String spur31, String spur32, String thereto, String sheetal, long spark) {
        // Values are inserted unescaped, so they must not contain quotes or backslashes.
        prefs().edit().putString("husband", String.format("{\"spur31\":\"%s\",\"spur32\":\"%s\",\"thereto\":\"%s\",\"sheetal\":\"%s\",\"spark\":%d}", spur31, spur32, thereto, sheetal, spark)).commit();
    }

    /** The ad configurations, with the rule values of the defaults. */
    static void husband(String spur31, String spur32) {
        husband(spur31, spur32, "off", "on", 3);
    }

    static dewey start() {
        return Robolectric.buildActivity(dewey.class).setup().get();
    }

    /** Today's daily counter key, as AdManager writes it. */
    static String today(String prefix, String key) {
        // java.sql.Date prints yyyy-mm-dd in the local time zone; the dashes are dropped and the
        // date put between prefix and key.
        return prefix + new java.sql.Date(System.currentTimeMillis()).toString().replace("-", "") + key;
    }

    /** Static ad state lives for the whole test run: each test starts without it. */
    static void resetAds() throws Exception {
        // UnityAds is included because its static listener would otherwise carry over between
        // tests.
        for (Class<?> type : new Class<?>[]{AdManager.class, com.unity3d.ads.UnityAds.class})
            for (Field field : type.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()))
                    continue;
                field.setAccessible(true);
                // Final statics cannot be reassigned and are assumed to be collections, emptied
                // instead. setInt widens into long, float and double fields; a byte, short or char
                // field throws.
                if (Modifier.isFinal(field.getModifiers()))
                    ((Collection<?>) field.get(null)).clear();
                else if (!field.getType().isPrimitive())
                    field.set(null, null);
                else if (field.getType() == boolean.class)
                    field.setBoolean(null, false);
                else
                    field.setInt(null, 0);
            }
    }

    /**
     * owner is null for static fields; only fields declared directly on type are found, not
     * inherited ones.
     */
    static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
