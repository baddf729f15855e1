/*
 * Routes app requests to one ICameraProgramme camera and routes its callbacks back to the app's
 * listeners, acting as the shared hub for an attached camera. The static mProgrammeType records
 * which programme type has claimed the device: 0 means none, and it is set only after an online
 * event passes the license check, or skips it when LICENSE_CHECK is false. Outgoing commands are
 * forwarded only while that type is TAKE_PHOTO. Most incoming callbacks reach their listener only
 * when their programType matches it, so events from another programme are dropped. Going offline
 * or a Wi-Fi change resets the type to 0 and clears the stored firmware info, and each listener
 * field is a single slot that the next setter or request replaces.
 */
package com.talrilia.i4season.logicrelated.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talrilia.i4season.logicrelated.camera.i4season.I4seasonCamera;
import com.talrilia.i4season.uirelated.maininitframe.MainFrameHandleInstance;
import com.talrilia.i4season.uirelated.otherabout.logmanage.LogWD;
import com.jni.AOADeviceHandle.AOADeviceCameraConfig;
import com.jni.AOADeviceHandle.AOADeviceCameraResolution;
import com.jni.AOADeviceHandle.AOADeviceFirmInfo;

import java.util.List;

/**
 * Description: 相机管理类
 */
public class CameraManager implements ICameraDelegate {


    /**
     * Message what code posted to mHandler to report a photo or recording result; arg1 carries the
     * state and obj a Boolean success flag.
     */
    public static final int TAKE_PHOTO_RECORD_BACK = 0;

    public static boolean GYROSCOPE_SWITCH = true;
    /**
     * When true, an online TAKE_PHOTO device must pass the camera's license check before
     * mProgrammeType is set; when false, the type is claimed at once and registration success is
     * broadcast immediately.
     */
    public static boolean LICENSE_CHECK = true;

    private UsbManager mUsbManager;

    /**
     * Created in the constructor and never reassigned in this class; several methods cast it to
     * I4seasonCamera to reach online and bitmap-error state.
     */
    private ICameraProgramme mI4seasonCamera;

    private OnAcceptBitmapListener onAcceptBitmapListener;
    private OnGyroscopeAngleListener onGyroscopeAngleListener;
    private OnKeyPhotoOrRecoderListener onKeyPhotoOrRecoderListener;
    private OnKeyZoomListener onKeyZoomListener;
    private OnAcceptFwInfoListener onAcceptFwInfoListener;
    /**
     * Shared by takePhoto, startVideoRecoder and stopVideoRecoder; results posted to mHandler go
     * to whichever listener was stored last, and to none while startVideoRecoder has cleared it.
     */
    private OnTakePhotoOrRecoderListener onTakePhotoOrRecoderListener;
    /**
     * Shared slot for the list, current-resolution and set requests; a later request replaces the
     * listener of an earlier one that is still pending.
     */
    private OnResolutionListListener onResolutionListListener;
    private OnThresholdListener onThresholdListener;
    private OnBatteryAndChargingListener onBatteryAndChargingListener;

    /**
     * Programme type that currently owns the device: 0 for none, otherwise a code such as
     * ICameraProgramme.TAKE_PHOTO. Being static, it is one value for the whole process.
     */
    public static int mProgrammeType = 0;

    /**
     * Holder idiom: instance is built when this holder class is first touched, which getInstance
     * does on its first call.
     */
    public static class CameraManagerWDHolder {
        public static CameraManager instance = new CameraManager();
    }

    /**
     * Field initializers, mHandler included, run before this body, so the camera receives a ready
     * main-thread handler along with this object as its callback delegate.
     */
    public CameraManager() {
        mI4seasonCamera = new I4seasonCamera(mHandler, this);
    }

    public static CameraManager getInstance() {
        return CameraManagerWDHolder.instance;
    }

    public void initCamera(Context context) {
        if (mI4seasonCamera != null) {
            mI4seasonCamera.initCamera(context);
        }
    }

