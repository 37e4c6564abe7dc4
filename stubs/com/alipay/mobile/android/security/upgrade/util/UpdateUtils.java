// Stand-in for the mPaaS upgrade utilities: installApk hands the package to the system installer
// with a plain ACTION_VIEW intent.
package com.alipay.mobile.android.security.upgrade.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.io.File;

public class UpdateUtils {

    private static final String TAG = "UpdateUtils";
    public static final String APK_MIME = "application/vnd.android.package-archive";

    /** The path of the last installApk call (null before any). */
    public static volatile String lastInstalledApk;

    private UpdateUtils() {
    }

    /** Starts the installer for the package; false when it could not be started. */
    public static boolean installApk(String apkPath) {
        lastInstalledApk = apkPath;
        LauncherApplicationAgent agent = LauncherApplicationAgent.peekInstance();
        Context ctx = agent == null ? null : agent.getApplicationContext();
        if (ctx == null || apkPath == null) {
            Log.w(TAG, "cannot install " + apkPath);
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), APK_MIME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            ctx.startActivity(intent);
            Log.i(TAG, "install " + apkPath);
            return true;
        } catch (Exception e) {
            Log.w(TAG, "cannot install " + apkPath + ": " + e);
            return false;
        }
    }
}
