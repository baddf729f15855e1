/*
 * Declares the operations a camera programme accepts; CameraManager holds one as mI4seasonCamera
 * and forwards app requests to it. TAKE_PHOTO and TAKE_RECORD are the programme-type codes
 * compared against CameraManager.mProgrammeType, where 0 means no type owns the device.
 */
package com.talrilia.i4season.logicrelated.camera;

import android.content.Context;
import android.graphics.Bitmap;

import com.jni.AOADeviceHandle.AOADeviceCameraConfig;

/**
 * <p>相机相关接口接口</p>
 */
public interface ICameraProgramme {

    /**
     * CameraManager forwards commands only while its mProgrammeType equals this value.
     */
    int TAKE_PHOTO = 1;
    int TAKE_RECORD = 2;

    /********************************* 通用方法 ********************************/
    void initCamera(Context context);

    void cameraOnlineOrOffline(boolean onLine);

    void showBitmap(Bitmap bitmap);

    /********************************************************** 拍照 **********************/
    void acceptFwInfo();

    void takePhoto(Bitmap bitmap);

    /******************************************************** 录制 ***********************/
    void startVideoRecoder();

    void stopVideoRecoder();

    /********************************* 陀螺仪 ********************************/
    void gyroscopeChangeAngle(float changeAngleX, float changeAngleY);

    /********************************* 分辨率 ********************************/
    void acceptResolutionList();

    void acceptCurrentResolution();

    void resolutionSet(AOADeviceCameraConfig aoaDeviceCameraConfig);

    /********************************* 其他 ********************************/
    void acceptKeyPressStatus(int keyType);

    /**
     * CameraManager waits for the outcome in its own licenseCheck(boolean, int) callback before it
     * claims the device.
     */
    void licenseCheck();

    void acceptThreshold(int ledLightness);

    void sendLowerBattery(int programType);

    void sendBatteryAndChargingStatus(int programType, float battery, int charging);


    void sendLongTimePrompt(boolean isShow);

}
