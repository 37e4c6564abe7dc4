// Stand-in for the mPaaS ads SDK's RPC implementation: there is no ad server, so each requested
// space code is answered with one SpaceInfo of that code holding one plain ad; the
// initialisation answers the app's spaces (spaceCodes, which a test gives it). resultCode is "0"
// unless a test sets another to make both RPCs fail.
package com.mpaas.cdp.biz.impl;

import com.mpaas.cdp.biz.AdBiz;
import com.mpaas.cdp.structure.SpaceInfo;
import com.mpaas.cdp.structure.SpaceObjectInfo;
import com.mpaas.cdp.structure.SpaceQueryReq;
import com.mpaas.cdp.structure.SpaceQueryResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdBizImpl implements AdBiz {

    /** The app's ad spaces as an ad server would know them: the initialisation answers these. */
    public static final List<String> spaceCodes = new CopyOnWriteArrayList<String>();
    /** The resultCode both RPCs answer ("0" = success). */
    public static volatile String resultCode = "0";

    @Override
    public SpaceQueryResp queryBySpaceCode(SpaceQueryReq request) {
        return answer(request == null ? null : request.spaceCodeList);
    }

    @Override
    public SpaceQueryResp initialSpaceInfo(SpaceQueryReq request) {
        return answer(spaceCodes);
    }

    private static SpaceQueryResp answer(List<String> codes) {
        SpaceQueryResp resp = new SpaceQueryResp();
        resp.resultCode = resultCode;
        resp.resultDesc = "0".equals(resultCode) ? "ok" : "failed";
        resp.spaceInfoList = new ArrayList<SpaceInfo>();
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
