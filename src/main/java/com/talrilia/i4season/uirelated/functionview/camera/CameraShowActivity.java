/*
 * Shows live frames from a camera in a full-screen activity and turns button presses and key
 * messages into photo capture and video recording through the shared CameraManager instance. A
 * GyroscopeView is created in onCreate and placed in the content area, and every button is fetched
 * from it. CameraManager delivers each frame to onAcceptBitmap, which posts it to mHandler so the
 * image view and the latest bitmap are updated on the handler's thread. While a video is
 * recording, the Timer field is non-null, and several methods read that as the recording flag to
 * block photos, back navigation and rotation. A broadcast receiver closes the screen when the
 * device reports going offline or the Wi-Fi network changes from the one seen at creation.
 */
package com.talrilia.i4season.uirelated.functionview.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talrilia.i4season.logicrelated.camera.CameraManager;
import com.talrilia.i4season.uirelated.functionview.camera.view.BaseCameraView;
import com.talrilia.i4season.uirelated.functionview.camera.view.GyroscopeView;
import com.talrilia.i4season.uirelated.maininitframe.MainFrameHandleInstance;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.Constant;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.SpUtils;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.SystemUtil;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.UtilTools;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.VideoUtils;
import com.talrilia.i4season.uirelated.otherabout.logmanage.LogWD;
import com.talrilia.i4season.uirelated.otherabout.view.TransformativeImageView2;
import com.serenegiant.usb.widget.CameraViewInterface;
import com.yiduo.yiduo.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity receives frames and capture results from CameraManager and handles clicks for every
 * button it takes from the camera view.
 */
