/*
 * Runs a password-reset screen that collects name, ID number, reserved phone, a new password typed
 * twice and either an SMS code or a face check, then posts the reset to the server. The inputs
 * start out filled from the launching intent's extras. submitType records which proof the user
 * holds: "1" for the SMS route, "2" once a face check has passed, and empty after a face check has
 * started. Each network call goes through taskService.parallelExecute: it builds a JSON payload,
 * encrypts it with the shared AES instance and the RSA public key, posts it, and hands the
 * response to runOnUiThread. The face flow spans several calls: getRlsb starts the SDK and stores
 * bizNo, then an SDK status or a returning deep link triggers verificationFace, which sets
 * submitType to "2" on a pass so that a later submit skips the SMS-code check.
 */
package com.melriza.njgjj.launcher.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.alipay.mobile.android.verify.sdk.interfaces.ICallback;
import com.alipay.mobile.common.rpc.RpcException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melriza.njgjj.launcher.MockLauncherActivityAgent;
import com.melriza.njgjj.launcher.R;
import com.melriza.njgjj.launcher.activity.login.LoginActivity;
import com.melriza.njgjj.launcher.request.Ggdlmmxg03MpaasgatewayPostReq;
import com.melriza.njgjj.launcher.request.GgfsyzmMpaasgatewayPostReq;
import com.melriza.njgjj.launcher.request.Ggrlsb01MpaasgatewayPostReq;
import com.melriza.njgjj.launcher.request.Ggrlsb02MpaasgatewayPostReq;
import com.melriza.njgjj.launcher.util.ProgressHUD;
import com.melriza.njgjj.launcher.util.RSA.RSAEncrypt;
import com.melriza.njgjj.launcher.util.TimeUtils;
import com.melriza.njgjj.launcher.util.ToastHelper;
import com.melriza.njgjj.launcher.util.ToastUtils;
import com.melriza.njgjj.launcher.util.UserUtils;
import com.melriza.njgjj.launcher.util.store.StoreUtils;

import java.util.Map;

public class LoginPwdChangeTwoActivity extends MBaseActivity {

    /**
     * et_ymm is filled from xingming and only checked for being non-empty. et_xmm is filled from
     * zjhm and checked with UserUtils.isIdCard.
     */
    private EditText et_ymm;
    private EditText et_xmm;
    /**
     * The new password must pass UserUtils.isPwd, and et_sure_two must equal it once both are
     * trimmed.
     */
    private EditText et_new_pwd;
    private EditText et_sure_two;
    private Button btn_tj;

    /**
     * get_yzm_tv requests the SMS code and shows the countdown. show_tv starts the face check.
     */
    private TextView get_yzm_tv;
    private TextView show_tv;
    private EditText et_ylsjh;
    private EditText et_code;

    /**
     * Runs for 120 seconds with one-second ticks. It is started only after the SMS send returns
     * "000000" and is cancelled in onDestroy.
     */
    private CountDownTimer countDownTimer;

    //返回的certifyID
    private String bizNo;
    //刷脸认证的业务码
    private String bizCode;
    //刷脸后需在返回界面时查询认证结果
    private boolean waitForResult;
    //姓名
    private String xingming;
    //身份证号码
    private String zjhm;
    //账号
    private String accnum;
    /**
     * sjhm, xingming, zjhm and accnum come from the intent extras. The later requests read the
     * first three through the EditTexts, while accnum is sent as grzh exactly as received.
     */
    private String sjhm;
    /**
     * submitType is null at first. It becomes "1" on the SMS route, "" when a face check starts,
     * and "2" after a face pass, whether that comes from SDK status "9000" or from
     * verificationFace. Only "2" lets a submit go ahead without a code.
     */
    private String submitType;

    @Override
    protected int getLayout() {
        return R.layout.activity_login_pwd_change_two;
    }

