// Stand-in for the mPaaS analytics tracker: page life-cycle hooks that only log.
package com.mpaas.mas.adapter.api;

import android.app.Activity;
import android.util.Log;

/**
 * The mPaaS tracker feeds these page and fragment calls into its page analytics, while each hook
 * here only writes a debug line to Logcat, so no page event is recorded or reported.
 */
public class MPTracker {

    private static final String TAG = "MPTracker";

    private MPTracker() {
    }

    private static String name(Object o) {
        return o == null ? "null" : o.getClass().getSimpleName();
    }

    public static void onActivityCreate(Activity activity) {
        Log.d(TAG, "activity create " + name(activity));
    }

    public static void onActivityWindowFocusChanged(Activity activity, boolean hasFocus) {
        Log.d(TAG, "activity focus " + name(activity) + " " + hasFocus);
    }

    public static void onActivityResume(Activity activity) {
        Log.d(TAG, "activity resume " + name(activity));
    }

    public static void onActivityPause(Activity activity) {
        Log.d(TAG, "activity pause " + name(activity));
    }

    public static void onActivityDestroy(Activity activity) {
        Log.d(TAG, "activity destroy " + name(activity));
    }

    public static void onFragmentResume(Object fragment) {
        Log.d(TAG, "fragment resume " + name(fragment));
    }

    public static void onFragmentPause(Object fragment) {
        Log.d(TAG, "fragment pause " + name(fragment));
    }

    public static void onFragmentHiddenChanged(Object fragment, boolean hidden) {
        Log.d(TAG, "fragment hidden " + name(fragment) + " " + hidden);
    }

    public static void onFragmentSetUserVisibleHint(Object fragment, boolean isVisibleToUser) {
        Log.d(TAG, "fragment visible " + name(fragment) + " " + isVisibleToUser);
    }

    public static void onFragmentDestroy(Object fragment) {
        Log.d(TAG, "fragment destroy " + name(fragment));
    }
}
