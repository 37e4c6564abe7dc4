package com.melriza.njgjj.launcher.checkUpdate;

import com.melriza.njgjj.launcher.activity.MainActivity;
import com.melriza.njgjj.launcher.util.ToastHelper;
import com.mpaas.mpaasadapter.api.upgrade.UpgradeDownloadCallback;

/**
 * 新版本下载回调：下载中显示 MainActivity 的进度框，下载完成后关闭进度框并弹出安装框，
 * 失败时关闭进度框并提示。
 */
public class DownloadCallback implements UpgradeDownloadCallback {

    private MainActivity mActivity;

    public DownloadCallback(MainActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onPrepare() {
        if (isGone()) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.showDownloadProgressDialog();
            }
        });
    }

    @Override
    public void onProgress(final int percent) {
        if (isGone()) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.updateDownloadProgressDialog(percent);
            }
        });
    }

    @Override
    public void onFinish(final String apkPath, final boolean isForce) {
        if (isGone()) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.cancelDownloadProgressDialog();
                mActivity.showInstallDialog(apkPath, isForce);
            }
        });
    }

    @Override
    public void onFailed(final String message) {
        if (isGone()) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.cancelDownloadProgressDialog();
                ToastHelper.showToast(mActivity, "新版本下载失败，请稍后重试");
            }
        });
    }

    /**
     * The dialogs belong to the activity; nothing is shown once it is closing.
     */
    private boolean isGone() {
        return mActivity == null || mActivity.isFinishing();
    }
}
