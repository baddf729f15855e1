/*
 * Shows the app's name and its version as read from the package manager, under the shared settings
 * top bar.
 */
package com.talrilia.i4season.uirelated.functionview.setting.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talrilia.i4season.uirelated.functionview.setting.SettingActivity;
import com.talrilia.i4season.uirelated.otherabout.Language.Strings;
import com.talrilia.i4season.uirelated.otherabout.logmanage.LogWD;
import com.yiduo.yiduo.R;

/**
 * Shows the app's name and version.
 */
public class WsAboutCVActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ws_text);
        SettingActivity.initTopBar(this, R.string.Setting_About);
        // Stays empty when the package lookup fails, so the text then ends with the version label
        // and a space.
        String version = "";
        try {
            // getPackageInfo with flags 0 returns the basic package data, which includes
            // versionName.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogWD.writeMsg(e);
        }
        ((TextView) findViewById(R.id.ws_text_body)).setText(Strings.getString(R.string.app_name, this)
                + "\n" + Strings.getString(R.string.Setting_Version, this) + " " + version);
    }
}
