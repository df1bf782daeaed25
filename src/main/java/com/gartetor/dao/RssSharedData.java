/*
 * Writes the chosen style to the private rssSharedData preferences under myStyle; commit writes
 * synchronously.
 */
package com.gartetor.dao;

import android.content.Context;

/**
 * Preferences of the news module.
 */
public class RssSharedData {

    private static final String PREFERENCES = "rssSharedData";

    public static void saveMyStyle(Context context, int style) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putInt("myStyle", style).commit();
    }
}
