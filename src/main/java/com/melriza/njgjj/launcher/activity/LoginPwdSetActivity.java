/*
 * Starts a login-password reset by confirming the user's name and ID number. When StoreUtils holds
 * a user id, both fields are filled from storage and locked. Submit then passes them, with the
 * stored phone and account number, straight to LoginPwdChangeTwoActivity. Otherwise the user types
 * both values, and pullInfo posts them on a task-service thread; a successful reply supplies sjhm
 * and accnum for the same next screen. Validation, HUD handling and the two-stage parsing of the
 * reply inside runOnUiThread follow the same pattern as LoginPwdChangeActivity.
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
import com.melriza.njgjj.launcher.request.Ggdlmmxg02MpaasgatewayPostReq;
import com.melriza.njgjj.launcher.util.ProgressHUD;
import com.melriza.njgjj.launcher.util.RSA.RSAEncrypt;
import com.melriza.njgjj.launcher.util.ToastUtils;
import com.melriza.njgjj.launcher.util.UserUtils;
import com.melriza.njgjj.launcher.util.store.StoreUtils;

/**
 * 设置或重置登录密码
 */
public class LoginPwdSetActivity extends MBaseActivity {

    /**
     * 姓名
     */
    private EditText et_ymm;
    /**
     * 身份证号
     */
    private EditText et_xmm;
    /**
     * 提交
     */
    private Button btn_tj;

    @Override
    protected int getLayout() {
        return R.layout.activity_login_pwd_set;
    }

