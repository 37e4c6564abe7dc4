/*
 * Runs a face verification for a web page and reports the outcome through
 * MyJSApiPlugin.mContext.sendBridgeResult. initParams reads the name and ID number, and getRlsb
 * posts them to the first gateway request off the UI thread. The handler then decodes the reply
 * and opens the verify SDK with the returned URL and bizNo. When the SDK answers 9001, onResume or
 * a deep link with queryResult=true calls verificationFace, which asks the second gateway request
 * for the final verdict. Replies carry recode "0" for passed and "1" otherwise, and each reported
 * outcome also finishes the activity.
 */
package com.melriza.njgjj.launcher.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.alipay.mobile.android.verify.sdk.interfaces.ICallback;
import com.alipay.mobile.common.rpc.RpcException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melriza.njgjj.launcher.H5JSAPI.MyJSApiPlugin;
import com.melriza.njgjj.launcher.MockLauncherActivityAgent;
import com.melriza.njgjj.launcher.R;
import com.melriza.njgjj.launcher.request.Ggrlsb01MpaasgatewayPostReq;
import com.melriza.njgjj.launcher.request.Ggrlsb02MpaasgatewayPostReq;
import com.melriza.njgjj.launcher.util.ProgressHUD;
import com.melriza.njgjj.launcher.util.RSA.RSAEncrypt;
import com.melriza.njgjj.launcher.util.ToastHelper;
import com.melriza.njgjj.launcher.util.store.StoreUtils;

import java.util.Map;

/***
 * 人脸认证
 */
public class FaceCheckActivity extends MBaseActivity {

    /**
     * Stay empty until initParams copies the intent extras into them; an absent extra leaves them
     * null.
     */
    private String fullName = "";
    private String bodyCardNumber = "";
    /**
     * Set from the first reply and sent again in the second request, so verificationFace depends
     * on getRlsb having succeeded first.
     */
    private String bizNo;
    private String bizCode;
    /**
     * Set when the verify SDK answers with status 9001; the next onResume then fetches the
     * verdict.
     */
    private boolean waitForResult = false;

    @Override
    protected int getLayout() {
        return R.layout.activity_facecheck;
    }

    @Override
    protected void findView() {
        showSyActionBar(false);
        showTitle(true);
        showBackwardView(true);
        setTitle("刷脸认证");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent that brings this activity back may carry a data URI with queryResult, which is
        // handled below.
        queryCertifyResult(intent);
    }

