/*
 * Lets a signed-in user change the login password. The submit handler checks the three fields,
 * then calls pullSetPwd. pullSetPwd shows a progress HUD and, on a task-service thread, builds a
 * request from the typed passwords and from the account number, phone, ID number and name held in
 * StoreUtils. It encrypts the request and posts it through httpClient. The reply and any error are
 * handled inside runOnUiThread, because the HUD and dialogs are views. resultStr, allmsg, recode
 * and zfmsg are activity fields that are not declared here; they are written on the worker thread
 * and read back in those UI runnables.
 */
package com.melriza.njgjj.launcher.activity;

import android.content.Intent;
import android.text.TextUtils;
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
import com.melriza.njgjj.launcher.request.Ggdlmmxg01MpaasgatewayPostReq;
import com.melriza.njgjj.launcher.util.ProgressHUD;
import com.melriza.njgjj.launcher.util.RSA.RSAEncrypt;
import com.melriza.njgjj.launcher.util.ToastUtils;
import com.melriza.njgjj.launcher.util.UserUtils;
import com.melriza.njgjj.launcher.util.store.StoreUtils;

/**
 * 修改登录密码（已登录）
 */
public class LoginPwdChangeActivity extends MBaseActivity {

    /**
     * 原密码
     */
    private EditText et_ymm;
    /**
     * 新密码
     */
    private EditText et_xmm;
    /**
     * 确认新密码
     */
    private EditText et_qrxmm;
    /**
     * 提交
     */
    private Button btn_tj;

    @Override
    protected int getLayout() {
        return R.layout.activity_login_pwd_change;
    }