    @Override
    protected void findView() {
        title.setText("登录密码重置");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginPwdSetActivity.this.finish();
            }
        });

        btn_tj = (Button) findViewById(R.id.btn_tj);
        btn_tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginPwdSetActivity.this, LoginPwdChangeTwoActivity.class));
            }
        });

        et_ymm = (EditText) findViewById(R.id.et_ymm);
        et_xmm = (EditText) findViewById(R.id.et_xmm);
        // StoreUtils.isUserIdEmpty decides the mode. With a stored user, both fields are filled
        // and disabled, so the stored name and ID number are what get sent. With no stored user,
        // the fields stay editable and start empty.
        if (!StoreUtils.isUserIdEmpty()) {
            et_ymm.setEnabled(false);
            et_xmm.setEnabled(false);
            et_ymm.setText(StoreUtils.getStringData("userName"));
            et_xmm.setText(StoreUtils.getStringData("certinum"));
        } else {
            et_ymm.setEnabled(true);
            et_xmm.setEnabled(true);
        }
        btn_tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name must be non-empty after trimming, and the ID number must pass
                // UserUtils.isIdCard. Only then does the flow branch on whether a user is stored.
                if (TextUtils.isEmpty(et_ymm.getText().toString().trim())) {
                    ToastUtils.showShort("请输入姓名");
                } else if (!UserUtils.isIdCard(et_xmm.getText().toString().trim())) {
                    ToastUtils.showShort("请输入正确的身份证号");
                } else {
                    // With a stored user, no request is made. The trimmed field values, which were
                    // filled from storage, go to the next screen as extras along with the stored
                    // sjhm and accnum, and this screen stays open.
                    if (!StoreUtils.isUserIdEmpty()) {
                        Intent intent = new Intent(LoginPwdSetActivity.this, LoginPwdChangeTwoActivity.class);
                        intent.putExtra("xingming", et_ymm.getText().toString().trim());
                        intent.putExtra("zjhm", et_xmm.getText().toString().trim());
                        intent.putExtra("sjhm", StoreUtils.getStringData("sjhm"));
                        intent.putExtra("accnum", StoreUtils.getStringData("accnum"));
                        startActivity(intent);
                    } else {
                        // With no stored user, the typed name and ID number are looked up on the
                        // server before moving on.
                        pullInfo();
                    }
                }
            }
        });
    }

    @Override
    protected void initParams() {

    }

    /**
     * 获取信息
     */
    private void pullInfo() {
        // The HUD is shown on the UI thread before the work is queued. Each UI runnable below
        // dismisses it.
        mProgressHUD = ProgressHUD.show(LoginPwdSetActivity.this, "提交中...", false, false, null);
        taskService.parallelExecute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The lookup payload holds the typed name and ID number. certitype and the two
                    // codes are fixed strings, and pwd is sent empty.
                    ybmapMessage = new JSONObject();
                    ybmapMessage.put("accname", et_ymm.getText().toString().trim());
                    ybmapMessage.put("certinum", et_xmm.getText().toString().trim());
                    ybmapMessage.put("certitype", "01");
                    ybmapMessage.put("pwd", "");
                    ybmapMessage.put("TellCode", "9002");
                    ybmapMessage.put("TranChannel", "06");

                    // The envelope comes from getLoginParams here, not getParams. The payload is
                    // added as ybmapMessage after aes.encrypt, and the envelope with its __token
                    // is passed through RSAEncrypt.encryptByPublicKey.
                    ybmsg = getLoginParams("", "", "02");

                    ybmsg.put("ybmapMessage", MockLauncherActivityAgent.aes.encrypt(ybmapMessage.toString()));
                    ybmsg.put("__token", StoreUtils.getStringData("__token"));
                    requestBody = RSAEncrypt.encryptByPublicKey(ybmsg.toJSONString());

                    Ggdlmmxg02MpaasgatewayPostReq req = new Ggdlmmxg02MpaasgatewayPostReq();
                    req.allparams = requestBody;
                    // This call blocks the worker thread until a reply arrives or an exception is
                    // thrown. A null return is reported as a failed lookup.
                    resultStr = httpClient.ggdlmmxg02MpaasgatewayPost(req);

                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (resultStr == null) {
                                if (mProgressHUD != null) {
                                    mProgressHUD.dismiss();
                                }
                                showMsgDialog(LoginPwdSetActivity.this, "获取信息失败");
                            } else {
                                // Any non-null reply dismisses the HUD before parsing, so every
                                // branch below runs with the HUD already gone.
                                mProgressHUD.dismiss();

                                try {
                                    // As in LoginPwdChangeActivity, fastjson extracts the allmsg
                                    // string and Gson parses it as the object holding recode, msg
                                    // and the account fields.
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
                                        // recode "000000" opens LoginPwdChangeTwoActivity with the
                                        // returned sjhm and accnum and the typed name and ID
                                        // number, and this screen stays open underneath.
                                        // "ERR00029" opens LoginActivity and closes this screen.
                                        // Any other code shows msg.
                                        if ("000000".equals(recode)) {
                                            // If sjhm or accnum is missing, Gson's get returns
                                            // null and getAsString throws. The catch below reports
                                            // that as a failed lookup.
                                            String sjhm = json.get("sjhm").getAsString();
                                            Intent intent = new Intent(LoginPwdSetActivity.this, LoginPwdChangeTwoActivity.class);
                                            intent.putExtra("sjhm", sjhm);
                                            intent.putExtra("xingming", et_ymm.getText().toString().trim());
                                            intent.putExtra("zjhm", et_xmm.getText().toString().trim());
                                            intent.putExtra("accnum", json.get("accnum").getAsString());
                                            startActivity(intent);
                                        } else if ("ERR00029".equals(recode)) {
                                            startActivity(new Intent(LoginPwdSetActivity.this, LoginActivity.class));
                                            finish();
                                        } else {
                                            showMsgDialog(LoginPwdSetActivity.this, zfmsg);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showMsgDialog(LoginPwdSetActivity.this, "获取信息失败");
                                }
                            }
                        }
                    });
                } catch (final RpcException e) {
                    // Every branch dismisses the HUD and shows the same network retry message,
                    // whatever the exception text says.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (mProgressHUD != null) {
                                mProgressHUD.dismiss();
                            }
                            if (e.toString().contains("SocketTimeoutException")) {
                                showMsgDialog(LoginPwdSetActivity.this, "网络不给力，请检查您的网络后重试！");
                            } else if (e.toString().contains("httpcode-404")) {
                                showMsgDialog(LoginPwdSetActivity.this, "网络不给力，请检查您的网络后重试！");
                            } else {
                                showMsgDialog(LoginPwdSetActivity.this, "网络不给力，请检查您的网络后重试！");
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any other failure, such as the request building or encryption throwing,
                    // dismisses the HUD on the UI thread. The stack trace is then printed on the
                    // worker thread.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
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
}
