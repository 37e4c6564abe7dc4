/*
 * Change-password screen that receives the account details as a JSON string in the "json" intent
 * extra, checks the three password fields, and sends the change to the server. initParams copies
 * each key that is present into a field of the same name and wires the submit button; getTj builds
 * and encrypts the request on a background task and posts what=0 to handler. handler decrypts the
 * reply and branches on its recode. On success, afterLoginConnectSuc saves the copied fields and
 * opens the main screen. resultStr is shared: it first holds the incoming JSON and is then
 * overwritten with the server reply, so initParams must parse it before any submit.
 */
package com.melriza.njgjj.launcher.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.rpc.RpcException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melriza.njgjj.launcher.MockLauncherActivityAgent;
import com.melriza.njgjj.launcher.R;
import com.melriza.njgjj.launcher.activity.login.LoginActivity;
import com.melriza.njgjj.launcher.request.Dpdlmmxg01MpaasgatewayPostReq;
import com.melriza.njgjj.launcher.util.ProgressHUD;
import com.melriza.njgjj.launcher.util.RSA.RSAEncrypt;
import com.melriza.njgjj.launcher.util.ToastHelper;
import com.melriza.njgjj.launcher.util.Utils;
import com.melriza.njgjj.launcher.util.store.StoreUtils;
import com.mpaas.mas.adapter.api.MPLogger;

/**
 * Describe:修改密码界面
 */
public class PwdActivity extends MBaseActivity {
    private Button btn_tj;
    private EditText et_ymm, et_xmm, et_qrxmm;
    /**
     * Each field takes the JSON key with the same name and stays null when that key is absent.
     * Nothing here checks for null, so null values reach the request and the StoreUtils calls as
     * they are.
     */
    private String resultStr,flag1,bal,dkffe,ym,lpaym,btaccnum,state,indiaccstatedesc,grzhzt,
            uaccstate,indiaccstate,freeuse4,unitaccnum,appindiaccstate,accinstcode,
            freeuse2,freeuse1,useablebal,basenum,certitype,accnum,flag,prop,dwmc,
            loanaccnum,sjhm,dwzh,accname,certinum,__token,dkye,unitaccname;

    @Override
    protected int getLayout() {
        return R.layout.activity_pwd;
    }

    @Override
    protected void findView() {
        showSyActionBar(false);
        showTitle(true);
        showBackwardView(true);
        setTitle("修改密码");
        et_ymm = (EditText) findViewById(R.id.et_ymm);
        et_xmm = (EditText) findViewById(R.id.et_xmm);
        et_qrxmm = (EditText) findViewById(R.id.et_qrxmm);
        btn_tj = (Button) findViewById(R.id.btn_tj);
        // initParams parses this value, so it must be a JSON object string; it also relies on
        // btn_tj being found here first.
        resultStr = getIntent().getStringExtra("json");
    }

