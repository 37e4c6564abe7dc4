// Stand-in for the mPaaS H5 container's simple plugin base: a plugin names its actions in
// onPrepare and answers them in interceptEvent / handleEvent (true = handled).
package com.alipay.mobile.h5container.api;

public class H5SimplePlugin {

    public void onPrepare(H5EventFilter filter) {
    }

    public boolean interceptEvent(H5Event event, H5BridgeContext context) {
        return false;
    }

    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        return false;
    }
}
