/*
 * Application subclass that runs the start-up sequence and keeps a static reference to itself.
 * onCreate first stores the instance and reads the saved log switch. It then sets the VM policy,
 * network timeouts, language and cache folders, installs the crash handler and turns off the
 * hidden API warning dialog. Last, it records the device maker and passes the license IDs to the
 * storage module. The database helper is created on first request and reused after that.
 */
package com.talrilia.i4season.uirelated;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.talrilia.i4season.logicrelated.database.WdOpenHelper;
import com.talrilia.i4season.logicrelated.license.LicenseInfo;
import com.talrilia.i4season.uirelated.otherabout.Language.LanguageInfo;
import com.talrilia.i4season.uirelated.otherabout.Language.Strings;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.AppPathInfo;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.Constant;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.SpUtils;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.UtilTools;
import com.talrilia.i4season.uirelated.otherabout.logmanage.CrashHandler;
import com.talrilia.i4season.uirelated.otherabout.logmanage.LogWD;
import com.jni.UStorageDeviceModule;
import com.jni.logmanage.LogManagerWD;
import com.toucheffectslib.TouchEffectsManager;
import com.toucheffectslib.types.TouchEffectsWholeType;
import com.yanzhenjie.nohttp.NoHttp;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class WDApplication extends MultiDexApplication {
    /**
     * Created by getWdSQLite on its first call and returned on every later call; onCreate does not
     * create it.
     */
    private WdOpenHelper i4seasonOpenHelper = null;
    /**
     * Set by onCreate to the framework-created instance; getInstance reads it.
     */
    private static WDApplication wdApplication;
    private static Lock reentantLock;

    static {
        // Runs once when the class loads, before any instance exists. It sets the touch-effects
        // library to a ripple for all view types and lists with a 4.0 aspect ratio setting, then
        // creates the lock that getInstance uses.
        TouchEffectsManager.build(TouchEffectsWholeType.RIPPLE)
                .addViewType("ALL").
                setListWholeType(TouchEffectsWholeType.RIPPLE).
                setAspectRatioType(4.0f, TouchEffectsWholeType.RIPPLE);


        reentantLock = new ReentrantLock();
    }

    /**
     * Returns the stored instance. Only when none is stored does it take the lock and check again,
     * and it constructs a new object only if the field is still null.
     */
    public static WDApplication getInstance() {
        if (wdApplication == null) {
            try {
                reentantLock.lock();
                if (wdApplication == null)
                    wdApplication = new WDApplication();
            } finally {
                reentantLock.unlock();
            }
        }
        return wdApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before the other steps, so a step that calls getInstance during start-up gets
        // this framework-made object instead of a newly built one.
        wdApplication = this;
        // Runs before initApplicationInformation and the crash handler set-up, so the log switches
        // are already set when those steps run.
        setLogcatSwitch();
        initApplicationInformation();
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
        disableAPIDialog();
        modelName = Build.MANUFACTURER;
        Log.d("wdapp","手机厂商: "+modelName);

        //设置UStorageDeviceModule授权参数
        UStorageDeviceModule gStorageModule = UStorageDeviceModule.getInstance();
        // Passes the three LicenseInfo.YiDuo IDs (25, 37 and 49) to the storage module's license
        // parameters.
        gStorageModule.gStorageCommandHandle.vsCheckLicSetParam(LicenseInfo.YiDuo.fid, LicenseInfo.YiDuo.bid, LicenseInfo.YiDuo.pid);

    }

    /**
     * 设置打印日志开关状态
     */
    private void setLogcatSwitch() {
        SpUtils spUtils = new SpUtils(this);
        // The value defaults to false when the key was never saved, so a fresh install starts with
        // all three switches at 0.
        boolean switchStates = spUtils.getBoolean(Constant.LOGCAT_SWITCH, false);
        if (!switchStates) {
            UStorageDeviceModule.sdk_switch = 0;
            LogManagerWD.LOG_SWITCH = 0;
            com.talrilia.i4season.uirelated.otherabout.logmanage.LogManagerWD.LOG_SWITCH = 0;
        } else {
            UStorageDeviceModule.sdk_switch = 1;
            // Turning the switch on sets both log managers to the same nonzero value and tells the
            // user with a toast.
            LogManagerWD.LOG_SWITCH = 16777215;
            com.talrilia.i4season.uirelated.otherabout.logmanage.LogManagerWD.LOG_SWITCH = 16777215;
            UtilTools.showToast(getApplicationContext(), "当前日志为开启状态");
        }
    }


    private void initApplicationInformation() {
        // From Android N (API 24) on, installs a VM policy built with no detections, which
        // replaces any policy set before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder().build();
            StrictMode.setVmPolicy(vmPolicy);
        }
        // Steps run in this order: vendor values and network set-up, language, one log line, then
        // cache folders.
        initAppVendorValue();
        initMulitLanguage();
        //初始化参数
        initDeviceJniLibValue();
        //app缓存目录
        createTempCacheDir();

    }

    /**
     * 配置app目录名称并初始化网络请求
     */
    private void initAppVendorValue() {
        AppPathInfo.app_package_name = "/YiDuo";

        // Connect and read timeouts are both 5000 ms, which is 5 seconds, for every NoHttp
        // request.
        NoHttp.initialize(this, new NoHttp.Config()
                .setConnectTimeout(5000)    // 设置全局连接超时时间，单位毫秒
                .setReadTimeout(5000));     // 设置全局服务器响应超时时间，单位毫秒
    }

    /**
     * 初始化多语言
     */
    private void initMulitLanguage() {
        // 语言切换工具初始化应用语言
        Strings.initLanguage(this);    // 初始化当前语言，不进行语言版本配置是无法加载上 Strings 文件

        LanguageInfo languageInfo = LanguageInfo.getInstance();
        String languageInfoChange = languageInfo.getSetLanguage(getApplicationContext());
        String getLanguage = Strings.getLanguage();
        // isAUTO is reset to false on every start, whichever branch runs below.
        LanguageInfo.isAUTO = false;
        // Example: saved "en" with current "en" changes nothing. Saved "" or "auto" keeps the
        // current language. Saved "fr" with current "en" calls setLanguage with "fr".
        if (languageInfoChange.equals(getLanguage)) {

        } else {
            if (languageInfoChange.equals("") || languageInfoChange.equals("auto")) {

            } else {
                Strings.setLanguage(getApplicationContext(), languageInfoChange); // 应用语言版本配置
            }
        }
    }

    private void initDeviceJniLibValue() {
        // Only writes one log entry; nothing else happens here.
        LogWD.writeMsg(this, 64, "initDeviceJniLibValue()");
    }

    /**
     * 创建app缓存
     */
    private void createTempCacheDir() {
        // 日志目录
        UtilTools.createFolderInSdcard(AppPathInfo.getLogPath());

        // 缓存目录
        UtilTools.createFolderInSdcard(AppPathInfo.getSaveCameraDataPath());

        // 创建Pdf目录
        UtilTools.createFolderInSdcard(AppPathInfo.getSavePdfPath());

        // Gives the JNI log manager the same log path that was created above.
        LogManagerWD.APP_SDCARD = AppPathInfo.getLogPath();
    }

    /**
     * 数据库
     * @return i4seasonOpenHelper
     */
    public WdOpenHelper getWdSQLite() {
        // Logs on each call, then creates the helper once and returns that same helper afterwards.
        LogWD.writeMsg(this, 32, "getSQLite()");
        if (i4seasonOpenHelper == null) {
            i4seasonOpenHelper = new WdOpenHelper(this);
        }
        return i4seasonOpenHelper;
    }


    /**
     * Not set anywhere in this class, so it stays null until setLanguageRecord is called.
     */
    private SharedPreferences languageRecord;


    /**
     * Holds the device maker from Build.MANUFACTURER, set in onCreate.
     */
    public String modelName;

    // 关闭Android P及以上隐藏API的警告弹窗
    private void disableAPIDialog(){
        // Returns at once below Android P (API 28). From P on, it gets the current ActivityThread
        // through reflection and sets its mHiddenApiWarningShown flag to true, so the warning
        // dialog is treated as already shown.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.P)return;
        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            // Any reflection failure, such as a missing method or field, is only printed, and
            // start-up continues.
            e.printStackTrace();
        }
    }

    public SharedPreferences getLanguageRecord() {
        // Returns whatever setLanguageRecord last stored, or null if it was never called.
        return languageRecord;
    }

    public void setLanguageRecord(SharedPreferences languageRecord) {
        this.languageRecord = languageRecord;
    }

}
