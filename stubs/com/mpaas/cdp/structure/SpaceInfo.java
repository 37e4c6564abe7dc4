// Stand-in for the mPaaS ads SDK's SpaceInfo: one ad space (code, its ads, local rules, extras).
package com.mpaas.cdp.structure;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SpaceInfo {

    public String spaceCode;
    public List<SpaceObjectInfo> spaceObjectList;
    /** Names of local rules, e.g. "LBS", "RPC_WITHOUT_CACHE". */
    public List<String> localRuleList;
    public Map<String, String> extInfo;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SpaceInfo)) {
            return false;
        }
        SpaceInfo s = (SpaceInfo) o;
        return Objects.equals(spaceCode, s.spaceCode) && Objects.equals(spaceObjectList, s.spaceObjectList)
                && Objects.equals(localRuleList, s.localRuleList) && Objects.equals(extInfo, s.extInfo);
    }

    @Override
    public int hashCode() {
        return Objects.hash(spaceCode, spaceObjectList, localRuleList, extInfo);
    }

    @Override
    public String toString() {
        return "SpaceInfo{" + spaceCode + " " + spaceObjectList + "}";
    }
}
