// Stand-in for the mPaaS upgrade SDK's download callback: MPUpgrade.update reports the download
// through it, on the main thread (onPrepare, then onProgress..., then onFinish or onFailed).
package com.mpaas.mpaasadapter.api.upgrade;

public interface UpgradeDownloadCallback {

    /** The download starts. */
    void onPrepare();

    /** Percent downloaded, 0..100, each value reported once. */
    void onProgress(int percent);

    /** The package is saved at apkPath; isForce tells whether the release is a forced one. */
    void onFinish(String apkPath, boolean isForce);

    /** The download failed. */
    void onFailed(String message);
}
