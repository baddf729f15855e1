/*
 * Polls camera frames through the native UStorageDeviceModule command handle and hands each result
 * to an ICameraDelegate, tagged with TAKE_PHOTO. The constructor starts an endless polling thread.
 * Each good read updates the online state and forwards battery, threshold, key and tilt prompts.
 * It then decodes the frame, optionally crops and rotates it by a debounced gyroscope angle, and
 * shows it. The latest frame and its size, kept in mBitmap and Constant.BITMAP_WIDTH/HEIGHT, are
 * what photo saving and AVI recording later use. Those results return on worker threads as
 * TAKE_PHOTO_RECORD_BACK messages to the supplied Handler.
 */
package com.talrilia.i4season.logicrelated.camera.i4season;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.talrilia.i4season.logicrelated.camera.CameraManager;
import com.talrilia.i4season.logicrelated.camera.ICameraDelegate;
import com.talrilia.i4season.logicrelated.camera.ICameraProgramme;
import com.talrilia.i4season.uirelated.WDApplication;
import com.talrilia.i4season.uirelated.functionview.camera.view.GyroscopeView;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.AppPathInfo;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.Constant;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.FileUtil;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.ImgUtil;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.UtilTools;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.media.OperateLocalMedia;
import com.talrilia.i4season.uirelated.otherabout.logmanage.LogWD;
import com.jni.AOADeviceHandle.AOADeviceCameraConfig;
import com.jni.AOADeviceHandle.AOADeviceCameraData;
import com.jni.AOADeviceHandle.AOADeviceFirmInfo;
import com.jni.CallBack.UCallBackFuc;
import com.jni.UStorageDeviceModule;
import com.serenegiant.usb.Video;

import java.io.File;
import java.util.ArrayList;

/**
 * Every ICameraProgramme callback here forwards to iCameraDelegate, and the polling, photo and
 * recording threads all share the fields below.
 */
public class I4seasonCamera implements ICameraProgramme {

    /**
     * 接收数据时保存数据
     */
    private AOADeviceCameraData aoaDeviceCameraData = new AOADeviceCameraData();
    /**
     * Receives TAKE_PHOTO_RECORD_BACK messages from the photo and recording worker threads, which
     * use arg1 to say which result it is.
     */
    private Handler mHandler;
    // 上下线的标记位
    private boolean onlineStatus = false;
    // 是否支持陀螺仪角度
    private boolean SUPPORT_ANGLE = false;

    // 上一次的角度
    private float lastAngle = 0.0f;

    // 记录错误次数
    private int ERROR_NUM = 0;
    /**
     * Set only by initCamera; the polling thread reads it for the Wi-Fi SSID lookup when a device
     * first comes online.
     */
    private Context mContext;
    private String mWIFISSID;
    private BitmapFactory.Options mOptions;
    /**
     * Latest full decoded frame, before any crop or rotation; takePhoto saves this rather than the
     * bitmap it is given.
     */
    private Bitmap mBitmap;
    /**
     * Count of successful reads, used only in the log.
     */
    private int ACCEPT_NUM = 0;
    private ICameraDelegate iCameraDelegate;
    /**
     * Path of the AVI being recorded, kept so the finishing thread can register that same file in
     * the media database.
     */
    private String mVideoSavePath = "";
    /**
     * True from the return of the native AVI start until the return of the stop; while set, each
     * raw frame is also passed to Video.setRawYuv.
     */
    private boolean IS_RECODEER = false;
    /**
     * Edge detector for the record key: true means the next take value of 2 or 3 counts as a new
     * press.
     */
    private boolean mDevViceoFirstClick = true;
    /**
     * Flips on every successful frame, so acceptThreshold forwards frames 1, 3, 5 and skips 2, 4,
     * 6.
     */
    private boolean mIsThreshold = true;//平衡图像编程发送的阈值数据量

