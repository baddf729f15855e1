package com.talrilia.i4season.uirelated.otherabout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talrilia.i4season.uirelated.otherabout.Language.Strings;
import com.yiduo.yiduo.R;

/**
 * Asks the user to join the camera's Wi-Fi; its button opens the phone's Wi-Fi settings and
 * leaves the dialog up, so the owner closes it once the camera's network is joined.
 */
public class ConnectWiFiDialog extends Dialog {
    private final Context mContext;
    private final TextView mTextTv;

    /**
     * @param handler the owner's handler; this dialog posts nothing to it
     */
    public ConnectWiFiDialog(Context context, Handler handler) {
        super(context, R.style.wdDialog);
        mContext = context;
        setContentView(R.layout.dialog_connect_wifi);
        mTextTv = findViewById(R.id.dialog_connect_wifi_text);
        Button settings = findViewById(R.id.dialog_connect_wifi_settings);
        settings.setText(Strings.getString(R.string.Home_Wifi_Settings, context));
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });
        initData();
    }

    /** Back to the first text: join the camera's Wi-Fi. */
    public void initData() {
        mTextTv.setText(Strings.getString(R.string.Home_Wifi_Tip, mContext));
    }

    /** The camera's network was joined but the camera did not register. */
    public void wifiConnectError() {
        mTextTv.setText(Strings.getString(R.string.Home_Wifi_Fail, mContext));
    }

    /** The camera is connected but sends no picture. */
    public void getImageError() {
        mTextTv.setText(Strings.getString(R.string.Home_Wifi_No_Image, mContext));
    }
}
