// Stand-in for the mPaaS upgrade SDK's check callback: MPUpgrade.checkNewVersion answers exactly
// one of these methods, on the main thread.
package com.mpaas.mpaasadapter.api.upgrade;

import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

public interface UpgradeCheckCallback {

    /** A newer release that the user may skip (res.resultStatus == MPUpgrade.STATUS_OPTIONAL). */
    void onHasNewVersion(ClientUpgradeRes res);

    /** A newer release the user must install (res.resultStatus == MPUpgrade.STATUS_FORCED). */
    void onForceUpgrade(ClientUpgradeRes res);

    /** The app is the newest release, or the check failed. */
    void onNewestVersion();
}
