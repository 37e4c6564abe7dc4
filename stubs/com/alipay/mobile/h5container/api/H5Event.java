// Stand-in for the mPaaS H5 container's H5Event: one JS-API call from a page (action name plus
// its JSON parameters).
package com.alipay.mobile.h5container.api;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

public class H5Event {

    private final String action;
    private final JSONObject param;
    private final Activity activity;

    public H5Event(String action, JSONObject param, Activity activity) {
        this.action = action;
        this.param = param == null ? new JSONObject() : param;
        this.activity = activity;
    }

    public H5Event(String action, JSONObject param) {
        this(action, param, null);
    }

    public String getAction() {
        return action;
    }

    /** The call's parameters (never null). */
    public JSONObject getParam() {
        return param;
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public String toString() {
        return "H5Event{" + action + " " + param + "}";
    }
}
