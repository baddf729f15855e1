package com.talrilia.i4season.uirelated.otherabout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.yiduo.yiduo.R;

/**
 * A progress wheel, with the reason under it when one is given.
 */
public class CenterProgressDialog extends Dialog {

    public CenterProgressDialog(Context context) {
        this(context, null);
    }

    /**
     * @param reason text under the wheel; null or empty shows the wheel alone
     */
    public CenterProgressDialog(Context context, String reason) {
        super(context, R.style.wdDialog);
        setContentView(R.layout.dialog_center_progress);
        if (!TextUtils.isEmpty(reason)) {
            TextView reasonTv = findViewById(R.id.dialog_center_progress_reason);
            reasonTv.setText(reason);
            reasonTv.setVisibility(View.VISIBLE);
        }
    }
}