    /**
     * @param onAcceptFwInfoListener 接收设备信息的监听
     */
    public void acceptFwInfo(OnAcceptFwInfoListener onAcceptFwInfoListener) {
        this.onAcceptFwInfoListener = onAcceptFwInfoListener;
        // The listener is stored even when no request is sent; the reply arrives through
        // acceptFwInfoFinish, which also caches the info in mAoaDeviceFirmInfo.
        if(CameraManager.mProgrammeType == ICameraProgramme.TAKE_PHOTO){
            mI4seasonCamera.acceptFwInfo();
        }
    }

    /**
     * @param bitmap 位图
     * @param onTakePhotoOrRecoderListener 拍照监听
     */
    public void takePhoto(Bitmap bitmap, OnTakePhotoOrRecoderListener onTakePhotoOrRecoderListener) {
        this.onTakePhotoOrRecoderListener = onTakePhotoOrRecoderListener;
        if(CameraManager.mProgrammeType == ICameraProgramme.TAKE_PHOTO){
            mI4seasonCamera.takePhoto(bitmap);
        }
    }

    public void startVideoRecoder() {
        // With the listener cleared, any result posted to mHandler before stopVideoRecoder
        // supplies a new one is dropped.
        onTakePhotoOrRecoderListener = null;
        if(CameraManager.mProgrammeType == ICameraProgramme.TAKE_PHOTO){
            mI4seasonCamera.startVideoRecoder();
        }
    }

    /**
     * @param onTakePhotoOrRecoderListener 监听
     */
    public void stopVideoRecoder(OnTakePhotoOrRecoderListener onTakePhotoOrRecoderListener) {
        this.onTakePhotoOrRecoderListener = onTakePhotoOrRecoderListener;
        // Also with no device claimed (0), so a recording still open when the camera went offline
        // is closed.
        if(CameraManager.mProgrammeType == ICameraProgramme.TAKE_PHOTO || CameraManager.mProgrammeType == 0){
            mI4seasonCamera.stopVideoRecoder();
        }
    }

    /**
     * Description:接收帧位图的监听
     *
     * @param onAcceptBitmapListener 监听
     */
    public void setOnAcceptBitmapListener(OnAcceptBitmapListener onAcceptBitmapListener) {
        this.onAcceptBitmapListener = onAcceptBitmapListener;
    }

    /**
     * Description:设置陀螺仪回调accept
     *
     * @param onGyroscopeAngleListener accept
     */
    public void setOnGyroscopeAngleListener(OnGyroscopeAngleListener onGyroscopeAngleListener) {
        this.onGyroscopeAngleListener = onGyroscopeAngleListener;
    }

    /**
     * Description:设置按键监听回调accept
     *
     * @param onKeyPhotoOrRecoderListener accept
     */
    public void setOnKeyPhotoOrRecoderListener(OnKeyPhotoOrRecoderListener onKeyPhotoOrRecoderListener) {
        this.onKeyPhotoOrRecoderListener = onKeyPhotoOrRecoderListener;
    }

    /**
     * Description:缩放监听
     *
     * @param onKeyZoomListener 监听
     */
    public void setOnKeyZoomListener(OnKeyZoomListener onKeyZoomListener) {
        this.onKeyZoomListener = onKeyZoomListener;
    }


    /**
     * Description:接收分辨率列表
     *
     * @param onResolutionListListener s
     */
    public void acceptResolutionList(OnResolutionListListener onResolutionListListener) {
        // The reply arrives through the acceptResolutionList callback, which, unlike most
        // callbacks here, is not filtered by programme type.
        this.onResolutionListListener = onResolutionListListener;
        if(CameraManager.mProgrammeType == ICameraProgramme.TAKE_PHOTO){
            mI4seasonCamera.acceptResolutionList();
        }
    }


    /**
     * Description:接收当前分辨率
     *
     * @param onResolutionListListener s
     */
    public void acceptCurrentResolution(OnResolutionListListener onResolutionListListener) {
        this.onResolutionListListener = onResolutionListListener;
        if(CameraManager.mProgrammeType == ICameraProgramme.TAKE_PHOTO){
            mI4seasonCamera.acceptCurrentResolution();
        }
    }

