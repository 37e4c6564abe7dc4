// Stand-in for the mPaaS ads SDK's log helper: writes to android.util.Log under tag "CDP".
package com.mpaas.cdp.util;

import android.util.Log;

public class AdLog {

    public static final String TAG = "CDP";

    private AdLog() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, String.valueOf(msg), t);
    }
}
