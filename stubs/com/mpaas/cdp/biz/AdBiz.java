// Stand-in for the mPaaS ads SDK's business RPC interface.
package com.mpaas.cdp.biz;

import com.mpaas.cdp.structure.SpaceQueryReq;
import com.mpaas.cdp.structure.SpaceQueryResp;

public interface AdBiz {

    SpaceQueryResp queryBySpaceCode(SpaceQueryReq request);

    SpaceQueryResp initialSpaceInfo(SpaceQueryReq request);
}