    /**
     * Reads the extras before any view is bound, so the prefill further down can use them. The
     * click handlers refer to fields that are assigned later in this method; that is fine because
     * no click can arrive before findView returns.
     */
    @Override
    protected void findView() {
        sjhm = getIntent().getStringExtra("sjhm");
        xingming = getIntent().getStringExtra("xingming");
        zjhm = getIntent().getStringExtra("zjhm");
        accnum = getIntent().getStringExtra("accnum");

        title.setText("登录密码重置");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_tj = (Button) findViewById(R.id.btn_tj);
        btn_tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order, and the first one that fails shows its toast and
                // stops the chain. The same sequence guards get_yzm_tv below.
                if (TextUtils.isEmpty(et_ymm.getText().toString().trim())) {
                    ToastUtils.showShort("请输入姓名");
                } else if (!UserUtils.isIdCard(et_xmm.getText().toString().trim())) {
                    ToastUtils.showShort("请输入正确的身份证号");
                } else if (TextUtils.isEmpty(et_ylsjh.getText().toString().trim())) {
                    ToastUtils.showShort("请输入预留手机号码");
                } else if (!UserUtils.isPwd(et_new_pwd.getText().toString().trim())) {
                    ToastUtils.showShort("请输入密码长度为8-16位，必须包含字母、数字和特殊符号");
                } else if (!et_sure_two.getText().toString().trim().equals(et_new_pwd.getText().toString().trim())) {
                    ToastUtils.showShort("两次密码输入不一致，请检查");
                } else {
                    // Once a face check has set submitType to "2", no SMS code is needed. Any
                    // other value is forced to "1", and the code field must then be non-empty.
                    // Example: the user taps the face link (submitType ""), the SDK returns
                    // without "9000", and the user taps submit; submitType becomes "1" and an
                    // empty code is rejected.
                    if ("2".equals(submitType)) {
                        pullSubmit();
                    } else {
                        submitType = "1";
                        if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
                            ToastUtils.showShort("请输入验证码");
                        } else {
                            pullSubmit();
                        }
                    }

                }

            }
        });

        show_tv = (TextView) findViewById(R.id.show_tv);
        // Html.fromHtml renders the font tag, so the face-check phrase shows in blue. The click
        // listener covers the whole TextView, not only the coloured words.
        String strMsg = "密码长度为8-16位，必须包含字母、数字和特殊符号无法获取短信验证码？可以<font color=\"#148cE6\">刷脸验证</font>!";
        show_tv.setText(Html.fromHtml(strMsg));
        show_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any earlier "2" before a new face check starts. The check uses the intent
                // values xingming and zjhm, not whatever the user has since typed.
                submitType = "";
                getRlsb(xingming, zjhm);
            }
        });

        get_yzm_tv = (TextView) findViewById(R.id.get_yzm_tv);
        // onTick shows the whole seconds left using integer division. Example: 119999 ms gives
        // "119s". The view is disabled during the countdown, so a second request cannot start
        // until onFinish.
        countDownTimer = new CountDownTimer(120000, 1000) {
            public void onTick(long millisUntilFinished) {
                if (get_yzm_tv != null) {
                    get_yzm_tv.setClickable(false);
                    get_yzm_tv.setEnabled(false);
                    get_yzm_tv.setText((millisUntilFinished / 1000) + "s");
                    get_yzm_tv.setTextColor(Color.parseColor("#999999"));
                }
            }

            // Restores the label, the colour and clickability so the user can ask for the code
            // again.
            public void onFinish() {
                if (get_yzm_tv != null) {
                    get_yzm_tv.setText("重新获取");
                    get_yzm_tv.setTextColor(Color.parseColor("#148cE6"));
                    get_yzm_tv.setClickable(true);
                    get_yzm_tv.setEnabled(true);
                }
                //结束
                cancel();
            }
        };

        // Only name, ID and phone are prefilled. The password and code fields start empty.
        et_ymm = (EditText) findViewById(R.id.et_ymm);
        et_ymm.setText(xingming);
        et_xmm = (EditText) findViewById(R.id.et_xmm);
        et_xmm.setText(zjhm);
        et_ylsjh = (EditText) findViewById(R.id.et_ylsjh);
        et_ylsjh.setText(sjhm);
        et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
        et_sure_two = (EditText) findViewById(R.id.et_sure_two);
        et_code = (EditText) findViewById(R.id.et_code);

        // Applies the full form validation before requesting a code, so a code is only sent for a
        // form that is otherwise valid. submitType is set to "1" first, so a later submit follows
        // the SMS route.
        get_yzm_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(et_ymm.getText().toString().trim())) {
                    ToastUtils.showShort("请输入姓名");
                } else if (!UserUtils.isIdCard(et_xmm.getText().toString().trim())) {
                    ToastUtils.showShort("请输入正确的身份证号");
                } else if (TextUtils.isEmpty(et_ylsjh.getText().toString().trim())) {
                    ToastUtils.showShort("请输入预留手机号码");
                } else if (!UserUtils.isPwd(et_new_pwd.getText().toString().trim())) {
                    ToastUtils.showShort("请输入密码长度为8-16位，必须包含字母、数字和特殊符号");
                } else if (!et_sure_two.getText().toString().trim().equals(et_new_pwd.getText().toString().trim())) {
                    ToastUtils.showShort("两次密码输入不一致，请检查");
                } else {
                    submitType = "1";
                    pullSendMsg();
                }
            }
        });
    }


    @Override
    protected void initParams() {

    }

    /**
     * Starts the face check. ybmsg comes from getParams(""), and fullName and bodyCardNumber are
     * AES-encrypted. Only an empty-string argument falls back to the stored userName or certinum;
     * a null argument is passed to encrypt as it is.
     */
    private void getRlsb(final String xingming, final String zjhm) {
        mProgressHUD = ProgressHUD.show(this, "登录中...", false, false, null);
        taskService.parallelExecute(new Runnable() {
            @Override
            public void run() {
                try {
                    ybmsg = getParams("");
                    if ("".equals(xingming)) {
                        //姓名
                        ybmsg.put("fullName", MockLauncherActivityAgent.aes.encrypt(StoreUtils.getStringData("userName")));
                    } else {
                        ybmsg.put("fullName", MockLauncherActivityAgent.aes.encrypt(xingming));
                    }
                    if ("".equals(zjhm)) {
                        //身份证号码
                        ybmsg.put("bodyCardNumber", MockLauncherActivityAgent.aes.encrypt(StoreUtils.getStringData("certinum")));
                    } else {
                        ybmsg.put("bodyCardNumber", MockLauncherActivityAgent.aes.encrypt(zjhm));
                    }

                    // The SDK's bizCode is kept in a field because startService must receive the
                    // same value that the server was given.
                    bizCode = ServiceFactory.build().getBizCode(LoginPwdChangeTwoActivity.this);
                    ybmsg.put("bizCode", bizCode);

                    // The whole ybmsg JSON is RSA-encrypted into requestBody and sent as the
                    // single allparams field.
                    requestBody = RSAEncrypt.encryptByPublicKey(ybmsg.toJSONString());
                    Ggrlsb01MpaasgatewayPostReq req = new Ggrlsb01MpaasgatewayPostReq();
                    req.allparams = requestBody;
                    resultStr = httpClient.ggrlsb01MpaasgatewayPost(req);
                    runOnUiThread(new Runnable() {
                        public void run() {  // 更新界面
                            if (resultStr == null) {
                                mProgressHUD.dismiss();
                                showMsgDialog(LoginPwdChangeTwoActivity.this, "返回数据为空");
                            } else {
                                String certifyUrl = "";
                                if (resultStr != null) {
                                    try {
                                        // This response is RSA-encrypted, so getRsaDecrypt runs
                                        // before Gson parses it. The submit and SMS calls instead
                                        // read a plain "allmsg" wrapper.
                                        JsonObject json = new JsonParser().parse(getRsaDecrypt(resultStr)).getAsJsonObject();
                                        if (json != null) {
                                            if (json.has("recode")) {
                                                recode = json.get("recode").getAsString();
                                                if (json.has("msg")) {
                                                    zfmsg = json.get("msg").getAsString();
                                                }
                                                // Only on "000000" are bizNo and certifyUrl read;
                                                // certifyUrl stays "" if it is absent. zfmsg is a
                                                // field, so when "msg" is missing the dialog shows
                                                // whatever message an earlier call left in it.
                                                if ("000000".equals(recode)) {
                                                    mProgressHUD.dismiss();
                                                    if (json.has("bizNo")) {
                                                        bizNo = json.get("bizNo").getAsString();
                                                    }
                                                    if (json.has("certifyUrl")) {
                                                        certifyUrl = json.get("certifyUrl").getAsString();
                                                    }

                                                    // The SDK request pairs the server's certifyUrl and
                                                    // bizNo (as certifyId) with the bizCode that was
                                                    // sent to the server.
                                                    JSONObject requestInfo = new JSONObject();
                                                    requestInfo.put("url", certifyUrl);//url从服务端获取
                                                    requestInfo.put("certifyId", bizNo);
                                                    requestInfo.put("bizCode", bizCode);

                                                    ServiceFactory.build().startService(LoginPwdChangeTwoActivity.this, requestInfo,
                                                            new ICallback() {
                                                                @Override
                                                                public void onResponse(Map<String, String> response) {
                                                                    // "9001" only sets a flag, and onResume then asks
                                                                    // the server for the result. "9000" sets submitType
                                                                    // to "2" straight away, with no server query. Any
                                                                    // other status leaves state unchanged.
                                                                    if ("9001".equals(response.get("resultStatus"))) {
                                                                        waitForResult = true;
                                                                    } else if ("9000".equals(response.get("resultStatus"))) {
                                                                        //刷脸验证成功
                                                                        submitType = "2";

                                                                    }
                                                                }
                                                            }
                                                    );
                                                } else {
                                                    showMsgDialog(LoginPwdChangeTwoActivity.this, zfmsg);
                                                }
                                            } else {
                                                showMsgDialog(LoginPwdChangeTwoActivity.this, "返回数据为空");
                                            }
                                        } else {
                                            showMsgDialog(LoginPwdChangeTwoActivity.this, "返回数据为空");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        showMsgDialog(LoginPwdChangeTwoActivity.this, e.toString().trim());
                                    }
                                }
                            }

                        }
                    });
                } catch (RpcException e) {
                    // Whatever text the exception carries, the user gets the same network-retry
                    // toast after the HUD is dismissed on the UI thread.
                    Log.i("LoginActivity.this", e.toString());
                    runOnUiThread(new Runnable() {
                        public void run() {  // 更新界面
                            if (mProgressHUD != null) {
                                mProgressHUD.dismiss();
                            }
                        }
                    });
                    if (e.toString().contains("SocketTimeoutException")) {
                        ToastHelper.showToast(LoginPwdChangeTwoActivity.this, "网络不给力，请检查您的网络后重试！");
                    } else if (e.toString().contains("httpcode-404")) {
                        ToastHelper.showToast(LoginPwdChangeTwoActivity.this, "网络不给力，请检查您的网络后重试！");
                    } else {
                        ToastHelper.showToast(LoginPwdChangeTwoActivity.this, "网络不给力，请检查您的网络后重试！");
                    }
                } catch (Exception e) {
                    // Any other exception is only logged, and the HUD opened above is not
                    // dismissed on this path.
                    e.printStackTrace();
                }

            }
        }, "rpc-post");
    }

    /**
     * Posts the reset. The SMS proof and rkflag depend on submitType. Example: "1" sends the typed
     * code with rkflag "0", and "2" sends an empty code with rkflag "1". The submit button only
     * calls this method with one of those two values.
     */
    private void pullSubmit() {
        mProgressHUD = ProgressHUD.show(this, "提交中...", false, false, null);
        taskService.parallelExecute(new Runnable() {
            public void run() {   // 启动一个子线程去执行耗时操作
                try {

                    // oldrecord is sent empty because this flow proves identity by SMS or face
                    // instead of by the old password. newrecord is placed inside ybmapMessage,
                    // which is AES-encrypted before the RSA step.
                    ybmapMessage = new JSONObject();
                    //原密码
                    ybmapMessage.put("oldrecord", "");
                    //新密码
                    ybmapMessage.put("newrecord", et_new_pwd.getText().toString().trim());
                    //账号
                    ybmapMessage.put("grzh", accnum);
                    //预留手机
                    ybmapMessage.put("sjhm", et_ylsjh.getText().toString().trim());

                    ybmapMessage.put("flag", "1");
                    String rkflag = "";
                    if ("1".equals(submitType)) {
                        //短信验证码
                        ybmapMessage.put("sms_rspmsg", et_code.getText().toString().trim());
                        rkflag = "0";
                    } else if ("2".equals(submitType)) {
                        ybmapMessage.put("sms_rspmsg", "");
                        rkflag = "1";
                    }
                    ybmapMessage.put("rkflag", rkflag);
                    ybmapMessage.put("TellCode", "9002");
                    ybmapMessage.put("TranChannel", "06");

                    // getLoginParams("", "", "02") supplies the outer envelope. rkflag appears
                    // both inside the encrypted message and in plain form in the outer layer, next
                    // to the stored __token.
                    ybmsg = getLoginParams("", "", "02");
                    ybmsg.put("ybmapMessage", MockLauncherActivityAgent.aes.encrypt(ybmapMessage.toString()));
                    ybmsg.put("rkflag", rkflag);
                    ybmsg.put("__token", StoreUtils.getStringData("__token"));
                    requestBody = RSAEncrypt.encryptByPublicKey(ybmsg.toJSONString());

                    Ggdlmmxg03MpaasgatewayPostReq req = new Ggdlmmxg03MpaasgatewayPostReq();
                    req.allparams = requestBody;
                    resultStr = httpClient.ggdlmmxg03MpaasgatewayPost(req);

                    runOnUiThread(new Runnable() {
                        public void run() {  // 更新界面
                            if (resultStr == null) {
                                if (mProgressHUD != null) {
                                    mProgressHUD.dismiss();
                                }
                                showMsgDialog(LoginPwdChangeTwoActivity.this, "获取信息失败");
                            } else {
                                mProgressHUD.dismiss();
                                try {
                                    // The response is plain JSON whose "allmsg" string holds a
                                    // second JSON object, so it is parsed twice and is not
                                    // RSA-decrypted.
                                    JSONObject jsonObject = JSONObject.parseObject(resultStr);
                                    allmsg = jsonObject.getString("allmsg");
                                    JsonObject json = new JsonParser().parse(allmsg)
                                            .getAsJsonObject();
                                    if (json.has("recode")) {
                                        recode = json.get("recode").getAsString();
                                        if (json.has("msg")) {
                                            zfmsg = json.get("msg").getAsString();
                                        }
                                        // "000000" shows the server message and opens MainActivity
                                        // without finishing this screen. "ERR00029" goes to
                                        // LoginActivity. Other codes show zfmsg in a dialog. A
                                        // reply without recode shows nothing.
                                        if ("000000".equals(recode)) {
                                            ToastUtils.showShort(zfmsg);
                                            Intent intent=new Intent(LoginPwdChangeTwoActivity.this,MainActivity.class);
                                            startActivity(intent);
                                        } else if ("ERR00029".equals(recode)) {
                                            startActivity(new Intent(LoginPwdChangeTwoActivity.this, LoginActivity.class));
                                        } else {
                                            showMsgDialog(LoginPwdChangeTwoActivity.this, zfmsg);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showMsgDialog(LoginPwdChangeTwoActivity.this, "获取信息失败");
                                }
                            }

                        }
                    });
                } catch (final RpcException e) {
                    runOnUiThread(new Runnable() {
                        public void run() {  // 更新界面
                            if (mProgressHUD != null) {
                                mProgressHUD.dismiss();
                            }
                            if (e.toString().contains("SocketTimeoutException")) {
                                showMsgDialog(LoginPwdChangeTwoActivity.this, "网络不给力，请检查您的网络后重试！");
                            } else if (e.toString().contains("httpcode-404")) {
                                showMsgDialog(LoginPwdChangeTwoActivity.this, "网络不给力，请检查您的网络后重试！");
                            } else {
                                showMsgDialog(LoginPwdChangeTwoActivity.this, "网络不给力，请检查您的网络后重试！");
                            }
                        }
                    });
                } catch (Exception e) {
                    // Other exceptions only dismiss the HUD and log, so the user gets no message.
                    runOnUiThread(new Runnable() {
                        public void run() {  // 更新界面
                            if (mProgressHUD != null) {
                                mProgressHUD.dismiss();
                            }
                        }
                    });
                    e.printStackTrace();
                }
            }
        }, "rpc-post");
    }

    /**
     * Asks the server to send the SMS code to the phone typed in et_ylsjh. It uses the same
     * envelope and double encryption as pullSubmit, without rkflag.
     */
    private void pullSendMsg() {
        mProgressHUD = ProgressHUD.show(this, "获取中...", false, false, null);
        taskService.parallelExecute(new Runnable() {
            public void run() {   // 启动一个子线程去执行耗时操作
                try {
                    ybmapMessage = new JSONObject();
                    // Only sjhm (the reserved phone as typed) and grzh carry user data. The ID
                    // number and btaccnum are sent empty.
                    ybmapMessage.put("timestamp", TimeUtils.getNowYMDHMSTime());
                    ybmapMessage.put("sjhm", et_ylsjh.getText().toString().trim());
                    ybmapMessage.put("grzh", accnum);
                    ybmapMessage.put("btaccnum", "");
                    ybmapMessage.put("paramtype", "b");
                    ybmapMessage.put("TellCode", "9002");
                    ybmapMessage.put("TranChannel", "06");
                    ybmapMessage.put("zjhm","");

                    // The token is read from the store each time, so this request always carries
                    // the token that is current at the moment it is sent.
                    ybmsg = getLoginParams("", "", "02");
                    ybmsg.put("ybmapMessage", MockLauncherActivityAgent.aes.encrypt(ybmapMessage.toString()));
                    ybmsg.put("__token", StoreUtils.getStringData("__token"));

                    requestBody = RSAEncrypt.encryptByPublicKey(ybmsg.toJSONString());
                    GgfsyzmMpaasgatewayPostReq req = new GgfsyzmMpaasgatewayPostReq();
                    req.allparams = requestBody;
                    resultStr = httpClient.ggfsyzmMpaasgatewayPost(req);
                    runOnUiThread(new Runnable() {
                        public void run() {  // 更新界面
                            if (resultStr == null) {
                                if (mProgressHUD != null) {
                                    mProgressHUD.dismiss();
                                }
                                showMsgDialog(LoginPwdChangeTwoActivity.this, "获取信息失败");
                            } else {
                                mProgressHUD.dismiss();
                                try {
                                    JSONObject jsonObject = JSONObject.parseObject(resultStr);
                                    allmsg = jsonObject.getString("allmsg");
                                    JsonObject json = new JsonParser().parse(allmsg)
                                            .getAsJsonObject();
                                    if (json.has("recode")) {
                                        recode = json.get("recode").getAsString();
                                        if (json.has("msg")) {
                                            zfmsg = json.get("msg").getAsString();
                                        }
                                        // Only a successful send starts the countdown that locks
                                        // get_yzm_tv. On a failure the button stays usable, so the
                                        // user can retry at once.
                                        if ("000000".equals(recode)) {
                                            if (countDownTimer != null) {
                                                countDownTimer.start();
                                            }
                                        } else if ("ERR00029".equals(recode)) {
                                            startActivity(new Intent(LoginPwdChangeTwoActivity.this, LoginActivity.class));
                                        } else {
                                            showMsgDialog(LoginPwdChangeTwoActivity.this, zfmsg);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showMsgDialog(LoginPwdChangeTwoActivity.this, "获取信息失败");
                                }
                            }

                        }
                    });
                } catch (final RpcException e) {
                    runOnUiThread(new Runnable() {
                        public void run() {  // 更新界面
                            if (mProgressHUD != null) {
                                mProgressHUD.dismiss();
                            }
                            if (e.toString().contains("SocketTimeoutException")) {
                                showMsgDialog(LoginPwdChangeTwoActivity.this, "网络不给力，请检查您的网络后重试！");
                            } else if (e.toString().contains("httpcode-404")) {
                                showMsgDialog(LoginPwdChangeTwoActivity.this, "网络不给力，请检查您的网络后重试！");
                            } else {
                                showMsgDialog(LoginPwdChangeTwoActivity.this, "网络不给力，请检查您的网络后重试！");
                            }
                        }
                    });
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {  // 更新界面
                            if (mProgressHUD != null) {
                                mProgressHUD.dismiss();
                            }
                        }
                    });
                    e.printStackTrace();
                }
            }
        }, "rpc-post");
    }

    /**
     * Cancelling the timer stops onTick from updating get_yzm_tv once the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * A face-check return that arrives as a new intent carrying a data URI is routed to
     * queryCertifyResult.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        queryCertifyResult(intent);
    }

    /**
     * 刷脸结果页返回后查询认证结果
     */
    protected void queryCertifyResult(Intent intent) {
        // Only a URI whose queryResult parameter is exactly "true" triggers a query. Clearing
        // waitForResult first means the onResume that follows does not query a second time for the
        // same return.
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                //获取URL中的请求参数
                String param = data.getQueryParameter("queryResult");
                if ("true".equals(param)) {
                    waitForResult = false;

                    verificationFace();
                }

            }
        }
    }

    /**
     * Runs one query after the SDK reported "9001". The flag is cleared before the call, so later
     * resumes do not repeat it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (waitForResult) {
            waitForResult = false;
            verificationFace();
        }
    }

    /**
     * Asks the server whether the face check for bizNo passed. No HUD is shown, and the name and
     * ID are always the intent values xingming and zjhm, with none of getRlsb's fallback to stored
     * data.
     */
    private void verificationFace() {
        taskService.parallelExecute(new Runnable() {
            @Override
            public void run() {
                try {
                    ybmsg = getParams("");
                    //姓名
                    ybmsg.put("fullName", MockLauncherActivityAgent.aes.encrypt(xingming));
                    //身份证号码
                    ybmsg.put("bodyCardNumber", MockLauncherActivityAgent.aes.encrypt(zjhm));
                    ybmsg.put("bizNo", bizNo);
                    requestBody = RSAEncrypt.encryptByPublicKey(ybmsg.toJSONString());
                    Ggrlsb02MpaasgatewayPostReq req = new Ggrlsb02MpaasgatewayPostReq();
                    req.allparams = requestBody;
                    // This local final resultStr hides the field, so the UI runnable reads this
                    // call's own response rather than one a concurrent request stored.
                    final String resultStr = httpClient.ggrlsb02MpaasgatewayPost(req);

                    runOnUiThread(new Runnable() {
                        public void run() {  // 更新界面
                            // A null, empty or unreadable response changes nothing, and
                            // submitType keeps its previous value.
                            if (!TextUtils.isEmpty(resultStr)) {
                                try {
                                    JsonObject json = new JsonParser().parse(getRsaDecrypt(resultStr)).getAsJsonObject();
                                    if (json.has("recode")) {
                                        recode = json.get("recode").getAsString();
                                        if (json.has("msg")) {
                                            zfmsg = json.get("msg").getAsString();
                                        }
                                        // A pass needs both recode "000000" and passed equal to
                                        // "true". If "passed" is missing, json.get returns null;
                                        // the call on it throws inside the try, and the exception
                                        // is only logged.
                                        if ("000000".equals(recode)) {
                                            String passed = json.get("passed").getAsString();
                                            if ("true".equals(passed)) {
                                                submitType = "2";
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    });
                } catch (RpcException e) {
                    // This catch runs on the background thread. Every RpcException shows the same
                    // network-retry message, whatever text it carries.
                    Log.i("LoginActivity.this", e.toString());
                    if (e.toString().contains("SocketTimeoutException")) {
                        showMsgDialog(LoginPwdChangeTwoActivity.this, "网络不给力，请检查您的网络后重试！");
                    } else if (e.toString().contains("httpcode-404")) {
                        showMsgDialog(LoginPwdChangeTwoActivity.this, "网络不给力，请检查您的网络后重试！");
                    } else {
                        showMsgDialog(LoginPwdChangeTwoActivity.this, "网络不给力，请检查您的网络后重试！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, "rpc-post");
    }
}
