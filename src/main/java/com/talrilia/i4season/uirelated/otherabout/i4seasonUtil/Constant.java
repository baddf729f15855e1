package com.talrilia.i4season.uirelated.otherabout.i4seasonUtil;

public class Constant {
    // Size of the latest decoded camera frame.
    public static int BITMAP_WIDTH;
    public static int BITMAP_HEIGHT;
    // True while the picture is mirrored (left-ear view).
    public static boolean BITMAP_IS_SCALE;
    public static boolean CAMERASHOW_IS_SCREEN;
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;

    // Parts of the camera's Wi-Fi network name.
    public static final String CONNECT_WIFI_KEY1 = "Camera-";
    public static final String CONNECT_WIFI_KEY2 = "WiFi-Camera";
    public static final String CONNECT_WIFI_KEY3 = "c-ear";
    public static final boolean IS_WIFI_CAMERA = true;
    public static final int WIFI_CAMERA_PORT = 8030;

    // Preference keys and extras.
    public static final String LOGCAT_SWITCH = "LOGCAT_SWITCH";
    public static final String PERMISSION_IS_SETTING = "PERMISSION_IS_SETTING";
    public static final String VOICE_SWITCH = "VOICE_SWITCH";

    public static final String SAVE_PHOTO_SUFFIX = ".jpg";
    public static final String SAVE_VIDEO_SUFFIX_AVI = ".avi";
}
