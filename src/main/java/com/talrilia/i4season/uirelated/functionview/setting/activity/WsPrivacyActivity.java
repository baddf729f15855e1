/*
 * Shows the privacy text, in the app's chosen language, under the shared settings top bar.
 */
package com.talrilia.i4season.uirelated.functionview.setting.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talrilia.i4season.uirelated.functionview.setting.SettingActivity;
import com.talrilia.i4season.uirelated.otherabout.Language.Strings;
import com.yiduo.yiduo.R;

/**
 * Shows the privacy policy text.
 */
public class WsPrivacyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ws_text);
        // Comes after setContentView because initTopBar looks up views in the layout.
        SettingActivity.initTopBar(this, R.string.Setting_Privacy);
        ((TextView) findViewById(R.id.ws_text_body)).setText(Strings.getString(R.string.Setting_Privacy_Text, this));
    }
}
