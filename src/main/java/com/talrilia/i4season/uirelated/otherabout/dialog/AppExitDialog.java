/*
 * Asks the user to confirm leaving. The text and both buttons are set in the chosen language when
 * the dialog is built; both buttons share one click handler, which always dismisses and, for OK
 * only, also finishes the activity passed as context.
 */
package com.talrilia.i4season.uirelated.otherabout.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talrilia.i4season.uirelated.otherabout.Language.Strings;
import com.yiduo.yiduo.R;

/**
 * Asks whether to leave: OK finishes the activity that shows it (context must be an Activity),
 * Cancel only closes the dialog.
 */
public class AppExitDialog extends Dialog implements View.OnClickListener {
    private final Context mContext;

    public AppExitDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        // Must come before the findViewById calls below, which search this content.
        setContentView(R.layout.dialog_app_exit);
        ((TextView) findViewById(R.id.dialog_app_exit_text)).setText(Strings.getString(R.string.Home_Exit_Tip, context));
        Button ok = findViewById(R.id.dialog_app_exit_ok);
        ok.setText(Strings.getString(R.string.App_OK, context));
        ok.setOnClickListener(this);
        Button cancel = findViewById(R.id.dialog_app_exit_cancel);
        cancel.setText(Strings.getString(R.string.App_Cancel, context));
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed first, for either button, so its window goes away before the
        // activity finishes.
        dismiss();
        if (view.getId() == R.id.dialog_app_exit_ok) {
            ((Activity) mContext).finish();
        }
    }
}