    protected void queryCertifyResult(Intent intent) {
        if (null != intent) {
            Uri uri = intent.getData();
            if (null != uri) {
                String result = uri.getQueryParameter("queryResult");
                // Only the exact string "true" triggers the check; any other value, or a URI
                // without the parameter, is ignored. Clearing waitForResult first stops the
                // onResume that follows onNewIntent from sending a second request.
                if ("true".equals(result)) {
                    waitForResult = false;
                    verificationFace();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: the SDK returns 9001, so waitForResult becomes true. When the user comes back,
        // the flag is reset to false before verificationFace runs, so later resumes do not repeat
        // the request.
        if (waitForResult) {
            waitForResult = false;
            verificationFace();
        }
    }

    /**
     * Asks the gateway whether the certification identified by bizNo passed. Name and ID number
     * are AES-encrypted field by field, then the whole JSON body is RSA-encrypted with the public
     * key. Unlike getRlsb, it sends the fullName and bodyCardNumber fields as they are, without
     * the stored fallbacks.
     */
    private void verificationFace() {
        taskService.parallelExecute(new Runnable() {
            @Override
            public void run() {
                try {
                    ybmsg = getParams("");
                    ybmsg.put("fullName", MockLauncherActivityAgent.aes.encrypt(fullName));
                    ybmsg.put("bodyCardNumber", MockLauncherActivityAgent.aes.encrypt(bodyCardNumber));
                    ybmsg.put("bizNo", bizNo);
                    String postdata = ybmsg.toJSONString();
                    requestBody = RSAEncrypt.encryptByPublicKey(postdata);
                    Ggrlsb02MpaasgatewayPostReq ggrlsb02Post = new Ggrlsb02MpaasgatewayPostReq();
                    ggrlsb02Post.allparams = requestBody;
                    resultStr = httpClient.ggrlsb02MpaasgatewayPost(ggrlsb02Post);

                    runOnUiThread(new Runnable() {
                        public void run() {
                            // A null or empty reply is treated as a failed check.
                            if (TextUtils.isEmpty(resultStr)) {
                                JSONObject json = new JSONObject();
                                json.put("recode", "1");
                                MyJSApiPlugin.mContext.sendBridgeResult(json);
                                FaceCheckActivity.this.finish();
                            } else {
                                try {
                                    // The reply is RSA-encrypted and must be decrypted before Gson
                                    // can parse it. A reply without recode sends no result and
                                    // leaves the activity open.
                                    JsonObject jobject = new JsonParser().parse(getRsaDecrypt(resultStr)).getAsJsonObject();
                                    if (jobject.has("recode")) {
                                        recode = jobject.get("recode").getAsString();
                                        if (jobject.has("msg")) {
                                            zfmsg = jobject.get("msg").getAsString();
                                        }

                                        // Success needs both recode "000000" and passed "true". A
                                        // reply lacking passed makes get return null, so
                                        // getAsString throws and the catch below reports "1".
                                        if ("000000".equals(recode)) {
                                            String passed = jobject.get("passed").getAsString();
                                            if ("true".equals(passed)) {
                                                JSONObject json = new JSONObject();
                                                json.put("recode", "0");
                                                // certifyId is added only when the reply carries
                                                // bizNo, so the page may receive recode "0" without
                                                // it.
                                                if(jobject.has("bizNo")){
                                                    json.put("certifyId", jobject.get("bizNo").getAsString());
                                                }
                                                MyJSApiPlugin.mContext.sendBridgeResult(json);
                                                FaceCheckActivity.this.finish();
                                            } else {
                                                JSONObject json = new JSONObject();
                                                json.put("recode", "1");
                                                MyJSApiPlugin.mContext.sendBridgeResult(json);
                                                FaceCheckActivity.this.finish();
                                            }
                                        } else {
                                            JSONObject json = new JSONObject();
                                            json.put("recode", "1");
                                            MyJSApiPlugin.mContext.sendBridgeResult(json);
                                            FaceCheckActivity.this.finish();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    JSONObject json = new JSONObject();
                                    json.put("recode", "1");
                                    MyJSApiPlugin.mContext.sendBridgeResult(json);
                                    FaceCheckActivity.this.finish();
                                }
                            }
                        }
                    });
                } catch (RpcException e) {
                    Log.i("LoginActivity.this", e.toString());
                    if (e.toString().contains("SocketTimeoutException")) {
                        showMsgDialog(FaceCheckActivity.this, "网络不给力，请检查您的网络后重试！");
                    } else if (e.toString().contains("httpcode-404")) {
                        showMsgDialog(FaceCheckActivity.this, "网络不给力，请检查您的网络后重试！");
                    } else {
                        showMsgDialog(FaceCheckActivity.this, "网络不给力，请检查您的网络后重试！");
                    }
                    JSONObject json = new JSONObject();
                    json.put("recode", "1");
                    MyJSApiPlugin.mContext.sendBridgeResult(json);
                    FaceCheckActivity.this.finish();

                } catch (Exception e) {
                    e.printStackTrace();
                    JSONObject json = new JSONObject();
                    json.put("recode", "1");
                    MyJSApiPlugin.mContext.sendBridgeResult(json);
                    FaceCheckActivity.this.finish();
                }
            }
        }, "rpc-post");
    }

    /**
     * Created during construction on the main thread with the default looper, so handleMessage
     * runs there and can touch views and the progress dialog started by getRlsb.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A null reply closes the activity and shows a toast. It sends no bridge
                    // result.
                    if (resultStr == null) {
                        mProgressHUD.dismiss();
                        FaceCheckActivity.this.finish();
                        ToastHelper.showToast(FaceCheckActivity.this, "返回数据为空");
                    } else {
                        String certifyUrl = "";
                        if (resultStr != null) {
                            try {
                                JsonObject jobject = new JsonParser().parse(getRsaDecrypt(resultStr)).getAsJsonObject();// 解密公钥加密后的数据并转换为JSONObject对象
                                if (jobject != null) {
                                    if (jobject.has("recode")) {
                                        recode = jobject.get("recode").getAsString();
                                        if (jobject.has("msg")) {
                                            zfmsg = jobject.get("msg").getAsString();
                                        }

                                        // On success, the progress dialog is dismissed before the
                                        // verify SDK is opened.
                                        if ("000000".equals(recode)) { // 000000表示程序报文执行成功
                                            mProgressHUD.dismiss();
                                            if (jobject.has("bizNo")) {
                                                bizNo = jobject.get("bizNo").getAsString();
                                            }
                                            if (jobject.has("certifyUrl")) {
                                                certifyUrl = jobject.get("certifyUrl").getAsString();
                                            }
                                            com.alibaba.fastjson.JSONObject extInfo = new com.alibaba.fastjson.JSONObject();
                                            extInfo.put("url", certifyUrl);
                                            extInfo.put("certifyId", bizNo);
                                            // The SDK's verdict arrives as resultStatus. 9000
                                            // reports recode "0" with the certifyId read from the
                                            // JSON in result, and 9001 only sets waitForResult.
                                            // 6001, 6002 and 4000 report recode "1". Any other
                                            // status does nothing and leaves the activity open.
                                            ServiceFactory.build().startService(FaceCheckActivity.this, extInfo, new ICallback() {
                                                @Override
                                                public void onResponse(Map<String, String> response) {
                                                    if ("9001".equals(response.get("resultStatus"))) {
                                                        waitForResult = true;
                                                    } else if ("9000".equals(response.get("resultStatus"))) {
                                                        JSONObject json = new JSONObject();
                                                        json.put("recode", "0");
                                                        JsonObject jsonResult = new JsonParser().parse(response.get("result")).getAsJsonObject();
                                                        json.put("certifyId", jsonResult.get("certifyId").getAsString());
                                                        MyJSApiPlugin.mContext.sendBridgeResult(json);
                                                        FaceCheckActivity.this.finish();
                                                    } else if ("6002".equals(response.get("resultStatus"))) {
                                                        JSONObject json = new JSONObject();
                                                        json.put("recode", "1");
                                                        MyJSApiPlugin.mContext.sendBridgeResult(json);
                                                        FaceCheckActivity.this.finish();
                                                    } else if ("6001".equals(response.get("resultStatus"))) {
                                                        JSONObject json = new JSONObject();
                                                        json.put("recode", "1");
                                                        MyJSApiPlugin.mContext.sendBridgeResult(json);
                                                        FaceCheckActivity.this.finish();
                                                    } else if ("4000".equals(response.get("resultStatus"))) {
                                                        JSONObject json = new JSONObject();
                                                        json.put("recode", "1");
                                                        MyJSApiPlugin.mContext.sendBridgeResult(json);
                                                        FaceCheckActivity.this.finish();
                                                    }
                                                }
                                            });
                                        } else {
                                            // For a non-success recode, the server msg is shown in
                                            // a dialog; no bridge result is sent and the activity
                                            // stays open.
                                            showMsgDialog(FaceCheckActivity.this, zfmsg);
                                        }
                                    } else {
                                        showMsgDialog(FaceCheckActivity.this, "返回数据为空");
                                    }
                                } else {
                                    showMsgDialog(FaceCheckActivity.this, "返回数据为空");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A decryption or parsing error shows the exception text in the
                                // dialog.
                                showMsgDialog(FaceCheckActivity.this, e.toString().trim());
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void initParams() {
        fullName = getIntent().getStringExtra("fullName");
        bodyCardNumber = getIntent().getStringExtra("bodyCardNumber");
        // The first request starts as soon as the screen's parameters are set up.
        getRlsb(fullName, bodyCardNumber);
    }

    /**
     * Requests a certification from the first gateway call. Stored userName and certinum replace
     * the name or ID number only when the extra is exactly "". A null extra is not equal to "" and
     * is passed to encrypt as is.
     */
    private void getRlsb(final String fullName, final String bodyCardNumber) {
        // Shown before the worker starts; only the handler's success path and its null-reply path
        // dismiss it.
        mProgressHUD = ProgressHUD.show(FaceCheckActivity.this, "登录中...", false, false, null);
        taskService.parallelExecute(new Runnable() {
            @Override
            public void run() {
                try {
                    ybmsg = getParams("");
                    if ("".equals(fullName)) {
                        ybmsg.put("fullName", MockLauncherActivityAgent.aes.encrypt(StoreUtils.getStringData("userName")));
                    } else {
                        ybmsg.put("fullName", MockLauncherActivityAgent.aes.encrypt(fullName));
                    }
                    if ("".equals(bodyCardNumber)) {
                        ybmsg.put("bodyCardNumber", MockLauncherActivityAgent.aes.encrypt(StoreUtils.getStringData("certinum")));
                    } else {
                        ybmsg.put("bodyCardNumber", MockLauncherActivityAgent.aes.encrypt(bodyCardNumber));
                    }

                    // bizCode is obtained from the verify SDK for this activity and sent with the
                    // request body.
                    bizCode = ServiceFactory.build().getBizCode(FaceCheckActivity.this);
                    ybmsg.put("bizCode", bizCode);

                    String postdata = ybmsg.toJSONString();
                    requestBody = RSAEncrypt.encryptByPublicKey(postdata);
                    Ggrlsb01MpaasgatewayPostReq ggrlsb01MpaasgatewayPostReq = new Ggrlsb01MpaasgatewayPostReq();
                    ggrlsb01MpaasgatewayPostReq.allparams = requestBody;
                    // The raw reply is kept in resultStr, and message 0 hands it to the handler on
                    // the main thread, which does all decoding.
                    resultStr = httpClient.ggrlsb01MpaasgatewayPost(ggrlsb01MpaasgatewayPostReq);
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);
                } catch (RpcException e) {
                    Log.i("LoginActivity.this", e.toString());
                    if (e.toString().contains("SocketTimeoutException")) {
                        ToastHelper.showToast(FaceCheckActivity.this, "网络不给力，请检查您的网络后重试！");
                        FaceCheckActivity.this.finish();
                    } else if (e.toString().contains("httpcode-404")) {
                        FaceCheckActivity.this.finish();
                        ToastHelper.showToast(FaceCheckActivity.this, "网络不给力，请检查您的网络后重试！");
                    } else {
                        FaceCheckActivity.this.finish();
                        ToastHelper.showToast(FaceCheckActivity.this, "网络不给力，请检查您的网络后重试！");
                    }
                } catch (Exception e) {
                    FaceCheckActivity.this.finish();
                    e.printStackTrace();
                }
            }
        }, "rpc-post");
    }
}
