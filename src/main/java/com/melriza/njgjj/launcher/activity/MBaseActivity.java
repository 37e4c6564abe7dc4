/*
 * Base activity that wraps each screen's own layout in a shared shell of action bar, title, back
 * and home buttons and icons. onCreate runs the steps in a fixed order. It first inflates the
 * shell and places the subclass layout inside its content frame. It then colours the status bar
 * and gets a task scheduler and an RPC proxy from the micro application context. Last it calls the
 * subclass hooks findView and initParams. Lifecycle callbacks are forwarded to MPTracker, and
 * helpers build common request JSON from stored values and decrypt responses.
 */
package com.melriza.njgjj.launcher.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.melriza.njgjj.launcher.Nanjing_httpClient;
import com.melriza.njgjj.launcher.R;
import com.melriza.njgjj.launcher.util.MyDialog;
import com.melriza.njgjj.launcher.util.ProgressHUD;
import com.melriza.njgjj.launcher.util.RSA.RSAEncrypt;
import com.melriza.njgjj.launcher.util.Utils;
import com.melriza.njgjj.launcher.util.store.StoreUtils;
import com.mpaas.mas.adapter.api.MPTracker;

import java.lang.ref.WeakReference;

/**
 * Subclasses supply getLayout, findView and initParams. findView runs after the content frame is
 * filled, so it can look up the subclass's own views. initParams runs after httpClient and
 * taskService are set, so it can start requests.
 */
