// Stand-in for the mPaaS ads SDK's service implementation: it runs the app's AdExecutorService
// (the SDK internal the project overrides) as the SDK would: initialisation, space queries on the
// executor, and the registered view callbacks.
package com.mpaas.cdp.biz.impl;

import com.mpaas.cdp.CdpAdvertisementService;
import com.mpaas.cdp.biz.IAdDataChangeCallBack;
import com.mpaas.cdp.biz.IBizInternalService;
import com.mpaas.cdp.biz.transport.AdExecutorService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CdpAdvertisementServiceImpl implements CdpAdvertisementService, IBizInternalService {

    private final Map<String, IAdDataChangeCallBack> viewCallbacks = new ConcurrentHashMap<String, IAdDataChangeCallBack>();

    @Override
    public void initialize(Map<String, String> extInfo, IAdGetSpaceInfoCallBack callback) {
        AdExecutorService.getInstance().checkAndInitial(extInfo, callback);
    }

    @Override
    public void batchGetSpaceInfoByCode(final List<String> spaceCodeList, final Map<String, String> extInfo,
                                        final boolean immediately, final IAdGetSpaceInfoCallBack callback) {
        final List<String> codes = spaceCodeList == null ? null : new ArrayList<String>(spaceCodeList);
        AdExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AdExecutorService.getInstance().batchQueryBySpaceCode(codes, extInfo, immediately, callback);
            }
        });
    }

    @Override
    public void registerAdViewCallBack(String spaceCode, IAdDataChangeCallBack callback) {
        if (spaceCode != null && callback != null) {
            viewCallbacks.put(spaceCode, callback);
        }
    }

    @Override
    public Map<String, IAdDataChangeCallBack> getAdvertisementViewCallBackMap() {
        return viewCallbacks;
    }
}
