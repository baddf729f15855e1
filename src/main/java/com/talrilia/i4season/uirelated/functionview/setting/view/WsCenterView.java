/*
 * Builds a settings panel by inflating the ws_main_info layout into this CenterView, and keeps its
 * setting ListView in a protected field that subclasses can reach.
 */
package com.talrilia.i4season.uirelated.functionview.setting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.yiduo.yiduo.R;

public class WsCenterView extends CenterView {

    protected ListView mSettingListview;
    public static final int CATCH_ITEM = 0;
    public static final int  LANGUAGE_ITEM =1;
    public static final int ABOUT_ITEM = 2;
    public static final int PRIVACY_ITEM = 7;
    public static final int VOICE_ITEM = 8;
    public static final int TERMS_OF_SERVICE = 9;
    public WsCenterView(Context context) {
        this(context, null);
    }

    public WsCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the root attaches the layout's children to this view, so initUI can only
        // find the list after this call.
        getInflater().inflate(R.layout.ws_main_info, this);
        initUI();
    }

    private void initUI() {

        mSettingListview = this.findViewById(R.id.setting_listview);

    }
}
