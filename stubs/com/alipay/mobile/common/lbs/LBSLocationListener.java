// Stand-in for the mPaaS location SDK's listener: told the location, or that none could be had.
package com.alipay.mobile.common.lbs;

public interface LBSLocationListener {

    void onLocationUpdate(LBSLocation location);

    void onLocationFailed(int errorCode);
}
