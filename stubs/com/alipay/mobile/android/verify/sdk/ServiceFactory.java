// Stand-in for the face-verification SDK's entry point: getBizCode answers a code, startService
// answers its callback at once with resultStatus "9001" (the check goes on outside the app, and
// the screen asks the server for the result when it resumes) and the result
// {"certifyId": the request's certifyId}. A test may set resultStatus (e.g. "9000") to reach the
// app's other branches, then reset().
package com.alipay.mobile.android.verify.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.android.verify.sdk.interfaces.ICallback;

import java.util.HashMap;
import java.util.Map;

public class ServiceFactory {

    private static final String TAG = "VerifyServiceFactory";

    private static final String DEFAULT_RESULT_STATUS = "9001";
    private static final String BIZ_CODE = "FACE_STANDIN";

    /** The status startService answers. */
    public static volatile String resultStatus = DEFAULT_RESULT_STATUS;
    /** The request of the last startService call (null before any). */
    public static volatile Map<String, Object> lastRequest = null;

    /** Puts resultStatus back to its default and forgets the last request. */
    public static void reset() {
        resultStatus = DEFAULT_RESULT_STATUS;
        lastRequest = null;
    }

    public static ServiceFactory build() {
        return new ServiceFactory();
    }

    public String getBizCode(Context context) {
        return BIZ_CODE;
    }

    /** Answers the callback at once, on the calling thread. */
    public void startService(Activity activity, Map<String, Object> request, ICallback callback) {
        lastRequest = request;
        Map<String, String> response = new HashMap<String, String>();
        String status = resultStatus;
        response.put("resultStatus", status);
        JSONObject result = new JSONObject();
        result.put("certifyId", String.valueOf(request.get("certifyId")));
        response.put("result", result.toJSONString());
        Log.i(TAG, "startService url=" + request.get("url") + " -> " + status);
        callback.onResponse(response);
    }
}
