// Stand-in for the mPaaS ads SDK's query request: device, user and the space codes asked for.
package com.mpaas.cdp.structure;

import java.util.List;
import java.util.Map;

public class SpaceQueryReq {

    public String userId;
    public String utdid;
    public String productId;
    public String productVersion;
    public String osVersion;
    public String mobileBrand;
    public String mobileModel;
    public String longitude;
    public String latitude;
    public List<String> spaceCodeList;
    public Map<String, String> extInfo;

    @Override
    public String toString() {
        return "SpaceQueryReq{userId=" + userId + ", utdid=" + utdid + ", productId=" + productId
                + ", productVersion=" + productVersion + ", os=" + osVersion + ", brand=" + mobileBrand
                + ", model=" + mobileModel + ", spaceCodes=" + spaceCodeList + ", extInfo=" + extInfo + "}";
    }
}
