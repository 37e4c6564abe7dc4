// Stand-in for the mPaaS ads SDK's query reply: resultCode "0" = success, plus the spaces.
package com.mpaas.cdp.structure;

import java.util.List;

public class SpaceQueryResp {

    public String resultCode;
    public String resultDesc;
    public List<SpaceInfo> spaceInfoList;

    @Override
    public String toString() {
        return "SpaceQueryResp{" + resultCode + " " + resultDesc + " " + spaceInfoList + "}";
    }
}
