/*
 * Shows the gyroscope camera screen and keeps its controls in step with the camera singleton.
 * Construction and every orientation change run init, which inflates the portrait or landscape
 * layout, sizes the circular mask and preview from the screen width, and registers this view for
 * the angle, threshold, battery and hardware-key callbacks. Those callbacks can arrive off the UI
 * thread, so they post messages to mHandler, which applies the bitmap, matrix or battery state.
 * The flip state lives in the shared Constant.BITMAP_IS_SCALE flag, so a rebuilt view can restore
 * it. Hardware key presses are forwarded to the parent handler.
 */
package com.talrilia.i4season.uirelated.functionview.camera.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrilia.i4season.logicrelated.camera.CameraManager;
import com.talrilia.i4season.uirelated.functionview.camera.CameraShowActivity;
import com.talrilia.i4season.uirelated.otherabout.Language.Strings;
import com.talrilia.i4season.uirelated.otherabout.animation.Rotate3dAnimation;
import com.talrilia.i4season.uirelated.otherabout.dialog.LowBatteryDialog;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.Constant;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.UtilTools;
import com.talrilia.i4season.uirelated.otherabout.logmanage.LogWD;
import com.talrilia.i4season.uirelated.otherabout.view.TransformativeImageView2;
import com.yiduo.yiduo.R;

import java.util.Timer;
import java.util.TimerTask;