public class CameraShowActivity extends AppCompatActivity implements CameraManager.OnAcceptBitmapListener,
        View.OnClickListener, CameraManager.OnTakePhotoOrRecoderListener {

    private RelativeLayout mContainerView;//主要内容区域

    private ImageView mPhotoAlbum;//相册
    private ImageView mTakePhotoBtn;//拍照按钮

    private ImageView mTakeRecoderBtn;//录像按钮
    private ImageView mCameraShow;// 视频显示背景

    protected ImageView mBackBtn;//退出
    protected ImageView mScreeBtn;//全屏

    private BaseCameraView mBaseCameraView;//具体的真实视频显示View
    private OrientationEventListener mOrientationListener;

    private LinearLayout mTakeVideoTimeRl;
    private TextView mTakeVideoTime;
    private View mTakeVideoTimeDot;

    private String mWIFISSID;
    private CameraViewInterface mUVCCameraView;
    private SpUtils spUtils;

    private Animation alphaAnimation;
    /**
     * These are message codes that mHandler switches on, covering new frames, key-press requests
     * and recording-timer ticks.
     */
    public static final int REFLASH_IMAGE_SHOW = 100;
    public static final int KEY_DOWN_TO_PHOTO = 250;
    public static final int KEY_DOWN_TO_VIDEO = 251;
    public static final int KEY_DOWN_TO_ZOOM = 252;
    public static final int TAKE_VIDEO_REFLASH_TIME = 1;
    /**
     * It becomes true after the first onStop, so that onStart can tell a first start from a return
     * to the screen.
     */
    private boolean ISSTOP = false;

    /**
     * It holds the last snapped device angle, which is 0, 90, 180 or 270, or ORIENTATION_UNKNOWN
     * when the sensor cannot tell.
     */
    private int mOrientation;//手机方向
    /**
     * It is non-null exactly from startRecoderUI until stopRecoderUI, and the rest of the class
     * treats it as "a video is being recorded".
     */
    private Timer timer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UtilTools.setClickEffect(this);
        // The keep-screen-on flag is set before super.onCreate, so the screen stays lit for the
        // whole time the activity is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_showpage);
        SystemUtil.setStatusBarColor3(this);

        alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.recode_dot);
        // The order matters: initView finds the container, initData adds the camera view to it,
        // and initListener needs the buttons that initData fetched from that view.
        initView();
        initData();
        initListener();
        registerBoadcastReceiverHandle();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!ISSTOP) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && CameraManager.mProgrammeType != 4) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        ISSTOP = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && CameraManager.mProgrammeType != 4) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Static flags and scale values that other classes read are reset here, so the next screen
        // starts from defaults.
        Constant.BITMAP_IS_SCALE = false;
        // A recording still running when the screen closes (camera offline, Wi-Fi switched) is
        // stopped, so its timer ends and the video is saved.
        if (timer != null) {
            takeVideo();
        }
        // This pairs with the registration done at the end of onCreate.
        unregisterReceiver(mRegisterBoadcastReceiver);
        if (mOrientationListener != null) {
            mOrientationListener.disable();
            mOrientationListener = null;
        }
        TransformativeImageView2.INIT_SCALE_FACTOR = 1;
        TransformativeImageView2.IS_LAND_SCREEN = false;
        // The singleton CameraManager would otherwise keep calling back into this destroyed
        // activity.
        CameraManager.getInstance().setOnGyroscopeAngleListener(null);
        CameraManager.getInstance().setOnAcceptBitmapListener(null);
        CameraManager.getInstance().setOnThresholdListener(null);
        Constant.CAMERASHOW_IS_SCREEN = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // When the camera view reports it is locked, the back key is swallowed and nothing
                // happens.
                if (mBaseCameraView == null || !mBaseCameraView.ismIsLock()) {
                    backHandler();
                }
                // Back is always consumed here, so the system never finishes the activity on its
                // own.
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    private void setScreenBrightness() {
        LogWD.writeMsg(this, 32768, "setScreenBrightness()");
        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
        localLayoutParams.screenBrightness = 0.8F;
        getWindow().setAttributes(localLayoutParams);

    }

    private void initView() {
        mContainerView = findViewById(R.id.app_content_view);
    }

    private void initData() {
        // The network name is captured once at start and used as the baseline that the Wi-Fi
        // broadcasts are compared against.
        mWIFISSID = UtilTools.acceptCurrentWifiId(this);
        LogWD.writeMsg(this, 32768, "mWIFISSID : " + mWIFISSID);

        //创建展示
        mBaseCameraView = new GyroscopeView(this, mHandler);
        mContainerView.addView(mBaseCameraView);
        setViewParameter();
    }

    private void setViewParameter() {
        // Every button and label reference is re-read from the camera view here, and
        // changeLandOrPortrait calls this again after switching layouts.
        mBackBtn = mBaseCameraView.getmBackBtn();
        mScreeBtn = mBaseCameraView.getmScreeBtn();
        mCameraShow = mBaseCameraView.getmCameraShow();
        mTakeVideoTimeRl = mBaseCameraView.getmTakeVideoTimeRl();
        mTakeVideoTime = mBaseCameraView.getmTakeVideoTime();
        mTakeVideoTimeDot = mBaseCameraView.getmTakeVideoTimeDot();
        mTakePhotoBtn = mBaseCameraView.getmTakePhoto();
        mTakeRecoderBtn = mBaseCameraView.getmTakeRecord();
        mPhotoAlbum = mBaseCameraView.getmPhotoAlbum();
        if (mBitmap != null) {
            mCameraShow.setImageBitmap(mBitmap);
            //判断oncreate 之前有没有bitmap
        }
    }

    //行为事件监听处理

    private void initListener() {
        CameraManager.getInstance().setOnAcceptBitmapListener(this);
        mBackBtn.setOnClickListener(this);
        mScreeBtn.setOnClickListener(this);
        mTakePhotoBtn.setOnClickListener(this);
        mTakeRecoderBtn.setOnClickListener(this);
        mPhotoAlbum.setOnClickListener(this);

        // An orientation listener is only installed when the full-screen button is visible, and
        // any earlier listener is disabled first so only one is ever active.
        if (mScreeBtn.getVisibility() == View.VISIBLE) {
            if (mOrientationListener != null) {
                mOrientationListener.disable();
                mOrientationListener = null;
            }
            mOrientationListener = new OrientationEventListener(this) {
                public void onOrientationChanged(int orientation) {
                    phoneAutoRotate(orientation);
                }
            };
            mOrientationListener.enable();
        }
    }

    private void phoneAutoRotate(int orientation) {
        // Rotation is frozen while recording, because timer is non-null for the whole recording.
        if (isFinishing() || timer!=null) {
            return;
        }
        int originOrientation = this.mOrientation;
        // An unknown reading returns early without requesting any orientation change.
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            this.mOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
            return;
        }
        // Readings are snapped to a 20-degree band around each axis: 85 gives 90, 355 or 5 gives
        // 0, and 50 falls in no band, so mOrientation keeps its old value.
        if ((orientation <= 350) && (orientation >= 10)) {
            if ((orientation > 80) && (orientation < 100)) {
                this.mOrientation = 90;
            } else if ((orientation > 170) && (orientation < 190)) {
                this.mOrientation = 180;
            } else if ((orientation > 260) && (orientation < 280)) {
                this.mOrientation = 270;
            }
        } else {
            this.mOrientation = 0;
        }
        try {
            // 判断是否开启了横竖屏切换功能
            if (android.provider.Settings.System.getInt(getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION) == 0) {
                return;
            }
        } catch (android.provider.Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // Only an actual change of the snapped angle re-lays out the screen, which avoids repeated
        // work on every sensor event.
        if (originOrientation != mOrientation) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            changeLandOrPortrait(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_topbar_left_image:
                backHandler();
                break;
            case R.id.app_topbar_land_img:
            case R.id.app_topbar_right_image2:
                changeLandOrPortrait(false);
                break;
            case R.id.camera_photo_album:
                MainFrameHandleInstance.getInstance().showAlbumListActivity(this);
                break;
            case R.id.camera_take_photo:
                takePhoto();
                break;
            case R.id.camera_take_record:
                takeVideo();
                break;
        }
    }

    private void takePhoto() {
        CameraManager.getInstance().takePhoto(mBitmap,this);
    }

    /**
     * The same call starts or stops recording, depending on whether the timer exists.
     */
    private void takeVideo() {
        if (timer==null) {
            startRecoderUI();
            CameraManager.getInstance().startVideoRecoder();
        }else {
            stopRecoderUI();
            CameraManager.getInstance().stopVideoRecoder(this);
        }
    }

    private void backHandler() {
        // Leaving is refused while a recording is running, and the recording has to be stopped
        // first.
        if (timer==null) {
            finish();
        }
    }

    private void changeLandOrPortrait(boolean isScreenPresent) {
        if (isScreenPresent) {
            // Both 0 and 180 map to normal portrait, 90 maps to reverse landscape and 270 maps to
            // landscape, and the camera view is told which layout to use.
            switch (mOrientation) {
                case 0:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mBaseCameraView.changeLandOrPortrait(false);
                    break;
                case 180:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mBaseCameraView.changeLandOrPortrait(false);
                    break;
                case 90:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    mBaseCameraView.changeLandOrPortrait(true);
                    break;
                case 270:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    mBaseCameraView.changeLandOrPortrait(true);
                    break;
            }
        } else {
            // The full-screen button simply flips between portrait and landscape, based on the
            // current configuration rather than on the sensor.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                mBaseCameraView.changeLandOrPortrait(true);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mBaseCameraView.changeLandOrPortrait(false);
            }

        }
        // After the layout switch, the view references and click listeners are taken again, and
        // the latest bitmap is re-applied to the image view.
        setViewParameter();
        initListener();
    }

    private void startRecoderUI() {
        timer = new Timer();
        // The first tick comes after one second and then every second, so the shown time counts
        // whole elapsed seconds.
        timer.schedule(new ReflashTimerTask(), 1000L, 1000L);
        //开始录像红点闪动
        mTakeVideoTimeDot.startAnimation(alphaAnimation);
        mTakeVideoTimeRl.setVisibility(View.VISIBLE);
        mPhotoAlbum.setImageResource(R.drawable.ic_photo_album_unselect);
        mPhotoAlbum.setEnabled(false);
        mTakePhotoBtn.setImageResource(R.drawable.ic_take_photo_unselect);
        mTakePhotoBtn.setEnabled(false);
        mBaseCameraView.startRecoderUI();
    }
    private void stopRecoderUI() {
        mTakeVideoTimeRl.setVisibility(View.GONE);
        mPhotoAlbum.setImageResource(R.drawable.ic_photo_album);
        mPhotoAlbum.setEnabled(true);
        mTakePhotoBtn.setImageResource(R.drawable.ic_take_photo);
        mTakePhotoBtn.setEnabled(true);
        mBaseCameraView.stopRecoderUI();
        if (timer!=null) {
            timer.cancel();
            timer=null;
        }
        // Posting 0 resets the time label to zero for the next recording.
        Message msg = Message.obtain();
        msg.obj = 0;
        msg.what = TAKE_VIDEO_REFLASH_TIME;
        mHandler.sendMessage(msg);
        mTakeVideoTimeDot.clearAnimation();
    }

    /**
     * It holds the most recent frame, and takePhoto passes this frame to CameraManager.
     */
    private Bitmap mBitmap;

    @Override
    public void onAcceptBitmap(Bitmap bmp) {
        // The frame is handed to mHandler rather than drawn here, so views are only touched from
        // the handler's thread.
        Message msg = Message.obtain();
        msg.obj = bmp;
        msg.what = REFLASH_IMAGE_SHOW;
        mHandler.sendMessage(msg);

    }

    @Override
    public void onTakePhotoOrRecoderListener(boolean isSuccessful, String savePath, int takeType) {
        LogWD.writeMsg(this, 2, "isSuccessful："
                + " = " + isSuccessful + "   savePath："
                + " = " + savePath + "   takeType："
                + " = " + takeType);
        UtilTools.showResultToast(this,isSuccessful);

    }

    /**
     * The handler is created with the activity on the thread that builds it, so timer ticks and
     * frames posted from other threads are handled there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case TAKE_VIDEO_REFLASH_TIME:
                    // The tick count is in seconds and is converted to milliseconds: the third
                    // tick gives 3, which becomes 3000 ms for timeToStr.
                    String s = VideoUtils.timeToStr(((int) msg.obj) * 1000);
                    mTakeVideoTime.setText(s);
                    break;
                case REFLASH_IMAGE_SHOW:
                    Bitmap bmp = (Bitmap) msg.obj;
                    // It is stored before display, so a later photo uses the frame the user is
                    // looking at.
                    mBitmap = bmp;
                    if (mBaseCameraView instanceof GyroscopeView) {
                        // The static counter is increased once for each frame shown in a
                        // GyroscopeView.
                        GyroscopeView.SHOW_NUM++;
                        ((GyroscopeView) mBaseCameraView).setmBitmap(mBitmap);
                        mCameraShow.setImageBitmap(bmp);
                    } else {
                        mCameraShow.setImageBitmap(bmp);
                    }
                    break;
                case KEY_DOWN_TO_PHOTO:
                    // The photo key stops a running recording instead of taking a photo.
                    if (timer==null) {//未开始
                        takePhoto();
                    }else {
                        takeVideo();
                    }
                    break;
                case KEY_DOWN_TO_VIDEO:
                    takeVideo();
                    break;
            }
        }
    };


    private class ReflashTimerTask extends TimerTask {

        /**
         * A new task is created for each recording, so the count starts at zero each time.
         */
        private int mRecoderTime = 0;

        @Override
        public void run() {
            mRecoderTime++;
            Message msg = Message.obtain();
            msg.obj = mRecoderTime;
            msg.what = TAKE_VIDEO_REFLASH_TIME;
            // The task runs on the Timer's own thread, so the count is sent to mHandler instead of
            // setting the label directly.
            mHandler.sendMessage(msg);

        }
    }

    //接收设备掉线通知的广播接收器
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;

    //注册接收器的方法
    public void registerBoadcastReceiverHandle() {
        // Device offline, burn-success and three Wi-Fi state actions are registered, and the
        // receiver decides per action whether to close the screen.
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("DEVICE_OFFLINE_NOTIFY");
        mIntentFilter.addAction("ONLINE_BURNING_SUSS");
        mIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mIntentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        CameraShowActivity.this.registerReceiver(mRegisterBoadcastReceiver, mIntentFilter);
    }

    //定义一个设备掉线广播接收者
    private class OfflineRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 8, "HomePageRegisterReceiver onReceive() action = " + action);
            // Actions map to a local code, and -1 stays for any action not listed, which then does
            // nothing.
            int messageType = -1;
            switch (action) {
                case "DEVICE_OFFLINE_NOTIFY":
                    messageType = 0;
                    break;
                // This action is not among those registered, so it only reaches this case if
                // delivered some other way.
                case "DEVICE_LOWER_BATTERY_NOTIFY":
                    messageType = 1;
                    break;
                case "ONLINE_BURNING_SUSS":
                    messageType = 2;
                    break;
                case WifiManager.WIFI_STATE_CHANGED_ACTION:
                    messageType = 4;
                    break;
                case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                    messageType = 3;
                    break;
                case WifiManager.SUPPLICANT_STATE_CHANGED_ACTION:
                    messageType = 5;
                    break;
            }
            switch (messageType) {
                case 0://设备掉线 退出当前页面
                    finish();
                    break;
                case 1:
                case 2:
                    break;
                case 3: //判断wifi是否已切换 如果切换则退出当前页面
                case 4:
                case 5:
                    // Any of the three Wi-Fi broadcasts re-reads the current network name.
                    String currentWifiId = UtilTools.acceptCurrentWifiId(CameraShowActivity.this);
                    LogWD.writeMsg(this, 8, "mWIFISSID ：" + mWIFISSID + "  currentWifiId: " + currentWifiId);
                    // If the name differs from the one saved in initData, for example after
                    // joining another access point, the activity finishes.
                    if (!mWIFISSID.equals(currentWifiId)) {
                        LogWD.writeMsg(this, 8, "wifi切换 掉线");
                        finish();
                    }
                    break;
            }

        }
    }
}
