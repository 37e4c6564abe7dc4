// Stand-in for the mPaaS logging context: the product id (package name) and version (versionName).
package com.alipay.mobile.common.logging.api;

import android.content.Context;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public class LogContext {

    private static Context context() {
        return LauncherApplicationAgent.getInstance().getApplicationContext();
    }

    public String getProductId() {
        return context().getPackageName();
    }

    public String getProductVersion() {
        Context ctx = context();
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
