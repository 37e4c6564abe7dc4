// Stand-in for the mPaaS location SDK's LBSLocation: an android.location.Location plus the
// address fields the SDK would resolve (empty here: no geocoding service).
package com.alipay.mobile.common.lbs;

import android.location.Location;

public class LBSLocation extends Location {

    private String city = "";
    private String province = "";
    private String address = "";
    private String adCode = "";

    public LBSLocation(String provider) {
        super(provider);
    }

    public LBSLocation(Location location) {
        super(location);
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }
}
