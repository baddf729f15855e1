package com.talrilia.i4season.uirelated.otherabout.Language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The app's language ("en" or "zh"), which may differ from the phone's, and strings in it.
 */
public class Strings {
    private static String sLanguage = "en";

    /**
     * Takes the phone's language: Chinese stays "zh", anything else is "en".
     */
    public static void initLanguage(Context context) {
        sLanguage = "zh".equals(Locale.getDefault().getLanguage()) ? "zh" : "en";
    }

    public static String getLanguage() {
        return sLanguage;
    }

    /**
     * Sets the language and the application's resources locale, so plain getString calls follow.
     */
    public static void setLanguage(Context context, String code) {
        sLanguage = code;
        Resources res = context.getApplicationContext().getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(new Locale(code));
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /**
     * The string resId in the language set.
     */
    public static String getString(int resId, Context context) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(new Locale(sLanguage));
        return context.createConfigurationContext(config).getResources().getString(resId);
    }
}
