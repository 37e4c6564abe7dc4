/*
 * Runs the login screen with four ways in: ID number plus password, fingerprint for a user whose
 * ID number is already stored, a face check through the Alipay verification SDK, and a hand-off to
 * another installed app that sends back a name and ID number through a scheme intent. Each request
 * builds a JSON payload, AES-encrypts the inner message, RSA-encrypts the whole body and posts it
 * on taskService. The reply is left in the shared resultStr field, and a what code is sent to
 * handler, which decrypts and parses resultStr on the main thread. Face login has two stages: the
 * login reply (code 3) triggers getRlsb (code 0), whose bizNo and certifyUrl start the SDK, and a
 * result that is still pending is finished later by verificationFace. Successful logins end in
 * afterLoginConnectSuc, which persists the account fields, broadcasts the login and closes the
 * screen; the exception is a password login whose password matches the default pattern, which goes
 * to PwdActivity instead.
 */
package com.melriza.njgjj.launcher.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.alipay.mobile.android.verify.sdk.interfaces.ICallback;
import com.alipay.mobile.common.rpc.RpcException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melriza.njgjj.launcher.MockLauncherActivityAgent;
import com.melriza.njgjj.launcher.Offline.OfflineUtils;
import com.melriza.njgjj.launcher.R;
import com.melriza.njgjj.launcher.activity.LoginPwdSetActivity;
import com.melriza.njgjj.launcher.activity.MBaseActivity;
import com.melriza.njgjj.launcher.activity.PwdActivity;
import com.melriza.njgjj.launcher.request.Ggdl01MpaasgatewayPostReq;
import com.melriza.njgjj.launcher.request.Ggrlsb01MpaasgatewayPostReq;
import com.melriza.njgjj.launcher.request.Ggrlsb02MpaasgatewayPostReq;
import com.melriza.njgjj.launcher.request.Ggxxzx01MpaasgatewayPostReq;
import com.melriza.njgjj.launcher.util.AesUtil;
import com.melriza.njgjj.launcher.util.CryptoObjectHelper;
import com.melriza.njgjj.launcher.util.DataMasking;
import com.melriza.njgjj.launcher.util.MyAuthCallback;
import com.melriza.njgjj.launcher.util.MyDialogFinger;
import com.melriza.njgjj.launcher.util.ProgressHUD;
import com.melriza.njgjj.launcher.util.RSA.RSAEncrypt;
import com.melriza.njgjj.launcher.util.ToastHelper;
import com.melriza.njgjj.launcher.util.Utils;
import com.melriza.njgjj.launcher.util.store.StoreUtils;
import com.melriza.njgjj.launcher.util.view.SoftKeyboardStateHelper;
import com.mpaas.mas.adapter.api.MPLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 登录
 */
public class LoginActivity extends MBaseActivity {

    private String TAG = "LoginActivity.class";

    /**
     * 证件类型
     */
    private String certitype;

    /**
     * Filled from the accinstcode key of a successful login reply; afterLoginConnectSuc does not
     * write it to StoreUtils, so it lives only as long as this activity.
     */
    private String accinstcode;
    /**
     * 户名
     */
    private String accname;
    /**
     * 身份证号码
     */
    private String certinum;
    /**
     * 个人账号
     */
    private String accnum;

    /**
     * Filled from the login reply and persisted under the key "btaccnum" by afterLoginConnectSuc.
     */
    private String btaccnum;

    private String state;

    private String dkffe;
    /**
     * 余额
     */
    private String bal;
    /**
     * 状态
     */
    private String appindiaccstate;

    /**
     * Filled from the login reply and persisted under "indiaccstate"; it is stored next to
     * appindiaccstate and indiaccstatedesc, which come from the same reply.
     */
    private String indiaccstate;
    /**
     * 个人账户状态描述
     */
    private String indiaccstatedesc;
    /**
     * 账户状态（个人）
     */
    private String grzhzt;
    /**
     * 单位账号
     */
    private String unitaccnum;

    /**
     * Filled from the login reply and persisted under "unitaccname" together with unitaccnum.
     */
    private String unitaccname;
    /**
     * 账户状态（单位）
     */
    private String uaccstate;
    /**
     * 单位名称
     */
    private String dwmc;
    /**
     * 贷款账号
     */
    private String loanaccnum;
    /**
     * 手机号码
     */
    private String sjhm;
    /**
     * 单位账号
     */
    private String dwzh;

    /**
     * freeuse1, freeuse2 and freeuse4 are copied from a successful reply when present, but
     * afterLoginConnectSuc does not persist them.
     */
    private String freeuse1;

    private String freeuse2;

    private String freeuse4;
    /**
     * 可用余额
     */
    private String useablebal;
    /**
     * 缴费基数
     */
    private String basenum;

    /**
     * Copied from the reply's flag key and kept only in memory; it is a separate value from flag1,
     * which is persisted.
     */
    private String flag;
    /**主缴月份*/
    private String ym;
    /**补缴月份*/
    private String lpaym;

    /**
     * Copied from the reply's prop key when present and never written to StoreUtils.
     */
    private String prop;

    private String flag1;
    /**贷款余额*/
    private String dkye;

    /**
     * Session token from the login reply. afterLoginConnectSuc stores it before it calls getXxzx,
     * which reads the token back from StoreUtils rather than from this field, so that order must
     * be kept.
     */
    private String __token;

    /*=============================UI===================*/

    private TextView tv_wjmm;

    /**
     * Tab control that switches between the face-login panel (ll_sldl) and the password panel
     * (ll_mmdl); see setRadioGroup.
     */
    private RadioGroup radio_dlfs;

    private RadioButton rb_sldl;

    private RadioButton rb_mmdl;

    /**
     * Underline bars under the two tabs; setRadioGroup paints the selected tab's bar blue and the
     * other one white.
     */
    private View view_sldl;

    private View view_mmdl;

    /**
     * Only one of these two panels is visible at a time; the tab listener flips them between
     * VISIBLE and GONE.
     */
    private LinearLayout ll_sldl;

    private LinearLayout ll_mmdl;

    private ImageView iv_close;

    /**
     * Containers of the four input fields. They are restyled by the text watchers, and their
     * screen bounds are what dispatchTouchEvent treats as input areas.
     */
    private LinearLayout ll_zsxm;

    private LinearLayout ll_sfzh;

    /**
     * Name and ID number fields of the face-login panel; both must be non-empty before btn_sldl is
     * enabled.
     */
    private EditText et_zsxm;

    private EditText et_sfzh;

    private ImageView iv_zsxm;

    private ImageView iv_zsxm_del;

    private ImageView iv_sfzh;

    private ImageView iv_sfzh_del;

    private Button btn_sldl;

    private LinearLayout ll_dlzh;

    private LinearLayout ll_dlmm;

    /**
     * ID number and password fields of the password panel; both must be non-empty before btn_mmdl
     * is enabled.
     */
    private EditText et_mmsfzh;

    private EditText et_dlmm;

    private ImageView iv_mmsfzh;

    private ImageView iv_mmsfzh_del;

    private ImageView iv_dlmm;

    /**
     * Visibility toggle for et_dlmm; it is shown only while the password field has focus.
     */
    private ImageView iv_eyes;

    private Button btn_mmdl;

    /**
     * Starts the hand-off to the other app; the reply is parsed at the end of findView.
     */
    private TextView tv_sfdl;

    /*=============================常量===================*/
    /**
     * 登录成功
     */
    public final static int LOGIN_OK = 1;
    /**
     * what code for handler meaning the login is complete. Its value 2 must not collide with the
     * literal codes 0, 1, 3, 4 and 5 that the background tasks send to the same handler.
     */
    public final static int MSG_LOGIN_SUCCESS = 2;

    /**
     * Assigned only by setUdListener.
     */
    private SoftKeyboardStateHelper softKeyboardStateHelper;