    /**
     * Milliseconds without a frame, while the device still answers, after which isGetBitmapError
     * is raised.
     */
    private long mMaxTime = 2000;
    /**
     * Time of the last good frame; it starts at 0, so an empty read before the first frame raises
     * the error at once.
     */
    private long mStartTime = 0;
    /**
     * 是否截画面异常
     */
    private boolean isGetBitmapError = false;//是否截画面异常

    /**
     * Because polling starts here, reads can begin before initCamera has set mContext or started
     * the Wi-Fi link; failed reads just back off and retry.
     */
    public I4seasonCamera(Handler mHandler, ICameraDelegate iCameraDelegate) {
        this.mHandler = mHandler;
        this.iCameraDelegate = iCameraDelegate;
        /**
         * 轮训接收方案1的数据
         */
        openLoopThread();
    }

    // 轮训接收Demo1的图片数据线程
    private void openLoopThread() {
        // The thread never ends; catching Exception and OutOfMemoryError lets the outer loop
        // re-enter polling at once after a bad frame.
        new Thread() {
            public void run() {
                while (true) {
                    try {
                        // Polls back to back only while no other scheme is selected (type 0) or
                        // this one is (TAKE_PHOTO). acceptImageData does its own sleeping on empty
                        // or failed reads.
                        while (CameraManager.mProgrammeType == 0 || CameraManager.mProgrammeType == TAKE_PHOTO) {
                            LogWD.writeMsg(this, 2, "未使用其它类型或者使用本方案才继续");
                            acceptImageData();
                        }
                        // Reached only once another scheme is selected: the status is dropped
                        // without telling the delegate, and the selection is rechecked every 10 s.
                        onlineStatus = false;
                        SystemClock.sleep(10000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }


    /**
     * 轮训获取数据
     */
    private void acceptImageData() {
        LogWD.writeMsg(this, 2, "请求画面");
        // A positive errCode means a frame and is forwarded as the threshold size; zero means the
        // device answered without a frame; a negative value is treated as a lost link.
        int errCode;
        if (Constant.IS_WIFI_CAMERA) {
            errCode = UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraWifiGet(aoaDeviceCameraData);
        } else {
            errCode = UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraGet(aoaDeviceCameraData);
        }
        LogWD.writeMsg(this, 2, "请求画面 errCode: " + errCode);

        if (errCode > 0) {
            ERROR_NUM = 0;
            // Only the first good read after being offline announces online, reads the SSID and
            // queries angle support, so these steps run once per connection.
            if (!onlineStatus) {
                onlineStatus = true;
                mWIFISSID = UtilTools.acceptCurrentWifiId(mContext);
                LogWD.writeMsg(this, 32768, "此方案设备上线 mWIFISSID : " + mWIFISSID);
                cameraOnlineOrOffline(true);
                int wifiHasAngle = UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraWifiHasAngle();
                // Any non-zero reply enables the crop-and-rotate path below until the next
                // reconnection.
                SUPPORT_ANGLE = wifiHasAngle == 0 ? false : true;
                LogWD.writeMsg(this, 2, "wifiHasAngle： = " + wifiHasAngle + "  SUPPORT_ANGLE： = " + SUPPORT_ANGLE);
            }
            ACCEPT_NUM++;
            GyroscopeView.GET_NUM++;
            LogWD.writeMsg(this, 2, "***************NUM：" + ACCEPT_NUM);
            LogWD.writeMsg(this, 2, "电量：" + aoaDeviceCameraData.electricity + " 充電狀態： " + aoaDeviceCameraData.charging);
            // Sent on every good frame, not only when the values change.
            sendBatteryAndChargingStatus(TAKE_PHOTO, aoaDeviceCameraData.electricity, aoaDeviceCameraData.charging);
            System.out.println("电量：" + aoaDeviceCameraData.electricity + " 充電狀態： " + aoaDeviceCameraData.charging);

            LogWD.writeMsg(this, 2, "阈值");
            // Only every second call reaches the delegate; see mIsThreshold.
            acceptThreshold(errCode);

            LogWD.writeMsg(this, 2, "判断是否有物理按键需要处理");
            physicalKeysHandler();
            // 陀螺仪角度处理
            LogWD.writeMsg(this, 2, "陀螺仪角度处理");
            // Only needmove equal to 1 raises the prompt; any other value clears it.
            sendLongTimePrompt(aoaDeviceCameraData.needmove == 1 ? true : false);

            if (IS_RECODEER) {
                // The raw bytes go to the recorder before decoding, so the recording never
                // includes the crop or rotation.
                Video.getInstance().setRawYuv(aoaDeviceCameraData.data);
            }
            Bitmap bitmap = ImgUtil.byteToBitmap(aoaDeviceCameraData.data);
            mBitmap = bitmap;
            // The size of the full frame, taken before cropping; recording start and photo
            // upscaling read these values later.
            Constant.BITMAP_WIDTH = bitmap.getWidth();
            Constant.BITMAP_HEIGHT = bitmap.getHeight();
            if (SUPPORT_ANGLE) {
                //支持陀螺仪的设备
                LogWD.writeMsg(this, 2, "支持陀螺仪的设备  开始处理设备");
                // Cropping applies whenever the device reports angle support, even with the
                // gyroscope switch off.
                Bitmap cropBitmap = ImgUtil.cropBitmap(bitmap);
                if (CameraManager.GYROSCOPE_SWITCH) {
                    float angle = aoaDeviceCameraData.angle;
                    float changAngle = angle - lastAngle;//去抖之前的差值
                    // Example: lastAngle 10, angle 10.5 gives 0.5*10 = 5 < 8, so lastAngle stays
                    // 10; angle 11 gives 10, not below 8, and lastAngle becomes 11. Jitter never
                    // moves the picture, but slow drift does once it reaches 0.8 from the last
                    // accepted angle.
                    if (Math.abs(changAngle * 10) < 8) {
                        // 变化的角度小于0.8度则认为角度没有变化
                        changAngle = 0;
                    } else {
                        lastAngle = angle;
                    }
                    LogWD.writeMsg(this, 2, "角度：" + angle + "  变化角度： " + changAngle);
                    // Rotates by the accepted absolute angle lastAngle, not by the change;
                    // changAngle is only logged.
                    cropBitmap = ImgUtil.rotateBitmap2(cropBitmap, lastAngle);
                }
                showBitmap(cropBitmap);
            } else {
                //不支持陀螺仪的设备
                LogWD.writeMsg(this, 2, "不支持陀螺仪的设备");
                showBitmap(bitmap);
            }
            // A good frame restarts the two-second window and clears the picture error.
            mStartTime = System.currentTimeMillis();
            isGetBitmapError = false;
        } else if (errCode == 0) {

            // Example: last frame at 5000 ms, empty reads at 6000 and 7000 ms; the second gives
            // 2000 ≥ mMaxTime and sets the flag, which stays set until a frame arrives.
            ERROR_NUM = 0;
            //未接收到画面
            if (System.currentTimeMillis() - mStartTime >= mMaxTime) {
                //设备没断开，并且也没返回画面
                LogWD.writeMsg(this, 2, "连续2s未获取到图像  做图像异常提示");
                isGetBitmapError = true;
            }
            // The short pause keeps an idle but connected device from being polled in a tight
            // loop.
            SystemClock.sleep(20);
            LogWD.writeMsg(this, 2, "休眠20毫秒");
        } else {
            // Offline is reported only on the transition, not on every failed read.
            if (onlineStatus) {
                LogWD.writeMsg(this, 2, "此方案设备掉线");
                cameraOnlineOrOffline(false);
            }
            onlineStatus = false;

            // A longer 500 ms back-off than the empty-frame case while the link is down.
            SystemClock.sleep(500);
        }
    }

    /**
     * Passes the raw difference from the last accepted angle; gyroscopeChangeAngle then debounces
     * it and may update lastAngle.
     */
    private void gyrocopeAngleHandler() {
        float angle = aoaDeviceCameraData.angle;
        LogWD.writeMsg(this, 2, "gyroscopeChangeAngle angle: " + angle);
        float changAngle = angle - lastAngle;//去抖之前的差值
        gyroscopeChangeAngle(angle, changAngle);

    }

    /**
     * 处理物理按键
     */
    private void physicalKeysHandler() {
        // 拍摄
        if (aoaDeviceCameraData.take == 1 || aoaDeviceCameraData.take == 3) {
            // take 1 is a photo press and 3 is photo plus record, so 3 also enters the record
            // branch below; the photo key is reported on every frame that carries it.
            LogWD.writeMsg(this, 2, "物理拍摄按键");
            acceptKeyPressStatus(20);
        }
        // 录制
        // 当事件只为录制时，若不是第一次按下，则不做处理
        if (aoaDeviceCameraData.take == 2 || aoaDeviceCameraData.take == 3) {
            // Example frames take 2, 2, 2, 0: key 21 is sent only on the first 2, and the flag
            // stays false until the 0 arrives.
            if (mDevViceoFirstClick) {
                LogWD.writeMsg(this, 2, "物理录制按键 开始");
                acceptKeyPressStatus(21);
            }
            mDevViceoFirstClick = false;
        }
        // 录制
        if (aoaDeviceCameraData.take == 0) {
            // 当第一次为松开按键录制时，不做处理，只有再按一次抬手马上 发起保存操作
            if (!mDevViceoFirstClick && IS_RECODEER) {//松开按钮，按钮有2种状态，是否是录制状态。
                // On release, 22 is sent only if a press was seen and recording is already
                // running; a release before recording is active only re-arms the flag.
                LogWD.writeMsg(this, 2, "物理录制按键 保存");
                acceptKeyPressStatus(22);
            }
            mDevViceoFirstClick = true;
        }
        // 缩小
        if (aoaDeviceCameraData.zoom == 1) {
            // Zoom 1 maps to key 24 and zoom 2 to key 23, checked on every frame, so a held zoom
            // key is reported once per frame.
            LogWD.writeMsg(this, 2, "物理 缩小 按键");
            acceptKeyPressStatus(24);
        }
        // 放大
        if (aoaDeviceCameraData.zoom == 2) {

            LogWD.writeMsg(this, 2, "物理 放大 按键");
            acceptKeyPressStatus(23);
        }
    }

    /**
     * 认证
     */
    private boolean acceptWifiLicense() {
        // Up to three firmware-info reads into the same object; the first one returning 0 goes on
        // to the license check, and three failures give false without checking.
        AOADeviceFirmInfo aoaDeviceFirmInfo = new AOADeviceFirmInfo();
        int errorCode = UStorageDeviceModule.getInstance().gStorageCommandHandle
                .cameraWifiGetFirmInfo(aoaDeviceFirmInfo);
        LogWD.writeMsg(this, 2, "errorCode = " + errorCode);
        if (errorCode == 0) {
            return wifiLiceenseHandler(aoaDeviceFirmInfo);
        } else {
            errorCode = UStorageDeviceModule.getInstance().gStorageCommandHandle
                    .cameraWifiGetFirmInfo(aoaDeviceFirmInfo);
            LogWD.writeMsg(this, 2, "errorCode = " + errorCode);
            if (errorCode == 0) {
                return wifiLiceenseHandler(aoaDeviceFirmInfo);
            } else {
                errorCode = UStorageDeviceModule.getInstance().gStorageCommandHandle
                        .cameraWifiGetFirmInfo(aoaDeviceFirmInfo);
                LogWD.writeMsg(this, 2, "errorCode = " + errorCode);
                if (errorCode == 0) {
                    return wifiLiceenseHandler(aoaDeviceFirmInfo);
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * wifi认证 license验证
     */
    private boolean wifiLiceenseHandler(AOADeviceFirmInfo aoaDeviceFirmInfo) {
        LogWD.writeMsg(this, 2, aoaDeviceFirmInfo.toString());
        byte[] license = aoaDeviceFirmInfo.getLicense();
        String key = aoaDeviceFirmInfo.getSn();
        String model = aoaDeviceFirmInfo.getModelName();
        // The serial number is the key, along with the license bytes, their length and the model
        // name; only a result of 0 passes.
        int licenseCode = UStorageDeviceModule.getInstance().gStorageCommandHandle
                .checkLic14(key, license, license.length, model);
        LogWD.writeMsg(this, 2, "license验证： = " + licenseCode);
        return licenseCode == 0 ? true : false;
    }

    /*******************************************每个方案通用的方法 start ************************************************************/
    @Override
    public void initCamera(Context context) {
        mContext = context;
        String lanIpAddress = UtilTools.getWifiRouteIPAddress(mContext);
        String serverIpAddress = UtilTools.getWifiLocalIPAddress(mContext);
        // The callback context is set before wifistart so the native side has it from the start.
        UCallBackFuc.getInstance().setContext(mContext);
        int errCode = UStorageDeviceModule.getInstance()
                .wifistart(mContext, serverIpAddress, lanIpAddress, Constant.WIFI_CAMERA_PORT, UStorageDeviceModule.sdk_switch);
        LogWD.writeMsg(this, 2, "errCode = " + errCode);
        // Clearing the flag makes the next good frame announce online again and re-read the SSID
        // and angle support.
        onlineStatus = false;

    }

    @Override
    public void cameraOnlineOrOffline(boolean onLineOrOffLite) {
        // TAKE_PHOTO tells the delegate the event came from this scheme.
        iCameraDelegate.cameraOnlineOrOffline(onLineOrOffLite, TAKE_PHOTO);
    }

    @Override
    public void licenseCheck() {
        boolean wifiLicense = acceptWifiLicense();
        LogWD.writeMsg(this, 2, "licenseCheck： = " + wifiLicense);
        // The check result goes to the delegate together with a fixed 1.
        iCameraDelegate.licenseCheck(wifiLicense, 1);
    }

    @Override
    public void showBitmap(Bitmap bitmap) {
        iCameraDelegate.showBitmap(bitmap, TAKE_PHOTO);
    }

    @Override
    public void acceptResolutionList() {
        ArrayList arrayList = new ArrayList<>();
        // WIFI 摄像头
        int errorCode = UStorageDeviceModule.getInstance().gStorageCommandHandle
                .cameraWifiResolutionGet(arrayList);
        LogWD.writeMsg(this, 2, "获取分辨率 errorCode： " + errorCode);
        // The list is forwarded whatever errorCode is, so on failure the delegate gets it as the
        // native call left it.
        iCameraDelegate.acceptResolutionList(arrayList);
    }

    @Override
    public void acceptCurrentResolution() {
        AOADeviceCameraConfig aoaDeviceCameraConfig = new AOADeviceCameraConfig();
        // WIFI 摄像头
        int errorCode = UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraWifiConfGet(aoaDeviceCameraConfig);
        LogWD.writeMsg(this, 2, "获取当前配置 errorCode： " + errorCode + "aoaDeviceCameraConfig.toString(): " + aoaDeviceCameraConfig.toString());
        // The config is forwarded even when the read failed; only the log shows errorCode.
        iCameraDelegate.acceptCurrentResolution(aoaDeviceCameraConfig);
    }

    @Override
    public void resolutionSet(AOADeviceCameraConfig aoaDeviceCameraConfig) {


        // WIFI 摄像头
        int errorCode = UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraWifiConfSet(aoaDeviceCameraConfig);

        LogWD.writeMsg(this, 2, "设置当前配置信息: errCode： " + errorCode + "aoaDeviceCameraConfig.toString(): " + aoaDeviceCameraConfig.toString());
        // Only the success flag is reported; the delegate does not receive the config back.
        iCameraDelegate.resolutionSet((errorCode == 0) ? true : false);
    }

    @Override
    public void gyroscopeChangeAngle(float angle, float chang_Angle) {
        LogWD.writeMsg(this, 2, "gyroscopeChangeAngle angle: " + angle + " changAngle: " + chang_Angle);
        float debounceAngle;
        // Same 0.8-degree rule as the polling path. Example: angle 30 with change 0.5 forwards 0
        // and leaves lastAngle alone; a change of -1.2 sets lastAngle to 30 and forwards -1.2. The
        // raw angle is always forwarded.
        if (Math.abs(chang_Angle * 10) < 8) {
            // 变化的角度小于0.8度则认为角度没有变化
            debounceAngle = 0;
        } else {
            lastAngle = angle;
            debounceAngle = chang_Angle;
        }
        System.out.println("角度：" + angle + "  去抖变化角度：" + debounceAngle + "  变化角度： " + chang_Angle);
        iCameraDelegate.gyroscopeChangeAngle(angle, debounceAngle, TAKE_PHOTO);
    }

    @Override
    public void acceptKeyPressStatus(int keyType) {
        LogWD.writeMsg(this, 2, "acceptKeyPressStatus keyType: " + keyType);
        iCameraDelegate.acceptKeyPressStatus(keyType, TAKE_PHOTO);
    }

    @Override
    public void acceptThreshold(int size) {
        LogWD.writeMsg(this, 2, "acceptThreshold threshold: " + size);
        //为了平衡图像，我们只发送1/2的数据
        if (mIsThreshold) {
            iCameraDelegate.acceptThreshold(size, TAKE_PHOTO);
        }
        // Toggled after the check, so the first call after construction is forwarded.
        mIsThreshold = !mIsThreshold;
    }

    @Override
    public void sendLowerBattery(int programType) {
        LogWD.writeMsg(this, 2, "sendLowerBattery");
        iCameraDelegate.sendLowerBattery(programType);
    }

    @Override
    public void sendBatteryAndChargingStatus(int programType, float electricity, int charging) {
        // The log prints the battery field, while the delegate gets the electricity argument.
        LogWD.writeMsg(this, 2, "sendBatteryAndChargingStatus 电量：" + aoaDeviceCameraData.battery + " 充電狀態： " + aoaDeviceCameraData.charging);

        iCameraDelegate.sendBatteryAndChargingStatus(programType, electricity, charging);
    }

    @Override
    public void sendLongTimePrompt(boolean isNeedAdjustement) {
        iCameraDelegate.sendLongTimePrompt(isNeedAdjustement);
    }

    @Override
    public void acceptFwInfo() {
        // Runs on its own thread so the caller is not blocked by the native firmware query;
        // success is errorCode 0.
        new Thread() {
            @Override
            public void run() {
                AOADeviceFirmInfo aoaDeviceFirmInfo = new AOADeviceFirmInfo();
                int errorCode =
                        UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraWifiGetFirmInfo(aoaDeviceFirmInfo);
                LogWD.writeMsg(this, 2, "errorCode = " + errorCode);
                iCameraDelegate.acceptFwInfoFinish((errorCode == 0) ? true : false, aoaDeviceFirmInfo, TAKE_PHOTO);
            }
        }.start();
    }

    @Override
    public void takePhoto(final Bitmap bitmap) {
        LogWD.writeMsg(this, 16, "take photo");
        // The shutter sound plays on the calling thread, before saving starts.
        UtilTools.playTakePhotoAudio(WDApplication.getInstance());
        new Thread() {
            @Override
            public void run() {
                boolean isSuccess = false;
                // mBitmap is null until the first frame is decoded, and then the result is false.
                if (mBitmap != null) {
                    isSuccess = isSavePhotoSuccful(mBitmap);
                }
                Message message = Message.obtain();
                message.obj = isSuccess;
                message.what = CameraManager.TAKE_PHOTO_RECORD_BACK;
                // TAKE_PHOTO_RECORD_BACK with arg1 1 is a photo result; arg1 2 is a video result. obj
                // carries the Boolean success.
                message.arg1 = 1;
                mHandler.sendMessage(message);
            }
        }.start();
    }

    @Override
    public void startVideoRecoder() {
        startSendRecoder();
    }

    @Override
    public void stopVideoRecoder() {
        sendFinishRecoder();
    }

    /*******************************************每个方案通用的方法 end ************************************************************/
    /**
     * 实现拍照功能
     *
     * @return 是否保存照片成功
     */
    private boolean isSavePhotoSuccful(Bitmap bitmap) {
        boolean isPhotoSuccul = false;
        try {
            // Colons from the time string are replaced so the name is usable as a file name.
            String time = UtilTools.getMsecTimeFromLong(System.currentTimeMillis()).replace(":", "_");
            File f = new File(AppPathInfo.getSaveCameraDataPath());
            // The folder is created if missing; that result is not checked, because the file
            // creation below decides whether saving proceeds.
            if (!f.exists()) {
                UtilTools.createFolderInSdcard(AppPathInfo.getSaveCameraDataPath());
            }
            String savePath = AppPathInfo.getSaveCameraDataPath() + File.separator + "Photo_" + time
                    + Constant.SAVE_PHOTO_SUFFIX;
            LogWD.writeMsg(this, 16, "take photo savePath: " + savePath);
            boolean creatSavePath = UtilTools.createFileInfSdcard(savePath);
            LogWD.writeMsg(this, 16, "take photo creat savePath: " + creatSavePath);
            if (creatSavePath) {
                // fzBitmap runs only when the scale flag is set; both branches then upscale and
                // write the same way.
                if (Constant.BITMAP_IS_SCALE) {
                    Bitmap bitmapToBytes = ImgUtil.fzBitmap(bitmap);
                    // 480x480 is saved at 2300x2300 and 640x480 at 2600x1950, which keeps 4:3
                    // (2600/1950 = 4/3); other sizes are saved as decoded. The sizes come from the
                    // last decoded frame in Constant, not from the argument.
                    if (Constant.BITMAP_WIDTH == 480 && Constant.BITMAP_HEIGHT == 480) {
                        bitmapToBytes = ImgUtil.zoomBitmapNoRecyled(bitmapToBytes, 2300, 2300);
                    } else if (Constant.BITMAP_WIDTH == 640 && Constant.BITMAP_HEIGHT == 480) {
                        bitmapToBytes = ImgUtil.zoomBitmapNoRecyled(bitmapToBytes, 2600, 1950);
                    }
                    isPhotoSuccul = FileUtil.bytesToImageBitmap(bitmapToBytes, savePath);
                } else {
                    Bitmap bitmapToBytes = bitmap;
                    if (Constant.BITMAP_WIDTH == 480 && Constant.BITMAP_HEIGHT == 480) {
                        bitmapToBytes = ImgUtil.zoomBitmapNoRecyled(bitmapToBytes, 2300, 2300);
                    } else if (Constant.BITMAP_WIDTH == 640 && Constant.BITMAP_HEIGHT == 480) {
                        bitmapToBytes = ImgUtil.zoomBitmapNoRecyled(bitmapToBytes, 2600, 1950);
                    }
                    isPhotoSuccul = FileUtil.bytesToImageBitmap(bitmapToBytes, savePath);
                }
                // Registered in the media database whenever the file was created.
                OperateLocalMedia.getInstance().updateMediaSqlite(WDApplication.getInstance(), savePath);
            }
            LogWD.writeMsg(this, 16, "take photo save: " + isPhotoSuccul);
        } catch (Exception e) {
            // Any exception leaves the result false.
            e.printStackTrace();
        }
        return isPhotoSuccul;
    }

    /**
     * 开始录像
     */

    private void startSendRecoder() {
        new Thread() {
            @Override
            public void run() {
                String time = UtilTools.getMsecTimeFromLong(System.currentTimeMillis()).replace(":", "_");
                String savePath = AppPathInfo.getSaveCameraDataPath() + File.separator + "Video_" + time
                        + Constant.SAVE_VIDEO_SUFFIX_AVI;
                LogWD.writeMsg(this, 16, "take photo savePath: " + savePath);
                // Stored before the native start so the finishing thread registers the same path.
                mVideoSavePath = savePath;
                // Starts with the size of the last decoded frame; IS_RECODEER is set only after
                // this returns, so frames read earlier are not passed to the recorder.
                UStorageDeviceModule.getInstance().gStorageCommandHandle.startAviVideoRecord(savePath, Constant.BITMAP_WIDTH,
                        Constant.BITMAP_HEIGHT, 1);
                IS_RECODEER = true;
                LogWD.writeMsg(this, 16, "startAviVideoRecord: ");

            }
        }.start();
    }

    /**
     * 结束录像
     */
    private void sendFinishRecoder() {
        new Thread() {
            @Override
            public void run() {
                int errCode = UStorageDeviceModule.getInstance().gStorageCommandHandle.stopAviVideoRecord();
                // Cleared after the native stop returns, so frames keep reaching the recorder
                // until then.
                IS_RECODEER = false;
                LogWD.writeMsg(this, 16, "jpeg2videoEnd errCode: " + errCode);
                //若成功则将视频添加到系统数据库中
                if (errCode == 0) {
                    // Only a successful stop adds the video to the media database.
                    OperateLocalMedia.getInstance().updateMediaSqlite(WDApplication.getInstance(), mVideoSavePath);
                }
                Message message = Message.obtain();
                message.what = CameraManager.TAKE_PHOTO_RECORD_BACK;
                message.obj = (errCode == 0) ? true : false;
                // arg1 2 marks a video result, and obj carries the Boolean success.
                message.arg1 = 2;
                mHandler.sendMessage(message);
            }
        }.start();
    }

    public void setmOnlineStatus(boolean onlineStatus) {
        // Setting false makes the next good read announce online again and re-query angle support.
        this.onlineStatus = onlineStatus;
    }

    public boolean ismOnlineStatus() {
        return onlineStatus;
    }

    public boolean isGetBitmapError() {
        // True once two seconds pass with the device answering but sending no frame; the next good
        // frame clears it.
        return isGetBitmapError;
    }

    // 旋转bitmap
    private Bitmap rotateBitmap(Bitmap bit, double rotate) {
        int width = bit.getWidth();
        int height = bit.getHeight();
        // Starts from a full copy so pixels outside the circle keep their original values.
        Bitmap copy = Bitmap.createBitmap(bit, 0, 0, width, height, new Matrix(), true);
        int centerX = width / 2;
        int centerY = height / 2;
        // Radius of the largest centred circle; for 100x60 the centre is (50, 30) and r is 30, and
        // only pixels within it are rotated.
        int r = centerX < centerY ? centerX : centerY;

        // Converts degrees to radians, so 90 becomes π/2.
        double angle = (rotate / 360) * Math.PI * 2;
        double cosAngle = Math.cos(angle);
        double sinAngle = Math.sin(angle);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int tempX = x - centerX;
                int tempY = y - centerY;
                int sourceR = tempX * tempX + tempY * tempY;
                if (sourceR > r * r) {
                    copy.setPixel(x, y, bit.getPixel(x, y));
                } else {
                    // Inverse mapping: each destination pixel samples the source point rotated
                    // back by the angle. Example at 90 degrees: cos 0 and sin 1 turn tempX 10,
                    // tempY 0 into source offset (0, -10). Rotation keeps the distance to the
                    // centre, so the sample stays inside the circle.
                    double sourceX = tempX * cosAngle + tempY * sinAngle;
                    double sourceY = tempY * cosAngle - tempX * sinAngle;
                    // The int casts truncate toward zero, giving nearest-pixel sampling with no
                    // filtering.
                    copy.setPixel(x, y, bit.getPixel((int) sourceX + centerX, (int) sourceY + centerY));
                }
            }
        }
        return copy;
    }
}
