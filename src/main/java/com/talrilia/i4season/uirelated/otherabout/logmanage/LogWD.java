package com.talrilia.i4season.uirelated.otherabout.logmanage;

import android.util.Log;

import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.AppPathInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes log lines to logcat and to a daily file in AppPathInfo.getLogPath(), for the levels
 * switched on in LogManagerWD.LOG_SWITCH.
 */
public class LogWD {
    private static final String TAG = "LogWD";

    /**
     * Logs msg when any bit of level is on in the switch; who names the writer.
     */
    public static void writeMsg(Object who, int level, String msg) {
        if ((LogManagerWD.LOG_SWITCH & level) == 0) {
            return;
        }
        String name = who == null ? TAG : who.getClass().getName();
        String tag = name.substring(name.lastIndexOf('.') + 1);
        Log.d(tag, msg);
        writeFile(tag + ": " + msg);
    }

    /**
     * Logs the exception's stack trace while logging is on.
     */
    public static void writeMsg(Exception e) {
        if (LogManagerWD.LOG_SWITCH == 0) {
            return;
        }
        String trace = Log.getStackTraceString(e);
        Log.e(TAG, trace);
        writeFile(trace);
    }

    // Callers log from several threads, so lines are appended one at a time.
    private static synchronized void writeFile(String line) {
        Date now = new Date();
        File dir = new File(AppPathInfo.getLogPath());
        dir.mkdirs();
        File file = new File(dir, "Log_" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".txt");
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now) + " " + line + "\n");
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + file, e);
        }
    }
}
