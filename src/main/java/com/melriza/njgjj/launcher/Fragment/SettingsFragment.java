/*
 * Drives the settings screen. It switches between a logged-out and a logged-in layout and flips
 * two stored boolean switches after checking fingerprint hardware and enrolment. It also opens
 * other activities and H5 pages, clears the cache, checks for upgrades and logs out. Logout runs
 * an encrypted RPC on a worker thread, leaves the raw reply in a shared field and posts message 0
 * to the handler. The handler decrypts the reply and, on recode "000000", clears the stored
 * session and broadcasts LOGIN_ACTION with login=false, which LoginReceiver turns into a layout
 * swap. initParams relies on the views that findView binds, so findView must run first.
 */
package com.melriza.njgjj.launcher.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.mobile.common.rpc.RpcException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melriza.njgjj.launcher.H5JSAPI.MyJSApiPlugin;
import com.melriza.njgjj.launcher.MockLauncherActivityAgent;
import com.melriza.njgjj.launcher.Offline.OfflineUtils;
import com.melriza.njgjj.launcher.R;
import com.melriza.njgjj.launcher.activity.LoginPwdChangeActivity;
import com.melriza.njgjj.launcher.activity.LoginPwdSetActivity;
import com.melriza.njgjj.launcher.activity.MainActivity;
import com.melriza.njgjj.launcher.activity.login.LoginActivity;
import com.melriza.njgjj.launcher.activity.wkf.XxzxActivity;
import com.melriza.njgjj.launcher.checkUpdate.UpgradeCallBack;
import com.melriza.njgjj.launcher.request.Ggdl02MpaasgatewayPostReq;
import com.melriza.njgjj.launcher.util.DataCleanManager;
import com.melriza.njgjj.launcher.util.MyDialogQlhc;
import com.melriza.njgjj.launcher.util.ProgressHUD;
import com.melriza.njgjj.launcher.util.RSA.RSAEncrypt;
import com.melriza.njgjj.launcher.util.ToastHelper;
import com.melriza.njgjj.launcher.util.store.StoreUtils;
import com.mpaas.mpaasadapter.api.upgrade.MPUpgrade;

/**
 * Settings screen. Which layout it shows depends on StoreUtils.isUserIdEmpty(): true gives the
 * logged-out layout, false gives the logged-in one. The two receivers are registered in findView
 * and unregistered in onDestroy, so those two methods must stay paired.
 */
public class SettingsFragment extends BaseFragment implements View.OnClickListener {
    private String TAG = "SettingsFragment";
    /**
     * Each of these views is bound once in findView; initParams, the click handlers and both
     * receivers then read them directly.
     */
    private LinearLayout ll_xxts, ll_before, ll_after, ll_ssrz, ll_mmxg, ll_mmcz, ll_qdsz, ll_zwdl, ll_mrdl, ll_bbgx, ll_qchc, ll_dlmmxg, ll_dlmmcz, ll_tcdl;
    private ImageView onoff, iv_mrof;
    private TextView tv_ssrz, tv_bbxx, tv_hcsize, tv_name, tv_accnum;
    private MyDialogQlhc dialogQlhc;
    /**
     * Shown in tv_hcsize. initParams replaces it with the computed size, or with a single space if
     * computing the size throws.
     */
    private String cacheSize = "0KB";
    private LoginReceiver loginreceiver;
    private SfrzReceiver sfrzReceiver;
    /**
     * Stays null if FingerprintManagerCompat.from throws in findView. checkFingerPrintFunction and
     * checkMrPrintFunction both read it.
     */
    private FingerprintManagerCompat fingerprintManager = null;

    @Override
    protected int getLayout() {
        return R.layout.listview_fragment_my;
    }

