// Stand-in for the mPaaS analytics logger: keeps the current user id and logs login reports.
package com.mpaas.mas.adapter.api;

import android.util.Log;

public class MPLogger {

    private static final String TAG = "MPLogger";
    private static volatile String userId = "";

    private MPLogger() {
    }

    public static void setUserId(String id) {
        userId = id == null ? "" : id;
    }

    /** The id last set ("" before any). */
    public static String getUserId() {
        return userId;
    }

    public static void reportUserLogin(String id) {
        Log.i(TAG, "user login " + id);
    }

    public static void reportUserLogin() {
        reportUserLogin(userId);
    }
}
