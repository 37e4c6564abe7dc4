// Stand-in for the mPaaS ads SDK's internal service view: the registered ad-view callbacks.
package com.mpaas.cdp.biz;

import java.util.Map;

public interface IBizInternalService {

    /** Space code -> view callback. */
    Map<String, IAdDataChangeCallBack> getAdvertisementViewCallBackMap();
}