    @Override
    protected void findView(View view) {
        ll_dlmmxg = view.findViewById(R.id.ll_dlmmxg);
        ll_dlmmxg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isUserIdEmpty() true is treated as "not logged in" across this class, so the user is
                // sent to log in before changing the password.
                if (StoreUtils.isUserIdEmpty()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(mContext, LoginPwdChangeActivity.class));
                }
            }
        });
        // Unlike ll_dlmmxg, this row makes no login check before opening its activity.
        ll_dlmmcz = view.findViewById(R.id.ll_dlmmcz);
        ll_dlmmcz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, LoginPwdSetActivity.class));
            }
        });
        ll_before = view.findViewById(R.id.ll_before);
        ll_after = view.findViewById(R.id.ll_after);
        ll_xxts = view.findViewById(R.id.ll_xxts);
        ll_ssrz = view.findViewById(R.id.ll_ssrz);
        ll_mmxg = view.findViewById(R.id.ll_mmxg);
        ll_mmcz = view.findViewById(R.id.ll_mmcz);
        ll_qdsz = view.findViewById(R.id.ll_qdsz);
        ll_zwdl = view.findViewById(R.id.ll_zwdl);
        ll_mrdl = view.findViewById(R.id.ll_mrdl);
        ll_bbgx = view.findViewById(R.id.ll_bbgx);
        ll_qchc = view.findViewById(R.id.ll_qchc);
        ll_tcdl = view.findViewById(R.id.ll_tcdl);
        tv_ssrz = view.findViewById(R.id.tv_ssrz);
        tv_bbxx = view.findViewById(R.id.tv_bbxx);
        tv_hcsize = view.findViewById(R.id.tv_hcsize);
        tv_name = view.findViewById(R.id.tv_name);
        tv_accnum = view.findViewById(R.id.tv_accnum);
        onoff = view.findViewById(R.id.iv_zwof);
        iv_mrof = view.findViewById(R.id.iv_mrof);
        // With the host activity as context, this receiver gets every LOGIN_ACTION broadcast sent
        // through sendBroadcast, including the one the logout handler sends.
        loginreceiver = new LoginReceiver();
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(MockLauncherActivityAgent.LOGIN_ACTION);
        getActivity().registerReceiver(loginreceiver, intentfilter);
        sfrzReceiver = new SfrzReceiver();
        IntentFilter intentfilter1 = new IntentFilter();
        intentfilter1.addAction("com.melriza.njgjj.sfrz");
        getActivity().registerReceiver(sfrzReceiver, intentfilter1);
        // Any exception from the compat manager is treated like missing hardware, so the ll_zwdl
        // row is visible only when hardware detection returns true.
        try {
            fingerprintManager = FingerprintManagerCompat.from(getActivity());
            if (!fingerprintManager.isHardwareDetected()) {
                ll_zwdl.setVisibility(View.GONE);
            } else {
                ll_zwdl.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            ll_zwdl.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initParams() {
        // Both switch images mirror the stored flags "fingerflg" and "mridflg". setZwdl and
        // setMrdl later change the image and the flag together, which keeps them in step.
        if (StoreUtils.getFalseData("fingerflg")) {
            onoff.setBackground(getActivity().getResources().getDrawable(R.mipmap.icon_switc_on));
        } else {
            onoff.setBackground(getActivity().getResources().getDrawable(R.mipmap.icon_switc_off));
        }
        if (StoreUtils.getFalseData("mridflg")) {
            iv_mrof.setBackground(getActivity().getResources().getDrawable(R.mipmap.icon_switc_on));
        } else {
            iv_mrof.setBackground(getActivity().getResources().getDrawable(R.mipmap.icon_switc_off));
        }
        ll_before.setOnClickListener(this);
        ll_xxts.setOnClickListener(this);
        ll_ssrz.setOnClickListener(this);
        ll_mmxg.setOnClickListener(this);
        ll_mmcz.setOnClickListener(this);
        ll_qdsz.setOnClickListener(this);
        ll_zwdl.setOnClickListener(this);
        ll_mrdl.setOnClickListener(this);
        ll_qchc.setOnClickListener(this);
        ll_tcdl.setOnClickListener(this);
        ll_bbgx.setOnClickListener(this);
        // getAppVersionName returns an empty string when the version cannot be read, which leaves
        // this label blank.
        tv_bbxx.setText(getAppVersionName(getActivity()));
        //获取缓存大小
        try {
            cacheSize =DataCleanManager.getTotalCacheSize(getActivity());
        } catch (Exception e) {
            ToastHelper.showToast(getActivity(), "获取缓存大小发生错误！");
            cacheSize = " ";
        }
        tv_hcsize.setText(cacheSize);
        if (StoreUtils.isUserIdEmpty()) {
            ll_tcdl.setVisibility(View.GONE);
            ll_after.setVisibility(View.GONE);
            ll_before.setVisibility(View.VISIBLE);
            tv_ssrz.setText("未认证");
        } else {
            ll_tcdl.setVisibility(View.VISIBLE);
            ll_after.setVisibility(View.VISIBLE);
            ll_before.setVisibility(View.GONE);
            tv_name.setText(StoreUtils.getStringData("userName"));
            tv_accnum.setText(StoreUtils.getStringData("accnum"));
            // Only the exact string "1" counts as verified; null or any other value shows the
            // unverified text.
            if ("1".equals(StoreUtils.getStringData("flag1"))) {
                tv_ssrz.setText("已认证");
            } else {
                tv_ssrz.setText("未认证");
            }
        }
    }

    /**
     * A logged-out user is sent to LoginActivity and the flag is left alone. Turning the switch
     * off needs no checks. Turning it on goes through checkFingerPrintFunction, which sets the
     * flag only when hardware is present and at least one fingerprint is enrolled.
     */
    private void setZwdl() {
        if (StoreUtils.isUserIdEmpty()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            if (StoreUtils.getFalseData("fingerflg")) {
                onoff.setBackground(getActivity().getResources().getDrawable(R.mipmap.icon_switc_off));
                StoreUtils.setBooleanData("fingerflg", false);
            } else {
                //检查指纹相关功能
                checkFingerPrintFunction();
            }
        }
    }

    private void setMrdl() {
        if (StoreUtils.isUserIdEmpty()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            if (StoreUtils.getFalseData("mridflg")) {
                iv_mrof.setBackground(getActivity().getResources().getDrawable(R.mipmap.icon_switc_off));
                StoreUtils.setBooleanData("mridflg", false);
            } else {
                //检查面容功能
                checkMrPrintFunction();
            }
        }
    }

    /**
     * On the not-enrolled path the user is sent to the general system settings and the switch
     * stays off. Tapping the row again after enrolling then turns it on.
     */
    protected void checkFingerPrintFunction() {
        if (!fingerprintManager.isHardwareDetected()) {
            ToastHelper.showToast(getActivity(), "您的手机不支持指纹识别");
        } else {
            if (!fingerprintManager.hasEnrolledFingerprints()) {
                ToastHelper.showToast(getActivity(), "您还没有设置指纹");
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_SETTINGS);
                startActivity(intent);
            } else {
                onoff.setBackground(getActivity().getResources().getDrawable(R.mipmap.icon_switc_on));
                StoreUtils.setBooleanData("fingerflg", true);
            }
        }
    }

    /**
     * Runs the same fingerprint manager checks as checkFingerPrintFunction, but opens the security
     * settings page instead and stores its result under "mridflg".
     */
    protected void checkMrPrintFunction() {
        if (!fingerprintManager.isHardwareDetected()) {
            ToastHelper.showToast(getActivity(), "您的手机不支持面容识别");
        } else {
            if (!fingerprintManager.hasEnrolledFingerprints()) {
                ToastHelper.showToast(getActivity(), "您还没有设置面容信息");
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_SECURITY_SETTINGS);
                startActivity(intent);
            } else {
                iv_mrof.setBackground(getActivity().getResources().getDrawable(R.mipmap.icon_switc_on));
                StoreUtils.setBooleanData("mridflg", true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches the rows registered in initParams. ll_dlmmxg and ll_dlmmcz have their own
        // listeners from findView and never reach this switch. Four rows open H5 pages through
        // OfflineUtils.goToH5Login, each passing its own key string.
        switch (v.getId()) {
            case R.id.ll_before:
                //登录
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.ll_xxts:
                startActivity(new Intent(getActivity(), XxzxActivity.class));
                break;
            case R.id.ll_ssrz:
                //实时认证
                OfflineUtils.goToH5Login(getActivity(),"authorize");
                break;
            case R.id.ll_mmxg:
                //密码修改
                OfflineUtils.goToH5Login(getActivity(),"pwdModify");
                break;
            case R.id.ll_mmcz:
                //密码重置
                OfflineUtils.goToH5Login(getActivity(),"pwdReset");
                break;
            case R.id.ll_qdsz:
                //渠道设置
                OfflineUtils.goToH5Login(getActivity(),"msgChannelSetting");
                break;
            case R.id.ll_zwdl:
                //指纹登陆
                setZwdl();
                break;
            case R.id.ll_mrdl:
                //面容登录
                setMrdl();
                break;
            case R.id.ll_bbgx:
                //版本更新
                checkUp();
                break;
            case R.id.ll_qchc:
                //清缓存
                showQlhcDialog();
                break;
            case R.id.ll_tcdl:
                //退出登录
                doLogout();
                break;
        }
    }

    /**
     * Builds a new dialog on each tap and stores it in dialogQlhc, a field doLogout also writes.
     * The button listeners read that field at click time.
     */
    private void showQlhcDialog() {
        dialogQlhc = new MyDialogQlhc(getActivity());
        dialogQlhc.setTitle("");
        dialogQlhc.setMessage("是否清除缓存?");
        dialogQlhc.setNoOnclickListener("取消", new MyDialogQlhc.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialogQlhc.dismiss();
            }
        });
        dialogQlhc.setYesOnclickListener("确定", new MyDialogQlhc.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                DataCleanManager.cleanInternalCache(getActivity());
                try {
                    // The size is recomputed after cleaning, not set to zero, so the label shows
                    // whatever remains. If recomputing throws, the old size stays on screen while
                    // the success toast still appears.
                    tv_hcsize.setText(DataCleanManager.getTotalCacheSize(getActivity()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastHelper.showToast(getActivity(), "缓存清理成功");
                dialogQlhc.dismiss();
            }
        });
        dialogQlhc.show();
    }

    /**
     * Public and static so it works with any Context. It returns the empty initial value when
     * getPackageInfo throws, for example NameNotFoundException, and also when the version name is
     * null or empty.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so each of these calls must match one registration made in findView.
        getActivity().unregisterReceiver(loginreceiver);
        getActivity().unregisterReceiver(sfrzReceiver);
    }

    private void doLogout() {
        dialogQlhc = new MyDialogQlhc(getActivity());
        dialogQlhc.setTitle("");
        dialogQlhc.setMessage("是否退出登录?");
        dialogQlhc.setNoOnclickListener("取消", new MyDialogQlhc.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialogQlhc.dismiss();
            }
        });
        dialogQlhc.setYesOnclickListener("确定", new MyDialogQlhc.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                // The confirm dialog is dismissed first, then Logout starts and shows its progress
                // HUD.
                dialogQlhc.dismiss();
                Logout();
            }
        });
        dialogQlhc.show();
    }

    private void Logout() {
        // The HUD is dismissed in the handler for a null reply, for a "000000" code or for a parse
        // failure, and in the generic catch below.
        mProgressHUD = ProgressHUD.show(getActivity(), "请稍候...", false, false, null);
        taskService.parallelExecute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The request map from getParams gains the stored session token and is
                    // serialized to JSON, then RSA-encrypted with the public key. Only the
                    // ciphertext is sent, in req.allparams.
                    ybmsg = getParams("");
                    ybmsg.put("__token", StoreUtils.getStringData("__token"));
                    requestBody = RSAEncrypt.encryptByPublicKey(ybmsg.toJSONString());
                    Ggdl02MpaasgatewayPostReq req = new Ggdl02MpaasgatewayPostReq();
                    req.allparams = requestBody;
                    // The blocking gateway call runs on the task service thread. Message 0 carries
                    // no payload, so the encrypted reply is left in resultStr for the handler to
                    // read.
                    resultStr = httpClient.ggdl02MpaasgatewayPost(req);

                    Message message = new Message();
                    message.what = 0;
                    handler.sendMessage(message);
                } catch (RpcException e) {
                    Log.i("LoginActivity.this", e.toString());
                    if (e.toString().contains("SocketTimeoutException")) {
                        showMsgDialog(getActivity(), "网络不给力，请检查您的网络后重试！");
                    } else if (e.toString().contains("httpcode-404")) {
                        showMsgDialog(getActivity(), "网络不给力，请检查您的网络后重试！");
                    } else {
                        showMsgDialog(getActivity(), "网络不给力，请检查您的网络后重试！");
                    }
                } catch (Exception e) {
                    // dismiss the progress dialog
                    if (mProgressHUD.isShowing()) {
                        mProgressHUD.dismiss();
                    }
                    e.printStackTrace();
                }
            }
        }, "rpc-post");
    }

    MPUpgrade mMPUpgrade = new MPUpgrade();
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment. handleMessage, and with it every view and storage update for
     * logout, runs there rather than on the worker.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (resultStr == null) {
                        mProgressHUD.dismiss();
                        showMsgDialog(getActivity(), "返回数据为空");
                    } else {
                        if (resultStr != null) {
                            try {
                                // The reply is RSA-decrypted before Gson parses it. A decrypt or
                                // parse failure, or a body that is not a JSON object, lands in the
                                // catch and shows the malformed-data message.
                                JsonObject json = new JsonParser().parse(getRsaDecrypt(resultStr)).getAsJsonObject();
                                if (json != null) {
                                    if (json.has("recode")) {
                                        recode = json.get("recode").getAsString();
                                        if (json.has("msg")) {
                                            zfmsg = json.get("msg").getAsString();
                                        }
                                        // Only "000000" counts as success. The user id, id type
                                        // and token are blanked and the H5 plugin's saved data is
                                        // set to an empty string. A LOGIN_ACTION broadcast with
                                        // login=false then lets LoginReceiver switch this screen
                                        // to the logged-out layout.
                                        if (("000000").equals(recode)) {
                                            mProgressHUD.dismiss();
                                            StoreUtils.setStringData("userId", "");
                                            StoreUtils.setStringData("userIdType", "");
                                            StoreUtils.setStringData("__token", "");
                                            MyJSApiPlugin.saveData("");
                                            Intent intent = new Intent(MockLauncherActivityAgent.LOGIN_ACTION);
                                            intent.putExtra("login", false);
                                            getActivity().sendBroadcast(intent);
                                        } else {
                                            // The server's msg text is shown here. zfmsg is a
                                            // field, so it keeps its previous value when the reply
                                            // has no msg key.
                                            showMsgDialog(getActivity(), zfmsg);
                                        }
                                    } else {
                                        showMsgDialog(getActivity(), "返回数据为空");
                                    }
                                } else {
                                    showMsgDialog(getActivity(), "返回数据为空");
                                }
                            } catch (Exception e) {
                                // dismiss the progress dialog
                                if (mProgressHUD.isShowing()) {
                                    mProgressHUD.dismiss();
                                }
                                e.printStackTrace();
                                showMsgDialog(getActivity(), "返回数据有误");
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void checkUp() {
        //检测版本更新
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // One MPUpgrade instance is reused for every check, and each check installs a
                // fresh callback before checkNewVersion runs. The cast requires the host to be
                // MainActivity, or a ClassCastException is thrown.
                mMPUpgrade.setUpgradeCallback(
                        new UpgradeCallBack((MainActivity) getActivity(), "提示最新版本"));
                mMPUpgrade.setIntervalTime(-1);  // 重置检测更新间隔时间
                mMPUpgrade.checkNewVersion(getActivity());
            }
        });
    }

    /**
     * Registered in findView for this one action only. It marks the status as verified without
     * rereading "flag1".
     */
    class SfrzReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (("com.melriza.njgjj.sfrz").equals(intent.getAction())) {
                tv_ssrz.setText("已认证");
            }
        }
    }

    class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 接收广播：
            String action = intent.getAction();
            if (action.equals(MockLauncherActivityAgent.LOGIN_ACTION)) {
                // A missing "login" extra reads as false, so such a broadcast switches to the
                // logged-out layout. For example, the logout handler sends login=false: ll_after
                // and ll_tcdl hide and ll_before shows.
                boolean login = intent.getBooleanExtra("login", false);
                if (login) {
                    ll_before.setVisibility(View.GONE);
                    ll_after.setVisibility(View.VISIBLE);
                    ll_tcdl.setVisibility(View.VISIBLE);
                    // On login the name, account number and "flag1" are read from storage when the
                    // broadcast arrives, so the sender must store them before broadcasting.
                    if ("1".equals(StoreUtils.getStringData("flag1"))) {
                        tv_ssrz.setText("已认证");
                    } else {
                        tv_ssrz.setText("未认证");
                    }
                    tv_name.setText(StoreUtils.getStringData("userName"));
                    tv_accnum.setText(StoreUtils.getStringData("accnum"));
                } else {
                    ll_after.setVisibility(View.GONE);
                    ll_tcdl.setVisibility(View.GONE);
                    ll_before.setVisibility(View.VISIBLE);
                    tv_ssrz.setText("未认证");
                }
            }
        }
    }
}
