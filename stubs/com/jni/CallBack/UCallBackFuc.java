// Stand-in for the Wi-Fi camera SDK's callback holder: keeps the context the app gives it; not
// the vendor's code.
package com.jni.CallBack;

import android.content.Context;

/** Holds the context for the SDK's callbacks. */
public class UCallBackFuc {
    private static final UCallBackFuc INSTANCE = new UCallBackFuc();
    private Context mContext;

    public static UCallBackFuc getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        mContext = context;
    }
}
