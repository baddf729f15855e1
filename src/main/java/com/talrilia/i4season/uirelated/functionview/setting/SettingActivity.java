/*
 * Shows the settings list and routes each tapped row to its screen or, for the voice row, toggles
 * the stored switch. The rows come from two parallel arrays and are rebuilt in onResume, so any
 * change made on another screen shows up on return. The voice switch is turned off here directly,
 * but turning it on goes through the permission screen, which stores the result. initTopBar is
 * shared by the other settings screens for their title and Back button.
 */
package com.talrilia.i4season.uirelated.functionview.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talrilia.i4season.uirelated.functionview.setting.view.WsCenterView;
import com.talrilia.i4season.uirelated.maininitframe.MainFrameHandleInstance;
import com.talrilia.i4season.uirelated.otherabout.Language.Strings;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.Constant;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.SpUtils;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.SystemUtil;
import com.talrilia.i4season.uirelated.otherabout.logmanage.LogWD;
import com.yiduo.yiduo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings list shown in a WsCenterView: one row for each item that has a screen or a switch.
 */
public class SettingActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Row i shows NAMES[i] and acts as ITEMS[i]; both arrays must keep the same length and order,
     * since onItemClick indexes ITEMS with the tapped position.
     */
    private static final int[] ITEMS = {WsCenterView.LANGUAGE_ITEM, WsCenterView.ABOUT_ITEM,
            WsCenterView.PRIVACY_ITEM, WsCenterView.VOICE_ITEM};
    private static final int[] NAMES = {R.string.Setting_Language, R.string.Setting_About,
            R.string.Setting_Privacy, R.string.Setting_Voice};
    private ListView mSettingListview;
    private SpUtils mSpUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        mSpUtils = new SpUtils(this);
        mSettingListview = findViewById(R.id.setting_listview);
        mSettingListview.setOnItemClickListener(this);
    }

    /**
     * Rows are rebuilt on every return, so a new language or voice state shows at once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showItems();
    }

    /**
     * Creates a new adapter each time instead of updating the old one, so the language and voice
     * texts are read afresh.
     */
    private void showItems() {
        // Called on every resume, so the title follows a language changed in the meantime.
        initTopBar(this, R.string.Setting_Title);
        // A switch never stored reads as off.
        boolean voiceOn = mSpUtils.getBoolean(Constant.VOICE_SWITCH, false);
        List<Map<String, String>> rows = new ArrayList<>();
        for (int i = 0; i < ITEMS.length; i++) {
            Map<String, String> row = new HashMap<>();
            row.put("name", Strings.getString(NAMES[i], this));
            if (ITEMS[i] == WsCenterView.VOICE_ITEM) {
                // Only the voice row gets a value; for the other rows SimpleAdapter finds no
                // "value" key and shows empty text.
                row.put("value", Strings.getString(voiceOn ? R.string.Setting_On : R.string.Setting_Off, this));
            }
            rows.add(row);
        }
        mSettingListview.setAdapter(new SimpleAdapter(this, rows, R.layout.ws_setting_item,
                new String[]{"name", "value"}, new int[]{R.id.setting_item_name, R.id.setting_item_value}));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogWD.writeMsg(this, 8, "onItemClick() item = " + ITEMS[position]);
        MainFrameHandleInstance handle = MainFrameHandleInstance.getInstance();
        switch (ITEMS[position]) {
            case WsCenterView.LANGUAGE_ITEM:
                handle.showLanguageActivity(this);
                break;
            case WsCenterView.ABOUT_ITEM:
                handle.showWsAboutCVActivity(this);
                break;
            case WsCenterView.PRIVACY_ITEM:
                handle.showWsPrivacyActivity(this);
                break;
            case WsCenterView.VOICE_ITEM:
                // Turning on needs the microphone; GuidePermissionActivity stores the outcome and
                // onResume shows it.
                if (mSpUtils.getBoolean(Constant.VOICE_SWITCH, false)) {
                    // Turning off needs no permission, so it is stored and the rows are redrawn at
                    // once.
                    mSpUtils.putBoolean(Constant.VOICE_SWITCH, false);
                    showItems();
                } else {
                    handle.showGuidePermissionActivity(this, true);
                }
                break;
        }
    }

    /**
     * Sets up the top bar of the settings screens: its title, and Back, which closes the screen.
     */
    public static void initTopBar(final Activity activity, int titleRes) {
        SystemUtil.setStatusBarColor(activity, R.color.app_homepage_top_bg);
        ((TextView) activity.findViewById(R.id.ws_top_title)).setText(Strings.getString(titleRes, activity));
        TextView back = activity.findViewById(R.id.ws_top_back);
        back.setText(Strings.getString(R.string.App_Back, activity));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
    }
}
