// Stand-in for the mPaaS DeviceInfo: screen size and the OS / brand / model from android.os.Build.
package com.alipay.mobile.common.info;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public class DeviceInfo {

    private static volatile DeviceInfo instance;

    private final int screenWidth;
    private final int screenHeight;

    private DeviceInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public static synchronized DeviceInfo createInstance(Context context) {
        instance = new DeviceInfo(context);
        return instance;
    }

    /** The instance made by createInstance, or one made now from the platform's application. */
    public static DeviceInfo getInstance() {
        DeviceInfo d = instance;
        if (d == null) {
            d = createInstance(LauncherApplicationAgent.getInstance().getApplicationContext());
        }
        return d;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getmMobileBrand() {
        return Build.BRAND;
    }

    public String getmMobileModel() {
        return Build.MODEL;
    }
}
