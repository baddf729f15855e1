package com.talrilia.i4season.uirelated.otherabout.logmanage;

/**
 * The app's log switch: a bit mask of the levels LogWD writes. 0 turns logging off.
 */
public class LogManagerWD {
    public static int LOG_SWITCH = 0;
}
