/*
 * Home screen that tracks whether the phone's Wi-Fi is joined to the camera, shows the link state
 * and battery level, and raises the connect and error dialogs. setWifiStatus decides between
 * online() and offline() from the SSID, or from the gateway IP when the SSID can't be read.
 * online() starts the camera and arms a 5-second WIFI_CONNECT_ERROR timeout. offline() resets the
 * labels and queues a delayed Wi-Fi dialog, or, when the page is in the background, sets
 * isShowWifiDialog so that onResume queues it later. Broadcasts about device registration, going
 * offline, language and network changes cancel that timeout and refresh the same views. Battery
 * values arrive through the CameraManager listener, which is attached on registration success and
 * in onResume, and detached in offline() and onDestroy.
 */
package com.talrilia.i4season.uirelated.homepage;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.talrilia.i4season.logicrelated.camera.CameraManager;
import com.talrilia.i4season.uirelated.WDApplication;
import com.talrilia.i4season.uirelated.maininitframe.MainFrameHandleInstance;
import com.talrilia.i4season.uirelated.otherabout.Language.Strings;
import com.talrilia.i4season.uirelated.otherabout.dialog.AppExitDialog;
import com.talrilia.i4season.uirelated.otherabout.dialog.CameraDeviceInitializationErrorDialog;
import com.talrilia.i4season.uirelated.otherabout.dialog.ConnectWiFiDialog;
import com.talrilia.i4season.uirelated.otherabout.dialog.UserNoticeDialog;
import com.talrilia.i4season.uirelated.otherabout.dialog.VersionDialog;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.AppSrceenInfo;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.Constant;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.SpUtils;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.SystemUtil;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.UtilTools;
import com.talrilia.i4season.uirelated.otherabout.logmanage.LogWD;
import com.yiduo.yiduo.R;

import java.util.ArrayList;

/**
 * Acts as the click handler for every home-screen control and as the battery listener that
 * CameraManager calls back.
 */
public class HomepageActivity extends AppCompatActivity implements View.OnClickListener, CameraManager.OnBatteryAndChargingListener {
    private ImageView mSetting;
    private ImageView mCameraShow;
    private LinearLayout mPhotoAlbum;
    private RelativeLayout mWifiDetailsRl;
    private ImageView mWifiStatusImg;
    private TextView mWifiStatusTv;
    private TextView mElectricityTv;
    private TextView mWifiSsidTv;
    private LinearLayout mVersion;
    private TextView mLogoTitle;
    private TextView mAlbumTitle;
    private TextView mVersionTitle;

    /**
     * Default list of permissions to request. On API 28 only, onStart replaces it with a wider
     * list that adds the Wi-Fi, location, network and internet permissions.
     */
    private String[] needRequestPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private SpUtils spUtils;

    /**
     * Request code that onRequestPermissionsResult matches, so it ignores results from any other
     * request.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    /**
     * Permissions that were still denied at the last checkPermission() call.
     * onRequestPermissionsResult reads this list, so it must be filled before any result arrives.
     */
    private ArrayList<String> needRPDatas;
    private CameraDeviceInitializationErrorDialog mCameraDeviceInitializationErrorDialog;
    /**
     * Message code for the "could not connect" state. online() posts it 5000 ms ahead, and each
     * device broadcast removes it before it can fire.
     */
    public  static final int WIFI_CONNECT_ERROR = 122;
    private UserNoticeDialog userNoticeDialog;
    private ConnectWiFiDialog mConnectWiFiDialog;

    /**
     * Message code that shows the Wi-Fi dialog after a short delay. The delay gives the Wi-Fi
     * state time to settle before showWifiDialogForWifiSsid checks it again.
     */
    private static final int SHOW_CONNECT_WIFI_DIALOG = 123;
    /**
     * Set when offline() runs while the page is in the background, so the dialog is shown later by
     * onResume. It is cleared in onResume and in online(), and while it is set offline() does not
     * queue a new dialog.
     */
    private boolean isShowWifiDialog = false;

