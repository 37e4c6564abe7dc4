// Stand-in for the mPaaS push SDK's message data bean: parses a message's value JSON
// ({"title", "content", "url", ...}) and runs its action when the user opens it (the url in a
// viewer, else the app's launch screen).
package com.alipay.pushsdk.data;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class BDataBean {

    private static final String TAG = "BDataBean";

    private String url;

    /** The bean of a value JSON, or null when the value is not a JSON object. */
    public static BDataBean create(String value) {
        JSONObject json;
        try {
            Object parsed = JSON.parse(value);
            if (!(parsed instanceof JSONObject)) {
                return null;
            }
            json = (JSONObject) parsed;
        } catch (Exception e) {
            Log.w(TAG, "not a message JSON: " + value);
            return null;
        }
        BDataBean bean = new BDataBean();
        bean.url = json.getString("url");
        return bean;
    }

    /** Runs the message's action: opens its url, or the app when it has none. */
    public void action(Context context) {
        Intent intent;
        if (!TextUtils.isEmpty(url)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent == null) {
                Log.w(TAG, "no launch screen for " + context.getPackageName());
                return;
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            Log.i(TAG, "action " + intent);
        } catch (Exception e) {
            Log.w(TAG, "cannot run action " + intent, e);
        }
    }
}
