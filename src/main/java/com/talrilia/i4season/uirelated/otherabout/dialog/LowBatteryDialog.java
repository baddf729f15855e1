package com.talrilia.i4season.uirelated.otherabout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.talrilia.i4season.uirelated.otherabout.Language.Strings;
import com.yiduo.yiduo.R;

/**
 * Warns that the camera's battery is low. It has no button: its owner closes it when the level
 * rises or charging starts.
 */
public class LowBatteryDialog extends Dialog {

    public LowBatteryDialog(Context context) {
        super(context, R.style.wdDialog);
        setContentView(R.layout.dialog_low_battery);
        ((TextView) findViewById(R.id.low_battery_tv)).setText(
                Strings.getString(R.string.App_Low_Battery_Prompt, context));
    }
}
