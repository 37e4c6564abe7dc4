// Stand-in for the mPaaS upgrade utilities: installApk hands the package to the system installer
// with a plain ACTION_VIEW intent.
package com.alipay.mobile.android.security.upgrade.util;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.io.File;

public class UpdateUtils {

    private static final String TAG = "UpdateUtils";
    private static final String APK_MIME = "application/vnd.android.package-archive";

    private UpdateUtils() {
    }

    /** Starts the installer for the package. */
    public static void installApk(String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), APK_MIME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        LauncherApplicationAgent.getInstance().getApplicationContext().startActivity(intent);
        Log.i(TAG, "install " + apkPath);
    }
}
