// Stand-in for the mPaaS ads (CDP) service interface: initialise the ad spaces, query spaces by
// code, and register per-space view callbacks. The platform registers CdpAdvertisementServiceImpl
// as the ext service of this name.
package com.mpaas.cdp;

import com.mpaas.cdp.biz.IAdDataChangeCallBack;
import com.mpaas.cdp.structure.SpaceInfo;

import java.util.List;
import java.util.Map;

public interface CdpAdvertisementService {

    /** Answer of a space query or of the initialisation. */
    interface IAdGetSpaceInfoCallBack {
        void onSuccess(List<SpaceInfo> spaceInfoList);

        void onFail(List<String> spaceCodeList);
    }

    /** Initialises the ad spaces (in the background) when needed. */
    void initialize(Map<String, String> extInfo, IAdGetSpaceInfoCallBack callback);

    /** Queries the spaces (in the background). */
    void batchGetSpaceInfoByCode(List<String> spaceCodeList, Map<String, String> extInfo, boolean immediately,
                                 IAdGetSpaceInfoCallBack callback);

    /** The view callback of a space, told when its data change. */
    void registerAdViewCallBack(String spaceCode, IAdDataChangeCallBack callback);
}
