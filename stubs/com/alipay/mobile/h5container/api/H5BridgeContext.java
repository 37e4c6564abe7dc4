// Stand-in for the mPaaS H5 container's bridge context: how a JS-API plugin answers the page
// that called it.
package com.alipay.mobile.h5container.api;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

public interface H5BridgeContext {

    /** Sends the result back to the calling page; true when it was delivered. */
    boolean sendBridgeResult(JSONObject result);

    /** The activity hosting the calling page (may be null). */
    Activity getActivity();
}