    @Override
    protected void findView() {
        title.setText("登录密码修改");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginPwdChangeActivity.this.finish();
            }
        });

        et_ymm = (EditText) findViewById(R.id.et_ymm);
        et_xmm = (EditText) findViewById(R.id.et_xmm);
        et_qrxmm = (EditText) findViewById(R.id.et_qrxmm);
        btn_tj = (Button) findViewById(R.id.btn_tj);
        btn_tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure: an empty old password,
                // then a new password that UserUtils.isPwd rejects, then a confirmation that
                // differs from the new password once both are trimmed. For example, a new password
                // "Abc12345!" with a confirmation of "Abc12345! " passes, because the trailing
                // space is trimmed. The request is sent only when all three checks pass.
                if (TextUtils.isEmpty(et_ymm.getText().toString().trim())) {
                    ToastUtils.showShort("请输入原始密码");
                } else if (!UserUtils.isPwd(et_xmm.getText().toString().trim())) {
                    ToastUtils.showShort("密码长度为8-16位，必须包含字母、数字和特殊字符");
                } else if (!et_xmm.getText().toString().trim().equals(et_qrxmm.getText().toString().trim())) {
                    ToastUtils.showShort("两次密码不一致");
                } else {
                    pullSetPwd();
                }
            }
        });
    }

    @Override
    protected void initParams() {

    }

    /**
     * 修改登录密码
     */
    private void pullSetPwd() {
        // The HUD is created here on the UI thread before the work is queued, so it is already on
        // screen while the worker runs. The runnables below dismiss it on the UI thread.
        mProgressHUD = ProgressHUD.show(LoginPwdChangeActivity.this, "提交中...", false, false, null);
        taskService.parallelExecute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The inner payload carries the trimmed old and new passwords and the identity
                    // values read from StoreUtils. The empty sms_rspmsg, the flag and the two
                    // codes are sent as fixed literal strings.
                    ybmapMessage = new JSONObject();
                    ybmapMessage.put("oldrecord", et_ymm.getText().toString().trim());
                    ybmapMessage.put("newrecord", et_xmm.getText().toString().trim());
                    ybmapMessage.put("grzh", StoreUtils.getStringData("accnum"));
                    ybmapMessage.put("sjhm", StoreUtils.getStringData("sjhm"));
                    ybmapMessage.put("TellCode", "9002");
                    ybmapMessage.put("TranChannel", "06");

                    ybmapMessage.put("sms_rspmsg", "");
                    ybmapMessage.put("flag", "0");

                    ybmapMessage.put("certinum", StoreUtils.getStringData("certinum"));
                    ybmapMessage.put("accname", StoreUtils.getStringData("userName"));

                    // getParams("") supplies the outer envelope. The session token is added to it
                    // as is, while the payload goes in as ybmapMessage after aes.encrypt. The
                    // whole envelope is then passed through RSAEncrypt.encryptByPublicKey, so the
                    // payload is encrypted twice.
                    ybmsg = getParams("");

                    ybmsg.put("__token", StoreUtils.getStringData("__token"));
                    ybmsg.put("ybmapMessage", MockLauncherActivityAgent.aes.encrypt(ybmapMessage.toString()));
                    requestBody = RSAEncrypt.encryptByPublicKey(ybmsg.toJSONString());

                    Ggdlmmxg01MpaasgatewayPostReq req = new Ggdlmmxg01MpaasgatewayPostReq();
                    req.allparams = requestBody;
                    // This call blocks the worker thread until a reply arrives or an exception is
                    // thrown. A null return is treated as a failure below.
                    resultStr = httpClient.ggdlmmxg01MpaasgatewayPost(req);

                    runOnUiThread(new Runnable() {
                        public void run() {
                            // A null reply dismisses the HUD and reports the failure without any
                            // parsing.
                            if (resultStr == null) {
                                if (mProgressHUD != null) {
                                    mProgressHUD.dismiss();
                                }
                                showMsgDialog(LoginPwdChangeActivity.this, "修改失败");
                            } else {
                                try {
                                    // The reply is parsed in two stages. fastjson takes the allmsg
                                    // string out of the outer object, then Gson parses that string
                                    // as its own object holding recode and msg. If allmsg is
                                    // missing or is not an object, an exception is thrown and
                                    // caught below as a failure.
                                    JSONObject jsonObject = JSONObject.parseObject(resultStr);
                                    allmsg = jsonObject.getString("allmsg");

                                    JsonObject json = new JsonParser()
                                            .parse(allmsg)
                                            .getAsJsonObject();

                                    if (json.has("recode")) {
                                        recode = json.get("recode").getAsString();
                                        if (json.has("msg")) {
                                            zfmsg = json.get("msg").getAsString();
                                        }
                                        // recode "000000" closes this screen. "ERR00029" opens
                                        // LoginActivity and closes this screen. Any other code
                                        // shows msg; when msg is absent, zfmsg keeps whatever
                                        // value it held before.
                                        if ("000000".equals(recode)) {
                                            mProgressHUD.dismiss();
                                            finish();
                                        } else if ("ERR00029".equals(recode)) {
                                            mProgressHUD.dismiss();
                                            startActivity(new Intent(LoginPwdChangeActivity.this, LoginActivity.class));
                                            finish();
                                        } else {
                                            showMsgDialog(LoginPwdChangeActivity.this, zfmsg);
                                        }
                                    } else {
                                        showMsgDialog(LoginPwdChangeActivity.this, "修改失败");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showMsgDialog(LoginPwdChangeActivity.this, "修改失败");
                                }
                            }
                        }
                    });
                } catch (final RpcException e) {
                    // Every branch on the exception text shows the same network message after the
                    // HUD is dismissed.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (mProgressHUD != null) {
                                mProgressHUD.dismiss();
                            }
                            if (e.toString().contains("SocketTimeoutException")) {
                                showMsgDialog(LoginPwdChangeActivity.this, "网络不给力，请检查您的网络后重试！");
                            } else if (e.toString().contains("httpcode-404")) {
                                showMsgDialog(LoginPwdChangeActivity.this, "网络不给力，请检查您的网络后重试！");
                            } else {
                                showMsgDialog(LoginPwdChangeActivity.this, "网络不给力，请检查您的网络后重试！");
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any other failure dismisses the HUD, says the change failed and prints the
                    // stack trace.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (mProgressHUD != null) {
                                mProgressHUD.dismiss();
                            }
                            showMsgDialog(LoginPwdChangeActivity.this, "修改失败");
                        }
                    });
                    // The trace is printed on the worker thread right after the dialog is queued,
                    // so it can appear before the dialog is shown.
                    e.printStackTrace();
                }
            }
        }, "rpc-post");
    }
}
