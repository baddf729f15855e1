package com.talrilia.i4season.uirelated.otherabout.i4seasonUtil;

import java.util.Locale;

public class VideoUtils {

    /**
     * Recording time label "mm:ss", e.g. 5000 ms gives "00:05".
     */
    public static String timeToStr(int ms) {
        int seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
