// Stand-in for the mPaaS ads SDK's local-rule helper: rule look-up in a space's rule list, the
// area code cache, and the device position (unknown here: empty strings).
package com.mpaas.cdp.biz.misc;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SpaceLocalRuleHelper {

    private static final Map<String, String> adCodeCache = new ConcurrentHashMap<String, String>();

    private SpaceLocalRuleHelper() {
    }

    public static String latitude() {
        return "";
    }

    public static String longitude() {
        return "";
    }

    public static boolean hasRule(List<String> localRuleList, String rule) {
        return localRuleList != null && rule != null && localRuleList.contains(rule);
    }

    /** The area code the request's extInfo names ("adCode"), or null. */
    public static String resolveAdcodeFromExtInfo(Map<String, String> extInfo, String spaceCode) {
        return extInfo == null ? null : extInfo.get("adCode");
    }

    public static void setAdCodeCache(String spaceCode, String adCode) {
        if (spaceCode != null && adCode != null) {
            adCodeCache.put(spaceCode, adCode);
        }
    }
}