    @Override
    protected int getLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void findView() {
        // initParams calls isHardwareDetected and authenticate on this manager, so it must be
        // assigned here before initParams runs.
        fingerprintManager = FingerprintManagerCompat.from(this);
        radio_dlfs = (RadioGroup) findViewById(R.id.radio_dlfs);
        rb_sldl = (RadioButton) findViewById(R.id.rb_sldl);
        rb_mmdl = (RadioButton) findViewById(R.id.rb_mmdl);
        view_sldl = findViewById(R.id.view_sldl);
        view_mmdl = findViewById(R.id.view_mmdl);
        ll_sldl = (LinearLayout) findViewById(R.id.ll_sldl);
        ll_mmdl = (LinearLayout) findViewById(R.id.ll_mmdl);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        ll_zsxm = (LinearLayout) findViewById(R.id.ll_zsxm);
        ll_sfzh = (LinearLayout) findViewById(R.id.ll_sfzh);
        et_zsxm = (EditText) findViewById(R.id.et_zsxm);
        et_sfzh = (EditText) findViewById(R.id.et_sfzh);
        iv_zsxm = (ImageView) findViewById(R.id.iv_zsxm);
        iv_zsxm_del = (ImageView) findViewById(R.id.iv_zsxm_del);
        iv_sfzh = (ImageView) findViewById(R.id.iv_sfzh);
        iv_sfzh_del = (ImageView) findViewById(R.id.iv_sfzh_del);
        btn_sldl = (Button) findViewById(R.id.btn_sldl);
        ll_dlzh = (LinearLayout) findViewById(R.id.ll_dlzh);
        ll_dlmm = (LinearLayout) findViewById(R.id.ll_dlmm);
        et_mmsfzh = (EditText) findViewById(R.id.et_mmsfzh);
        et_dlmm = (EditText) findViewById(R.id.et_dlmm);
        iv_mmsfzh = (ImageView) findViewById(R.id.iv_mmsfzh);
        iv_mmsfzh_del = (ImageView) findViewById(R.id.iv_mmsfzh_del);
        iv_dlmm = (ImageView) findViewById(R.id.iv_dlmm);
        iv_eyes = (ImageView) findViewById(R.id.iv_eyes);
        btn_mmdl = (Button) findViewById(R.id.btn_mmdl);
        tv_wjmm = (TextView) findViewById(R.id.tv_wjmm);
        // The forgot-password link opens LoginPwdSetActivity on top of this screen without
        // finishing it.
        tv_wjmm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, LoginPwdSetActivity.class));
            }
        });
        tv_sfdl = (TextView) findViewById(R.id.tv_sfdl);
        tv_sfdl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detects the other app by its package name; the hand-off is possible only when
                // that app is installed.
                final boolean isMynjInstalled = Utils.isAvailable(LoginActivity.this, "com.hoperun.intelligenceportal");
                if (isMynjInstalled) {
                    // The screen is finished before the hand-off. The reply from the other app
                    // therefore reaches a freshly started activity, where the scheme branch at the
                    // end of this method handles it.
                    finish();
                    try {
                        // The whole query is URL-encoded as a single value, so '&' and '=' become
                        // %26 and %3D and the Chinese app name becomes percent escapes before
                        // encryption. The query also names the callback scheme that the other app
                        // uses to return.
                        String query = URLEncoder.encode("mynjNameStatus=1&mynjMobileStatus=1&mynjIdNumberStatus=1&callBackScheme=yondervisionnjgjj&appName=南京公积金", "utf-8");
                        // Encrypted with the same AesUtil helper and key string that the scheme
                        // branch below uses to decrypt the reply, so both sides must change
                        // together.
                        String encryptedQuery = AesUtil.encrypt(query, "MYNJ_AES_KEY");
                        String accreditUrl = "mynjAccredit://" + encryptedQuery;
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(accreditUrl));
                        startActivity(intent);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Without the other app the activity stays open and only a dialog is shown.
                    showDialog(LoginActivity.this, "您没有安装“我的南京”APP，请先安装应用");
                }
            }
        });

        // getScheme is non-null only when the activity was started with a data URI, such as the
        // return from the other app; a normal launch skips this block.
        if (getIntent().getScheme() != null) {
            JSONObject strMap = new JSONObject();
            try {
                String scheme = getIntent().getScheme();
                String dataString = getIntent().getDataString();

                String encryptedQuery = dataString.replace(scheme + "://", "");
                // The steps run in reverse of the sending side: AES-decrypt first, then URL-decode
                // the plain text into the key=value query.
                String query = URLDecoder.decode(AesUtil.decrypt(encryptedQuery, "MYNJ_AES_KEY"), "utf-8");
                // Splits on '&' and then on '='. "k1=v1&k2=" gives k1 -> v1; k2 is skipped because
                // "k2=".split("=") yields one element. A value that itself contains '=' is cut
                // short: "k=a=b" stores k -> a.
                String[] split = query.split("&");
                for (int i = 0; i < split.length; i++) {
                    String[] s = split[i].split("=");

                    if (s.length > 1) {
                        strMap.put(s[0], s[1]);
                    }
                }

                // If no pair was usable, nothing is sent. A missing mynjName or mynjIdNumber key
                // reaches getSfLogin as null.
                if (strMap.size() != 0) {
                    getSfLogin(strMap.getString("mynjName"), strMap.getString("mynjIdNumber"));
                }

            } catch (Exception e) {
                // Any failure here, such as cipher text that cannot be decrypted or a null data
                // string, is only logged, and the screen stays open for manual login.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initParams() {
        // initHandler must run before the fingerprint block below, because MyAuthCallback is given
        // fingerHandler and results would otherwise go to a null handler.
        showActionBar(false);
        Utils.setStatusBarUtil(this, R.color.main_BG);
        initHandler();
        setRadioGroup();
        setSldlView();
        setMmdlView();
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //指纹登陆
        if (StoreUtils.getFalseData("fingerflg") && !"".equals(StoreUtils.getStringData("certinum"))) {
            // This block runs only when the stored flag "fingerflg" is true and an ID number is
            // already stored, because a fingerprint login sends the stored name and ID number
            // rather than typed ones.
            if (!fingerprintManager.isHardwareDetected()) {
                ToastHelper.showToast(this, "您的手机不支持指纹识别");
            } else {
                // Without an enrolled fingerprint the user is sent to the system security
                // settings, and no authentication is started.
                if (!fingerprintManager.hasEnrolledFingerprints()) {
                    ToastHelper.showToast(this, "您还没有设置指纹");
                    Intent intent = new Intent();
                    intent.setAction("android.settings.SECURITY_SETTINGS");
                    startActivity(intent);
                } else {
                    // fingerHandler is passed to the callback; the MSG_AUTH_* codes are handled by
                    // initHandler's handler.
                    myAuthCallback = new MyAuthCallback(fingerHandler);
                    //通过scheme回调进入时不启动指纹识别
                    if(getIntent().getScheme() == null){
                        // Runs only for a normal launch, so that a scheme-callback login is not
                        // interrupted by the fingerprint dialog.
                        showFingerDialog();
                        try {
                            CryptoObjectHelper cryptoObjectHelper = new CryptoObjectHelper();
                            // An existing signal is reused. It is set to null after success or
                            // after a cancel from the dialog, which makes a new one be created
                            // next time.
                            if (null == cancellationSignal) {
                                cancellationSignal = new CancellationSignal();
                            }
                            // Starts listening with the crypto object from CryptoObjectHelper and
                            // flags 0; the fingerDialog shown above stays up until success or
                            // cancel.
                            fingerprintManager.authenticate(cryptoObjectHelper.buildCryptoObject(), 0, cancellationSignal, myAuthCallback, null);
                        }catch (Exception e){
                            // If the crypto object or authenticate throws, the user sees a toast
                            // and the dialog that was just shown is closed, leaving the manual
                            // login panels available.
                            e.printStackTrace();
                            ToastHelper.showToast(this, "初始化失败，请稍后再试!");
                            fingerDialog.dismiss();
                        }
                    }
                }
            }
        }

    }

    /**
     * 登陆方式切换
     */
    private void setRadioGroup() {
        // Switches between the tabs by restyling both tab labels and underlines and toggling the
        // two panels; check ids other than the two radio buttons are ignored.
        radio_dlfs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_sldl:
                        rb_sldl.setTextColor(getResources().getColor(R.color.text_blue));
                        rb_mmdl.setTextColor(getResources().getColor(R.color.text_black));
                        view_sldl.setBackgroundColor(getResources().getColor(R.color.text_blue));
                        view_mmdl.setBackgroundColor(getResources().getColor(R.color.text_white));
                        ll_sldl.setVisibility(View.VISIBLE);
                        ll_mmdl.setVisibility(View.GONE);
                        break;
                    case R.id.rb_mmdl:
                        rb_sldl.setTextColor(getResources().getColor(R.color.text_black));
                        rb_mmdl.setTextColor(getResources().getColor(R.color.text_blue));
                        view_sldl.setBackgroundColor(getResources().getColor(R.color.text_white));
                        view_mmdl.setBackgroundColor(getResources().getColor(R.color.text_blue));
                        ll_sldl.setVisibility(View.GONE);
                        ll_mmdl.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    /**
     * 刷脸登陆
     */
    private void setSldlView() {
        // The face-login button is enabled only when both the name and the ID number are non-empty
        // after trimming. For example, name "张三" with an empty ID field leaves it disabled.
        et_zsxm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field also goes back to the grey container and icon, while a filled
                // field turns them blue.
                if ("".equals(s.toString().trim())) {
                    btn_sldl.setEnabled(false);
                    ll_zsxm.setBackground(getResources().getDrawable(R.drawable.shape_login_button));
                    iv_zsxm.setBackground(getResources().getDrawable(R.mipmap.icon_dl_name));
                } else {
                    if ("".equals(et_sfzh.getText().toString().trim())) {
                        btn_sldl.setEnabled(false);
                    } else {
                        btn_sldl.setEnabled(true);
                    }
                    ll_zsxm.setBackground(getResources().getDrawable(R.drawable.shape_login_button_blue));
                    iv_zsxm.setBackground(getResources().getDrawable(R.mipmap.icon_dl_name_blue));
                }
            }
        });
        et_zsxm.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    iv_zsxm_del.setVisibility(View.VISIBLE);
                    // Text containing '*' is treated as the masked prefill. It is cleared on focus
                    // and isEnableXm is set, so the click handler sends the typed name instead of
                    // the stored one.
                    if (et_zsxm.getText().toString().trim().contains("*")) {
                        et_zsxm.setText("");
                        isEnableXm = true;
                    }
                } else {
                    // The name field hides its clear icon with INVISIBLE, which keeps its space,
                    // while the other fields use GONE.
                    iv_zsxm_del.setVisibility(View.INVISIBLE);
                }
            }
        });
        et_sfzh.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if ("".equals(s.toString().trim())) {
                    btn_sldl.setEnabled(false);
                    ll_sfzh.setBackground(getResources().getDrawable(R.drawable.shape_login_button));
                    iv_sfzh.setBackground(getResources().getDrawable(R.mipmap.icon_dl_sfzh));
                } else {
                    if ("".equals(et_zsxm.getText().toString().trim())) {
                        btn_sldl.setEnabled(false);
                    } else {
                        btn_sldl.setEnabled(true);
                    }
                    ll_sfzh.setBackground(getResources().getDrawable(R.drawable.shape_login_button_blue));
                    iv_sfzh.setBackground(getResources().getDrawable(R.mipmap.icon_dl_sfzh_blue));
                }
            }
        });
        et_sfzh.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    iv_sfzh_del.setVisibility(View.VISIBLE);

                    // Same masking rule for the ID number: focusing a masked prefill clears it and
                    // sets isEnableSfzh.
                    if (et_sfzh.getText().toString().trim().contains("*")) {
                        et_sfzh.setText("");
                        isEnableSfzh = true;
                    }
                } else {
                    iv_sfzh_del.setVisibility(View.GONE);
                }
            }
        });
        iv_zsxm_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_zsxm.setText("");
            }
        });
        iv_sfzh_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_sfzh.setText("");
            }
        });

        // Prefills a masked form of the stored name. The guard keeps name.length()-1 from being -1
        // for an empty name.
        if (!"".equals(StoreUtils.getStringData("userName"))) {
            String name = StoreUtils.getStringData("userName");
            // Setting the text here fires the text watcher above, so the container turns blue and
            // the button state is updated as if the user had typed.
            et_zsxm.setText(DataMasking.toDesensity(name,0,name.length()-1));
        }
        if (!"".equals(StoreUtils.getStringData("certinum"))) {
            et_sfzh.setText(DataMasking.toDesensity(StoreUtils.getStringData("certinum"),1,1));
        }

        btn_sldl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks the real values to send. Typed text is used when nothing is stored or when
                // the field was cleared and retyped (isEnable flags); otherwise the stored value
                // is used, because the field holds only its masked form.
                String nameTemp;
                String certinumTemp;
                if ("".equals(StoreUtils.getStringData("userName"))) {
                    nameTemp = et_zsxm.getText().toString().trim();
                } else {
                    if (isEnableXm) {
                        nameTemp = et_zsxm.getText().toString().trim();
                    } else {
                        nameTemp = StoreUtils.getStringData("userName");
                    }
                }
                if ("".equals(StoreUtils.getStringData("certinum"))) {
                    // Typed ID numbers are upper-cased, so a trailing lowercase x is sent as X;
                    // stored values are sent as they are.
                    certinumTemp = et_sfzh.getText().toString().trim().toUpperCase();
                } else {
                    if (isEnableSfzh) {
                        certinumTemp = et_sfzh.getText().toString().trim().toUpperCase();
                    } else {
                        certinumTemp = StoreUtils.getStringData("certinum");
                    }
                }
                // Only a typed ID number is checked with Utils.isCertinum. A stored ID number is
                // sent without this check, because the field then holds its masked form.
                if ((isEnableSfzh || "".equals(StoreUtils.getStringData("certinum"))) && !Utils.isCertinum(et_sfzh.getText().toString().trim())) {
                    ToastHelper.showToast(LoginActivity.this, "请检查身份证是否正确");
                } else {
                    getSlLogin(nameTemp, certinumTemp);
                }

            }
        });
    }

    /**
     * 密码登陆
     */
    private void setMmdlView() {
        // Same enabling rule for the password panel: btn_mmdl needs both the ID number and the
        // password to be non-empty after trimming.
        et_mmsfzh.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if ("".equals(s.toString().trim())) {
                    btn_mmdl.setEnabled(false);
                    ll_dlzh.setBackground(getResources().getDrawable(R.drawable.shape_login_button));
                    iv_mmsfzh.setBackground(getResources().getDrawable(R.mipmap.icon_dl_sfzh));
                } else {
                    if ("".equals(et_dlmm.getText().toString().trim())) {
                        btn_mmdl.setEnabled(false);
                    } else {
                        btn_mmdl.setEnabled(true);
                    }
                    ll_dlzh.setBackground(getResources().getDrawable(R.drawable.shape_login_button_blue));
                    iv_mmsfzh.setBackground(getResources().getDrawable(R.mipmap.icon_dl_sfzh_blue));
                }
            }
        });
        et_mmsfzh.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    iv_mmsfzh_del.setVisibility(View.VISIBLE);

                    // Focusing a masked ID prefill clears it and sets isEnableMm, so the typed ID
                    // number replaces the stored one in the click handler.
                    if (et_mmsfzh.getText().toString().trim().contains("*")) {
                        et_mmsfzh.setText("");
                        isEnableMm = true;
                    }
                } else {
                    iv_mmsfzh_del.setVisibility(View.GONE);
                }
            }
        });

        // Only the ID number is prefilled on this panel; the password field always starts empty.
        if (!"".equals(StoreUtils.getStringData("certinum"))) {
            et_mmsfzh.setText(DataMasking.toDesensity(StoreUtils.getStringData("certinum"),1,1));
        }

        et_dlmm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if ("".equals(s.toString().trim())) {
                    btn_mmdl.setEnabled(false);
                    ll_dlmm.setBackground(getResources().getDrawable(R.drawable.shape_login_button));
                    iv_dlmm.setBackground(getResources().getDrawable(R.mipmap.icon_dl_mm));
                } else {
                    if ("".equals(et_mmsfzh.getText().toString().trim())) {
                        btn_mmdl.setEnabled(false);
                    } else {
                        btn_mmdl.setEnabled(true);
                    }
                    ll_dlmm.setBackground(getResources().getDrawable(R.drawable.shape_login_button_blue));
                    iv_dlmm.setBackground(getResources().getDrawable(R.mipmap.icon_dl_mm_blue));
                }
            }
        });

        et_dlmm.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The eye icon is visible only while the password field has focus.
                    iv_eyes.setVisibility(View.VISIBLE);
                } else {
                    iv_eyes.setVisibility(View.GONE);
                }
            }
        });

        iv_mmsfzh_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_mmsfzh.setText("");
            }
        });
        iv_eyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isShow starts false, which means the password is hidden. Each tap flips between
                // the password and visible-password input types and swaps the icon.
                if (isShow) {
                    isShow = false;
                    iv_eyes.setBackground(getResources().getDrawable(R.mipmap.icon_openeye_gray));
                    et_dlmm.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
                    // setInputType can move the cursor, so the selection is put back at the end of
                    // the text after each switch.
                    et_dlmm.setSelection(et_dlmm.getText().toString().length());
                } else {
                    isShow = true;
                    iv_eyes.setBackground(getResources().getDrawable(R.mipmap.icon_closeeye_gray));
                    et_dlmm.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    et_dlmm.setSelection(et_dlmm.getText().toString().length());
                }
            }
        });
        btn_mmdl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same validation rule as face login: only a typed ID number (no stored value, or
                // the field was cleared) has to pass Utils.isCertinum.
                if ((isEnableMm || "".equals(StoreUtils.getStringData("certinum"))) && !Utils.isCertinum(et_mmsfzh.getText().toString().trim())) {
                    ToastHelper.showToast(LoginActivity.this, "请检查身份证是否正确");
                } else {
                    // All three branches log in with rkflag "1" and an empty name. They differ
                    // only in whether the typed ID number or the stored one is sent.
                    if ("".equals(StoreUtils.getStringData("certinum"))) {
                        getLogin("1", "", et_mmsfzh.getText().toString().trim().toUpperCase(), et_dlmm.getText().toString().trim());
                    } else {
                        if (isEnableMm) {
                            getLogin("1", "", et_mmsfzh.getText().toString().trim().toUpperCase(), et_dlmm.getText().toString().trim());
                        } else {
                            getLogin("1", "", StoreUtils.getStringData("certinum"), et_dlmm.getText().toString().trim());
                        }
                    }

                }


            }
        });
    }

    /**
     * 指纹识别结果处理
     */
    public void initHandler() {
        // Handler that the fingerprint callback reports to. It runs on the thread that created it,
        // which is the main thread, because initHandler is called from initParams.
        fingerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // 指纹验证成功
                    case MSG_AUTH_SUCCESS:
                        // Closes the dialog and drops the signal, so that onDestroy does not
                        // cancel a session that has already finished.
                        if (fingerDialog.isShowing()) {
                            fingerDialog.dismiss();
                        }
                        cancellationSignal = null;
                        // A fingerprint login sends the stored name and ID number with an empty
                        // password and rkflag "0"; handler case 1 skips the default-password check
                        // for it.
                        getLogin("0", StoreUtils.getStringData("userName"), StoreUtils.getStringData("certinum"), "");
                        break;
                    // 指纹验证失败
                    case MSG_AUTH_FAILED:
                        // A single failed attempt only shows a toast; the dialog stays open.
                        ToastHelper.showToast(LoginActivity.this, "指纹验证失败，请稍候重试！");
                        break;
                    // 指纹验证错误
                    case MSG_AUTH_ERROR:
                        // arg1 carries the platform error code, which is turned into a message by
                        // handleErrorCode.
                        handleErrorCode(msg.arg1);
                        break;
                    // 指纹验证帮助
                    case MSG_AUTH_HELP:
                        handleHelpCode(msg.arg1);
                        break;
                }
            }
        };
    }

    /**
     * Turns the platform's acquisition hints into toasts; hint codes not listed here show nothing.
     */
    private void handleHelpCode(int data) {
        switch (data) {
            case FingerprintManager.FINGERPRINT_ACQUIRED_PARTIAL:
                onHelpErrorSetToDialog(R.string.AcquiredPartial_warning);
                break;

            case FingerprintManager.FINGERPRINT_ACQUIRED_INSUFFICIENT:
                onHelpErrorSetToDialog(R.string.AcquiredInsufficient_warning);
                break;

            case FingerprintManager.FINGERPRINT_ACQUIRED_IMAGER_DIRTY:
                onHelpErrorSetToDialog(R.string.AcquiredImageDirty_warning);

                break;
            case FingerprintManager.FINGERPRINT_ACQUIRED_TOO_SLOW:
                onHelpErrorSetToDialog(R.string.AcquiredToSlow_warning);
                break;
            case FingerprintManager.FINGERPRINT_ACQUIRED_TOO_FAST:
                onHelpErrorSetToDialog(R.string.AcquiredTooFast_warning);
                break;
        }
    }


    /**
     * Turns platform fingerprint error codes into toasts. Codes not listed, including a cancel,
     * show nothing.
     */
    private void handleErrorCode(int data) {
        switch (data) {
            case FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE:
                onHelpErrorSetToDialog(R.string.ErrorHwUnavailable_warning);
                break;
            case FingerprintManager.FINGERPRINT_ERROR_NO_SPACE:
                onHelpErrorSetToDialog(R.string.ErrorNoSpace_warning);
                break;
            case FingerprintManager.FINGERPRINT_ERROR_TIMEOUT:
                onHelpErrorSetToDialog(R.string.ErrorTimeout_warning);
                break;
            case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT:
                onHelpErrorSetToDialog(R.string.ErrorLockout_warning);
                break;
            case FingerprintManager.FINGERPRINT_ERROR_UNABLE_TO_PROCESS:
                onHelpErrorSetToDialog(R.string.ErrorUnableToProcess_warning);
        }
    }

    /**
     * A new intent for this running instance may carry the face-check return URI, so it is checked
     * before anything else.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        queryCertifyResult(intent);
    }

    /**
     * Queries the face-check result when the URI has queryResult=true; for example
     * "...?queryResult=true" triggers it, and a missing parameter or any other value is ignored.
     */
    protected void queryCertifyResult(Intent intent) {
        if (intent != null) {
            Uri uriData = intent.getData();
            if (uriData != null) {
                String queryResult = uriData.getQueryParameter("queryResult");
                // queryResult为"true"时查询刷脸结果
                if ("true".equals(queryResult)) {
                    // waitForResult is cleared first, so that the following onResume does not
                    // start a second verificationFace.
                    waitForResult = false;
                    verificationFace();
                }
            }
        }
    }

    /**
     * When the SDK answered 9001, waitForResult is set; on return to this screen the result is
     * queried once and the flag is cleared.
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
     * All fingerprint help and error strings are shown as toasts through this one method.
     */
    private void onHelpErrorSetToDialog(int messageId) {
        ToastHelper.showToast(LoginActivity.this, messageId);
    }

    /**
     * 刷脸
     */
    private void verificationFace() {
        // Asks the server whether the face check passed. It needs the accname and certinum fields
        // set by handler case 3 and bizNo set by case 0, so it is valid only after getRlsb has
        // succeeded.
        taskService.parallelExecute(new Runnable() {
            public void run() {
                try {
                    // 传入参数
                    ybmsg = getParams("");
                    // Name and ID number are AES-encrypted one by one before the whole parameter
                    // map is RSA-encrypted.
                    ybmsg.put("fullName", MockLauncherActivityAgent.aes.encrypt(accname));
                    ybmsg.put("bodyCardNumber", MockLauncherActivityAgent.aes.encrypt(certinum));
                    ybmsg.put("bizNo", bizNo);
                    // 加密
                    requestBody = RSAEncrypt.encryptByPublicKey(ybmsg.toJSONString());
                    Ggrlsb02MpaasgatewayPostReq ggrlsb02MpaasgatewayPostReq = new Ggrlsb02MpaasgatewayPostReq();
                    ggrlsb02MpaasgatewayPostReq.allparams = requestBody;
                    // 发送网络请求
                    resultStr = httpClient.ggrlsb02MpaasgatewayPost(ggrlsb02MpaasgatewayPostReq);

                    // This reply is parsed in a runnable on the main thread instead of going
                    // through a handler code; only a passed result is handed on to handler as
                    // MSG_LOGIN_SUCCESS.
                    LoginActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.isEmpty(resultStr)) {
                                showMsgDialog(LoginActivity.this, "返回数据为空");
                            } else {
                                // 解密并封装成json类
                                JsonObject json = new JsonParser().parse(getRsaDecrypt(resultStr)).getAsJsonObject();
                                // A reply without recode shows nothing at all. Only "000000" goes
                                // on to read the passed flag, and any other code shows the
                                // server's msg.
                                if (json.has("recode")) {
                                    recode = json.get("recode").getAsString();
                                    if (json.has("msg")) {
                                        zfmsg = json.get("msg").getAsString();
                                    }
                                    if ("000000".equals(recode)) {
                                        String rlTag = json.get("passed").getAsString();
                                        // Only the string "true" counts as passed; any other value
                                        // shows the face-check failure dialog.
                                        if ("true".equals(rlTag)) {
                                            Message message = new Message();
                                            message.what = MSG_LOGIN_SUCCESS;
                                            handler.sendMessage(message);
                                        } else {
                                            showMsgDialog(LoginActivity.this, "刷脸失败");
                                        }
                                    } else {
                                        showMsgDialog(LoginActivity.this, zfmsg);
                                    }
                                }
                            }
                        }
                    });
                } catch (RpcException e) {
                    // The three branches look for different substrings in the exception text but
                    // all show the same network dialog.
                    Log.i("LoginActivity.this", e.toString());
                    if (e.toString().contains("SocketTimeoutException")) {
                        showMsgDialog(LoginActivity.this, "网络不给力，请检查您的网络后重试！");
                    } else if (e.toString().contains("httpcode-404")) {
                        showMsgDialog(LoginActivity.this, "网络不给力，请检查您的网络后重试！");
                    } else {
                        showMsgDialog(LoginActivity.this, "网络不给力，请检查您的网络后重试！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "rpc-post");
    }

    /**
     * First face-login stage after the account lookup. It asks the server for a certification
     * using the name and ID number from the lookup reply.
     */
    private void getRlsb(final String accname, final String certinum) {
        taskService.parallelExecute(new Runnable() {
            public void run() {
                try {
                    // 传入参数
                    ybmsg = getParams("");
                    ybmsg.put("fullName", MockLauncherActivityAgent.aes.encrypt(accname));
                    ybmsg.put("bodyCardNumber", MockLauncherActivityAgent.aes.encrypt(certinum));
                    // bizCode comes from the verification SDK on each call and is kept in the
                    // field, because handler case 0 must pass the same value to startService.
                    bizCode = ServiceFactory.build().getBizCode(LoginActivity.this);
                    ybmsg.put("bizCode", bizCode);
                    // 加密
                    requestBody = RSAEncrypt.encryptByPublicKey(ybmsg.toJSONString());
                    Ggrlsb01MpaasgatewayPostReq ggrlsb01MpaasgatewayPostReq = new Ggrlsb01MpaasgatewayPostReq();
                    ggrlsb01MpaasgatewayPostReq.allparams = requestBody;
                    // 发送网络请求
                    resultStr = httpClient.ggrlsb01MpaasgatewayPost(ggrlsb01MpaasgatewayPostReq);
                    // 有返回的数据之后，用handler发送消息通知UI线程
                    Message message = new Message();
                    // what 0 is handled by handler case 0, which reads bizNo and certifyUrl from
                    // resultStr and opens the SDK.
                    message.what = 0;
                    handler.sendMessage(message);
                } catch (RpcException e) {
                    Log.i("LoginActivity.this", e.toString());
                    if (e.toString().contains("SocketTimeoutException")) {
                        showMsgDialog(LoginActivity.this, "网络不给力，请检查您的网络后重试！");
                    } else if (e.toString().contains("httpcode-404")) {
                        showMsgDialog(LoginActivity.this, "网络不给力，请检查您的网络后重试！");
                    } else {
                        showMsgDialog(LoginActivity.this, "网络不给力，请检查您的网络后重试！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "rpc-post");
    }

    /**
     *  登录连接成功，保存数据
     */
    private void afterLoginConnectSuc() {
        // Saves the session once any login path succeeds. Result code LOGIN_OK is set first, so a
        // caller that started this screen for a result sees 1 when it finishes.
        setResult(LOGIN_OK);
        //启动埋点时配置的用户信息
        MPLogger.setUserId(certinum);
        //当用户登录时
        MPLogger.reportUserLogin(MPLogger.getUserId());
        //把登陆的一些数据保存到本地
        StoreUtils.setStringData("userId", certinum);
        // The ID number is stored both as userId and as certinum; the stored certinum enables the
        // fingerprint login and the masked prefills on the next visit.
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
        // saveH5Data runs after every setStringData call, so that whatever it saves includes the
        // values just stored.
        StoreUtils.saveH5Data();
        //在主线程里操作主线程的东西
        LoginActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // runOnUiThread runs the runnable at once when the caller is already on the main
                // thread, as it is when handler calls this method.
                OfflineUtils.updateApp("00025000");
            }
        });

        // getXxzx runs after __token has been stored, because it reads the token from StoreUtils.
        getXxzx();

        // Tells listeners with login=true that a user is now logged in; the activity then finishes
        // itself.
        Intent intent = new Intent(MockLauncherActivityAgent.LOGIN_ACTION);
        intent.putExtra("login", true);
        sendBroadcast(intent);
        LoginActivity.this.finish();
    }

    /**
     * @param rkflag 认证标示，"0"指纹登录，"1"密码登录
     */
    private void getLogin(final String rkflag, final String accname, final String certinum, final String pwd) {
        // The progress HUD is shown on the calling thread before the task starts, and handler case
        // 1 dismisses it.
        mProgressHUD = ProgressHUD.show(this, "登录中...", false, false, null);
        taskService.parallelExecute(new Runnable() {
            public void run() {
                try {
                    // 传入参数
                    ybmapMessage = new JSONObject();
                    // The inner message (ybmapMessage) holds the account fields. It is
                    // AES-encrypted and nested into the outer parameters, and the outer map is
                    // then RSA-encrypted as a whole.
                    ybmapMessage.put("pwd", pwd);
                    // rkflag "0" (fingerprint) sends the stored name; rkflag "1" (password) sends
                    // an empty name and relies on the ID number and password.
                    if ("0".equals(rkflag)) {
                        ybmapMessage.put("rkflag", "0");
                        ybmapMessage.put("accname", accname);
                    } else {
                        ybmapMessage.put("rkflag", "1");
                        ybmapMessage.put("accname", "");
                    }
                    ybmapMessage.put("certinum", certinum);
                    ybmapMessage.put("certitype", "");
                    ybmapMessage.put("TellCode", "9002");
                    ybmapMessage.put("TranChannel", "06");

                    // getLoginParams builds the outer map; the password goes into it in plain form
                    // before the RSA step, as well as into the inner message.
                    ybmsg = getLoginParams("5501", "", "02");
                    ybmsg.put("password", pwd);
                    ybmsg.put("devToken", StoreUtils.getStringData("devToken"));
                    ybmsg.put("ybmapMessage", MockLauncherActivityAgent.aes.encrypt(ybmapMessage.toString()));
                    // 加密
                    requestBody = RSAEncrypt.encryptByPublicKey(ybmsg.toJSONString());
                    // Both rkflag values send the same Ggdl01 request; only the payload differs.
                    if ("0".equals(rkflag)) {
                        // A生成代理对象；
                        Ggdl01MpaasgatewayPostReq ggdl01MpaasgatewayPostReq = new Ggdl01MpaasgatewayPostReq();
                        // B.为代理对象的属性赋值（入参数据）；
                        ggdl01MpaasgatewayPostReq.allparams = requestBody;
                        // C.发送网络请求
                        resultStr = httpClient.ggdl01MpaasgatewayPost(ggdl01MpaasgatewayPostReq);
                    } else if ("1".equals(rkflag)) {
                        // A生成代理对象；
                        Ggdl01MpaasgatewayPostReq ggdl01MpaasgatewayPostReq = new Ggdl01MpaasgatewayPostReq();
                        // B.为代理对象的属性赋值（入参数据）；
                        ggdl01MpaasgatewayPostReq.allparams = requestBody;
                        // C.发送网络请求
                        resultStr = httpClient.ggdl01MpaasgatewayPost(ggdl01MpaasgatewayPostReq);
                    }
                    // 有返回的数据之后，用handler发送消息通知UI线程
                    Message message = new Message();
                    // rkflag is passed as msg.obj, so that handler case 1 applies the
                    // default-password check only to password logins ("1").
                    message.what = 1;
                    message.obj = rkflag;
                    handler.sendMessage(message);
                } catch (RpcException e) {
                    Log.i("LoginActivity.this", e.toString());
                    if (e.toString().contains("SocketTimeoutException")) {
                        showMsgDialog(LoginActivity.this, "网络不给力，请检查您的网络后重试！");
                    } else if (e.toString().contains("httpcode-404")) {
                        showMsgDialog(LoginActivity.this, "网络不给力，请检查您的网络后重试！");
                    } else {
                        showMsgDialog(LoginActivity.this, "网络不给力，请检查您的网络后重试！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "rpc-post");
    }

    /**
     * Looks up the account for face login with the typed or stored name and ID number. The reply
     * (code 3) does not log in; it starts the face-check stage through getRlsb.
     */
    private void getSlLogin(final String accname, final String certinum) {
        mProgressHUD = ProgressHUD.show(this, "登录中...", false, false, null);
        taskService.parallelExecute(new Runnable() {
            public void run() {
                try {
                    // 传入参数
                    ybmapMessage = new JSONObject();
                    // The inner message carries a fixed pwd and certitype "1". Unlike getSfLogin,
                    // no outer password entry is added.
                    ybmapMessage.put("pwd", "123456");
                    ybmapMessage.put("rkflag", "0");
                    ybmapMessage.put("accname", accname);
                    ybmapMessage.put("certinum", certinum);
                    ybmapMessage.put("certitype", "1");
                    ybmapMessage.put("TellCode", "9002");
                    ybmapMessage.put("TranChannel", "06");

                    ybmsg = getLoginParams("5501", "", "02");
                    ybmsg.put("devToken", StoreUtils.getStringData("devToken"));
                    ybmsg.put("ybmapMessage", MockLauncherActivityAgent.aes.encrypt(ybmapMessage.toString()));
                    // 加密
                    requestBody = RSAEncrypt.encryptByPublicKey(ybmsg.toJSONString());
                    // A生成代理对象；
                    Ggdl01MpaasgatewayPostReq ggdl01MpaasgatewayPostReq = new Ggdl01MpaasgatewayPostReq();
                    // B.为代理对象的属性赋值（入参数据）；
                    ggdl01MpaasgatewayPostReq.allparams = requestBody;
                    // C.发送网络请求
                    resultStr = httpClient.ggdl01MpaasgatewayPost(ggdl01MpaasgatewayPostReq);
                    // 有返回的数据之后，用handler发送消息通知UI线程
                    Message message = new Message();
                    message.what = 3;
                    handler.sendMessage(message);
                } catch (RpcException e) {
                    Log.i("LoginActivity.this", e.toString());
                    if (e.toString().contains("SocketTimeoutException")) {
                        showMsgDialog(LoginActivity.this, "网络不给力，请检查您的网络后重试！");
                    } else if (e.toString().contains("httpcode-404")) {
                        showMsgDialog(LoginActivity.this, "网络不给力，请检查您的网络后重试！");
                    } else {
                        showMsgDialog(LoginActivity.this, "网络不给力，请检查您的网络后重试！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "rpc-post");
    }

    /**
     * Logs in with the name and ID number returned by the other app. Handler case 5 completes the
     * login directly, with no face check.
     */
    private void getSfLogin(final String accname, final String certinum) {
        mProgressHUD = ProgressHUD.show(this, "登录中...", false, false, null);
        taskService.parallelExecute(new Runnable() {
            public void run() {
                try {
                    // 传入参数
                    ybmapMessage = new JSONObject();
                    ybmapMessage.put("pwd", "123456");
                    ybmapMessage.put("rkflag", "0");
                    ybmapMessage.put("accname", accname);
                    ybmapMessage.put("certinum", certinum);
                    ybmapMessage.put("certitype", "1");
                    ybmapMessage.put("TellCode", "9002");
                    ybmapMessage.put("TranChannel", "06");

                    ybmsg = getLoginParams("5501", "", "02");
                    ybmsg.put("password", "123456");
                    ybmsg.put("devToken", StoreUtils.getStringData("devToken"));
                    ybmsg.put("ybmapMessage", MockLauncherActivityAgent.aes.encrypt(ybmapMessage.toString()));
                    // 加密
                    requestBody = RSAEncrypt.encryptByPublicKey(ybmsg.toJSONString());
                    // A生成代理对象；
                    Ggdl01MpaasgatewayPostReq ggdl01MpaasgatewayPostReq = new Ggdl01MpaasgatewayPostReq();
                    // B.为代理对象的属性赋值（入参数据）；
                    ggdl01MpaasgatewayPostReq.allparams = requestBody;
                    // C.发送网络请求
                    resultStr = httpClient.ggdl01MpaasgatewayPost(ggdl01MpaasgatewayPostReq);
                    // 有返回的数据之后，用handler发送消息通知UI线程
                    Message message = new Message();
                    message.what = 5;
                    handler.sendMessage(message);
                } catch (RpcException e) {
                    Log.i("LoginActivity.this", e.toString());
                    if (e.toString().contains("SocketTimeoutException")) {
                        showMsgDialog(LoginActivity.this, "网络不给力，请检查您的网络后重试！");
                    } else if (e.toString().contains("httpcode-404")) {
                        showMsgDialog(LoginActivity.this, "网络不给力，请检查您的网络后重试！");
                    } else {
                        showMsgDialog(LoginActivity.this, "网络不给力，请检查您的网络后重试！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "rpc-post");
    }

    /**
     * Clears focus from the focused view whenever the soft keyboard closes, so that the focus
     * listeners hide the clear and eye icons.
     */
    private void setUdListener(final View view) {
        softKeyboardStateHelper = new SoftKeyboardStateHelper(view);
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
            }

            @Override
            public void onSoftKeyboardClosed() {
                // getCurrentFocus returns null when nothing has focus.
                View view = LoginActivity.this.getCurrentFocus();
                view.clearFocus();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Raw coordinates are screen-based, which matches the getLocationOnScreen rectangles built
        // by calcViewScreenLocation.
        float x = ev.getRawX();
        float y = ev.getRawY();
        // A touch outside all four input containers hides the keyboard and clears focus; a touch
        // inside any of them leaves the keyboard as it is. All four are checked whichever panel is
        // visible.
        if (!calcViewScreenLocation(ll_zsxm).contains(x, y)
                && !calcViewScreenLocation(ll_sfzh).contains(x, y)
                && !calcViewScreenLocation(ll_dlzh).contains(x, y)
                && !calcViewScreenLocation(ll_dlmm).contains(x, y)) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            View focusView = getCurrentFocus();
            if (focusView != null) {
                imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                focusView.clearFocus();
            }
        }
        // The event is always passed on afterwards, so buttons and fields still receive the touch
        // that dismissed the keyboard.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断点击位置是否在EditText之外
     */
    private boolean isHideInput(View v, MotionEvent ev) {
        // Only EditText views are tested, and only vertically. With a view top of 200 and a height
        // of 80, a touch y of 250 returns false (keep the keyboard), while y 200 or 300 returns
        // true; any other view returns false.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (ev.getY() > top && ev.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                //隐藏键盘
                return true;
            }
        }
        return false;
    }

    /**
     * Created again on each showFingerDialog call; the fingerprint handler dismisses it on
     * success.
     */
    private MyDialogFinger fingerDialog;

    /**
     * Shows the dialog that asks for a fingerprint. Its cancel button both closes the dialog and
     * cancels the pending authentication, so the sensor stops listening.
     */
    private void showFingerDialog() {
        fingerDialog = new MyDialogFinger(this);
        fingerDialog.setCanceledOnTouchOutside(true);
        fingerDialog.setYesOnclickListener("取消", new MyDialogFinger.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                fingerDialog.dismiss();
                if (null != cancellationSignal) {
                    // The signal is set to null after cancelling, so a later authentication
                    // creates a new one in initParams.
                    cancellationSignal.cancel();
                    cancellationSignal = null;
                }
            }
        });
        fingerDialog.show();
    }

    /**
     * Returns the view's bounds in screen pixels. For example, a view at screen position (40, 300)
     * that is 600 by 120 gives RectF(40, 300, 640, 420).
     */
    public static RectF calcViewScreenLocation(View view) {
        int[] location = new int[2];
        // 获取控件在屏幕中的位置，返回的数组分别为控件左顶点的 x、y 的值
        view.getLocationOnScreen(location);
        return new RectF(location[0], location[1], location[0] + view.getWidth(),
                location[1] + view.getHeight());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a fingerprint session that is still listening when the screen is destroyed; after
        // success or a cancel the field is already null.
        if (null != cancellationSignal) {
            cancellationSignal.cancel();
        }
    }

    /**
     * After login, asks the message service for one page of one item, starting at the current
     * time, and sends code 4 so that the handler can broadcast the unread count.
     */
    private void getXxzx() {
        taskService.parallelExecute(new Runnable() {
            public void run() {
                try {
                    // 传入参数
                    ybmsg = getParams("");
                    ybmsg.put("pageNum", "1");
                    ybmsg.put("pageSize", "1");
                    ybmsg.put("startdate", getCurrentTime());
                    ybmsg.put("__token", StoreUtils.getStringData("__token"));
                    // 加密
                    requestBody = RSAEncrypt.encryptByPublicKey(ybmsg.toJSONString());
                    // A生成代理对象；
                    Ggxxzx01MpaasgatewayPostReq ggxxzx01MpaasgatewayPostReq = new Ggxxzx01MpaasgatewayPostReq();
                    // B.为代理对象的属性赋值（入参数据）；
                    ggxxzx01MpaasgatewayPostReq.allparams = requestBody;
                    // C.发送网络请求
                    resultStr = httpClient.ggxxzx01MpaasgatewayPost(ggxxzx01MpaasgatewayPostReq);
                    // 有返回的数据之后，用handler发送消息通知UI线程
                    Message message = new Message();
                    message.what = 4;
                    handler.sendMessage(message);
                } catch (RpcException e) {
                    // Network errors on this request are only logged, with no dialog, because the
                    // login has already finished.
                    Log.i("HomeFragment.class", e.toString());
                    if (e.toString().contains("SocketTimeoutException")) {
                    } else if (e.toString().contains("httpcode-404")) {
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "rpc-post");
    }

    /**
     * isShow records whether the password is currently shown as plain text.
     */
    private boolean isShow = false;
    /**
     * Each flag is set when the matching field's masked prefill is cleared on focus; the click
     * handlers then send the typed value instead of the stored one.
     */
    private boolean isEnableXm = false;
    private boolean isEnableSfzh = false;
    private boolean isEnableMm = false;

    private FingerprintManagerCompat fingerprintManager = null;
    /**
     * Set to null after success and after a cancel from the dialog, which is how initParams and
     * onDestroy tell whether a session is still active.
     */
    private CancellationSignal cancellationSignal = null; //取消指纹识别对象
    private MyAuthCallback myAuthCallback = null;
    private Handler fingerHandler;
    /**
     * what codes for fingerHandler, kept apart from the 0-5 codes used by handler.
     */
    public static final int MSG_AUTH_SUCCESS = 100;
    public static final int MSG_AUTH_FAILED = 101;
    public static final int MSG_AUTH_ERROR = 102;
    public static final int MSG_AUTH_HELP = 103;

    /**
     * Set when the SDK answers 9001; onResume then runs verificationFace once.
     */
    private boolean waitForResult = false; //需要等待支付宝回调结果

    /**
     * Formats the current time as yyyy-MM-dd HH:mm:ss in the device's time zone; for example,
     * 9:05:07 in the evening gives a time part of 21:05:07. It is used as startdate in getXxzx.
     */
    public String getCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        return sdf.format(date);
    }

    /**
     * bizNo is set by handler case 0 and sent to startService and to verificationFace; bizCode is
     * set by getRlsb.
     */
    private String bizNo;// 刷脸时所需的bizNo
    private String bizCode;// 刷脸时所需的bizCode
    /**
     * Main-thread dispatcher for the background requests. The codes are 0 for the face
     * certification reply, 1 for password or fingerprint login, 2 for login complete, 3 for the
     * face-login account lookup, 4 for the message count and 5 for the hand-off login. The reply
     * is read from the shared resultStr field rather than from the message, so each task must
     * assign resultStr before it sends its code.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A null reply closes the HUD and shows the empty-data dialog; the inner
                    // non-null check that follows is therefore always true.
                    if (resultStr == null) {
                        mProgressHUD.dismiss();
                        showMsgDialog(LoginActivity.this, "返回数据为空");
                    } else {
                        // 如果返回的resultStr不为null，则进行下列操作
                        if (resultStr != null) {
                            try {
                                // 解密
                                JsonObject json = new JsonParser().parse(getRsaDecrypt(resultStr)).getAsJsonObject();
                                // A reply without recode leaves the HUD shown with no message.
                                // Only "000000" starts the SDK, and any other code shows the
                                // server's msg.
                                if (json == null) {
                                    mProgressHUD.dismiss();
                                    showMsgDialog(LoginActivity.this, "返回数据为空");
                                } else {
                                    if (json.has("recode")) {
                                        recode = json.get("recode").getAsString();
                                        if (json.has("msg")) {
                                            zfmsg = json.get("msg").getAsString();
                                        }
                                        if ("000000".equals(recode)) {
                                            // The HUD is closed before the SDK opens. A missing
                                            // certifyUrl is sent as an empty string, and a missing
                                            // bizNo keeps the previous value of the field.
                                            mProgressHUD.dismiss();
                                            String certifyUrl = "";
                                            if (json.has("bizNo")) {
                                                bizNo = json.get("bizNo").getAsString();
                                            }
                                            if (json.has("certifyUrl")) {
                                                certifyUrl = json.get("certifyUrl").getAsString();
                                            }
                                            // 调用支付宝刷脸
                                            JSONObject info = new JSONObject();
                                            // startService receives the certification URL, bizNo
                                            // as certifyId, and the bizCode saved by getRlsb,
                                            // which must be the same pair the server issued the
                                            // certification for.
                                            info.put("url", certifyUrl);
                                            info.put("certifyId", bizNo);
                                            info.put("bizCode", bizCode);
                                            ServiceFactory.build().startService(LoginActivity.this, info, new ICallback() {
                                                @Override
                                                public void onResponse(Map<String, String> params) {
                                                    // resultStatus chooses what happens next: 9001
                                                    // defers the check until onResume, 9000 completes
                                                    // the login directly, 6002 and 4000 show toasts,
                                                    // 6001 is silent, and any other value does nothing.
                                                    String resultStatus = params.get("resultStatus");
                                                    if ("9001".equals(resultStatus)) {
                                                        waitForResult = true;
                                                    } else if ("9000".equals(resultStatus)) {
                                                        Message message = new Message();
                                                        message.what = MSG_LOGIN_SUCCESS;
                                                        handler.sendMessage(message);
                                                    } else if ("6002".equals(resultStatus)) {
                                                        ToastHelper.showToast(LoginActivity.this, "网络异常");
                                                    } else if ("6001".equals(resultStatus)) {
                                                        // 不做提示
                                                    } else if ("4000".equals(resultStatus)) {
                                                        ToastHelper.showToast(LoginActivity.this, "支付宝系统异常");
                                                    }
                                                }
                                            });
                                        } else {
                                            mProgressHUD.dismiss();
                                            showMsgDialog(LoginActivity.this, zfmsg);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // A decrypt or parse failure only closes the HUD and logs; the
                                // user sees no message.
                                mProgressHUD.dismiss();
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 1:
                    if (resultStr == null) {
                        mProgressHUD.dismiss();
                        showMsgDialog(LoginActivity.this, "返回数据为空");
                    } else {
                        // 如果返回的resultStr不为null，则进行下列操作
                        if (resultStr != null) {
                            try {
                                // 解密
                                JsonObject json = new JsonParser().parse(getRsaDecrypt(resultStr)).getAsJsonObject();
                                if (json == null) {
                                    mProgressHUD.dismiss();
                                    showMsgDialog(LoginActivity.this, "返回数据为空");
                                } else {
                                    // For login replies, only recode "000000" copies the account
                                    // fields; any other code shows the server's msg and keeps the
                                    // previous field values.
                                    if (json.has("recode")) {
                                        recode = json.get("recode").getAsString();
                                        if (json.has("msg")) {
                                            zfmsg = json.get("msg").getAsString();
                                        }
                                        if ("000000".equals(recode)) {
                                            mProgressHUD.dismiss();
                                            // Each field is copied only when its key is present,
                                            // so a key the reply leaves out keeps its previous
                                            // value, which is null on a first attempt.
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
                                            if (json.has("unitaccname")) {
                                                unitaccname = json.get("unitaccname").getAsString();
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
                                            // 密码为个人账号后四位加"00"时跳转修改密码
                                            if ("1".equals(msg.obj) && (accnum.substring(accnum.length() - 4, accnum.length()) + "00").equals(et_dlmm.getText().toString().trim())) {
                                                // For a password login (msg.obj "1"), a password
                                                // that equals the last four digits of accnum
                                                // followed by "00" sends the user to PwdActivity
                                                // with the whole reply. For example, accnum
                                                // "1234567890" matches the password "789000". An
                                                // accnum shorter than four characters, or missing,
                                                // throws here and the catch only closes the HUD.
                                                Intent intent = new Intent(LoginActivity.this, PwdActivity.class);
                                                intent.putExtra("json", json.toString());
                                                startActivity(intent);
                                                finish();
                                            } else {
                                                //登录成功
                                                Message message = new Message();
                                                // Success is passed on as MSG_LOGIN_SUCCESS instead
                                                // of calling afterLoginConnectSuc directly; case 2
                                                // below then does the saving.
                                                message.what = MSG_LOGIN_SUCCESS;
                                                handler.sendMessage(message);
                                            }
                                        } else {
                                            mProgressHUD.dismiss();
                                            showMsgDialog(LoginActivity.this, zfmsg);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                mProgressHUD.dismiss();
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case MSG_LOGIN_SUCCESS:
                    // Shared end point for password, fingerprint and face logins.
                    afterLoginConnectSuc();
                    break;
                case 3:
                    if (resultStr == null) {
                        mProgressHUD.dismiss();
                        showMsgDialog(LoginActivity.this, "返回数据为空");
                    } else {
                        // 如果返回的resultStr不为null，则进行下列操作
                        if (resultStr != null) {
                            try {
                                // 解密
                                JsonObject json = new JsonParser().parse(getRsaDecrypt(resultStr)).getAsJsonObject();
                                if (json == null) {
                                    mProgressHUD.dismiss();
                                    showMsgDialog(LoginActivity.this, "返回数据为空");
                                } else {
                                    if (json.has("recode")) {
                                        recode = json.get("recode").getAsString();
                                        if (json.has("msg")) {
                                            zfmsg = json.get("msg").getAsString();
                                        }
                                        // On success the HUD is not dismissed here; it stays up
                                        // while getRlsb runs, and case 0 dismisses it.
                                        if ("000000".equals(recode)) {
                                            if (json.has("flag1")) {
                                                flag1 = json.get("flag1").getAsString();
                                            }
                                            if (json.has("bal")) {
                                                bal = json.get("bal").getAsString();
                                            }
                                            if (json.has("dkffe")) {
                                                dkffe = json.get("dkffe").getAsString();
                                            }
                                            if (json.has("dwmc")) {
                                                dwmc = json.get("dwmc").getAsString();
                                            }
                                            if (json.has("unitaccname")) {
                                                unitaccname = json.get("unitaccname").getAsString();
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
                                            // Uses the name and ID number just copied from the
                                            // reply, which verificationFace will later read from
                                            // the same fields.
                                            getRlsb(accname, certinum);
                                        } else {
                                            mProgressHUD.dismiss();
                                            showMsgDialog(LoginActivity.this, zfmsg);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                mProgressHUD.dismiss();
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 4:
                    // The message-count reply fails silently: a null reply, a missing key or an
                    // error code sends no broadcast.
                    if (resultStr != null) {
                        try {
                            // 解密
                            JsonObject json = new JsonParser().parse(getRsaDecrypt(resultStr)).getAsJsonObject();
                            if (json != null) {
                                if (json.has("recode")) {
                                    recode = json.get("recode").getAsString();
                                    if (json.has("msg")) {
                                        zfmsg = json.get("msg").getAsString();
                                    }
                                    if ("000000".equals(recode)) {
                                        if (json.has("isReadCount")) {
                                            // isReadCount is read as an int and broadcast as a
                                            // string in the "isread" extra; for example 3 is sent
                                            // as "3".
                                            int isread = json.get("isReadCount").getAsInt();
                                            Intent intent = new Intent("XxzxIsReadCount");
                                            intent.putExtra("isread", isread + "");
                                            sendBroadcast(intent);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 5:
                    if (resultStr == null) {
                        mProgressHUD.dismiss();
                        showMsgDialog(LoginActivity.this, "返回数据为空");
                    } else {
                        // 如果返回的resultStr不为null，则进行下列操作
                        if (resultStr != null) {
                            try {
                                // 解密
                                JsonObject json = new JsonParser().parse(getRsaDecrypt(resultStr)).getAsJsonObject();
                                if (json == null) {
                                    mProgressHUD.dismiss();
                                    showMsgDialog(LoginActivity.this, "返回数据为空");
                                } else {
                                    if (json.has("recode")) {
                                        recode = json.get("recode").getAsString();
                                        if (json.has("msg")) {
                                            zfmsg = json.get("msg").getAsString();
                                        }
                                        // Copies the same account fields as cases 1 and 3 and then
                                        // calls afterLoginConnectSuc directly, with no
                                        // default-password check and no face step.
                                        if ("000000".equals(recode)) {
                                            if (json.has("flag1")) {
                                                flag1 = json.get("flag1").getAsString();
                                            }
                                            if (json.has("bal")) {
                                                bal = json.get("bal").getAsString();
                                            }
                                            if (json.has("dkffe")) {
                                                dkffe = json.get("dkffe").getAsString();
                                            }
                                            if (json.has("dwmc")) {
                                                dwmc = json.get("dwmc").getAsString();
                                            }
                                            if (json.has("unitaccname")) {
                                                unitaccname = json.get("unitaccname").getAsString();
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
                                            //登录成功
                                            afterLoginConnectSuc();
                                        } else {
                                            // An error code from the server closes the HUD and
                                            // shows its msg, so the user can retry with another
                                            // method.
                                            mProgressHUD.dismiss();
                                            showMsgDialog(LoginActivity.this, zfmsg);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                mProgressHUD.dismiss();
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
            }
        }
    };
}
