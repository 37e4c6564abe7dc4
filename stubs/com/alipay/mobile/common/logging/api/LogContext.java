// Stand-in for the mPaaS logging context: the product id (package name) and version (versionName).
package com.alipay.mobile.common.logging.api;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public class LogContext {

    private static Context context() {
        LauncherApplicationAgent agent = LauncherApplicationAgent.peekInstance();
        return agent == null ? null : agent.getApplicationContext();
    }

    public String getProductId() {
        Context ctx = context();
        return ctx == null ? "" : ctx.getPackageName();
    }

    public String getProductVersion() {
        Context ctx = context();
        if (ctx == null) {
            return "";
        }
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return pi.versionName == null ? "" : pi.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
