/*
 * Passes each location fix from the LBS service on to MainActivity.showLocation. A failure only
 * goes to the log, so the page's location display changes on successful updates alone.
 */
package com.melriza.njgjj.launcher.Lbs;

import android.util.Log;

import com.alipay.mobile.common.lbs.LBSLocation;
import com.alipay.mobile.common.lbs.LBSLocationListener;
import com.melriza.njgjj.launcher.activity.MainActivity;

/**
 * 定位回调：把定位结果交给主页面 MainActivity.showLocation（定位服务在主线程上回调）。
 * A failed location is only logged; the main page carries on without one.
 */
public class LocationListener implements LBSLocationListener {

    private static final String TAG = "LocationListener";

    /**
     * Held for the listener's whole life; every successful update calls into this activity.
     */
    private MainActivity mActivity;

    public LocationListener(MainActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onLocationUpdate(LBSLocation location) {
        mActivity.showLocation(location);
    }

    @Override
    public void onLocationFailed(int errorCode) {
        Log.i(TAG, "location failed: " + errorCode);
    }
}
