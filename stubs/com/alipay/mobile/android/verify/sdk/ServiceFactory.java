// Stand-in for the face-verification SDK's entry point: getBizCode answers a code, startService
// answers its callback at once with resultStatus "9001" (the check goes on outside the app, and
// the screen asks the server for the result when it resumes). A test may set the public static
// fields to reach the other branches (e.g. resultStatus = "9000", "6001", "6002", "4000").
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

    public static final String DEFAULT_RESULT_STATUS = "9001";
    public static final String DEFAULT_BIZ_CODE = "FACE_STANDIN";

    /** The status startService answers. */
    public static volatile String resultStatus = DEFAULT_RESULT_STATUS;
    /** The "result" JSON startService answers; null = {"certifyId": the request's certifyId}. */
    public static volatile String result = null;
    /** The code getBizCode answers. */
    public static volatile String bizCode = DEFAULT_BIZ_CODE;
    /** The request of the last startService call (null before any). */
    public static volatile Map<String, Object> lastRequest = null;

    /** Puts the answers back to their defaults and forgets the last request. */
    public static void reset() {
        resultStatus = DEFAULT_RESULT_STATUS;
        result = null;
        bizCode = DEFAULT_BIZ_CODE;
        lastRequest = null;
    }

    public static ServiceFactory build() {
        return new ServiceFactory();
    }

    public String getBizCode(Context context) {
        return bizCode;
    }

    /** Answers the callback at once, on the calling thread. */
    public void startService(Activity activity, Map<String, Object> request, ICallback callback) {
        Map<String, Object> copy = request == null ? new HashMap<String, Object>() : new HashMap<String, Object>(request);
        lastRequest = copy;
        Map<String, String> response = new HashMap<String, String>();
        String status = resultStatus;
        response.put("resultStatus", status);
        String res = result;
        if (res == null) {
            JSONObject json = new JSONObject();
            Object certifyId = copy.get("certifyId");
            json.put("certifyId", certifyId == null ? "" : String.valueOf(certifyId));
            res = json.toJSONString();
        }
        response.put("result", res);
        Log.i(TAG, "startService url=" + copy.get("url") + " -> " + status);
        if (callback != null) {
            callback.onResponse(response);
        }
    }
}
