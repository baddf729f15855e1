/*
 * Reads and writes boolean flags by key in the private preferences file "config".
 */
package com.talrilia.i4season.uirelated.otherabout.i4seasonUtil;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences file "config".
 */
public class SpUtils {
    private final SharedPreferences mPreferences;

    public SpUtils(Context context) {
        mPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean def) {
        // def is returned when the key has never been stored.
        return mPreferences.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        // apply() writes to disk in the background, yet a getBoolean right after already sees the
        // new value.
        mPreferences.edit().putBoolean(key, value).apply();
    }
}