    /**
     * Sends the chosen config; success or failure comes back through the resolutionSet callback to
     * this listener.
     */
    public void resolutionSet(OnResolutionListListener onResolutionListListener, AOADeviceCameraConfig cameraConfig) {
        this.onResolutionListListener = onResolutionListListener;
        if(CameraManager.mProgrammeType == ICameraProgramme.TAKE_PHOTO){
            mI4seasonCamera.resolutionSet(cameraConfig);
        }
    }

    public void setOnThresholdListener(OnThresholdListener onThresholdListener) {
        this.onThresholdListener = onThresholdListener;
    }

    public void setOnBatteryAndChargingListener(OnBatteryAndChargingListener onBatteryAndChargingListener) {
        this.onBatteryAndChargingListener = onBatteryAndChargingListener;
    }

    public void setOnLongTimePromptListener(LongTimePromptListener longTimePromptListener) {
        this.longTimePromptListener = longTimePromptListener;
    }

    private LongTimePromptListener longTimePromptListener;

    public interface LongTimePromptListener {
        void onShowLongTimePrompt(boolean isShow);
    }

    public interface OnAcceptFwInfoListener {
        void onOnAcceptFwInfoListener(boolean isSuccess, AOADeviceFirmInfo aoaDeviceFirmInfo);
    }

    public interface OnTakePhotoOrRecoderListener {
        void onTakePhotoOrRecoderListener(boolean isSuccess, String path, int state);
    }

    // 接收帧位图
    public interface OnAcceptBitmapListener {

        void onAcceptBitmap(Bitmap bitmap);

    }

    // 陀螺仪角度
    public interface OnGyroscopeAngleListener {

        void onGyroscopeAngle(float angleX, float angleY);

    }

    public interface OnKeyPhotoOrRecoderListener {
        void onKeyTakePhoto();

        void onKeyRecoderBegin();

        void onKeyRecoderEnd();
    }

    public interface OnKeyZoomListener {
        // true: +   false: -
        void onKeyZoom(boolean symbol);
    }

    public interface OnResolutionListListener {
        void onAcceptResolutionList(List<AOADeviceCameraResolution> list);

        void onAcceptCurrentResolution(AOADeviceCameraConfig aoaDeviceCameraConfig);

        void resolutionSet(boolean resolutionSetSucceeful);
    }

    public interface OnThresholdListener {
        void onThreshold(int threshold);
    }

    public interface OnBatteryAndChargingListener {
        void onBatteryAndCharging(float battery, boolean charging);
    }

    /**
     * Firmware info from the last acceptFwInfoFinish, kept even when no listener is set; set to
     * null on offline or Wi-Fi change, so callers of the getter must handle null.
     */
    public AOADeviceFirmInfo mAoaDeviceFirmInfo;

    public AOADeviceFirmInfo getmAoaDeviceFirmInfo() {
        return mAoaDeviceFirmInfo;
    }

    /**
     * Clears the same state as an offline event but broadcasts nothing, and tells the camera it is
     * offline through setmOnlineStatus(false).
     */
    public void setOnlineStatus2WifiChange() {
        mProgrammeType = 0;
        mAoaDeviceFirmInfo = null;
        if (mI4seasonCamera != null) {
            ((I4seasonCamera) mI4seasonCamera).setmOnlineStatus(false);
        }
    }

    /**
     * Reads the camera's own online flag rather than mProgrammeType.
     */
    public boolean getDeviceOnlineStatus() {
        if (mI4seasonCamera != null) {
            return ((I4seasonCamera) mI4seasonCamera).ismOnlineStatus();
        }
        return false;
    }

    public boolean getBitmapIsError() {
        if (mI4seasonCamera != null) {
            return ((I4seasonCamera) mI4seasonCamera).isGetBitmapError();
        }
        return false;
    }

    /**
     * Bound to the main looper, so the listener is called on the UI thread whatever thread posts
     * the message. Only TAKE_PHOTO_RECORD_BACK is handled, and other codes are ignored.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TAKE_PHOTO_RECORD_BACK) {
                // obj must be a Boolean because it is cast and unboxed; the path passed on is
                // always empty.
                boolean success = (Boolean) msg.obj;
                int state = msg.arg1;
                if (onTakePhotoOrRecoderListener != null) {
                    onTakePhotoOrRecoderListener.onTakePhotoOrRecoderListener(success, "", state);
                }
            }
        }
    };

    /*************************I4seasonCamera回调 **********************************/

