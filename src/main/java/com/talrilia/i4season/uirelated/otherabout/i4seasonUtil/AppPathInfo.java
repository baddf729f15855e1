package com.talrilia.i4season.uirelated.otherabout.i4seasonUtil;

import android.os.Environment;

/**
 * The app's folders on external storage, under app_package_name (set by WDApplication).
 */
public class AppPathInfo {
    public static String app_package_name;

    public static String getLogPath() {
        return getAppPath() + "/Log";
    }

    /**
     * Where photos and videos are saved and the album reads them.
     */
    public static String getSaveCameraDataPath() {
        return getAppPath() + "/Camera";
    }

    public static String getSavePdfPath() {
        return getAppPath() + "/Pdf";
    }

    private static String getAppPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + app_package_name;
    }
}
