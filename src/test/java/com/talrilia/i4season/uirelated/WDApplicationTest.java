/*
 * Checks what WDApplication.onCreate sets up under Robolectric: the singleton instance, the log,
 * camera and PDF folders, the native log path and the crash handler. It also checks how the stored
 * log switch decides the toast, the native switch values and whether LogWD writes a file. restart
 * stores the switch through SpUtils, clears toasts and log files, then runs onCreate again on the
 * same application object. Each switch test therefore starts from an empty log folder.
 */
package com.talrilia.i4season.uirelated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jni.UStorageDeviceModule;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.AppPathInfo;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.Constant;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.SpUtils;
import com.talrilia.i4season.uirelated.otherabout.logmanage.CrashHandler;
import com.talrilia.i4season.uirelated.otherabout.logmanage.LogWD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WDApplicationTest {

    /** Runs the app's start again with the log switch stored as given. */
    private WDApplication restart(boolean logOn) {
        WDApplication app = (WDApplication) RuntimeEnvironment.getApplication();
        new SpUtils(app).putBoolean(Constant.LOGCAT_SWITCH, logOn);
        ShadowToast.reset();
        deleteLogs();
        app.onCreate();
        return app;
    }

    /**
     * listFiles returns null when the folder is absent, so that case is mapped to an empty array
     * and callers can loop or count without a null check.
     */
    private static File[] logs() {
        File[] files = new File(AppPathInfo.getLogPath()).listFiles();
        return files == null ? new File[0] : files;
    }

    private static void deleteLogs() {
        for (File f : logs()) {
            f.delete();
        }
    }

    @Test
    public void startRunsWhole() {
        WDApplication app = (WDApplication) RuntimeEnvironment.getApplication();
        assertSame(app, WDApplication.getInstance());
        assertTrue(new File(AppPathInfo.getLogPath()).isDirectory());
        assertTrue(new File(AppPathInfo.getSaveCameraDataPath()).isDirectory());
        assertTrue(new File(AppPathInfo.getSavePdfPath()).isDirectory());
        // The native log manager is pointed at the same folder the app reports as its log path.
        assertEquals(AppPathInfo.getLogPath(), com.jni.logmanage.LogManagerWD.APP_SDCARD);
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test
    public void logSwitchOnShowsToastAndWritesLog() throws Exception {
        restart(true);
        assertEquals("当前日志为开启状态", ShadowToast.getTextOfLatestToast());
        // With the switch on, the native SDK switch is set to 1; the off test below expects 0.
        assertEquals(1, UStorageDeviceModule.sdk_switch);
        assertEquals(16777215, com.jni.logmanage.LogManagerWD.LOG_SWITCH);

        LogWD.writeMsg(this, 64, "switch test line");
        File[] files = logs();
        // Exactly one log file holds both onCreate's own line from initDeviceJniLibValue() and the
        // test's line, prefixed with the caller's simple class name.
        assertEquals(1, files.length);
        String text = new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
        assertTrue(text, text.contains("initDeviceJniLibValue()"));
        assertTrue(text, text.contains("WDApplicationTest: switch test line"));
    }

    @Test
    public void logSwitchOffWritesNothing() {
        restart(false);
        LogWD.writeMsg(this, 64, "switch test line");
        // Both the tagged overload and the exception overload of writeMsg must write nothing while
        // the switch is off.
        LogWD.writeMsg(new Exception("test"));
        assertNull(ShadowToast.getLatestToast());
        assertEquals(0, UStorageDeviceModule.sdk_switch);
        assertEquals(0, logs().length);
    }
}
