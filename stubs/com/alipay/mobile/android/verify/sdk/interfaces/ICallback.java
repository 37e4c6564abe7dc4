// Stand-in for the face-verification SDK's result callback.
package com.alipay.mobile.android.verify.sdk.interfaces;

import java.util.Map;

public interface ICallback {

    /** "resultStatus" holds the outcome code; "result" (when present) a JSON text. */
    void onResponse(Map<String, String> response);
}
