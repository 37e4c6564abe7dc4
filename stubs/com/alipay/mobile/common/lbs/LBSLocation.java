// Stand-in for the mPaaS location SDK's LBSLocation: an android.location.Location (no geocoding
// service here, so no address fields).
package com.alipay.mobile.common.lbs;

import android.location.Location;

public class LBSLocation extends Location {

    public LBSLocation(Location location) {
        super(location);
    }
}
