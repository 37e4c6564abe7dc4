// Stand-in for the mPaaS ads SDK's RPC implementation: there is no ad server, so each requested
// space code is answered with one SpaceInfo of that code holding one plain ad; the
// initialisation answers the codes it is given (none = an empty list). resultCode is "0".
package com.mpaas.cdp.biz.impl;

import com.mpaas.cdp.biz.AdBiz;
import com.mpaas.cdp.structure.SpaceInfo;
import com.mpaas.cdp.structure.SpaceObjectInfo;
import com.mpaas.cdp.structure.SpaceQueryReq;
import com.mpaas.cdp.structure.SpaceQueryResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdBizImpl implements AdBiz {

    @Override
    public SpaceQueryResp queryBySpaceCode(SpaceQueryReq request) {
        return answer(request);
    }

    @Override
    public SpaceQueryResp initialSpaceInfo(SpaceQueryReq request) {
        return answer(request);
    }

    private static SpaceQueryResp answer(SpaceQueryReq request) {
        SpaceQueryResp resp = new SpaceQueryResp();
        resp.resultCode = "0";
        resp.resultDesc = "ok";
        resp.spaceInfoList = new ArrayList<SpaceInfo>();
        List<String> codes = request == null ? null : request.spaceCodeList;
        if (codes != null) {
            for (String code : codes) {
                resp.spaceInfoList.add(spaceOf(code));
            }
        }
        return resp;
    }

    /** The stand-in's space for a code: one ad "<code>-1" with no content. */
    public static SpaceInfo spaceOf(String code) {
        SpaceInfo info = new SpaceInfo();
        info.spaceCode = code;
        info.localRuleList = new ArrayList<String>();
        info.extInfo = new HashMap<String, String>();
        SpaceObjectInfo ad = new SpaceObjectInfo();
        ad.objectId = code + "-1";
        ad.mrpRuleId = "";
        ad.content = "";
        ad.hrefUrl = "";
        ad.bizExtInfo = new HashMap<String, String>();
        info.spaceObjectList = new ArrayList<SpaceObjectInfo>();
        info.spaceObjectList.add(ad);
        return info;
    }
}
