// Stand-in for the Wi-Fi camera SDK's entry module: simulates one camera (see CameraSimulator);
// not the vendor's code.
package com.jni;

import android.content.Context;

/**
 * Entry of the camera SDK. wifistart opens the simulated link; the command handle answers the
 * app's polls.
 */
public class UStorageDeviceModule {

    /** SDK log switch, set by the app at start. */
    public static int sdk_switch;

    private static final UStorageDeviceModule INSTANCE = new UStorageDeviceModule();

    public final StorageCommandHandle gStorageCommandHandle = new StorageCommandHandle();

    /** True once wifistart has run; polls fail before that. */
    volatile boolean mStarted;

    public static UStorageDeviceModule getInstance() {
        return INSTANCE;
    }

    /** Opens the link to the camera. No network is used; returns 0. */
    public int wifistart(Context context, String serverIp, String lanIp, int port, int sdkSwitch) {
        mStarted = true;
        return 0;
    }
}
