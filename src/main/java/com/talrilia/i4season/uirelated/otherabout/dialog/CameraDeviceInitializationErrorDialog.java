package com.talrilia.i4season.uirelated.otherabout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talrilia.i4season.uirelated.otherabout.Language.Strings;
import com.yiduo.yiduo.R;

/**
 * Shows why the camera could not be registered; OK closes it.
 */
public class CameraDeviceInitializationErrorDialog extends Dialog {
    private final TextView mTextTv;

    /**
     * @param handler the owner's handler; this dialog posts nothing to it
     */
    public CameraDeviceInitializationErrorDialog(Context context, int theme, String text, Handler handler) {
        super(context, theme);
        setContentView(R.layout.dialog_camera_error);
        mTextTv = findViewById(R.id.dialog_camera_error_text);
        mTextTv.setText(text);
        Button ok = findViewById(R.id.dialog_camera_error_ok);
        ok.setText(Strings.getString(R.string.App_OK, context));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /** Replaces the text, for a reused dialog. */
    public void reflashCode(String text) {
        mTextTv.setText(text);
    }
}
