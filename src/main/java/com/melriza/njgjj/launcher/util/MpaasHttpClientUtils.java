/*
 * Fills the shared gateway request parameters into a JSON object: fixed app, center and channel
 * values, the app version, the Android ID as deviceToken, and the stored token and userId. Two
 * static helpers hold the names of the signed parameters and join their values in the same order.
 */
package com.melriza.njgjj.launcher.util;

import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.melriza.njgjj.launcher.Nanjing_httpClient;
import com.melriza.njgjj.launcher.request.BasePostReq;
import com.melriza.njgjj.launcher.util.store.StoreUtils;

public class MpaasHttpClientUtils<T extends BasePostReq> {

    public static String RPC_POST = "rpc-post";
    public static String APP_ID = "YOUR_APP_ID";
    public static String APP_ID_CODE = "YOUR_APP_ID_CODE";
    public static String CHANNEL_CODE = "01";

    private Nanjing_httpClient api;
    private String timesign;

    /**
     * 公共参数塞值
     */
    public JSONObject getCommonParams(JSONObject param) {

        // A null argument gets a fresh object. Otherwise, the caller's object is changed in place,
        // its existing values for these keys are overwritten, and the same object is returned.
        if (param == null) {
            param = new JSONObject();
        }

        param.put("appid", "YOUR_CENTER_APP_ID");
        param.put("centerId", "00025000");
        param.put("channel", "10");
        param.put("currenVersion", StoreUtils.getAppVersionName(LauncherApplicationAgent.getInstance().getApplicationContext()));
        param.put("deviceToken", Settings.Secure.getString(LauncherApplicationAgent.getInstance().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        param.put("deviceType", "2");
        param.put("devtoken", "");
        param.put("state", "app");
        param.put("surplusAccount", "QTdy6OkoL7berGC0MQocxg==");
        param.put("token", StoreUtils.getStringData("__token"));
        // __openid and userId both take the same stored "userId" value.
        param.put("__openid", StoreUtils.getStringData("userId"));
        param.put("userId", StoreUtils.getStringData("userId"));
        param.put("userIdType", "");

        return param;
    }

    /**
     * 参与签名的参数名列表
     */
    private static String getParaValue() {
        // The names follow the same order in which getSignValue joins the values, so the two must
        // change together.
        return "__timestamp,__openid,deviceType,deviceToken,currenVersion";
    }

    /**
     * 拼接参与签名的参数串
     */
    private static String getSignValue(String openId, String timesign, String deviceType, String deviceToken, String currenVersion) {
        // Values are joined unencoded, e.g.
        // "__timestamp=T&__openid=U&deviceType=2&deviceToken=D&currenVersion=V".
        return "__timestamp=" + timesign + "&__openid=" + openId + "&deviceType=" + deviceType + "&deviceToken=" + deviceToken + "&currenVersion=" + currenVersion;
    }
}
