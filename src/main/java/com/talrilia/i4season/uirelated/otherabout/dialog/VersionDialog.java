/*
 * Builds everything once in the constructor: the title from the app's strings, the version name
 * read from the package manager for this app's own package, and an OK button that only dismisses
 * the dialog.
 */
package com.talrilia.i4season.uirelated.otherabout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talrilia.i4season.uirelated.otherabout.Language.Strings;
import com.talrilia.i4season.uirelated.otherabout.logmanage.LogWD;
import com.yiduo.yiduo.R;

/**
 * Shows the app's version name from the manifest; OK closes it.
 */
public class VersionDialog extends Dialog {

    public VersionDialog(Context context) {
        super(context, R.style.wdDialog);
        setContentView(R.layout.dialog_version);
        ((TextView) findViewById(R.id.dialog_version_title)).setText(Strings.getString(R.string.App_Version, context));
        // Starts empty so that a failed lookup leaves the version line blank instead of stopping
        // the dialog.
        String versionName = "";
        try {
            // Flags 0 are enough because only versionName is read.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The stack trace is kept only while LogManagerWD.LOG_SWITCH is nonzero.
            LogWD.writeMsg(e);
        }
        ((TextView) findViewById(R.id.dialog_version_name)).setText(versionName);
        Button ok = findViewById(R.id.dialog_version_ok);
        ok.setText(Strings.getString(R.string.App_OK, context));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
