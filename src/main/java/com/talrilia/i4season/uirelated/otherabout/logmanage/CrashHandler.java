package com.talrilia.i4season.uirelated.otherabout.logmanage;

import android.content.Context;
import android.util.Log;

import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.AppPathInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Default uncaught-exception handler: writes the crash's stack trace to a file in the log folder,
 * then hands the crash on to the handler it replaced.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // A second init must not make this handler its own successor.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        String time = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss_SSS", Locale.US).format(new Date());
        File dir = new File(AppPathInfo.getLogPath());
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, "Crash_" + time + ".txt"))) {
            writer.write("Thread: " + t.getName() + "\n" + Log.getStackTraceString(e));
        } catch (IOException io) {
            Log.e(TAG, "cannot write crash file", io);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(t, e);
        }
    }
}