    private void licenseCheck(int programType) {
        // Runs on an online event. With checking on, only a TAKE_PHOTO device is checked, and the
        // type stays 0 until the licenseCheck callback reports success; other types stay
        // unclaimed. With checking off, any type is claimed at once.
        if (LICENSE_CHECK) {
            LogWD.writeMsg(this, 2, "校验开关 打开");
            if (programType == ICameraProgramme.TAKE_PHOTO) {
                mI4seasonCamera.licenseCheck();
                LogWD.writeMsg(this, 2, "licenseCheck： ");
            }
        } else {
            LogWD.writeMsg(this, 2, "校验开关 关闭");
            // The type must be set before acceptFwInfo, which sends the request only when
            // mProgrammeType is TAKE_PHOTO; passing null means the reply is only cached, with no
            // listener told.
            mProgrammeType = programType;
            acceptFwInfo(null);
            MainFrameHandleInstance.getInstance().sendRegistSuccfulBoradcastNotify();
        }
    }

    @Override
    public void cameraOnlineOrOffline(boolean onLine, int programType) {
        LogWD.writeMsg(this, 2, "上下线 programmeType = " + programType + "    mProgrammeType: " + mProgrammeType);
        // Events are handled only when no programme owns the device or they come from the owner.
        // For example, with mProgrammeType 1, an offline event for type 2 leaves the state
        // untouched.
        if (mProgrammeType == 0 || mProgrammeType == programType) {
            LogWD.writeMsg(this, 2, "首次使用或与当前使用的一致才处理");
            if (onLine) {
                LogWD.writeMsg(this, 2, "上线");
                licenseCheck(programType);
            } else {
                LogWD.writeMsg(this, 2, "下线");
                // Releasing the claim lets the next online event of any type be accepted.
                mProgrammeType = 0;
                mAoaDeviceFirmInfo = null;
                MainFrameHandleInstance.getInstance().sendDeviceOfflineBoradcastNotify();
            }
        }
    }

    @Override
    public void licenseCheck(boolean successful, int programTYpe) {
        LogWD.writeMsg(this, 2, "licenseCheck校验： " + successful);
        if (successful) {
            // The device is claimed only after a successful check; on failure mProgrammeType keeps
            // its value and sendRegistErrorBoradcastNotify is called with 0.
            mProgrammeType = programTYpe;
            MainFrameHandleInstance.getInstance().sendRegistSuccfulBoradcastNotify();
        } else {
            MainFrameHandleInstance.getInstance().sendRegistErrorBoradcastNotify(0);
        }
    }

    @Override
    public void showBitmap(Bitmap bitmap, int programType) {
        LogWD.writeMsg(this, 2, "收到帧数据 programmeType = " + programType + "    mProgrammeType: " + mProgrammeType);
        if (onAcceptBitmapListener != null && mProgrammeType == programType) {
            onAcceptBitmapListener.onAcceptBitmap(bitmap);
        }
    }

    @Override
    public void acceptFwInfoFinish(boolean isSuccess, AOADeviceFirmInfo aoaDeviceFirmInfo, int programType) {
        // The info is logged and cached before the type check, so it must be non-null, and it is
        // stored even when the reply comes from another programme.
        LogWD.writeMsg(this, 2, "mModelName: " + aoaDeviceFirmInfo.getModelName());
        mAoaDeviceFirmInfo = aoaDeviceFirmInfo;
        if (onAcceptFwInfoListener != null && mProgrammeType == programType) {
            onAcceptFwInfoListener.onOnAcceptFwInfoListener(isSuccess, aoaDeviceFirmInfo);
        }
    }

    @Override
    public void gyroscopeChangeAngle(float angleX, float angleY, int programType) {
        LogWD.writeMsg(this, 2, "收到陀螺仪 changAngle = " + angleY + "    mProgrammeType: " + mProgrammeType);
        if (onGyroscopeAngleListener != null && mProgrammeType == programType) {
            onGyroscopeAngleListener.onGyroscopeAngle(angleX, angleY);
        }
    }