public class GyroscopeView extends BaseCameraView implements View.OnClickListener,CameraManager.OnGyroscopeAngleListener,
	CameraManager.OnThresholdListener,CameraManager.OnBatteryAndChargingListener, CameraManager.OnKeyPhotoOrRecoderListener{
	
	
	public static final int WIDE_ANGLE_LENS = 3;//广角镜头
	public static final int FOCUS_LENS = 4;//特写镜头
	
	/**
	 * Base fraction of the screen width used for the preview and mask sizes; the mask adds +0.05
	 * in landscape and -0.01 in portrait.
	 */
	private float SCALE_TIMES = 0.90f;//屏幕显示比缩放比例
	
	private ImageView mleftRight;
	public  Bitmap mBitmap;
	private RelativeLayout mCircleZhezhaoRl;
	private ImageView mCircleZhezhao;
	
	private TextView mWideAngleModel;
	private TextView mFocusModel;
	
	private TextView mFlipTv;
	private TextView mTakephotoTv;
	private TextView mTakeVideoTv;
	private TextView mPhotoAlbumTv;
	
	/**是否横屏状态*/
	private boolean mIsLand = false;
	/**是否是第一次加载*/
	private boolean mIsFirst = true;
	
	/**是否在显示过程中*/
	private boolean mIsAgin = true;
	
	/**当前镜头模式（广角或特写）*/
	private int mCurrentModel;
	
	
	/**畸变界限值*/
	/**中间-1*/
	private int THRESOLD1 = 5000;
	/**第一个边 1/8*/
	private int THRESOLD2 = 11991;
	/**第二个边 3/8*/
	private int THRESOLD3 = 14004;
	/**第三个边 5/8*/
	private int THRESOLD4 = 18296;
	
	/**
	 * Derived from the previous edge: 18296 + 7000 = 25296.
	 */
	private int THRESOLD5 = THRESOLD4 + 7000;
	
	
	/**
	 * Receives KEY_DOWN_TO_PHOTO and KEY_DOWN_TO_VIDEO from the hardware-key callbacks.
	 */
	private Handler mParentHandler;
	
	
	
	/**SHOW_NUM*/
	public static int SHOW_NUM;
	/**TLY_NUM*/
	public static int TLY_NUM;
	/**GET_NUM*/
	public static int GET_NUM;
	
	
	/**显示当前bitmap*/
	public static final int SHOW_CURRENT_BITMAP = 240;
	/**显示当前bitmap之后再响应更换图片*/
	public static final int SHOW_CURRENT_AGAIN = 241;
	/**旋转并翻转镜像*/
	public static final int IS_ROTING_FLIP_CAMERA = 242;
	
	/**
	 * Runs ReflashNumTask on a background thread once per second; kept so a rebuild can cancel the
	 * previous timer.
	 */
	private Timer timer;
	
	public GyroscopeView(Context context,Handler parentHandler) {
		super(context);
		// Stored before init() because initView inflates both layouts with mContext.
		mContext = context;
		mParentHandler = parentHandler;
		// mHandler is a field initializer, so it already exists here, before init posts delayed
		// messages to it.
		init();
	}
	

	private void init(){
		mIsFirst = true;
		initView();
		initData();
		initListener();
		// After a rebuild the chosen lens is marked and its mask sized again. On first construction
		// mCurrentModel is 0, which matches neither lens, so no lens button is highlighted.
		if(mCurrentModel == FOCUS_LENS || mCurrentModel == WIDE_ANGLE_LENS){
			ChangeLensModel(mCurrentModel);
		}
		
		if(Constant.BITMAP_IS_SCALE){
			// Re-applies a flip that was active before the rebuild without toggling the flag. The
			// 100 ms delay lets the new views be laid out first, because the rotation pivot comes
			// from getWidth()/getHeight(), which are 0 before layout.
			mHandler.sendEmptyMessageDelayed(IS_ROTING_FLIP_CAMERA, 100);
		}
		
	}
	
	private void initView() {
		View v;
		if(mIsLand){
			v = inflate(mContext,R.layout.view_gyroscope_land,null);
		}else{
			v = inflate(mContext,R.layout.view_gyroscope,null);
		}
		// Only one inflated layout stays attached, so getChildAt(0) below is always the current
		// layout.
		removeAllViews();
		addView(v);
		//初始化最上面UI
		mTopBar = findViewById(R.id.camera_top_bar);
		mBackBtn = findViewById(R.id.app_topbar_left_image);
		mBatteryIcon = findViewById(R.id.app_topbar_right_image3);
		if(mIsLand){
			mScreeBtn = findViewById(R.id.app_topbar_land_img);
		}else{
			mScreeBtn = findViewById(R.id.app_topbar_right_image2);
		}
		mCameraShow = getChildAt(0).findViewById(R.id.app_camera_show);
		mCircleZhezhao = v.findViewById(R.id.camera_circle);
		mCircleZhezhaoRl = v.findViewById(R.id.camera_zhezhao);
		// 拍照时间
		mTakeVideoTimeRl = v.findViewById(R.id.camera_take_recode_ll);
		mTakeVideoTime = v.findViewById(R.id.camera_take_recode_time);
		mTakeVideoTimeDot = v.findViewById(R.id.camera_take_recode_dot);
		// 拍照按钮定义
		mTakePhoto = v.findViewById(R.id.camera_take_photo);
		// 拍摄视频
		mTakeRecord = v.findViewById(R.id.camera_take_record);
		// 左右耳切换视频
		mleftRight = v.findViewById(R.id.camera_left_right);
		// 显示照片
		mPhotoAlbum = v.findViewById(R.id.camera_photo_album);

		mFlipTv = v.findViewById(R.id.camera_left_right_tv);
		mTakephotoTv = v.findViewById(R.id.camera_take_photo_tv);
		mTakeVideoTv = v.findViewById(R.id.camera_take_record_tv);
		mPhotoAlbumTv = v.findViewById(R.id.camera_photo_album_tv);

		//多语言
		mFlipTv.setText(Strings.getString(R.string.App_Right_Ear, mContext));
		mTakephotoTv.setText(Strings.getString(R.string.App_Take_Photo, mContext));
		mTakeVideoTv.setText(Strings.getString(R.string.App_Take_Video, mContext));
		mPhotoAlbumTv.setText(Strings.getString(R.string.App_Lable_Album, mContext));

		mWideAngleModel = v.findViewById(R.id.wide_angle_model);
		mFocusModel = v.findViewById(R.id.focus_model);
		//初始化镜头模式
		mWideAngleModel.setText(Strings.getString(R.string.App_Wide_Angle_Lens, mContext));
		mFocusModel.setText(Strings.getString(R.string.App_Focus_Lens, mContext));
	}
	
	
	private void initData() {
		CameraManager.getInstance().setOnThresholdListener(this);
		if(mIsLand){
			mTopBar.setBackgroundColor(getResources().getColor(R.color.transparent));
			
			int statusHeight = UtilTools.getStatusBarHeight(mContext);
			
			ViewGroup.LayoutParams lp = mCircleZhezhao.getLayoutParams();
			// Landscape mask is square, for example (1080 - 60) * 0.95 = 969 px for a 1080 px
			// width and a 60 px status bar.
			lp.width = (int) ((Constant.SCREEN_WIDTH - statusHeight) * (SCALE_TIMES + 0.05f) );
			lp.height = lp.width;
			
			mCircleZhezhao.setLayoutParams(lp);
			
			// A static factor, so it affects every TransformativeImageView2, not just this screen.
			TransformativeImageView2.INIT_SCALE_FACTOR = SCALE_TIMES;
			
			ViewGroup.LayoutParams param =  mCameraShow.getLayoutParams();
			// The preview shrinks to SCALE_TIMES only while the gyroscope switch is on, for
			// example 1080 * 0.9 = 972 px, or else 1080 px.
			param.height = (int) ( Constant.SCREEN_WIDTH * (CameraManager.GYROSCOPE_SWITCH ? SCALE_TIMES : 1.0f)) ;
			param.width = (int) (  Constant.SCREEN_WIDTH * (CameraManager.GYROSCOPE_SWITCH ? SCALE_TIMES : 1.0f));

			mCameraShow.setLayoutParams(param);
			
		}else{
			mTopBar.setBackgroundColor(getResources().getColor(R.color.appblack));
			
			ViewGroup.LayoutParams lp = mCircleZhezhao.getLayoutParams();
			// Portrait mask: 1080 * 0.89 = 961 px after truncation.
			lp.height = (int) (Constant.SCREEN_WIDTH * (SCALE_TIMES - 0.01f) );
			lp.width = (int) (Constant.SCREEN_WIDTH * (SCALE_TIMES - 0.01f) );
			mCircleZhezhao.setLayoutParams(lp);
			
			ViewGroup.LayoutParams param =  mCameraShow.getLayoutParams();
			param.height = (int) (Constant.SCREEN_WIDTH * (CameraManager.GYROSCOPE_SWITCH ? SCALE_TIMES : 1.0f));
			param.width = (int) (Constant.SCREEN_WIDTH * (CameraManager.GYROSCOPE_SWITCH ? SCALE_TIMES : 1.0f));
			mCameraShow.setLayoutParams(param);
			
		}
		// 设置是否显示横放按钮
		mBackBtn.setImageResource(R.drawable.ic_back);
		mScreeBtn.setImageResource(R.drawable.ic_screen_change);
		mBackBtn.setVisibility(View.VISIBLE);
		mScreeBtn.setVisibility(View.VISIBLE);
		mBatteryIcon.setVisibility(View.VISIBLE);
		
		// After one second, SHOW_CURRENT_AGAIN clears mIsAgin so that later 140 messages make the
		// preview visible.
		mHandler.sendEmptyMessageDelayed(SHOW_CURRENT_AGAIN,1000);
		//测试
		// A rebuild (changeLandOrPortrait) cancels the earlier counter, so only one timer runs.
		if(timer != null){
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new ReflashNumTask(),1000 , 1000);
	}
	
	/**
	 * Prints received, shown and gyroscope-processed frame counts for the last second, then zeroes
	 * them. The counters are static, so the counts are shared across instances and reset from the
	 * timer thread.
	 */
	private class ReflashNumTask extends java.util.TimerTask{

		@Override
		public void run() {
			System.out.println("收到帧：" + GET_NUM + "  显示帧：" +
					SHOW_NUM + "  陀螺仪处理帧： " +
					TLY_NUM);
			SHOW_NUM = 0;
			TLY_NUM = 0;
			GET_NUM = 0;
		}
	}
	
	private void initListener() {
		mleftRight.setOnClickListener(this);
		mWideAngleModel.setOnClickListener(this);
		mFocusModel.setOnClickListener(this);
	    // Each setter on the singleton points its callback at this instance, so the most recently
	    // built view receives the events.
	    CameraManager.getInstance().setOnGyroscopeAngleListener(this);
	    CameraManager.getInstance().setOnKeyPhotoOrRecoderListener(this);
	    CameraManager.getInstance().setOnBatteryAndChargingListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//左右耳视频设置（前后置）
		case R.id.camera_left_right:
			// Each tap toggles the left and right ear view and flips the shared flag.
			cameraHorizontalFz();
			break;
			//广角镜头
		case R.id.wide_angle_model:
			ChangeLensModel(WIDE_ANGLE_LENS);
			break;
			//特写镜头
		case R.id.focus_model:
			ChangeLensModel(FOCUS_LENS);
			break;

		default:
			break;
		}

	}
	
	/**
	 * 更换镜头模式
	 */
	private void ChangeLensModel(int model) {
		// Highlights the chosen lens and clears the other. Wide angle restores the same mask size
		// as initData; other values change nothing, including mCurrentModel.
		if(model == WIDE_ANGLE_LENS){
			mCurrentModel = WIDE_ANGLE_LENS;
			mWideAngleModel.setBackgroundResource(R.drawable.ic_lens_select_bg);
			mFocusModel.setBackground(null);
			
			if(mIsLand){
				int statusHeight = UtilTools.getStatusBarHeight(mContext);
				
				ViewGroup.LayoutParams lp = mCircleZhezhao.getLayoutParams();
				lp.width = (int) ((Constant.SCREEN_WIDTH - statusHeight) * (SCALE_TIMES + 0.05f) );
				lp.height = lp.width;
				mCircleZhezhao.setLayoutParams(lp);
			}else{
				ViewGroup.LayoutParams lp = mCircleZhezhao.getLayoutParams();
				lp.height = (int) (Constant.SCREEN_WIDTH * (SCALE_TIMES - 0.01f) );
				lp.width = (int) (Constant.SCREEN_WIDTH * (SCALE_TIMES - 0.01f) );
				mCircleZhezhao.setLayoutParams(lp);
			}
		}else if(model == FOCUS_LENS){
			mCurrentModel = FOCUS_LENS;
			mFocusModel.setBackgroundResource(R.drawable.ic_lens_select_bg);
			mWideAngleModel.setBackground(null);
			
			if(mIsLand){
				int statusHeight = UtilTools.getStatusBarHeight(mContext);
				ViewGroup.LayoutParams lp = mCircleZhezhao.getLayoutParams();
				// The close-up mask is smaller: landscape (width - status bar) * 0.8, portrait
				// 1080 * 0.75 = 810 px.
				lp.width = (int) ((Constant.SCREEN_WIDTH - statusHeight) * 0.8f );
				lp.height = lp.width;
				mCircleZhezhao.setLayoutParams(lp);
			}else{
				ViewGroup.LayoutParams lp = mCircleZhezhao.getLayoutParams();
				lp.height = (int)(Constant.SCREEN_WIDTH * 0.75f );
				lp.width = (int)(Constant.SCREEN_WIDTH * 0.75f );
				mCircleZhezhao.setLayoutParams(lp);
			}
		}
	}
	
	
	/**
	 * 取消3D滚动，设置成默认无旋转
	 */
	private void clearScale() {
		// Acts only while flipped: it starts zero-angle animations, sets the flag to false and
		// then clears both animations at once.
		if (Constant.BITMAP_IS_SCALE) {
			Animation anim1 = new Rotate3dAnimation(mCameraShow.getWidth() / 2,mCameraShow.getHeight() / 2, 0f);
			anim1.setFillAfter(true);
			mCameraShow.startAnimation(anim1);

			Animation anim4 = new Rotate3dAnimation(mleftRight.getWidth() / 2,mleftRight.getHeight() / 2, 0f);
			anim4.setFillAfter(true);
			mleftRight.startAnimation(anim4);
			
			Constant.BITMAP_IS_SCALE = !Constant.BITMAP_IS_SCALE;
			mCameraShow.clearAnimation();
			mleftRight.clearAnimation();
		}
	}
	
	
	/**
	 * 摄像头水平方向的反转（180度）
	 */
	private void cameraHorizontalFz() {
		// Clearing first makes the new fill-after rotation start from the unrotated view rather
		// than the earlier end state.
		mCameraShow.clearAnimation();
		mleftRight.clearAnimation();
		// 左右耳变换
		if (!Constant.BITMAP_IS_SCALE) {
			mFlipTv.setText(Strings.getString(R.string.App_Left_Ear, mContext));
			Animation anim2 = new Rotate3dAnimation(
					mCameraShow.getWidth() / 2, mCameraShow.getHeight() / 2, 180f);
			anim2.setFillAfter(true);
			mCameraShow.startAnimation(anim2);
			
			Animation anim5 = new Rotate3dAnimation(mleftRight.getWidth() / 2,
					mleftRight.getHeight() / 2, 180f);
			anim5.setFillAfter(true);
			mleftRight.startAnimation(anim5);
		} else {
			mFlipTv.setText(Strings.getString(R.string.App_Right_Ear, mContext));
			Animation anim3 = new Rotate3dAnimation(mCameraShow.getWidth() / 2,mCameraShow.getHeight() / 2, 0f);
			anim3.setFillAfter(true);
			mCameraShow.startAnimation(anim3);

			Animation anim6 = new Rotate3dAnimation(mleftRight.getWidth() / 2,
					mleftRight.getHeight() / 2, 0f);
			anim6.setFillAfter(true);
			mleftRight.startAnimation(anim6);
		}
		Constant.BITMAP_IS_SCALE = !Constant.BITMAP_IS_SCALE;
	}
	
	
	/**
	 * Always applies the flipped (180 degree, left-ear) state and leaves Constant.BITMAP_IS_SCALE
	 * unchanged, so it only redraws a flip that the flag already records.
	 */
	private void cameraHorizontalFz2() {
		mCameraShow.clearAnimation();
		mleftRight.clearAnimation();
		mFlipTv.setText(Strings.getString(R.string.App_Left_Ear, mContext));
		Animation anim2 = new Rotate3dAnimation(
				mCameraShow.getWidth() / 2, mCameraShow.getHeight() / 2, 180f);
		anim2.setFillAfter(true);
		mCameraShow.startAnimation(anim2);
		
		Animation anim5 = new Rotate3dAnimation(mleftRight.getWidth() / 2,
				mleftRight.getHeight() / 2, 180f);
		anim5.setFillAfter(true);
		mleftRight.startAnimation(anim5);
	}

	@Override
	public void startRecoderUI() {
		// While recording, the back and orientation buttons are hidden and the photo and album
		// labels are greyed. stopRecoderUI reverses each of these changes.
		mScreeBtn.setVisibility(View.GONE);
		mBackBtn.setVisibility(View.GONE);
		mTakephotoTv.setTextColor(mContext.getResources().getColor(R.color.apptextblack3));
		mPhotoAlbumTv.setTextColor(mContext.getResources().getColor(R.color.apptextblack3));
	}
	
	@Override
	public void stopRecoderUI() {
		mScreeBtn.setVisibility(View.VISIBLE);
		mBackBtn.setVisibility(View.VISIBLE);
		mTakephotoTv.setTextColor(mContext.getResources().getColor(R.color.app_white_tv));
		mPhotoAlbumTv.setTextColor(mContext.getResources().getColor(R.color.app_white_tv));
	}
	
	@Override
	public void changeLandOrPortrait(boolean state) {
		// The flag must be set before init(), which picks the layout and sizes from it;
		// mCurrentModel survives, so the lens choice is re-applied.
		mIsLand = state;
		init();
	}

	
	
	
	@Override
	public void onThreshold(int threshold) {
		LogWD.writeMsg(this, 2, "onThreshold threshold: " + threshold);
		// Hands the threshold to the handler as a boxed Integer, which case 142 unboxes.
		Message msg = Message.obtain();
		msg.what = 142;
		msg.obj = threshold;
		mHandler.sendMessage(msg);
	}
	
	@Override
	public void onGyroscopeAngle(float angle, float changAngle) {
		LogWD.writeMsg(this, 2, "gyroscopeChangeAngle angle: " + angle + " changAngle: " + changAngle);
		// Locks on the CameraManager singleton so this runs exclusively against other code that
		// locks the same object.
		synchronized (CameraManager.getInstance()) {
			
			if(mIsFirst){
				mIsFirst = false;
			}
			// A non-zero change is only counted in TLY_NUM. A zero change asks the UI thread to
			// redraw the current mBitmap.
			if(changAngle != 0){
				TLY_NUM++;
			}else{
				mHandler.sendEmptyMessage(SHOW_CURRENT_BITMAP);
			}
			
		}
	}
	
	
	/**
	 * Sets the matrix before the bitmap; when mBitmap is null, only the matrix changes.
	 */
	private void rotateCamera(Matrix m){
		mCameraShow.setImageMatrix(m);
		if(mBitmap != null){
			mCameraShow.setImageBitmap(mBitmap);
		}
	}
	


	@Override
	public void onBatteryAndCharging(float battery, boolean isCharging) {
		Message msg = Message.obtain();
		msg.obj = isCharging;
		// The cast truncates, so 20.9 becomes 20 and falls into the low-battery range.
		msg.arg1 =(int) battery;
		msg.what = 143;
		mHandler.sendMessage(msg);
	}
		
	private void showElectricity(int battery ,boolean isCharging){
		// 设置电池UI
		if (isCharging) {
			mBatteryIcon.setImageResource(R.drawable.ic_charing);
			lowerBatteryDialoDismiss();
		} else if (battery == 0) {
			mBatteryIcon.setVisibility(View.GONE);
		} else if (battery > 0 && battery <= 20) {
			mBatteryIcon.setImageResource(R.drawable.ic_lower_battery);
			showLowerBatteryDialog();
		} else if (21 <= battery && battery <= 40) {
			mBatteryIcon.setImageResource(R.drawable.ic_battery1);
			lowerBatteryDialoDismiss();
		} else if (41 <= battery && battery <= 60) {
			mBatteryIcon.setImageResource(R.drawable.ic_battery2);
			lowerBatteryDialoDismiss();
		} else if (61 <= battery && battery <= 100) {
			mBatteryIcon.setImageResource(R.drawable.ic_battery3);
			lowerBatteryDialoDismiss();
		}
		
	}
	
	private void lowerBatteryDialoDismiss() {
		// mContext must be an Activity for this cast; nothing is done for a finishing or destroyed
		// activity, which avoids touching a dying window.
		if(((Activity)mContext).isDestroyed() || ((Activity)mContext).isFinishing()){
			return;
		}
		// Re-shows the icon in case a reading of 0 hid it.
		mBatteryIcon.setVisibility(View.VISIBLE);
		if (mLowBatteryDialog != null && mLowBatteryDialog.isShowing()) {
			mLowBatteryDialog.dismiss();
		}
	}
	
	private void showLowerBatteryDialog() {
		if(((Activity)mContext).isDestroyed() || ((Activity)mContext).isFinishing()){
			return;
		}
		mBatteryIcon.setVisibility(View.VISIBLE);
		// The dialog is created once and reused. It cannot be cancelled by the user, so only a
		// reading above 20 or charging dismisses it.
		if (mLowBatteryDialog == null) {
			mLowBatteryDialog = new LowBatteryDialog(mContext);
			mLowBatteryDialog.setCanceledOnTouchOutside(false);
			mLowBatteryDialog.setCancelable(false);
		}
		mLowBatteryDialog.show();
	}


	@Override
	public void onKeyTakePhoto() {
		// Hardware photo key presses are passed to the parent handler rather than handled here.
		mParentHandler.sendEmptyMessage(CameraShowActivity.KEY_DOWN_TO_PHOTO);
	}


	@Override
	public void onKeyRecoderBegin() {
		// Begin and end both send KEY_DOWN_TO_VIDEO, so the parent receives the same message for
		// starting and stopping a recording.
		mParentHandler.sendEmptyMessage(CameraShowActivity.KEY_DOWN_TO_VIDEO);
	}


	@Override
	public void onKeyRecoderEnd() {
		mParentHandler.sendEmptyMessage(CameraShowActivity.KEY_DOWN_TO_VIDEO);
	}

	
	/**
	 * Created on the thread that constructs the view, so every message it handles runs on that
	 * thread's looper.
	 */
	private Handler mHandler = new Handler(){
		
		@Override
		public void dispatchMessage(Message msg) {
			// The named message codes return early; numeric codes fall through to the second
			// switch.
			switch (msg.what) {
			case SHOW_CURRENT_BITMAP:
				if(mBitmap != null){
					mCameraShow.setImageBitmap(mBitmap);
				}
				// SHOW_CURRENT_BITMAP only redraws, leaving the matrix as it is.
				return;
			case SHOW_CURRENT_AGAIN:
				mIsAgin = false;
				// Also re-arms mIsFirst, which the next gyroscope callback clears.
				mIsFirst = true;
				return;
			case IS_ROTING_FLIP_CAMERA:
				cameraHorizontalFz2();
			    return;
			}
			
			switch (msg.what) {
			// A 140 message carries a Matrix in obj. The preview stays invisible until
			// SHOW_CURRENT_AGAIN has run once; mIsAgin is never set back to true, so later
			// rebuilds do not hide it again.
			case 140:
				Matrix m = (Matrix) msg.obj;
				rotateCamera(m);
				if(mIsAgin){
					mCameraShow.setVisibility(View.INVISIBLE);
				}else{
					mCameraShow.setVisibility(View.VISIBLE);
				}
				break;
			// A 141 message applies the matrix without changing visibility.
			case 141:
				m = (Matrix) msg.obj;
				rotateCamera(m);
				break;
			case 142:
				int threshold = (int) msg.obj;
				break;
                
			case 143:
				int battery = msg.arg1;
				// obj holds a boxed Boolean set by onBatteryAndCharging; arg1 holds the truncated
				// level.
				boolean isCharging = (boolean) msg.obj;
				showElectricity(battery, isCharging);
				break;
				
			default:
				break;
			}
		}
	};


	public void setmIsFirst(boolean mIsFirst) {
		this.mIsFirst = mIsFirst;
	}


	/**
	 * Stores the frame that the next SHOW_CURRENT_BITMAP, 140 or 141 message draws; setting it
	 * alone does not redraw.
	 */
	public void setmBitmap(Bitmap mBitmap) {
		this.mBitmap = mBitmap;
	}
	
	
	
	@Override
	public void updateUi(boolean isAuto) {
		super.updateUi(isAuto);
	}

}
