package com.talrilia.i4season.uirelated.functionview.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.talrilia.i4season.uirelated.functionview.setting.SettingActivity;
import com.talrilia.i4season.uirelated.otherabout.Language.LanguageInfo;
import com.talrilia.i4season.uirelated.otherabout.Language.Strings;
import com.talrilia.i4season.uirelated.otherabout.logmanage.LogWD;
import com.yiduo.yiduo.R;

/**
 * Language choice: Automatic (the phone's language), English or Chinese. The choice is stored for
 * the next start, applied at once and announced with LANGUAGE_CHANGE_NOTIFY.
 */
public class WSLanguageCVActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private static final String[] CODES = {"auto", "en", "zh"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ws_language);
        SettingActivity.initTopBar(this, R.string.Setting_Language);
        // Each language is named in its own words, whatever the language set.
        String[] names = {Strings.getString(R.string.Setting_Language_Auto, this), "English", "中文"};
        ListView listView = findViewById(R.id.language_listview);
        listView.setAdapter(new ArrayAdapter<>(this, R.layout.ws_setting_item, R.id.setting_item_name, names));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String code = CODES[position];
        LogWD.writeMsg(this, 8, "onItemClick() language = " + code);
        LanguageInfo.getInstance().setSetLanguage(this, code);
        LanguageInfo.isAUTO = "auto".equals(code);
        if (LanguageInfo.isAUTO) {
            Strings.initLanguage(this);
        }
        // Automatic also sets the phone's language, so resources left in an earlier choice follow.
        Strings.setLanguage(this, LanguageInfo.isAUTO ? Strings.getLanguage() : code);
        sendBroadcast(new Intent("LANGUAGE_CHANGE_NOTIFY"));
        finish();
    }
}