    @Override
    public void acceptKeyPressStatus(int keyType, int programType) {
        LogWD.writeMsg(this, 2, "keyType: " + keyType);
        // Key codes: 20 takes a photo, 21 starts recording, 22 stops recording, 23 zooms in and 24
        // zooms out. Any other code, a missing listener or another programme's event does nothing.
        if (keyType == 20 && onKeyPhotoOrRecoderListener != null && mProgrammeType == programType) {
            LogWD.writeMsg(this, 2, "按键拍照: ");
            onKeyPhotoOrRecoderListener.onKeyTakePhoto();
        } else if (keyType == 21 && onKeyPhotoOrRecoderListener != null && mProgrammeType == programType) {
            LogWD.writeMsg(this, 2, "按键录制开始: ");
            onKeyPhotoOrRecoderListener.onKeyRecoderBegin();
        } else if (keyType == 22 && onKeyPhotoOrRecoderListener != null && mProgrammeType == programType) {
            LogWD.writeMsg(this, 2, "按键录制结束: ");
            onKeyPhotoOrRecoderListener.onKeyRecoderEnd();
        } else if (keyType == 23 && onKeyZoomListener != null && mProgrammeType == programType) {
            LogWD.writeMsg(this, 2, "按键放大: ");
            onKeyZoomListener.onKeyZoom(true);
        } else if (keyType == 24 && onKeyZoomListener != null && mProgrammeType == programType) {
            LogWD.writeMsg(this, 2, "按键缩小: ");
            onKeyZoomListener.onKeyZoom(false);
        }
    }

    @Override
    public void acceptResolutionList(List<AOADeviceCameraResolution> list) {
        // The log line calls list.size(), so the list must be non-null; like the other two
        // resolution callbacks, it has no programme-type check.
        LogWD.writeMsg(this, 2, "acceptResolutionList: " + list.size());
        if (this.onResolutionListListener != null) {
            this.onResolutionListListener.onAcceptResolutionList(list);
        }
    }

    @Override
    public void acceptCurrentResolution(AOADeviceCameraConfig aoaDeviceCameraConfig) {
        LogWD.writeMsg(this, 2, "acceptResolutionList: " + aoaDeviceCameraConfig.toString());
        if (this.onResolutionListListener != null) {
            this.onResolutionListListener.onAcceptCurrentResolution(aoaDeviceCameraConfig);
        }
    }

    @Override
    public void resolutionSet(boolean resolutionSetSucceeful) {
        LogWD.writeMsg(this, 2, "resolutionSet: " + resolutionSetSucceeful);
        if (this.onResolutionListListener != null) {
            this.onResolutionListListener.resolutionSet(resolutionSetSucceeful);
        }
    }

    @Override
    public void acceptThreshold(int threshold, int programType) {
        LogWD.writeMsg(this, 2, "acceptThreshold: " + threshold);
        if (onThresholdListener != null && mProgrammeType == programType) {
            onThresholdListener.onThreshold(threshold);
        }
    }

    @Override
    public void sendLowerBattery(int programType) {
        // Low battery goes out as an app-wide broadcast rather than to a listener, and only for
        // the owning programme.
        if (mProgrammeType == programType) {
            MainFrameHandleInstance.getInstance().sendLowerBatteryBoradcastNotify();
        }
    }

    @Override
    public void sendBatteryAndChargingStatus(int programType, float battery, int charging) {
        if (onBatteryAndChargingListener != null && mProgrammeType == programType) {
            // Only a charging value of exactly 1 counts as charging; 0, 2 or any other value maps
            // to false.
            onBatteryAndChargingListener.onBatteryAndCharging(battery, charging == 1);
        }
    }

    @Override
    public void sendLongTimePrompt(boolean isShow) {
        // Delivered whatever mProgrammeType is, since this callback carries no programme type.
        if (longTimePromptListener != null) {
            longTimePromptListener.onShowLongTimePrompt(isShow);
        }
    }
}
