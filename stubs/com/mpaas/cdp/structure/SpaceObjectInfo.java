// Stand-in for the mPaaS ads SDK's SpaceObjectInfo: one ad (object) inside an ad space.
package com.mpaas.cdp.structure;

import java.util.Map;
import java.util.Objects;

public class SpaceObjectInfo {

    public String objectId;
    public String mrpRuleId;
    public String content;
    public String hrefUrl;
    public Map<String, String> bizExtInfo;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SpaceObjectInfo)) {
            return false;
        }
        SpaceObjectInfo s = (SpaceObjectInfo) o;
        return Objects.equals(objectId, s.objectId) && Objects.equals(mrpRuleId, s.mrpRuleId)
                && Objects.equals(content, s.content) && Objects.equals(hrefUrl, s.hrefUrl)
                && Objects.equals(bizExtInfo, s.bizExtInfo);
    }

    @Override
    public int hashCode() {
        return Objects.hash(objectId, mrpRuleId, content, hrefUrl, bizExtInfo);
    }

    @Override
    public String toString() {
        return "SpaceObjectInfo{" + objectId + "}";
    }
}
