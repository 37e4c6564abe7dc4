// Stand-in for the mPaaS push adapter: binding a user to a device token is recorded and logged
// (no push server here).
package com.mpaas.mps.adapter.api;

import android.content.Context;
import android.util.Log;

public class MPPush {

    private static final String TAG = "MPPush";

    /** The user id and token of the last bind (null before any). */
    public static volatile String lastBindUserId;
    public static volatile String lastBindToken;

    private MPPush() {
    }

    /** Records the binding; always succeeds. */
    public static boolean bind(Context context, String userId, String token) {
        synchronized (MPPush.class) {
            lastBindUserId = userId;
            lastBindToken = token;
        }
        Log.i(TAG, "bind user=" + userId + " token=" + token);
        return true;
    }
}
