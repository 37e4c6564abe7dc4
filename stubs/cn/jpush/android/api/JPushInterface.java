// Stand-in for the JPush SDK interface: no registration with a push server happens here.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private JPushInterface() {
    }

    /** The push registration id: "" (not registered). */
    public static String getRegistrationID(Context context) {
        return "";
    }
}
