// Stand-in for the NoHttp HTTP library: keeps the settings the app gives at start; the app makes
// no request. Not the library's code.
package com.yanzhenjie.nohttp;

import android.content.Context;

/** Global HTTP settings. */
public class NoHttp {
    private static Config sConfig;

    public static void initialize(Context context, Config config) {
        sConfig = config;
    }

    /** Timeouts in milliseconds. */
    public static class Config {
        private int mConnectTimeout;
        private int mReadTimeout;

        public Config setConnectTimeout(int timeout) {
            mConnectTimeout = timeout;
            return this;
        }

        public Config setReadTimeout(int timeout) {
            mReadTimeout = timeout;
            return this;
        }
    }
}
