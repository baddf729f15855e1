package com.talrilia.i4season.uirelated.otherabout.Language;

import android.content.Context;

/**
 * The language chosen in the settings, kept in the app's preferences.
 */
public class LanguageInfo {
    private static final String PREFS = "config";
    private static final String KEY = "SET_LANGUAGE";
    private static final LanguageInfo INSTANCE = new LanguageInfo();

    public static boolean isAUTO = false;

    private LanguageInfo() {
    }

    public static LanguageInfo getInstance() {
        return INSTANCE;
    }

    /**
     * "" when nothing was chosen, else "auto", "en" or "zh".
     */
    public String getSetLanguage(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "");
    }

    public void setSetLanguage(Context context, String code) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, code).apply();
    }
}