    @Override
    protected void initParams() {
        // getAsJsonObject throws if the extra's top level is not an object, for example an array.
        JsonObject json = new JsonParser().parse(resultStr).getAsJsonObject();
        // Every key follows the same pattern: it is read only when present. A key whose value is
        // JSON null or an object would still make getAsString throw.
        if (json.has("flag1")) {
            flag1 = json.get("flag1").getAsString();
        }
        if (json.has("bal")) {
            bal = json.get("bal").getAsString();
        }
        if (json.has("dkffe")) {
            dkffe = json.get("dkffe").getAsString();
        }
        if (json.has("ym")) {
            ym = json.get("ym").getAsString();
        }
        if (json.has("lpaym")) {
            lpaym = json.get("lpaym").getAsString();
        }
        if (json.has("btaccnum")) {
            btaccnum = json.get("btaccnum").getAsString();
        }
        if (json.has("state")) {
            state = json.get("state").getAsString();
        }
        if (json.has("indiaccstatedesc")) {
            indiaccstatedesc = json.get("indiaccstatedesc").getAsString();
        }
        if (json.has("grzhzt")) {
            grzhzt = json.get("grzhzt").getAsString();
        }
        if (json.has("uaccstate")) {
            uaccstate = json.get("uaccstate").getAsString();
        }
        if (json.has("indiaccstate")) {
            indiaccstate = json.get("indiaccstate").getAsString();
        }
        if (json.has("freeuse4")) {
            freeuse4 = json.get("freeuse4").getAsString();
        }
        if (json.has("unitaccnum")) {
            unitaccnum = json.get("unitaccnum").getAsString();
        }
        if (json.has("appindiaccstate")) {
            appindiaccstate = json.get("appindiaccstate").getAsString();
        }
        if (json.has("accinstcode")) {
            accinstcode = json.get("accinstcode").getAsString();
        }
        if (json.has("freeuse2")) {
            freeuse2 = json.get("freeuse2").getAsString();
        }
        if (json.has("freeuse1")) {
            freeuse1 = json.get("freeuse1").getAsString();
        }
        if (json.has("useablebal")) {
            useablebal = json.get("useablebal").getAsString();
        }
        if (json.has("basenum")) {
            basenum = json.get("basenum").getAsString();
        }
        if (json.has("certitype")) {
            certitype = json.get("certitype").getAsString();
        }
        if (json.has("accnum")) {
            accnum = json.get("accnum").getAsString();
        }
        if (json.has("flag")) {
            flag = json.get("flag").getAsString();
        }
        if (json.has("prop")) {
            prop = json.get("prop").getAsString();
        }
        if (json.has("dwmc")) {
            dwmc = json.get("dwmc").getAsString();
        }
        if (json.has("loanaccnum")) {
            loanaccnum = json.get("loanaccnum").getAsString();
        }
        if (json.has("sjhm")) {
            sjhm = json.get("sjhm").getAsString();
        }
        if (json.has("dwzh")) {
            dwzh = json.get("dwzh").getAsString();
        }
        if (json.has("accname")) {
            accname = json.get("accname").getAsString();
        }
        if (json.has("certinum")) {
            certinum = json.get("certinum").getAsString();
        }
        if (json.has("__token")) {
            __token = json.get("__token").getAsString();
        }
        if (json.has("dkye")) {
            dkye = json.get("dkye").getAsString();
        }
        if (json.has("unitaccname")) {
            unitaccname = json.get("unitaccname").getAsString();
        }
        // The checks run in order and the first failure shows its toast and returns, so only one
        // message appears per tap. All values are trimmed first, so old "abc123" and new " abc123
        // " count as the same password. The confirmation is checked only after the new password
        // passes Utils.isPassword.
        btn_tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("".equals(et_ymm.getText().toString().trim())) {
                    ToastHelper.showToast(PwdActivity.this, "请输入原密码");
                    return;
                }
                if ("".equals(et_xmm.getText().toString().trim())) {
                    ToastHelper.showToast(PwdActivity.this, "请输入新密码");
                    return;
                }
                // Equality is tested on the trimmed text, matching the trimmed values that getTj
                // sends.
                if (et_ymm.getText().toString().trim().equals(et_xmm.getText().toString().trim())) {
                    ToastHelper.showToast(PwdActivity.this, "您输入的密码与原密码相同，请您重新输入新密码");
                    return;
                }
                if (!Utils.isPassword(et_xmm.getText().toString().trim())) {
                    ToastHelper.showToast(PwdActivity.this, "您输入的密码不符合密码规则，请您重新输入新密码");
                    return;
                }
                if ("".equals(et_qrxmm.getText().toString().trim())) {
                    ToastHelper.showToast(PwdActivity.this, "请确认新密码");
                    return;
                }
                // Only when all six checks pass does the request go out.
                if (!et_xmm.getText().toString().trim().equals(et_qrxmm.getText().toString().trim())) {
                    ToastHelper.showToast(PwdActivity.this, "两次新密码输入不一致，请重新输入");
                    return;
                } else {
                    getTj();
                }
            }
        });

    }

    /**
     * Runs the password-change call off the main thread and hands the outcome to handler through
     * resultStr and a what=0 message.
     */
    private void getTj() {
        // The progress indicator is shown before the task starts. handler dismisses it on a null
        // reply, on success and on session timeout.
        mProgressHUD = ProgressHUD.show(this, "", false,
                false, null);
        taskService.parallelExecute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Inner payload: the trimmed old and new passwords, the account number from
                    // accnum as "grzh", and the phone number, plus fixed flag, channel and teller
                    // values sent unchanged.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("sms_rspmsg", "");
                    jsonObject.put("flag", "0");
                    jsonObject.put("oldrecord", et_ymm.getText().toString().trim());
                    jsonObject.put("newrecord", et_xmm.getText().toString().trim());
                    jsonObject.put("grzh", accnum);
                    jsonObject.put("sjhm", sjhm);

                    jsonObject.put("TranChannel", "06");
                    jsonObject.put("TellCode", "9002");

                    // Envelope: the parameters from getParams("") plus the session token, with the
                    // inner payload AES-encrypted under "ybmapMessage". The whole envelope is then
                    // serialized and RSA-encrypted with the public key, and that ciphertext
                    // becomes the request's single allparams value.
                    ybmsg = getParams("");
                    ybmsg.put("__token", __token);
                    ybmsg.put("ybmapMessage", MockLauncherActivityAgent.aes.encrypt(jsonObject.toString()));
                    requestBody = RSAEncrypt.encryptByPublicKey(ybmsg.toJSONString());
                    Dpdlmmxg01MpaasgatewayPostReq dpdlmmxg01MpaasgatewayPostReq = new Dpdlmmxg01MpaasgatewayPostReq();
                    dpdlmmxg01MpaasgatewayPostReq.allparams = requestBody;
                    // The reply replaces the incoming JSON in resultStr, and only after that is
                    // the message sent, so handler always reads the reply, not the original extra.
                    resultStr = httpClient.dpdlmmxg01MpaasgatewayPost(dpdlmmxg01MpaasgatewayPostReq);
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);
                } catch (RpcException ex) {
                    // Failures are sorted by the text of the exception. A timeout or an HTTP 404
                    // shows a toast and a message containing neither shows a dialog. In all three
                    // cases the screen closes.
                    Log.i("LoginActivity.this", ex.toString());
                    if (ex.toString().contains("SocketTimeoutException")) {
                        ToastHelper.showToast(PwdActivity.this, "网络不给力，请检查您的网络后重试！");
                        finish();
                    } else if (ex.toString().contains("httpcode-404")) {
                        finish();
                        ToastHelper.showToast(PwdActivity.this, "网络不给力，请检查您的网络后重试！");
                    } else {
                        finish();
                        showMsgDialog(PwdActivity.this, "网络不给力，请检查您的网络后重试！");
                    }
                } catch (Exception ex) {
                    // Any other failure closes the screen with a toast and prints the stack
                    // trace.
                    ToastHelper.showToast(PwdActivity.this, "修改失败");
                    finish();
                    ex.printStackTrace();
                }
            }
        }, "rpc-post");
    }


    /**
     * Created when the activity is built, so it is bound to the main thread's looper and its
     * handleMessage runs there, where views and dialogs can be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // With no reply the screen closes and shows a "no data" dialog.
                    if (resultStr == null) {
                        mProgressHUD.dismiss();
                        finish();
                        showMsgDialog(PwdActivity.this, "返回数据为空");
                        return;
                    }
                    if (resultStr != null) {
                        try {
                            //对返回的数据统一处理
                            JsonObject json = new JsonParser().parse(getRsaDecrypt(resultStr)).getAsJsonObject();
                            // The reply is passed through getRsaDecrypt before it is parsed, so a
                            // reply that fails to decrypt or is not a JSON object ends in the
                            // catch below.
                            if (json != null) {
                                // A reply without recode reports empty data. msg is read only
                                // when present.
                                if (json.has("recode")) {
                                    recode = json.get("recode").getAsString();
                                    if (json.has("msg")) {
                                        zfmsg = json.get("msg").getAsString();
                                    }
                                    // Only "000000" counts as success. "ERR00029" sends the user
                                    // back to LoginActivity, and any other code shows the server's
                                    // msg text.
                                    if ("000000".equals(recode)) {//成功
                                        mProgressHUD.dismiss();
                                        afterLoginConnectSuc();
                                    } else if ("ERR00029".equals(recode)) {
                                        //会话超时，重新登录
                                        mProgressHUD.dismiss();
                                        startActivity(new Intent(PwdActivity.this, LoginActivity.class));
                                        finish();
                                    } else {
                                        // zfmsg is a field and is not cleared, so if the reply has
                                        // no msg the dialog shows whatever zfmsg held before.
                                        showMsgDialog(PwdActivity.this, zfmsg);
                                    }
                                } else {
                                    showMsgDialog(PwdActivity.this, "返回数据为空");
                                }
                            } else {
                                showMsgDialog(PwdActivity.this, "返回数据为空");
                            }
                        } catch (Exception ex) {
                            // Decryption or parse failures show the exception text itself in the
                            // dialog.
                            ex.printStackTrace();
                            showMsgDialog(PwdActivity.this, ex.toString().trim());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Called after a successful change. It re-registers the user from the fields copied in
     * initParams: certinum becomes the logging user ID and the stored "userId", "userIdType" is
     * fixed at "02", and most other fields are stored under their own key names. It then opens
     * MainActivity and broadcasts LOGIN_ACTION with login=true; this screen is not finished here.
     */
    private void afterLoginConnectSuc() {
        MPLogger.setUserId(certinum);
        MPLogger.reportUserLogin(MPLogger.getUserId());
        /*用户id存储*/
        /*用户id*/
        StoreUtils.setStringData("userId", certinum);
        /*用户id类型*/
        StoreUtils.setStringData("userIdType", "02");
        StoreUtils.setStringData("userName", accname);
        StoreUtils.setStringData("accnum", accnum);
        StoreUtils.setStringData("btaccnum", btaccnum);
        StoreUtils.setStringData("certinum", certinum);
        StoreUtils.setStringData("flag1", flag1);
        StoreUtils.setStringData("dkye", dkye);
        StoreUtils.setStringData("bal", bal);
        StoreUtils.setStringData("indiaccstate", indiaccstate);
        StoreUtils.setStringData("useablebal", useablebal);
        StoreUtils.setStringData("unitaccnum", unitaccnum);
        StoreUtils.setStringData("dkffe", dkffe);
        StoreUtils.setStringData("state", state);
        StoreUtils.setStringData("dwmc", dwmc);
        StoreUtils.setStringData("sjhm", sjhm);
        StoreUtils.setStringData("unitaccname", unitaccname);
        StoreUtils.setStringData("appindiaccstate", appindiaccstate);
        StoreUtils.setStringData("indiaccstatedesc", indiaccstatedesc);
        StoreUtils.setStringData("lpaym", lpaym);
        StoreUtils.setStringData("dwzh", dwzh);
        StoreUtils.setStringData("loanaccnum", loanaccnum);
        StoreUtils.setStringData("uaccstate", uaccstate);
        StoreUtils.setStringData("grzhzt", grzhzt);
        StoreUtils.setStringData("__token", __token);
        // Runs after every key above has been set.
        StoreUtils.saveH5Data();
        startActivity(new Intent(PwdActivity.this, MainActivity.class));
        Intent intent = new Intent(MockLauncherActivityAgent.LOGIN_ACTION);
        intent.putExtra("login", true);
        sendBroadcast(intent);
    }
}
