/*
 * One shared instance holds width, height and density; the fields stay 0 until initScreenPixValue
 * copies them from an activity, and each later call overwrites them.
 */
package com.talrilia.i4season.uirelated.otherabout.i4seasonUtil;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels and density, taken from an activity.
 */
public class AppSrceenInfo {
    private static final AppSrceenInfo INSTANCE = new AppSrceenInfo();

    public int screenWidth;
    public int screenHeight;
    public float density;

    private AppSrceenInfo() {
    }

    public static AppSrceenInfo getInstance() {
        return INSTANCE;
    }

    public void initScreenPixValue(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Density scales dp to pixels, e.g. 2.0 turns 48 dp into 96 px.
        density = dm.density;
    }
}