public abstract class MBaseActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Not assigned in this class; showMsgDialog calls isShowing on it, so a subclass must set it
     * before that method's dialog runs.
     */
    public ProgressHUD mProgressHUD;
    private FrameLayout mContentLayout;
    private ImageView iv_zxzx;
    private ImageView iv_xxzx;
    protected LinearLayout actionBarLayout;
    protected LinearLayout ll_main_layout;
    protected ImageView iv_back, iv_home, main_message;
    protected TextView title;
    protected MyDialog dialog;
    /**
     * This and the next two fields are null until onCreate fills them, just before findView and
     * initParams.
     */
    public MicroApplicationContext microApplicationContext = null;
    public TaskScheduleService taskService = null;
    public Nanjing_httpClient httpClient = null;
    protected LinearLayout search_bar;

    /**
     * Shared holders for request and response data; allmsg and allResult are overwritten on each
     * getRsaDecrypt call.
     */
    public JSONObject ybmapMessage;
    public JSONObject ybmsg;
    public String zfmsg;
    public String resultStr = "";
    public String allmsg = "";
    public String allResult = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first: every later findViewById and the overridden setContentView depend on
        // the shell views it looks up.
        setupViews();
        Utils.setStatusBarUtil(MBaseActivity.this, R.color.main_BG);
        microApplicationContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
        taskService = microApplicationContext.findServiceByInterface(TaskScheduleService.class.getName());
        RpcService rpcService = microApplicationContext.findServiceByInterface(RpcService.class.getName());
        // The proxy turns calls on the Nanjing_httpClient interface into RPC requests through the
        // framework's RpcService.
        httpClient = rpcService.getRpcProxy(Nanjing_httpClient.class);
        findView();
        initParams();
        MPTracker.onActivityCreate(this);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        MPTracker.onActivityWindowFocusChanged(this, hasFocus);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MPTracker.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MPTracker.onActivityPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MPTracker.onActivityDestroy(this);
    }

    private void setupViews() {
        // Calls the superclass version because the override below inflates into mContentLayout,
        // which is still null at this point.
        super.setContentView(R.layout.activity_mbase);
        actionBarLayout = (LinearLayout) findViewById(R.id.actionbar_layout);
        search_bar = (LinearLayout) findViewById(R.id.search_bar);
        ll_main_layout = (LinearLayout) findViewById(R.id.ll_main_layout);
        iv_zxzx = (ImageView) findViewById(R.id.iv_zxzx);
        iv_xxzx = (ImageView) findViewById(R.id.iv_xxzx);
        main_message = (ImageView) findViewById(R.id.main_iv_message);
        title = (TextView) findViewById(R.id.title);
        iv_back = (ImageView) findViewById(R.id.back);
        iv_home = (ImageView) findViewById(R.id.iv_home);
        iv_zxzx.setOnClickListener(this);
        iv_xxzx.setOnClickListener(this);
        search_bar.setOnClickListener(this);

        mContentLayout = (FrameLayout) findViewById(R.id.layout_content);
        // Dispatches to the override, so the subclass layout lands inside layout_content;
        // mContentLayout must be assigned on the line before.
        setContentView(getLayout());// setcontentview into layout_content
    }

    /**
     * Replaces, rather than adds to, whatever the content frame held. onContentChanged is called
     * by hand because the activity's own content view never changes.
     */
    @Override
    public void setContentView(int layoutResID) {
        mContentLayout.removeAllViews();
        View.inflate(this, layoutResID, mContentLayout);
        onContentChanged();
    }

    /**
     * Keeps only a weak reference to the activity, so a message still queued on the handler does
     * not keep the activity reachable.
     */
    public static class MyHandler extends Handler {

        private WeakReference<MBaseActivity> activityWeakReference;
    }


    /**
     * Posts to the UI thread, so it may be called from a background request thread. It closes the
     * progress HUD before showing a one-button dialog and stores the new dialog in the dialog
     * field.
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
                dialog.show();
            }
        });
    }

    /**
     * Same dialog as showMsgDialog but never touches mProgressHUD, so it works on screens that
     * have not set one.
     */
    protected void showDialog(final Context context, final String msg) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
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
                dialog.show();
            }
        });
    }

    /**
     * Default back action is the system back behaviour; subclasses may override it to intercept
     * the back button.
     */
    protected void onBackward(View backwardView) {
        onBackPressed();
    }

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, an existing MainActivity in the task is brought forward and
     * the activities above it are finished, so no second copy is stacked.
     */
    protected void onForward(View forwardView) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected abstract int getLayout();

    protected abstract void findView();

    protected abstract void initParams();

    /**
     * Only search_bar and iv_xxzx show a toast. iv_zxzx is registered as well but falls to
     * default, and so do any subclass views that use this listener unless the subclass overrides
     * this method.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_bar:
                Toast.makeText(MBaseActivity.this, "跳转到搜索页面", Toast.LENGTH_SHORT).show();
                break;
            case R.id.iv_xxzx:
                Toast.makeText(MBaseActivity.this, "跳转到消息中心", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }


    }

    /**
     * The parameter shadows the resultStr field. Reads the "allmsg" string from the JSON response
     * and RSA-decrypts it with the private key. On any failure it returns "", not the result of an
     * earlier call.
     */
    public String getRsaDecrypt(String resultStr) {
        try {
            allmsg = JSONObject.parseObject(resultStr).getString("allmsg");
            Log.i("MBaseActivity.this", "allmsg==" + allmsg);
            // If decryption throws, allmsg still holds the raw value just read. If parsing throws,
            // allmsg keeps the value from the previous call.
            allResult = RSAEncrypt.decryptByPrivateKey(allmsg);
        } catch (Exception e) {
            e.printStackTrace();
            allResult = "";
        }
        return allResult;
    }


    /**
     * The click listener is set only when showing; hiding just sets GONE. Nothing happens if
     * iv_back was not found.
     */
    protected void showBackwardView(boolean show) {
        if (iv_back != null) {
            if (show) {
                iv_back.setVisibility(View.VISIBLE);
                iv_back.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onBackward(v);
                    }
                });
            } else {
                iv_back.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same pattern as showBackwardView, but for the home icon, routing clicks to onForward.
     */
    protected void showForwardView(boolean show) {
        if (iv_home != null) {
            if (show) {
                iv_home.setVisibility(View.VISIBLE);
                iv_home.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onForward(v);
                    }
                });
            } else {
                iv_home.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Writes into the shell's title TextView instead of the window title; title must already be
     * set by setupViews.
     */
    @Override
    public void setTitle(CharSequence stitle) {
        title.setText(stitle);
    }

    /**
     * Toggles the generic action bar; showSyActionBar below toggles the separate ll_main_layout
     * container.
     */
    protected void showActionBar(boolean show) {
        if (actionBarLayout != null) {
            if (show) {
                actionBarLayout.setVisibility(View.VISIBLE);
            } else {
                actionBarLayout.setVisibility(View.GONE);
            }
        }
    }

    protected void showSyActionBar(boolean show) {
        if (ll_main_layout != null) {
            if (show) {
                ll_main_layout.setVisibility(View.VISIBLE);
            } else {
                ll_main_layout.setVisibility(View.GONE);
            }
        }
    }

    protected void showSearchBar(boolean show) {
        if (search_bar != null) {
            if (show) {
                search_bar.setVisibility(View.VISIBLE);
            } else {
                search_bar.setVisibility(View.GONE);
            }
        }
    }

    protected void showTitle(boolean show) {
        if (title != null) {
            if (show) {
                title.setVisibility(View.VISIBLE);
            } else {
                title.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Visibility of iv_zxzx and iv_xxzx is switched only when title has been found.
     */
    protected void showZxzx(boolean show) {
        if (title != null) {
            if (show) {
                iv_zxzx.setVisibility(View.VISIBLE);
            } else {
                iv_zxzx.setVisibility(View.GONE);
            }
        }
    }

    protected void showXxzx(boolean show) {
        if (title != null) {
            if (show) {
                iv_xxzx.setVisibility(View.VISIBLE);
            } else {
                iv_xxzx.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the common request fields. state is always "app" and __openid is always empty.
     * buztype is the argument, and every other field is read from StoreUtils. For example,
     * getParams("X") yields buztype "X" together with the stored appid, deviceType, deviceToken,
     * currenVersion and userIdType.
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
     * Same fields as getParams, except userIdType comes from the argument rather than from
     * storage.
     */
    public JSONObject getLoginParams(String buzType, String userId, String userIdType) {
        JSONObject publicJson = new JSONObject();
        publicJson.put("state", "app");
        publicJson.put("__openid", "");
        publicJson.put("deviceType", StoreUtils.getStringData("deviceType"));
        publicJson.put("deviceToken", StoreUtils.getStringData("deviceToken"));
        publicJson.put("currenVersion", StoreUtils.getStringData("currenVersion"));
        publicJson.put("userIdType", userIdType);
        publicJson.put("buztype", buzType);
        publicJson.put("appid", StoreUtils.getStringData("appid"));
        return publicJson;
    }

    /**
     * Public slots that subclasses fill with the outgoing request body and a returned code.
     */
    public String requestBody;

    public String recode;
    /**
     * Shared log tag for subclasses.
     */
    public static final String TAG = "syncTag";


}