    /**
     * Built with no Looper argument during activity construction, so it runs on the main thread
     * and can touch views and dialogs directly. Messages are handled in dispatchMessage by
     * switching on msg.what.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what){
                case SHOW_CONNECT_WIFI_DIALOG:
                    // A dialog can't usefully be shown over a backgrounded page, so the request is
                    // turned into the flag that onResume checks.
                    if (UtilTools.isAppForeground(HomepageActivity.this)) {
                        // 界面在前台
                        showWifiDialogForWifiSsid();
                    } else {
                        // 界面在后台
                        LogWD.writeMsg(this,Log.VERBOSE,"在后台  等待onresume");
                        isShowWifiDialog = true;
                    }
                    break;
                case WIFI_CONNECT_ERROR:
                    // Nothing new is shown while the notice dialog is up, so only one dialog asks
                    // for the user's attention at a time.
                    if (userNoticeDialog != null && userNoticeDialog.isShowing()) {
                        return;
                    }
                    // Made here, because showWifiSettingDialog makes none while the camera is online.
                    if (mConnectWiFiDialog == null) {
                        mConnectWiFiDialog = new ConnectWiFiDialog(HomepageActivity.this, mHandler);
                        mConnectWiFiDialog.setCanceledOnTouchOutside(false);
                    }
                    // Switches the dialog into its error state on every timeout. The isShowing
                    // check below prevents a second show() call when the dialog is already open.
                    mConnectWiFiDialog.wifiConnectError();
                    if (!mConnectWiFiDialog.isShowing()) {
                        mConnectWiFiDialog.show();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UtilTools.setClickEffect(HomepageActivity.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hompage);
        SystemUtil.setStatusBarColor(this, R.color.app_homepage_top_bg);
        // Order matters here. initView must find the views before initData writes text into them
        // and initListener attaches to them. The receiver is registered last, so broadcasts never
        // reach views that are not yet set up.
        initView();
        initData();
        initListener();
        //注册广播
        registerReceiver();
    }

    @Override
    protected  void onStart() {
        super.onStart();
        // Only an exact match on API 28 gets the wider list. Every other version keeps the two
        // storage permissions.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            needRequestPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.CHANGE_WIFI_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.INTERNET};
        }

        // Runs on every onStart, so each time the page becomes visible again, any permission still
        // denied is requested again.
        checkPermission();
    }

    @Override
    protected  void onResume() {
        super.onResume();
        Log.d("HomepageLog", "homepage onresume");

        LogWD.writeMsg(this, Log.VERBOSE,"modelName: " + WDApplication.getInstance().modelName);
        // Takes the battery listener back from the camera screen while the camera is online.
        if (CameraManager.mProgrammeType != 0) CameraManager.getInstance().setOnBatteryAndChargingListener(this);
        if (isShowWifiDialog) {
            // 弹窗
            isShowWifiDialog = false;
            LogWD.writeMsg(this, Log.VERBOSE,"onResume  弹窗");
            // These two model names get a 2000 ms delay and every other model gets 500 ms, the
            // same split that offline() uses. removeMessages first keeps only one request pending.
            if ("OnePlus".equals(WDApplication.getInstance().modelName) || "vivo".equals(WDApplication.getInstance().modelName)) {
                mHandler.removeMessages(SHOW_CONNECT_WIFI_DIALOG);
                mHandler.sendEmptyMessageDelayed(SHOW_CONNECT_WIFI_DIALOG, 2000);
            } else {
                mHandler.removeMessages(SHOW_CONNECT_WIFI_DIALOG);
                mHandler.sendEmptyMessageDelayed(SHOW_CONNECT_WIFI_DIALOG, 500);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("HomepageLog", "homepage onStop");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Works out the Wi-Fi state again whenever the running page is brought back with a new
        // intent.
        setWifiStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreate; a second unregister of the same receiver
        // would throw.
        unregisterReceiver(mWifiChangeReceiver);
        // Delayed dialog messages must not fire on the destroyed page, nor battery updates reach it.
        mHandler.removeCallbacksAndMessages(null);
        CameraManager.getInstance().setOnBatteryAndChargingListener(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            // The back key opens the exit dialog and returns true to consume the event, so the
            // activity is not finished directly.
            case KeyEvent.KEYCODE_BACK:
                AppExitDialog appExitDialog = new AppExitDialog(HomepageActivity.this, R.style.wdDialog);
                appExitDialog.setCanceledOnTouchOutside(false);
                appExitDialog.show();
                return true;
                default:
                    return super.onKeyDown(keyCode, event);
        }
    }

    private void initView(){
        mCameraShow = findViewById(R.id.homepage_camera_show);
        mCameraShow.bringToFront();
        mSetting = findViewById(R.id.homepage_setting);
        mPhotoAlbum = findViewById(R.id.homepage_photo_album_ll);
        mWifiDetailsRl = findViewById(R.id.homepage_wifi_rl);
        mWifiStatusImg = findViewById(R.id.homepage_wifi_status_img);
        mWifiStatusTv = findViewById(R.id.homepage_wifi_status_tv);
        mElectricityTv = findViewById(R.id.homepage_electricity_tv);
        mWifiSsidTv = findViewById(R.id.homepage_wifi_ssid);
        mVersion = findViewById(R.id.homepage_version_ll);
        mLogoTitle = findViewById(R.id.homepage_logo_title);
        mAlbumTitle = findViewById(R.id.homepage_album_title);
        mVersionTitle = findViewById(R.id.homepage_version_title);
    }
    private void initData(){
        // Stores the display size in the global Constant fields and passes it to AppSrceenInfo for
        // use elsewhere.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        Constant.SCREEN_WIDTH = dm.widthPixels;
        Constant.SCREEN_HEIGHT = dm.heightPixels;
        AppSrceenInfo.getInstance().initScreenPixValue(this);
        mLogoTitle.setText(Strings.getString(R.string.app_name,HomepageActivity.this));
        mWifiStatusTv.setText(Strings.getString(R.string.App_Not_Connect,HomepageActivity.this));
        // "--%" stays as a placeholder until onBatteryAndCharging reports a real value.
        mElectricityTv.setText(Strings.getString(R.string.App_Electricity,HomepageActivity.this)+"--%");
        mAlbumTitle.setText(Strings.getString(R.string.App_Lable_Album,HomepageActivity.this));
        mVersionTitle.setText(Strings.getString(R.string.App_Version,HomepageActivity.this));

        // Shows the first connection state, and may start the camera or queue the Wi-Fi dialog, as
        // soon as the page is built.
        setWifiStatus();
    }

    /**
     * Shows the Wi-Fi dialog only when no notice dialog is up and the camera is offline; an online
     * camera closes any open connect dialog instead. A new dialog is shown as built, while a
     * reused one calls initData() first so it redraws its contents.
     */
    private void showWifiSettingDialog() {
        if (userNoticeDialog != null && userNoticeDialog.isShowing()) {
            return;
        }
        if (CameraManager.getInstance().getDeviceOnlineStatus()) {
            if (mConnectWiFiDialog != null && mConnectWiFiDialog.isShowing()) {
                mConnectWiFiDialog.dismiss();
            }
            return;
        }
        if (mConnectWiFiDialog == null) {
            mConnectWiFiDialog = new ConnectWiFiDialog(HomepageActivity.this, mHandler);
            mConnectWiFiDialog.setCanceledOnTouchOutside(false);
            mConnectWiFiDialog.show();
        } else {
            mConnectWiFiDialog.initData();
            mConnectWiFiDialog.show();
        }
    }

