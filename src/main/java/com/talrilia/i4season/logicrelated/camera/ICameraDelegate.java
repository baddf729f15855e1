/*
 * Declares the events a camera scheme reports to its manager: connection state, license result,
 * preview frames, firmware info, gyroscope angles, key presses, resolution data, thresholds and
 * battery state. Most events carry the scheme id as programType, so one manager can tell several
 * schemes apart.
 */
package com.talrilia.i4season.logicrelated.camera;

import android.graphics.Bitmap;

import com.jni.AOADeviceHandle.AOADeviceCameraConfig;
import com.jni.AOADeviceHandle.AOADeviceCameraResolution;
import com.jni.AOADeviceHandle.AOADeviceFirmInfo;

import java.util.List;

/**
 * Callbacks from a camera scheme (ICameraProgramme) to its manager. programType is the scheme id
 * the event comes from.
 */
public interface ICameraDelegate {

    void cameraOnlineOrOffline(boolean onLine, int programType);

    void licenseCheck(boolean successful, int programType);

    void showBitmap(Bitmap bitmap, int programType);

    void acceptFwInfoFinish(boolean isSuccess, AOADeviceFirmInfo aoaDeviceFirmInfo, int programType);

    void gyroscopeChangeAngle(float angleX, float angleY, int programType);

    void acceptKeyPressStatus(int keyType, int programType);

    /**
     * This callback, the two below it and sendLongTimePrompt carry no programType, so a receiver
     * cannot tell which scheme sent them.
     */
    void acceptResolutionList(List<AOADeviceCameraResolution> list);

    void acceptCurrentResolution(AOADeviceCameraConfig aoaDeviceCameraConfig);

    void resolutionSet(boolean resolutionSetSucceeful);

    void acceptThreshold(int threshold, int programType);

    void sendLowerBattery(int programType);

    void sendBatteryAndChargingStatus(int programType, float battery, int charging);

    void sendLongTimePrompt(boolean isShow);
}
