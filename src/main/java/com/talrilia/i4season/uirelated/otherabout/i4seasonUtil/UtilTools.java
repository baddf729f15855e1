package com.talrilia.i4season.uirelated.otherabout.i4seasonUtil;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.media.MediaActionSound;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.Toast;

import com.talrilia.i4season.uirelated.otherabout.Language.Strings;
import com.talrilia.i4season.uirelated.otherabout.logmanage.LogWD;
import com.toucheffectslib.TouchEffectsManager;
import com.yiduo.yiduo.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UtilTools {

    /**
     * The connected Wi-Fi network's name without quotes; "" when there is none or Android hides
     * it.
     */
    public static String acceptCurrentWifiId(Context context) {
        String ssid = acceptCurrentWifiId2(context);
        return "CANNOT_GET_SSID".equals(ssid) ? "" : ssid;
    }

    /**
     * Like acceptCurrentWifiId, but "CANNOT_GET_SSID" when Android hides the name
     * ("<unknown ssid>").
     */
    public static String acceptCurrentWifiId2(Context context) {
        WifiInfo info = getWifiManager(context).getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null) {
            return "";
        }
        if ("<unknown ssid>".equals(ssid)) {
            return "CANNOT_GET_SSID";
        }
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * The gateway's address, e.g. "192.168.1.101"; "0.0.0.0" without Wi-Fi.
     */
    public static String getWifiRouteIPAddress(Context context) {
        DhcpInfo dhcp = getWifiManager(context).getDhcpInfo();
        return intToIp(dhcp == null ? 0 : dhcp.gateway);
    }

    /**
     * The phone's address on the Wi-Fi network.
     */
    public static String getWifiLocalIPAddress(Context context) {
        WifiInfo info = getWifiManager(context).getConnectionInfo();
        return intToIp(info == null ? 0 : info.getIpAddress());
    }

    // Android keeps IPv4 addresses in an int with the first byte lowest.
    private static String intToIp(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    private static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * True while the app's process runs in the foreground.
     */
    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the folder exists now.
     */
    public static boolean createFolderInSdcard(String path) {
        File folder = new File(path);
        return folder.isDirectory() || folder.mkdirs();
    }

    /**
     * True when the file exists now; creates its folder if needed.
     */
    public static boolean createFileInfSdcard(String path) {
        File file = new File(path);
        try {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            file.createNewFile();
        } catch (IOException e) {
            LogWD.writeMsg(e);
        }
        return file.exists();
    }

    /**
     * "yyyy-MM-dd HH:mm:ss.SSS".
     */
    public static String getMsecTimeFromLong(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(time));
    }

    /**
     * Plays the camera shutter sound.
     */
    public static void playTakePhotoAudio(Context context) {
        new MediaActionSound().play(MediaActionSound.SHUTTER_CLICK);
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Toasts "saved" or "save failed" in the app's language.
     */
    public static void showResultToast(Context context, boolean isSuccess) {
        showToast(context, Strings.getString(isSuccess ? R.string.App_Result_Success : R.string.App_Result_Fail, context));
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Gives the activity's views the app's touch effect; call before setContentView.
     */
    public static void setClickEffect(Activity activity) {
        TouchEffectsManager.apply(activity);
    }
}
