/*
 * Base for fragments in the mPaaS launcher. onCreateView inflates the subclass layout, looks up
 * the task-schedule and RPC services from the micro-application context and builds the
 * Nanjing_httpClient proxy. It then calls findView and initParams in that order. Lifecycle and
 * visibility callbacks are forwarded to MPTracker, and each subclass is tracked as its own page.
 * Helpers build the shared request JSON, decrypt "allmsg" responses, show a message dialog and
 * move work onto the thread that attached the fragment.
 */
package com.melriza.njgjj.launcher.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.app.ActivityApplication;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.monitor.track.TrackPageConfig;
import com.melriza.njgjj.launcher.Nanjing_httpClient;
import com.melriza.njgjj.launcher.activity.login.LoginActivity;
import com.melriza.njgjj.launcher.util.MyDialog;
import com.melriza.njgjj.launcher.util.ProgressHUD;
import com.melriza.njgjj.launcher.util.RSA.RSAEncrypt;
import com.melriza.njgjj.launcher.util.store.StoreUtils;
import com.mpaas.mas.adapter.api.MPTracker;

import java.util.Map;

public abstract class BaseFragment extends Fragment implements TrackPageConfig {

    public String requestBody;
    public String zfmsg;
    public JSONObject ybmsg;
    public String recode;
    /**
     * Never assigned in this class; showMsgDialog calls isShowing on it, so a subclass must set it
     * before that method runs.
     */
    public ProgressHUD mProgressHUD;
    protected Context mContext;
    protected MyDialog dialog;
    private boolean injected = false;
    /**
     * Recorded in onAttach. Until then it is null, so runOnUiThread sees every thread as different
     * and posts each action to mHandler.
     */
    private Thread mUiThread;
    public TaskScheduleService taskService = null;

    /**
     * Null until onCreateView has run, so subclasses can only make RPC calls after their view
     * exists.
     */
    public Nanjing_httpClient httpClient = null;
    public String resultStr = "";
    public String allmsg = "";
    public String allResult = "";
    /**
     * Created with no Looper argument, so it is bound to the Looper of the thread that constructs
     * the fragment; runOnUiThread posts actions here.
     */
    final Handler mHandler = new Handler();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mUiThread = Thread.currentThread();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);
        injected = true;
        // openApp reads this field, so it needs onCreateView to have run first.
        microApplicationContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
        taskService = (TaskScheduleService) microApplicationContext.findServiceByInterface(TaskScheduleService.class.getName());
        RpcService rpcService = (RpcService) microApplicationContext.findServiceByInterface(RpcService.class.getName());
        httpClient = rpcService.getRpcProxy(Nanjing_httpClient.class);
        // findView runs before initParams, so initParams can use the views it binds.
        findView(view);
        initParams();
        return view;
    }

    @Override
    public String getPageSpmId() {
        // Uses the fully qualified class name, so each subclass is reported as a separate page.
        return this.getClass().getName();
    }

    @Override
    public Map<String, String> getExtParam() {
        return null;
    }

    @Override
    public boolean isTrackPage() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        MPTracker.onFragmentResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MPTracker.onFragmentPause(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        MPTracker.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        MPTracker.onFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MPTracker.onFragmentDestroy(this);
    }

    protected abstract int getLayout();

    protected abstract void findView(View view);

    protected abstract void initParams();

    MicroApplicationContext microApplicationContext;
    /**
     * Uses the top application's ID as the source app, or "" when none is on top, then asks the
     * framework to start targetAppId with params.
     */
    public void openApp(String targetAppId, Bundle params) {
        String curId = "";
        ActivityApplication curApp = microApplicationContext.getTopApplication();
        if (curApp != null) {
            curId = curApp.getAppId();
        }
        microApplicationContext.startApp(curId, targetAppId, params);
    }

    public void toLoginActivity(){
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }

    /**
     * Returns a new object on each call: fixed "state" and "__openid" values, device, version and
     * app fields read from StoreUtils, and buzType under "buztype". Callers add their own fields
     * to it afterwards.
     */
    public JSONObject getParams(String buzType) {
        JSONObject publicJson = new JSONObject();
        publicJson.put("state", "app");
        publicJson.put("__openid", "");

        publicJson.put("deviceType", StoreUtils.getStringData("deviceType"));
        publicJson.put("deviceToken", StoreUtils.getStringData("deviceToken"));
        publicJson.put("currenVersion", StoreUtils.getStringData("currenVersion"));
        publicJson.put("userIdType", StoreUtils.getStringData("userIdType"));
        publicJson.put("buztype", buzType);
        publicJson.put("appid", StoreUtils.getStringData("appid"));

        return publicJson;
    }

    /**
     * Overwrites the allmsg and allResult fields. If parsing or decryption throws, the trace is
     * printed and "" is returned, never the result of an earlier call.
     */
    public String getRsaDecrypt(String resultStr) {
        try {
            // Expects resultStr to be JSON with an "allmsg" string. That ciphertext is decrypted
            // with the private key, and both values are logged.
            allmsg = JSONObject.parseObject(resultStr).getString("allmsg");
            Log.i("MBaseActivity.this", "allmsg==" + allmsg);
            allResult = RSAEncrypt.decryptByPrivateKey(allmsg);
            Log.i("MBaseActivity.this", "allResult==" + allResult);
        }catch (Exception e) {
            e.printStackTrace();
            allResult = "";
        }
        return allResult;
    }

    /**
     * Goes through runOnUiThread, so callers on background threads can use it. It dismisses a
     * showing progress HUD first so the HUD does not stay up behind the dialog. Each call stores a
     * new dialog in the shared field.
     */
    protected void showMsgDialog(final Context context, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressHUD.isShowing()) {
                    mProgressHUD.dismiss();
                }
                dialog = new MyDialog(context);
                dialog.setTitle("提示");
                dialog.setMessage(msg);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setYesOnclickListener("确定", new MyDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        dialog.dismiss();
                    }
                });
                // 显示
                dialog.show();
            }
        });
    }

    /**
     * Runs the action at once when called on the thread recorded in onAttach. From any other
     * thread it posts the action to mHandler, so it runs later, not before this method returns.
     */
    public final void runOnUiThread(Runnable action) {
        if (Thread.currentThread() != mUiThread) {
            mHandler.post(action);
        } else {
            action.run();
        }
    }

}
