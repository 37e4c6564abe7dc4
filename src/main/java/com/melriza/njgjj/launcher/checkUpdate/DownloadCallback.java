/*
 * Bridges MPUpgrade's download events to MainActivity's dialogs. Prepare opens the progress dialog
 * and each percent updates it. Finish and failure both close it; finish then offers the apk for
 * install with its force flag.
 */
package com.melriza.njgjj.launcher.checkUpdate;

import com.melriza.njgjj.launcher.activity.MainActivity;
import com.melriza.njgjj.launcher.util.ToastHelper;
import com.mpaas.mpaasadapter.api.upgrade.UpgradeDownloadCallback;

/**
 * 新版本下载回调：下载中显示 MainActivity 的进度框，下载完成后关闭进度框并弹出安装框，
 * 失败时关闭进度框并提示。MPUpgrade calls back on the main thread.
 */
public class DownloadCallback implements UpgradeDownloadCallback {

    private MainActivity mActivity;

    public DownloadCallback(MainActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onPrepare() {
        mActivity.showDownloadProgressDialog();
    }

    @Override
    public void onProgress(int percent) {
        mActivity.updateDownloadProgressDialog(percent);
    }

    @Override
    public void onFinish(String apkPath, boolean isForce) {
        mActivity.cancelDownloadProgressDialog();
        mActivity.showInstallDialog(apkPath, isForce);
    }

    @Override
    public void onFailed(String message) {
        mActivity.cancelDownloadProgressDialog();
        // A failure only closes the dialog and tells the user; nothing is retried here.
        ToastHelper.showToast(mActivity, "新版本下载失败，请稍后重试");
    }
}
