// Stand-in for the mPaaS H5 container's H5Event: one JS-API call from a page (action name plus
// its JSON parameters).
package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

public class H5Event {

    private final String action;
    private final JSONObject param;

    public H5Event(String action, JSONObject param) {
        this.action = action;
        this.param = param;
    }

    public String getAction() {
        return action;
    }

    /** The call's parameters. */
    public JSONObject getParam() {
        return param;
    }
}
