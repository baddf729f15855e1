/*
 * Shows a splash screen, gets user agreement and startup permissions, then waits two seconds and
 * replaces itself with the homepage. Each onStart reads the "isFirst" preference: on first use it
 * shows UserNoticeDialog, which is given mHandler and reports agreement as MSG_AGREE; otherwise it
 * goes straight to checkPermission. Missing permissions are requested from the system, and every
 * outcome of that request, like the nothing-missing and pre-6.0 cases, ends in initData, which
 * posts the delayed GO_TO_HOMEPAGE message. The handler then calls
 * MainFrameHandleInstance.showHomepageActivity, which starts the homepage and finishes this
 * activity.
 */
package com.talrilia.i4season.uirelated.maininitframe;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.talrilia.i4season.uirelated.otherabout.dialog.UserNoticeDialog;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.SpUtils;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.SystemUtil;
import com.talrilia.i4season.uirelated.otherabout.logmanage.LogWD;
import com.yiduo.yiduo.R;

import java.util.ArrayList;

public class InitFrameActivity extends AppCompatActivity {
    /**
     * Message code for the delayed homepage switch; it shares one switch with
     * UserNoticeDialog.MSG_AGREE, so the two values differ.
     */
    public static final int GO_TO_HOMEPAGE = 1;
    private SpUtils spUtils;
    private UserNoticeDialog userNoticeDialog;
    private ImageView mInitBg;
    private ArrayList<String> needRPDatas;
    /**
     * The eight permissions checked at each start; only those not yet held are requested.
     */
    private String[] needRequestPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.INTERNET
    };

    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    /**
     * Built during activity construction on the main thread, so Handler() binds to the main looper
     * and both messages run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            switch (msg.what) {
                case GO_TO_HOMEPAGE:
                    gotoHomepage();
                    break;
                case UserNoticeDialog.MSG_AGREE: // 用户同意了用户协议
                    // Agreement is saved before checking permissions, so later starts skip the
                    // notice.
                    spUtils.putBoolean("isFirst", false);

                    checkPermission();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogWD.writeMsg(this,8,"ListenPopupActivity onCreate");
        // 任务已存在时从桌面图标再次启动，直接关闭自身
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                // Only a plain launcher start is dropped here; other intents reaching a non-root
                // instance go on to build the screen.
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    LogWD.writeMsg(this,8,"ListenPopupActivity finish");
                    finish();
                    return;
                }
            }
        }

        setContentView(R.layout.activity_initframe);

        SystemUtil.setStatusBarColor4(this);

        mInitBg = findViewById(R.id.app_init_bg);

        initBg();

        initListener();

    }

    private void initBg() {
        // 背景图加载至imageview
        Glide.with(this).load(R.drawable.ic_init_bg2).into(mInitBg);
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            needRequestPermissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.CHANGE_WIFI_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.INTERNET
            };
        }


        spUtils = new SpUtils(this);
        // Defaults to true when the key was never written, so a fresh install shows the notice.
        boolean ret = spUtils.getBoolean("isFirst", true);

        if (ret) {
            // A return to the screen shows the same notice again rather than a second one.
            if (userNoticeDialog == null) {
                userNoticeDialog = new UserNoticeDialog(this, mHandler);
            }
            userNoticeDialog.show();
        } else {
            checkPermission();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving during the splash delay must not open the homepage afterwards.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void initData() {
        // Holds the splash for 2000 ms; the homepage switch then finishes this activity. A rerun
        // from onStart replaces the waiting message, so the homepage opens once.
        mHandler.removeMessages(GO_TO_HOMEPAGE);
        mHandler.sendEmptyMessageDelayed(GO_TO_HOMEPAGE, 2000);
    }

    /**
     * Must be given this activity itself, because showHomepageActivity casts the context to an
     * Activity and finishes it.
     */
    private void gotoHomepage() {
        MainFrameHandleInstance.getInstance().showHomepageActivity(this);
    }

    private void initListener() {

    }

    /**
     * Fills needRPDatas, which onRequestPermissionsResult later reads, then either asks the system
     * or goes straight to the splash timer.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            needRPDatas = checkAllPermissions();
            if (needRPDatas.size() == 0) {
                initData();
            } else {
                requestPermissions(needRPDatas.toArray(new String[needRPDatas.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
        } else { //6.0才用动态权限
            initData();
        }
    }

    /**
     * Returns the entries of needRequestPermissions not yet held, in array order; empty means
     * everything is granted. It relies on checkSelfPermission, so it is called only from Android
     * 6.0.
     */
    public ArrayList<String> checkAllPermissions() {

        ArrayList<String> needRPDatas = new ArrayList<>();

        for (String needRequestPermission : needRequestPermissions) {
            // 检测是否有需要申请的权限
            if (checkPermission(needRequestPermission)) {
                // 添加需要权限
                needRPDatas.add(needRequestPermission);
            }
        }
        return needRPDatas;
    }

    /**
     * 检测是否有权限
     *
     * @param permission 权限
     * @return 返回 true:没有权限 false:有权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkPermission(String permission) {
        return checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED;//用户取消了某个权限返回时权限值为-1
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:

                // Starts true, so a result listing no permissions counts as agreement.
                boolean isAgreePermissions = true;

                checkPermission:

                for (int i = 0; i < permissions.length; i++) {

                    String permission = permissions[i];

                    if (isAgreePermissions == false) {
                        break;
                    }

                    // Returned names are matched against needRPDatas; the first denied one clears
                    // the flag and leaves both loops through the label.
                    for (String perData : needRPDatas) {
                        if (permission.equals(perData)) {
                            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                                isAgreePermissions = false;
                                break checkPermission;
                            }
                        }
                    }
                }

                // Both branches call initData, so the homepage opens after the delay whether or
                // not every permission was granted.
                if (isAgreePermissions) {
                    initData();
                } else {
                    initData();
                }
                break;
        }
    }
}
