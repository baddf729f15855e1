// Stand-in for the Wi-Fi camera SDK's log settings: holds the values the app sets; not the
// vendor's code.
package com.jni.logmanage;

/** Log settings of the camera SDK. */
public class LogManagerWD {
    /** Bit mask of enabled log levels; 0 is off. */
    public static int LOG_SWITCH;
    /** Folder for the SDK's log files. */
    public static String APP_SDCARD;
}
