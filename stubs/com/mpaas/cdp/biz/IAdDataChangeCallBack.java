// Stand-in for the mPaaS ads SDK's data-change callback of an ad view.
package com.mpaas.cdp.biz;

import com.mpaas.cdp.structure.SpaceInfo;

public interface IAdDataChangeCallBack {

    /** The space's data changed; spaceInfo may be null (change without payload). */
    void onChange(SpaceInfo spaceInfo);
}
