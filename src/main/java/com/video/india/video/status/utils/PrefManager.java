package com.video.india.video.status.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers whether a video pager has been opened before, so the swipe hint shows once.
 */
public class PrefManager {

    private static final String IS_FIRST_TIME = "IS_FIRST_TIME";
    private final SharedPreferences preferences;

    public PrefManager(Context context) {
        preferences = context.getSharedPreferences("swipe_hint", Context.MODE_PRIVATE);
    }

    public boolean isFirstTime() {
        return preferences.getBoolean(IS_FIRST_TIME, true);
    }

    public void setFirstTime(boolean isFirstTime) {
        preferences.edit().putBoolean(IS_FIRST_TIME, isFirstTime).apply();
    }
}
