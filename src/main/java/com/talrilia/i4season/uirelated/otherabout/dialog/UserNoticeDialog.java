/*
 * Fills the title, text and both button labels through Strings, then routes both buttons to the
 * dialog's own onClick, which tells them apart by view id. The owner supplies the handler that
 * continues the app on agreement.
 */
package com.talrilia.i4season.uirelated.otherabout.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talrilia.i4season.uirelated.otherabout.Language.Strings;
import com.talrilia.i4season.uirelated.otherabout.logmanage.LogWD;
import com.yiduo.yiduo.R;

/**
 * First-run user notice. Agree sends message 125 to the handler; Disagree finishes the activity
 * that shows it (context must be an Activity). It cannot be cancelled otherwise.
 */
public class UserNoticeDialog extends Dialog implements View.OnClickListener {
    /**
     * The owner's handler must treat this value as the agree signal; it is the only message this
     * dialog sends.
     */
    public static final int MSG_AGREE = 125;
    private final Context mContext;
    private final Handler mHandler;

    public UserNoticeDialog(Context context, Handler handler) {
        super(context, R.style.wdDialog);
        mContext = context;
        mHandler = handler;
        setContentView(R.layout.dialog_user_notice);
        // Back key and outside touches no longer close it, so one of the two buttons is the only
        // way out.
        setCancelable(false);
        ((TextView) findViewById(R.id.dialog_user_notice_title)).setText(Strings.getString(R.string.Home_Notice_Title, context));
        ((TextView) findViewById(R.id.dialog_user_notice_text)).setText(Strings.getString(R.string.Home_Notice_Text, context));
        Button agree = findViewById(R.id.dialog_user_notice_agree);
        agree.setText(Strings.getString(R.string.Home_Agree, context));
        agree.setOnClickListener(this);
        Button disagree = findViewById(R.id.dialog_user_notice_disagree);
        disagree.setText(Strings.getString(R.string.Home_Disagree, context));
        disagree.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dismissing first means the dialog is already gone before its activity finishes or the
        // handler acts.
        dismiss();
        // Any other id counts as refusal; only the two buttons use this listener.
        if (view.getId() == R.id.dialog_user_notice_agree) {
            // Level 8 is written only when bit 8 is set in LogManagerWD.LOG_SWITCH; with the
            // switch at 0 nothing is logged.
            LogWD.writeMsg(this, 8, "user notice agreed");
            // The handler must not be null; the message is handled later on the handler's own
            // thread.
            mHandler.sendEmptyMessage(MSG_AGREE);
        } else {
            LogWD.writeMsg(this, 8, "user notice refused");
            ((Activity) mContext).finish();
        }
    }
}
