package com.melriza.njgjj.launcher.checkUpdate;

import android.text.TextUtils;

import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;
import com.melriza.njgjj.launcher.activity.MainActivity;
import com.melriza.njgjj.launcher.util.ToastHelper;
import com.mpaas.mpaasadapter.api.upgrade.UpgradeCheckCallback;

/**
 * 版本检查回调：有新版本时由 MainActivity 弹出升级框（强制升级也是这个框，按 resultStatus 区分）。
 * newestTip decides what happens when there is nothing to upgrade: the automatic check on start
 * passes "" and stays silent; the "version update" row of the settings page passes a text, and
 * then the user is told that the app is already the newest. MPUpgrade calls back on the main thread.
 */
public class UpgradeCallBack implements UpgradeCheckCallback {

    private MainActivity mActivity;
    private String newestTip;

    public UpgradeCallBack(MainActivity activity, String newestTip) {
        this.mActivity = activity;
        this.newestTip = newestTip;
    }

    @Override
    public void onHasNewVersion(ClientUpgradeRes res) {
        mActivity.showDownloadDialog(res);
    }

    @Override
    public void onForceUpgrade(ClientUpgradeRes res) {
        mActivity.showDownloadDialog(res);
    }

    @Override
    public void onNewestVersion() {
        if (!TextUtils.isEmpty(newestTip)) {
            ToastHelper.showToast(mActivity, "当前已是最新版本");
        }
    }
}
