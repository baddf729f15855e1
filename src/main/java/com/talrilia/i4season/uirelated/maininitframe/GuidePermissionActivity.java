/*
 * Asks for microphone recording permission, stores the result as the voice switch preference and
 * closes. The Constant.PERMISSION_IS_SETTING extra, read in initData, picks the path: true
 * requests any missing permission at once, while false closes only if nothing is missing.
 * Otherwise the false path leaves the guide up until the next button runs the same request. The
 * system's answer reaches onRequestPermissionsResult, which reads needRPDatas from the last check,
 * writes VOICE_SWITCH and finishes.
 */
package com.talrilia.i4season.uirelated.maininitframe;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.Constant;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.SpUtils;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.SystemUtil;
import com.talrilia.i4season.uirelated.otherabout.logmanage.LogWD;
import com.yiduo.yiduo.R;

import java.util.ArrayList;

public class GuidePermissionActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView mTvTitle;
    private TextView mTvPoint;
    private TextView mTvNext;
    /**
     * Permissions found denied by the last check; onRequestPermissionsResult matches the returned
     * names against it, so it is filled before every request.
     */
    private ArrayList<String> needRPDatas;
    private String[] needRequestPermissions = {
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Tag sent with requestPermissions; a result carrying any other code is ignored by the switch
     * in onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_permission);

        SystemUtil.setStatusBarColor(this);

        initView();
        initData();
        initListener();
    }

    private void initView() {
        mTvTitle = findViewById(R.id.guide_permission_title);
        mTvPoint = findViewById(R.id.guide_permission_point);
        mTvNext = findViewById(R.id.guide_permission_next);

    }

    private void initData() {
        Bundle bundle = this.getIntent().getExtras();
        boolean isSetting = bundle.getBoolean(Constant.PERMISSION_IS_SETTING);

        if (isSetting) {
            checkPermission();
        } else {
            checkPermission2();
        }
    }

    private void initListener() {
        mTvNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.guide_permission_next:
                checkPermission();
                break;
        }
    }

    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            needRPDatas = checkAllPermissions();
            // Already granted, so voice is switched on without showing the system dialog.
            if (needRPDatas.size() == 0) {
                new SpUtils(this).putBoolean(Constant.VOICE_SWITCH, true);
                gotoHomePage();
            } else {
                requestPermissions(needRPDatas.toArray(new String[needRPDatas.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
        } else { //6.0才用动态权限
            // Closes at once; VOICE_SWITCH is left as it was on these versions.
            gotoHomePage();
        }
    }

    private void checkPermission2() {
        LogWD.writeMsg(this, 8, "checkPermission2()");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            needRPDatas = checkAllPermissions();
            // With something missing nothing happens here; the next button later calls
            // checkPermission, which makes the request.
            if (needRPDatas.size() == 0) {
                gotoHomePage();
            }
        } else { //6.0才用动态权限
            gotoHomePage();
        }
    }

    /**
     * Returns the entries of needRequestPermissions not yet held, in array order; an empty list
     * means all are granted. Callers run it only from Android 6.0.
     */
    public ArrayList<String> checkAllPermissions() {
        LogWD.writeMsg(this, 8, "checkAllPermissions()");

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

                // An interrupted request delivers empty arrays, which grant nothing.
                boolean isAgreePermissions = grantResults.length > 0;

                checkPermission:

                for (int i = 0; i < permissions.length; i++) {

                    String permission = permissions[i];

                    if (isAgreePermissions == false) {
                        break;
                    }

                    // Only names that were requested count. Example: needRPDatas [RECORD_AUDIO]
                    // and grantResults [PERMISSION_DENIED] clear the flag, leave both loops
                    // through the label, and VOICE_SWITCH is stored as false.
                    for (String perData : needRPDatas) {
                        if (permission.equals(perData)) {
                            // One denial is enough to switch voice off.
                            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                                isAgreePermissions = false;
                                break checkPermission;
                            }
                        }
                    }
                }
                SpUtils spUtils = new SpUtils(this);

                // Both branches close the screen; only the stored switch value differs.
                if (isAgreePermissions) {
                    spUtils.putBoolean(Constant.VOICE_SWITCH, true);
                    gotoHomePage();
                } else {
                    spUtils.putBoolean(Constant.VOICE_SWITCH, false);
                    gotoHomePage();
                }
                break;
        }
    }

    /**
     * Only finishes this activity, so the screen below it on the back stack returns; no homepage
     * activity is started here.
     */
    private void gotoHomePage() {
        LogWD.writeMsg(this, 8, "gotoHomePage()");

        finish();
    }


}
