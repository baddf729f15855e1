package com.talrilia.i4season.uirelated.functionview.camera.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrilia.i4season.uirelated.otherabout.dialog.LowBatteryDialog;

/**
 * The view that shows the live camera picture inside CameraShowActivity. A subclass inflates its
 * layout and fills the fields below; the activity takes the buttons through the getters.
 */
public class BaseCameraView extends RelativeLayout {

    protected Context mContext;
    protected LinearLayout mTopBar;
    protected ImageView mBackBtn;
    protected ImageView mBatteryIcon;
    protected ImageView mScreeBtn;
    protected ImageView mCameraShow;
    protected LinearLayout mTakeVideoTimeRl;
    protected TextView mTakeVideoTime;
    protected View mTakeVideoTimeDot;
    protected ImageView mTakePhoto;
    protected ImageView mTakeRecord;
    protected ImageView mPhotoAlbum;
    protected LowBatteryDialog mLowBatteryDialog;
    /** While true the activity ignores the Back key. */
    protected boolean mIsLock = false;

    public BaseCameraView(Context context) {
        super(context);
        mContext = context;
    }

    public ImageView getmBackBtn() {
        return mBackBtn;
    }

    public ImageView getmScreeBtn() {
        return mScreeBtn;
    }

    public ImageView getmCameraShow() {
        return mCameraShow;
    }

    public LinearLayout getmTakeVideoTimeRl() {
        return mTakeVideoTimeRl;
    }

    public TextView getmTakeVideoTime() {
        return mTakeVideoTime;
    }

    public View getmTakeVideoTimeDot() {
        return mTakeVideoTimeDot;
    }

    public ImageView getmTakePhoto() {
        return mTakePhoto;
    }

    public ImageView getmTakeRecord() {
        return mTakeRecord;
    }

    public ImageView getmPhotoAlbum() {
        return mPhotoAlbum;
    }

    public boolean ismIsLock() {
        return mIsLock;
    }

    /** Rebuilds the view for landscape (true) or portrait (false). */
    public void changeLandOrPortrait(boolean isLand) {
    }

    /** Called when a recording starts, after the activity has updated its own buttons. */
    public void startRecoderUI() {
    }

    /** Called when a recording stops. */
    public void stopRecoderUI() {
    }

    public void updateUi(boolean isAuto) {
    }
}
