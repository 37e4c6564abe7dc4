// Stand-in for the mPaaS ads SDK's analytics reports: only logged.
package com.mpaas.cdp.biz.misc;

import com.mpaas.cdp.util.AdLog;

import java.util.Map;

public class MdapUtil {

    private MdapUtil() {
    }

    public static void reportRpc(String rpcName, String stage) {
        AdLog.d("report rpc " + rpcName + " " + stage);
    }

    public static void onAdSave(String objectId, String mrpRuleId, String spaceCode,
                                Map<String, String> bizExtInfo, Map<String, String> extInfo) {
        AdLog.d("report ad save " + spaceCode + "/" + objectId + " rule=" + mrpRuleId);
    }
}