    private void initListener(){
        mSetting.setOnClickListener(this);
        mCameraShow.setOnClickListener(this);
        mPhotoAlbum.setOnClickListener(this);
        mWifiDetailsRl.setOnClickListener(this);
        mVersion.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The camera preview and the Wi-Fi area both go through homeBtnClick, which decides
        // between opening the camera screen and asking the user to connect.
        switch (view.getId()){
            case R.id.homepage_setting:
                MainFrameHandleInstance.getInstance().showSettingActivity(HomepageActivity.this);
                break;

            case R.id.homepage_camera_show:
            case R.id.homepage_wifi_rl:
                homeBtnClick();
                break;
            case R.id.homepage_photo_album_ll:
                MainFrameHandleInstance.getInstance().showAlbumListActivity(HomepageActivity.this);
                break;
            case R.id.homepage_version_ll:
                VersionDialog versionDialog = new VersionDialog(HomepageActivity.this);
                versionDialog.setCanceledOnTouchOutside(false);
                versionDialog.show();
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void checkPermission() {
        // The runtime check is what actually guards the API-23 calls; the @RequiresApi annotation
        // only affects lint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            needRPDatas = checkAllPermissions();
            //如果存在没有授权的权限，则向系统申请授权
            if (needRPDatas.size() != 0) {
                // Copies the denied names into an array of exactly the right size, as
                // requestPermissions expects.
                String[] needRequest = new String[needRPDatas.size()];
                needRequest = needRPDatas.toArray(needRequest);
                //系统将自动弹出Dialog，请求用户授权
                requestPermissions(needRequest, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
        }
    }

    /**
     * Returns every entry of needRequestPermissions that is currently denied. An empty list means
     * nothing needs to be requested.
     */
    public ArrayList<String> checkAllPermissions() {
        ArrayList<String> needRPDatas = new ArrayList<String>();
        for (String needRequestPermission : needRequestPermissions) {
            if (checkPermission(needRequestPermission)) {
                needRPDatas.add(needRequestPermission);
            }
        }
        return needRPDatas;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean checkPermission(String permission) {
        return checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //该方法会返回权限获取结果
        if (requestCode == REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS) {
            // Walks the results in order. For each permission that is also in needRPDatas, a
            // DENIED result sets the flag false, and the next pass of the loop then returns. For
            // example, with [READ, WRITE] and [GRANTED, DENIED], i=0 passes, i=1 clears the flag
            // and the loop ends.
            Boolean allHasBeenAccessed = true;
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (!allHasBeenAccessed) {
                    return;
                }
                for (String needRDatum : needRPDatas) {
                    if (permission.equals(needRDatum)) {
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            allHasBeenAccessed = false;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 注册wifi改变广播
     */
    public void registerReceiver(){
        // Combines the system Wi-Fi actions with the app's own device and language notices, so
        // that one receiver handles them all.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION); //wifi连接上与否
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION); //wifi打开与否
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION); //链接上某个wifi
        //注册设备以上线通知广播
        intentFilter.addAction("DEVICE_REGIST_SUCCFUL_NOTIFY");
        intentFilter.addAction("DEVICE_OFFLINE_NOTIFY");
        intentFilter.addAction("DEVICE_REGIST_ERROR_NOTIFY");
        intentFilter.addAction("DEVICE_LOWER_BATTERY_NOTIFY");
        //注册语言改变广播
        intentFilter.addAction("LANGUAGE_CHANGE_NOTIFY");
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        registerReceiver(mWifiChangeReceiver,intentFilter);
    }
    /**
     * Registered without a handler, so onReceive runs on the main thread and updates the views
     * directly.
     */
    private final BroadcastReceiver mWifiChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, Log.VERBOSE,"WifiChangeReceiver onReceive() action = " + action);
            switch (action){
                case "DEVICE_REGIST_SUCCFUL_NOTIFY":
                    //链接上设备
                    mHandler.removeMessages(WIFI_CONNECT_ERROR);
                    if (mConnectWiFiDialog !=null && mConnectWiFiDialog.isShowing()){
                        mConnectWiFiDialog.dismiss();
                    }
                    String wifiNames = UtilTools.acceptCurrentWifiId(HomepageActivity.this);
                    mWifiSsidTv.setText(wifiNames);
                    mWifiStatusTv.setText(Strings.getString(R.string.App_Connected,HomepageActivity.this));
                    Glide.with(HomepageActivity.this).load(R.drawable.ic_wifi_icon_connect).into(mWifiStatusImg);
                    // Battery updates start only once the device has registered.
                    CameraManager.getInstance().setOnBatteryAndChargingListener(HomepageActivity.this);
                    break;
                case "DEVICE_REGIST_ERROR_NOTIFY":
                    mHandler.removeMessages(WIFI_CONNECT_ERROR);
                    // Reads -1 when the extra is absent. showErrorDialog then builds an empty
                    // message, because only codes 0 to 2 get text.
                    int errInfo = intent.getIntExtra("DEVICE_REGIST_ERROR_INFO",-1);
                    showErrorDialog(errInfo);
                    break;
                case "DEVICE_OFFLINE_NOTIFY":
                    mHandler.removeMessages(WIFI_CONNECT_ERROR);
                    if (mCameraDeviceInitializationErrorDialog != null && mCameraDeviceInitializationErrorDialog.isShowing()){
                        mCameraDeviceInitializationErrorDialog.dismiss();
                    }
                    setWifiStatus();
                    break;
                case "DEVICE_LOWER_BATTERY_NOTIFY":
                    break;
                // The cached dialog is dropped as well as dismissed, so the next one is built with
                // strings in the new language. The labels are set again from the current online
                // state.
                case "LANGUAGE_CHANGE_NOTIFY":
                    if (mConnectWiFiDialog != null && mConnectWiFiDialog.isShowing()){
                        mConnectWiFiDialog.dismiss();
                    }
                    mConnectWiFiDialog = null;
                    mLogoTitle.setText(Strings.getString(R.string.app_name,HomepageActivity.this));
                    mAlbumTitle.setText(Strings.getString(R.string.App_Lable_Album,HomepageActivity.this));
                    mVersionTitle.setText(Strings.getString(R.string.App_Version,HomepageActivity.this));
                    if (CameraManager.getInstance().getDeviceOnlineStatus()){
                        mWifiStatusTv.setText(Strings.getString(R.string.App_Connected,HomepageActivity.this));
                    }else {
                        mWifiStatusTv.setText(Strings.getString(R.string.App_Not_Connect,HomepageActivity.this));
                        mElectricityTv.setText(Strings.getString(R.string.App_Electricity,HomepageActivity.this)+"--%");
                    }
                    break;
                // Updates the camera online state, sends the device-offline notice, then works out
                // the Wi-Fi status again.
                case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                    // Any change in network state updates the camera's online flag and broadcasts
                    // the offline notice. The Wi-Fi check then runs again, and it may call
                    // online() again.
                    CameraManager.getInstance().setOnlineStatus2WifiChange();
                    MainFrameHandleInstance.getInstance().sendDeviceOfflineBoradcastNotify();
                    setWifiStatus();
                    break;
                case UsbManager.ACTION_USB_DEVICE_DETACHED:
                    break;
            }
        }
    };

    private void showErrorDialog(int errInfo) {
        // Registration errors are shown only while the camera counts as online.
        if (!CameraManager.getInstance().getDeviceOnlineStatus()) {
            return;
        }
        String errorContext = "";
        // Codes 0, 1 and 2 add the illegal-device text plus the code. errInfo=1 gives that text,
        // two CRLF pairs, then "errCode: 1". Any other code leaves the message empty.
        if ((errInfo == 0) || (errInfo == 1) || (errInfo == 2)) {
            errorContext +=  Strings.getString(R.string.License_Device_Illegal,HomepageActivity.this);
            errorContext += "\r\n" + "\r\n" + "errCode: " + errInfo;
        }
        // One dialog is reused; reflashCode swaps its text instead of building a second window.
        if (mCameraDeviceInitializationErrorDialog == null) {
            mCameraDeviceInitializationErrorDialog = new CameraDeviceInitializationErrorDialog(HomepageActivity.this,R.style.wdDialog,errorContext,mHandler);
        } else {
            mCameraDeviceInitializationErrorDialog.reflashCode(errorContext);
        }
        mCameraDeviceInitializationErrorDialog.setCanceledOnTouchOutside(false);
        mCameraDeviceInitializationErrorDialog.show();
    }

    /**
     * 首页按键按钮点击
     */
    private void homeBtnClick(){
        String wifiInfo = UtilTools.acceptCurrentWifiId(HomepageActivity.this);

        // Since && binds tighter than ||, this is true when the SSID is non-empty and contains
        // KEY1 or KEY2, or when it contains KEY3.
        if (!TextUtils.isEmpty(wifiInfo) && (wifiInfo.contains(Constant.CONNECT_WIFI_KEY1) || wifiInfo.contains(Constant.CONNECT_WIFI_KEY2)) || wifiInfo.contains(Constant.CONNECT_WIFI_KEY3)){

            // When connected, a bitmap error brings up the image-error dialog and otherwise the
            // camera screen opens. When not yet connected, setWifiStatus runs again, which reaches
            // online() and starts the camera.
            if (CameraManager.mProgrammeType != 0) {
                if (CameraManager.getInstance().getBitmapIsError()){
                    // A dialog built here is shown at once. getImageError then switches it to the
                    // error view, and the isShowing check stops a double show.
                    if (mConnectWiFiDialog == null){
                        mConnectWiFiDialog = new ConnectWiFiDialog(HomepageActivity.this, mHandler);
                        mConnectWiFiDialog.setCanceledOnTouchOutside(false);
                        mConnectWiFiDialog.show();
                    }
                    mConnectWiFiDialog.getImageError();
                    if (!mConnectWiFiDialog.isShowing()){
                        mConnectWiFiDialog.show();
                    }
                }else {
                    MainFrameHandleInstance.getInstance().showCameraShowActivity(HomepageActivity.this);
                }
            } else {
                setWifiStatus();
            }

        }else {
            // The phone is not on the camera's Wi-Fi, so the user is asked to connect.
            showWifiSettingDialog();
        }
    }

    /**
     * 设置wifi状态
     */
    private void setWifiStatus() {
        // An SSID that is empty or equals the "cannot get" marker falls back to comparing the
        // gateway IP with the device's fixed address. Otherwise the SSID must contain one of the
        // three camera keys.
        String wifiSsid = UtilTools.acceptCurrentWifiId2(HomepageActivity.this);
        LogWD.writeMsg(this,Log.VERBOSE,"获取到ssid为：" + wifiSsid);
        if ("CANNOT_GET_SSID".equals(wifiSsid) || TextUtils.isEmpty(wifiSsid)) {
            // ssid获取失败 则根据ip判断是否是设备
            String currentIp = UtilTools.getWifiRouteIPAddress(HomepageActivity.this);
            LogWD.writeMsg(this,Log.VERBOSE,"获取ssid失败 根据ip判断设备:" + currentIp);
            if ("192.168.1.101".equals(currentIp)) {
                online();
            } else {
                offline();
            }
        } else {
            LogWD.writeMsg(this,Log.VERBOSE,"通过ssid判断设备");
            if (wifiSsid.contains(Constant.CONNECT_WIFI_KEY1) || wifiSsid.contains(Constant.CONNECT_WIFI_KEY2) || wifiSsid.contains(Constant.CONNECT_WIFI_KEY3)){
                // The SSID label is set only on this path; the gateway-IP path leaves the label
                // unchanged.
                mWifiSsidTv.setText(wifiSsid);
                online();
            } else {
                offline();
            }
        }
    }

    /**
     * 上线处理
     */
    private void online() {
        Log.d("HomepageLog", "上线处理");
        // Starts the camera on every call, including repeat calls from network changes.
        CameraManager.getInstance().initCamera(HomepageActivity.this);
        isShowWifiDialog = false;
        // Any pending Wi-Fi prompt is dropped once the camera's network is detected.
        if (mConnectWiFiDialog !=null){
            mConnectWiFiDialog.dismiss();
        }
        if (CameraManager.mProgrammeType != 0){
            //当前是处于连接成功的状态
            Log.d("HomepageLog", "连接完成  " + CameraManager.mProgrammeType);
            mWifiStatusTv.setText(Strings.getString(R.string.App_Connected,HomepageActivity.this));
            Glide.with(HomepageActivity.this).load(R.drawable.ic_wifi_icon_connect).into(mWifiStatusImg);
        }else {
            Log.d("HomepageLog", "连接中");
            mWifiStatusTv.setText(Strings.getString(R.string.App_Connecting,HomepageActivity.this));
            Glide.with(HomepageActivity.this).load(R.drawable.ic_connect_loading2).into(mWifiStatusImg);
            //连接5秒钟失败 就提示
            mHandler.removeMessages(WIFI_CONNECT_ERROR);
            mHandler.sendEmptyMessageDelayed(WIFI_CONNECT_ERROR,5000);
        }


    }

    /**
     * 下线处理
     */
    private void offline() {
        Log.d("HomepageLog", "离线处理");

        // Placeholder SSID shown while no camera is connected.
        mWifiSsidTv.setText("Camera-xxxx");
        mWifiStatusTv.setText(Strings.getString(R.string.App_Not_Connect,HomepageActivity.this));
        mElectricityTv.setText(Strings.getString(R.string.App_Electricity,HomepageActivity.this)+"--%");
        // Detaches the battery listener so no battery values arrive while offline.
        CameraManager.getInstance().setOnBatteryAndChargingListener(null);
        Glide.with(HomepageActivity.this).load(R.drawable.ic_wifi_icon_not_connect).into(mWifiStatusImg);
        // When the flag is already set, a dialog is already waiting for onResume, so no second one
        // is queued.
        if (!isShowWifiDialog) {
            // 处理wifi断开的逻辑
            if (UtilTools.isAppForeground(HomepageActivity.this)) {
                // 界面在前台
                LogWD.writeMsg(this,Log.VERBOSE,"在前台  直接显示弹窗");
                if ("OnePlus".equals(WDApplication.getInstance().modelName) || "vivo".equals(WDApplication.getInstance().modelName)) {
                    mHandler.removeMessages(SHOW_CONNECT_WIFI_DIALOG);
                    mHandler.sendEmptyMessageDelayed(SHOW_CONNECT_WIFI_DIALOG, 2000);
                } else {
                    mHandler.removeMessages(SHOW_CONNECT_WIFI_DIALOG);
                    mHandler.sendEmptyMessageDelayed(SHOW_CONNECT_WIFI_DIALOG, 500);
                }
            } else {
                // 界面在后台
                LogWD.writeMsg(this,Log.VERBOSE,"在后台  等待onresume");
                isShowWifiDialog = true;
            }
        }
    }


    /**
     * Runs when the delayed message fires and checks the network again at that moment. If the
     * phone joined the camera during the delay, no dialog appears; the tests are the inverse of
     * those in setWifiStatus.
     */
    private void showWifiDialogForWifiSsid() {
        String wifiSsid = UtilTools.acceptCurrentWifiId2(HomepageActivity.this);
        LogWD.writeMsg(this,Log.VERBOSE,"获取到ssid为：" + wifiSsid);
        if ("CANNOT_GET_SSID".equals(wifiSsid) || TextUtils.isEmpty(wifiSsid)) {
            // ssid获取失败 则根据ip判断是否是设备
            String currentIp = UtilTools.getWifiRouteIPAddress(HomepageActivity.this);
            if (!"192.168.1.101".equals(currentIp)) {
                showWifiSettingDialog();
            }
        } else {
            if (!wifiSsid.contains(Constant.CONNECT_WIFI_KEY1) && !wifiSsid.contains(Constant.CONNECT_WIFI_KEY2) && !wifiSsid.contains(Constant.CONNECT_WIFI_KEY3)){
                showWifiSettingDialog();
            }
        }
    }

    @Override
    public void onBatteryAndCharging(final float batteryLift, boolean isCharging) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mElectricityTv.setText(Strings.getString(R.string.App_Electricity, HomepageActivity.this)+ (int)batteryLift+"%");
            }
        });

    }
}
