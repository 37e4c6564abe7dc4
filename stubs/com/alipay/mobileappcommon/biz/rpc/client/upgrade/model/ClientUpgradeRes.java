// Stand-in for the mPaaS upgrade check's reply model: the check's status and the release found.
package com.alipay.mobileappcommon.biz.rpc.client.upgrade.model;

public class ClientUpgradeRes {

    /** 201 = already newest, 202 = optional upgrade, 203 = forced upgrade (see MPUpgrade.STATUS_*). */
    public int resultStatus;
    /** What the new release brings, shown to the user. */
    public String guideMemo;
    /** Where the release's package is downloaded from. */
    public String downloadURL;
    /** The newest release's version name. */
    public String newestVersion;

    @Override
    public String toString() {
        return "ClientUpgradeRes{status=" + resultStatus + ", version=" + newestVersion + ", url=" + downloadURL + "}";
    }
}
