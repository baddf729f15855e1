/*
 * Every public method paints the given activity's status bar, all going through the two-argument
 * form with a colour resource id.
 */
package com.talrilia.i4season.uirelated.otherabout.i4seasonUtil;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.yiduo.yiduo.R;

/**
 * Sets the status-bar colour of a screen.
 */
public class SystemUtil {

    public static void setStatusBarColor(Activity activity) {
        setStatusBarColor(activity, R.color.app_homepage_top_bg);
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        Window window = activity.getWindow();
        // A translucent status bar would be drawn by the system over the window, hiding the colour
        // set below.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // This flag lets the window draw the status bar background itself, which setStatusBarColor
        // needs to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // colorRes is a resource id; ContextCompat turns it into the ARGB value the window
        // expects.
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    /**
     * Black, for the camera screen.
     */
    public static void setStatusBarColor3(Activity activity) {
        setStatusBarColor(activity, R.color.appblack);
    }

    /**
     * Transparent, for the launch screen.
     */
    public static void setStatusBarColor4(Activity activity) {
        setStatusBarColor(activity, R.color.transparent);
    }
}
