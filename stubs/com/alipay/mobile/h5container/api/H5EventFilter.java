// Stand-in for the mPaaS H5 container's event filter: a plugin names in it the actions it asks to
// receive. No container routes events here (MPNebula records which plugin class takes which
// events), so the stand-in keeps nothing.
package com.alipay.mobile.h5container.api;

public class H5EventFilter {

    public void addAction(String action) {
    }
}
