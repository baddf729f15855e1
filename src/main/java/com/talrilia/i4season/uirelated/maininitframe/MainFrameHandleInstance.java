/*
 * Keeps a process-wide singleton that ties the screens together and offers shared helpers:
 * starting the app's activities, one reusable progress dialog and app-wide broadcasts. Screens
 * navigate by passing themselves as the context. showInitActivity and showHomepageActivity also
 * finish that context, so it must be an Activity. The progress dialog is kept across calls and
 * rebuilt on a new context by initCenterProgressDialog, while showCenterProgressDialog falls back
 * to the context stored by setCurrentContext when no dialog was built yet. Broadcasts go out
 * through WDApplication with fixed action strings that receivers must match.
 */
package com.talrilia.i4season.uirelated.maininitframe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talrilia.i4season.logicrelated.fileacceptandoperation.bean.FileNode;
import com.talrilia.i4season.uirelated.WDApplication;
import com.talrilia.i4season.uirelated.filenodeopen.photopreview.PhotoPreviewActivity;
import com.talrilia.i4season.uirelated.filenodeopen.videoplay.VideoPlayerActivity;
import com.talrilia.i4season.uirelated.functionview.album.AlbumListActivity;
import com.talrilia.i4season.uirelated.functionview.camera.CameraShowActivity;
import com.talrilia.i4season.uirelated.functionview.setting.SettingActivity;
import com.talrilia.i4season.uirelated.functionview.setting.activity.WSLanguageCVActivity;
import com.talrilia.i4season.uirelated.functionview.setting.activity.WsAboutCVActivity;
import com.talrilia.i4season.uirelated.functionview.setting.activity.WsPrivacyActivity;
import com.talrilia.i4season.uirelated.homepage.HomepageActivity;
import com.talrilia.i4season.uirelated.otherabout.dialog.CenterProgressDialog;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.Constant;
import com.talrilia.i4season.uirelated.otherabout.logmanage.LogWD;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MainFrameHandleInstance {
    /**
     * Created lazily by getInstance and then kept for the life of the process.
     */
    private static MainFrameHandleInstance instance;
    private static Lock reentantLock = new ReentrantLock();
    /**
     * The single progress dialog shared by every screen; it belongs to whichever context built it
     * last.
     */
    private CenterProgressDialog mCenterProgressWin;
    /**
     * Fallback context for building the dialog when it is shown before any
     * initCenterProgressDialog call.
     */
    private Context mCurrentContext;
    private Context mInitFrameContext;

    /**
     * Checks for null outside the lock for the common case and again inside it, so two threads
     * racing on the first call create one instance between them.
     */
    public static MainFrameHandleInstance getInstance() {
        if (instance == null) {
            try {
                reentantLock.lock();
                if (instance == null) {
                    instance = new MainFrameHandleInstance();
                }
            } finally {
                reentantLock.unlock();
            }
        }
        return instance;
    }

    public void setCurrentContext(Context mContext) {
        LogWD.writeMsg(this, 8, "setCurrentContext()");
        mCurrentContext = mContext;
    }

    /**
     * Rebuilds the dialog on the given context and carries over its visibility: if the old one was
     * showing it is dismissed and the new one shown, so a screen switch keeps the spinner up. With
     * no previous dialog the new one is only built, not shown.
     */
    public void initCenterProgressDialog(Context context) {
        LogWD.writeMsg(this, 8, "initCenterProgressDialog()");
        if (mCenterProgressWin != null) {
            boolean ret = mCenterProgressWin.isShowing();

            if (ret) {
                mCenterProgressWin.dismiss();
            }

            mCenterProgressWin = null;
            mCenterProgressWin = new CenterProgressDialog(context);

            if (ret) {
                mCenterProgressWin.show();
            }
        } else {
            mCenterProgressWin = new CenterProgressDialog(context);
        }
    }

    /**
     * Same as the one-argument form but passes a reason to the dialog; showCenterProgressDialog
     * calls it with null.
     */
    public void initCenterProgressDialog(Context context, String reson) {
        if (mCenterProgressWin != null) {
            boolean ret = mCenterProgressWin.isShowing();
            if (ret) {
                mCenterProgressWin.dismiss();
            }

            mCenterProgressWin = null;
            mCenterProgressWin = new CenterProgressDialog(context, reson);

            if (ret) {
                mCenterProgressWin.show();
            }
        } else {
            mCenterProgressWin = new CenterProgressDialog(context, reson);
        }
    }

    /**
     * Any exception from showing or dismissing is logged and swallowed, so callers never see a
     * failure here.
     */
    public void showCenterProgressDialog(boolean isShow) {
        LogWD.writeMsg(this, 8, "showCenterProgressDialog() isShow = " + isShow);
        try {
            if (isShow) {
                showCenterProgressDialog();
            } else {
                closeCenterProgressDialog();
            }
        } catch (Exception e) {
            LogWD.writeMsg(e);
        }
    }

    /**
     * 显示登录进度条
     */
    private void showCenterProgressDialog() {
        if (mCenterProgressWin != null) {
            if (!mCenterProgressWin.isShowing()) {
                mCenterProgressWin.show();
            }
        } else {
            // With neither a dialog nor a stored context the call does nothing.
            if (mCurrentContext != null) {
                initCenterProgressDialog(mCurrentContext, null);
                mCenterProgressWin.show();
            }
        }
    }

    /**
     * 关闭登录进度条
     */
    private void closeCenterProgressDialog() {
        // Dismissing keeps the dialog object, so the next show reuses it.
        if (mCenterProgressWin != null && mCenterProgressWin.isShowing()) {
            mCenterProgressWin.dismiss();
        }
    }

    /**
     * 发送硬件掉线通知
     */
    public void sendDeviceOfflineBoradcastNotify() {
        LogWD.writeMsg(this, 64, "掉线通知");
        // Sent through the application object rather than a screen, so any receiver registered for
        // this action string gets it; no extras are attached.
        Intent mIntent = new Intent();
        mIntent.setAction("DEVICE_OFFLINE_NOTIFY");
        WDApplication.getInstance().sendBroadcast(mIntent);
    }

    /**
     * 发送登录成功通知
     */
    public void sendRegistSuccfulBoradcastNotify() {
        LogWD.writeMsg(this, 64, "登录成功通知");
        Intent mIntent = new Intent();
        mIntent.setAction("DEVICE_REGIST_SUCCFUL_NOTIFY");
        WDApplication.getInstance().sendBroadcast(mIntent);
    }

    /**
     * 发送登录失败通知
     */
    public void sendRegistErrorBoradcastNotify(int reson) {
        LogWD.writeMsg(this, 64, "登录失败通知");
        Intent mIntent = new Intent();
        // Receivers read the failure code as an int under DEVICE_REGIST_ERROR_INFO.
        mIntent.putExtra("DEVICE_REGIST_ERROR_INFO", reson);
        mIntent.setAction("DEVICE_REGIST_ERROR_NOTIFY");
        WDApplication.getInstance().sendBroadcast(mIntent);
    }

    /**
     * 发送图片删除通知
     */
    public void sendPhotoDeleteBoradcastNotify(FileNode node) {
        LogWD.writeMsg(this, 64, "图片删除通知");
        Intent mIntent = new Intent();
        // The deleted node travels as an extra under PHOTO_PREVIEW_DELETE_INFO, which compiles
        // because FileNode is Parcelable or Serializable.
        mIntent.putExtra("PHOTO_PREVIEW_DELETE_INFO", node);
        mIntent.setAction("PHOTO_PREVIEW_DELETE_NOTIFY");
        WDApplication.getInstance().sendBroadcast(mIntent);
    }

    /**
     * 发送低电量通知
     */
    public void sendLowerBatteryBoradcastNotify() {
        LogWD.writeMsg(this, 64, "发送低电量通知");
        Intent mIntent = new Intent();
        mIntent.setAction("DEVICE_LOWER_BATTERY_NOTIFY");
        WDApplication.getInstance().sendBroadcast(mIntent);
    }

    public void sendOnlineBurnSussBoradcastNotify() {
        LogWD.writeMsg(this, 64, "在线烧入lic成功通知");
        Intent mIntent = new Intent();
        mIntent.setAction("ONLINE_BURNING_SUSS");
        WDApplication.getInstance().sendBroadcast(mIntent);
    }

    /**
     * 初始界面显示
     */
    public void showInitActivity(Context context) {
        LogWD.writeMsg(this, 8, "showLoginActivity()");
        Intent intent = new Intent(context, InitFrameActivity.class);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    /**
     * isSetting is read by GuidePermissionActivity.initData: true requests the microphone at once,
     * false closes the guide only when nothing is missing. The calling screen stays open beneath
     * it, and an InitFrameActivity caller is also kept in mInitFrameContext.
     */
    public void showGuidePermissionActivity(Context context, boolean isSetting) {
        LogWD.writeMsg(this, 8, "showGuidePermissionActivity()");
        Intent intent = new Intent(context, GuidePermissionActivity.class);

        Bundle bundle = new Bundle();
        bundle.putBoolean(Constant.PERMISSION_IS_SETTING, isSetting);

        intent.putExtras(bundle);

        context.startActivity(intent);

        if (context instanceof InitFrameActivity) {
            mInitFrameContext = context;
        }
    }

    /**
     * 主页界面显示
     */
    public void showHomepageActivity(Context context) {
        LogWD.writeMsg(this, 8, "showHomepageActivity()");
        Intent intent = new Intent(context, HomepageActivity.class);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    /**
     * cameraShowActivity
     */
    public void showCameraShowActivity(Context context) {
        LogWD.writeMsg(this, 8, "showCameraShowActivity()");
        Intent i = new Intent(context, CameraShowActivity.class);
        context.startActivity(i);
    }

    /**
     * ShowAlbumListActivity
     */
    public void showAlbumListActivity(Context context) {
        LogWD.writeMsg(this, 8, "showAlbumListActivity()");
        Intent i = new Intent(context, AlbumListActivity.class);
        context.startActivity(i);
    }

    public void showSettingActivity(Context context) {
        LogWD.writeMsg(this, 8, "showSettingActivity()");
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    public void showLanguageActivity(Context context) {
        LogWD.writeMsg(this, 8, "showLanguageActivity()");
        context.startActivity(new Intent(context, WSLanguageCVActivity.class));
    }

    public void showWsAboutCVActivity(Context context){
        LogWD.writeMsg(this, 8, "WsAboutCVActivity()");
        Intent intent = new Intent(context, WsAboutCVActivity.class);
        context.startActivity(intent);
    }

    public void showVideoPlayerActivity(Context context) {
        LogWD.writeMsg(this, 8, "showVideoPlayerActivity()");
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        context.startActivity(intent);
    }

    /**
     * showPhotoPreviewActivity
     */
    public void showPhotoPreviewActivity(Context context, Bundle args) {
        LogWD.writeMsg(this, 8, "WsAboutCVActivity()");
        Intent intent = new Intent(context, PhotoPreviewActivity.class);
        intent.putExtras(args);
        context.startActivity(intent);
    }

    /**
     * 隐私政策
     */
    public void showWsPrivacyActivity(Context context){
        LogWD.writeMsg(this, 8, "WsPrivacyActivity()");
        Intent intent = new Intent(context, WsPrivacyActivity.class);
        context.startActivity(intent);
    }


}
