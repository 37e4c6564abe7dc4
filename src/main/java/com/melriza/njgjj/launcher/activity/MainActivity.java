/*
 * Hosts the five-tab main screen: a RadioGroup decides which fragment fills R.id.fragment and how
 * the shared action bar and status bar look. initParams also registers an H5 plugin, starts an
 * upgrade check, asks for storage and location permissions, starts location updates, registers
 * three broadcast receivers and fetches one Xxzx record on a background thread. That fetch leaves
 * its encrypted reply in resultStr and posts message 0 to the main-thread handler, which decrypts
 * it and may show a popup. The public upgrade-dialog methods rely on checkUp having built the
 * progress dialog first.
 */
package com.melriza.njgjj.launcher.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;

import com.alipay.mobile.android.security.upgrade.util.UpdateUtils;
import com.alipay.mobile.antui.dialog.AUNoticeDialog;
import com.alipay.mobile.antui.load.AULineProgressBar;
import com.alipay.mobile.common.lbs.LBSLocation;
import com.alipay.mobile.common.lbs.LBSLocationManagerProxy;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.njgjj.launcher.Bean.XxzxBean;
import com.melriza.njgjj.launcher.Fragment.BmfwFragment;
import com.melriza.njgjj.launcher.Fragment.HomeFragment;
import com.melriza.njgjj.launcher.Fragment.SettingsFragment;
import com.melriza.njgjj.launcher.Fragment.YwdtFragment;
import com.melriza.njgjj.launcher.Fragment.ZxFragment;
import com.melriza.njgjj.launcher.H5JSAPI.MyJSApiPlugin;
import com.melriza.njgjj.launcher.Lbs.LocationListener;
import com.melriza.njgjj.launcher.Offline.OfflineUtils;
import com.melriza.njgjj.launcher.R;
import com.melriza.njgjj.launcher.activity.wkf.XxzxActivity;
import com.melriza.njgjj.launcher.checkUpdate.DownloadCallback;
import com.melriza.njgjj.launcher.checkUpdate.UpgradeCallBack;
import com.melriza.njgjj.launcher.request.Ggxxzx01MpaasgatewayPostReq;
import com.melriza.njgjj.launcher.util.MyDialogXxzx;
import com.melriza.njgjj.launcher.util.MyDialog_notification;
import com.melriza.njgjj.launcher.util.RSA.RSAEncrypt;
import com.melriza.njgjj.launcher.util.Utils;
import com.melriza.njgjj.launcher.util.store.StoreUtils;
import com.mpaas.mpaasadapter.api.upgrade.MPUpgrade;
import com.mpaas.nebula.adapter.api.MPNebula;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MainActivity extends MBaseActivity {

    /**
     * The five tab buttons; the receiver switches tabs by calling setChecked on these, which fires
     * the RadioGroup listener set in initParams.
     */
    private RadioButton home_rb1, home_rb2, home_rb3, home_rb4, home_rb5;
    private RadioGroup home_rgp;
    /**
     * Reassigned on every tab change; each transaction is committed once and never reused.
     */
    private FragmentManager fm;
    private FragmentTransaction ft;
    /**
     * The three receivers share one HtyReceiver class and are told apart only by the intent
     * action; all three are unregistered in onDestroy.
     */
    private HtyReceiver homeToYwdtreceiver;
    private HtyReceiver homeToBmreceiver;
    private HtyReceiver xxzxIsReadCountreceiver;
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * 30 seconds, giving 30,000 ms as the location update interval passed to getLocation.
     */
    private final static long DEFAULT_LOCATION_INTERVAL = TimeUnit.SECONDS.toMillis(30);
    /**
     * 31 seconds, giving 31,000 ms as the location timeout passed next to the interval.
     */
    private final static long LOCATION_TIME_OUT = TimeUnit.SECONDS.toMillis(31);
    private LocationListener mLocationListener;
    //升级
    private MPUpgrade mMPUpgrade = new MPUpgrade();
    private AUNoticeDialog mInstallDialog;
    private AUNoticeDialog mDownloadDialog;
    private AUNoticeDialog mDownloadProgressDialog;
    private AULineProgressBar mDownloadProgressBar;
    /**
     * Filled by the handler from the "resultpub" array; only its first element is ever read.
     */
    private List<XxzxBean> xxzxList;
    /**
     * Created with the no-argument constructor while the activity is built, so it is bound to the
     * main looper and handleMessage runs on the UI thread even though getXxzx posts from a worker
     * thread.
     */
    private Handler handler = new Handler() {
        //覆写此方法完成相应操作，便于在此方法中增加回调方法处理。
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // resultStr is written by the worker in getXxzx just before message 0 is sent,
                    // so it holds that call's encrypted reply.
                    if (resultStr != null) {
                        try {
                            // Decrypts the reply with getRsaDecrypt before parsing; a reply that
                            // is not a JSON object makes getAsJsonObject throw, and the catch
                            // below drops it.
                            JsonElement el = new JsonParser().parse(getRsaDecrypt(resultStr));
                            JsonObject json = el.getAsJsonObject();
                            if (null != json && json.has("recode")) {
                                recode = json.get("recode").getAsString();
                                if (json.has("msg"))
                                    zfmsg = json.get("msg").getAsString();
                                // Only reply code "000000" leads to a popup; any other code still
                                // leaves recode and zfmsg set.
                                if ("000000".equals(recode)) {
                                    //显示小蜜框
                                    if (json.has("resultpub")) {
                                        xxzxList = new Gson().fromJson(json.get("resultpub").getAsJsonArray().toString(),
                                                new TypeToken<ArrayList<XxzxBean>>() {
                                                }.getType());
                                        // An empty array shows nothing.
                                        if (xxzxList.size() != 0) {//缓存没有才弹框 否则 不弹框
                                            // The message id is used as its own preference key, so
                                            // each id pops up at most once per stored preferences:
                                            // for id "A1" the first reply stores "A1"→"A1" and
                                            // shows the dialog, and any later reply with "A1"
                                            // finds the key and stays silent.
                                            if (!StoreUtils.mAPSharedPreferences.contains(xxzxList.get(0).getMsgid())) {
                                                StoreUtils.setStringData(xxzxList.get(0).getMsgid(), xxzxList.get(0).getMsgid());
                                                showXxzxDialog(xxzxList.get(0).getTitle(), xxzxList.get(0).getTsmsg());
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any parse or decrypt failure is only printed; no dialog is shown and
                            // nothing is retried.
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void findView() {
        //储存配置文件
        StoreUtils.savePublic(this);
        home_rgp = (RadioGroup) findViewById(R.id.home_rgp);
        home_rb1 = (RadioButton) findViewById(R.id.home_rb1);
        home_rb2 = (RadioButton) findViewById(R.id.home_rb2);
        home_rb3 = (RadioButton) findViewById(R.id.home_rb3);
        home_rb4 = (RadioButton) findViewById(R.id.home_rb4);
        home_rb5 = (RadioButton) findViewById(R.id.home_rb5);
    }

    @Override
    protected void initParams() {
        // Checked before the listener is attached, so no callback fires; the home fragment is
        // therefore added by hand on the next lines.
        home_rb1.setChecked(true);
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.fragment, new HomeFragment());
        ft.commit();
        // Same header and status-bar setup as the home-tab case below, so the first screen matches
        // a later tap on tab one.
        showSyActionBar(true);
        showZxzx(false);
        showXxzx(false);
        showTitle(false);
        showForwardView(false);
        showBackwardView(false);
        Utils.setStatusBarUtil(this, R.color.main_home);
        home_rgp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // 当选择改变时，获取FragmentManager
                fm = getSupportFragmentManager();
                // 打开Fragment事务
                ft = fm.beginTransaction();
                // Each case sets the header widgets, title, fragment and status-bar color
                // together; tab one uses R.color.main_home and the other four R.color.main_BG.
                switch (checkedId) {
                    case R.id.home_rb1:
                        showSyActionBar(true);
                        showZxzx(false);
                        showXxzx(false);
                        showTitle(false);
                        showForwardView(false);
                        showBackwardView(false);
                        ft.replace(R.id.fragment, new HomeFragment());
                        ft.commit();
                        Utils.setStatusBarUtil(MainActivity.this, R.color.main_home);
                        break;
                    case R.id.home_rb2:
                        showSyActionBar(false);
                        showZxzx(false);
                        showXxzx(false);
                        showTitle(true);
                        showForwardView(false);
                        showBackwardView(false);
                        setTitle("资讯");
                        ft.replace(R.id.fragment, new ZxFragment());
                        ft.commit();
                        Utils.setStatusBarUtil(MainActivity.this, R.color.main_BG);
                        break;
                    case R.id.home_rb3:
                        showSyActionBar(false);
                        showZxzx(false);
                        showXxzx(false);
                        showTitle(true);
                        showBackwardView(false);
                        showForwardView(false);
                        setTitle("业务大厅");
                        YwdtFragment fragment = new YwdtFragment();
                        //从首页办事窗进来的显示对应页面
                        Bundle bundle = new Bundle();
                        // Reads the "title" stored by the homeToYwdt broadcast and passes it to
                        // YwdtFragment as an argument.
                        bundle.putString("title", StoreUtils.getStringData("title"));
                        fragment.setArguments(bundle);
                        ft.replace(R.id.fragment, fragment);
                        ft.commit();
                        // Cleared right after use so a later direct tap on this tab opens with an
                        // empty title rather than the last broadcast's one.
                        StoreUtils.setStringData("title", "");
                        Utils.setStatusBarUtil(MainActivity.this, R.color.main_BG);
                        break;
                    case R.id.home_rb4:
                        showSyActionBar(false);
                        showZxzx(false);
                        showXxzx(false);
                        showTitle(true);
                        showForwardView(false);
                        showBackwardView(false);
                        setTitle("便民服务");
                        ft.replace(R.id.fragment, new BmfwFragment());
                        ft.commit();
                        Utils.setStatusBarUtil(MainActivity.this, R.color.main_BG);
                        break;
                    case R.id.home_rb5:
                        showSyActionBar(false);
                        showZxzx(false);
                        showXxzx(false);
                        showTitle(true);
                        showForwardView(false);
                        showBackwardView(false);
                        setTitle("我的");
                        ft.replace(R.id.fragment, new SettingsFragment());
                        ft.commit();
                        Utils.setStatusBarUtil(MainActivity.this, R.color.main_BG);
                        break;
                }
            }
        });
        //注册插件
        String h5PageReceiver = MyJSApiPlugin.class.getName();
        String h5PageAction1 = "com-hxyd-njgjj-launcher-mydemo";
        String h5PageAction2 = "page";
        // Event names routed to MyJSApiPlugin; an H5 event not in this list will not reach the
        // plugin.
        String[] h5PageEvents = new String[]{"needlogin", "writedata", "readdata", "face", "sfrz", "zcwritedata", "zcreaddata", "aesencrypt", "saveimage", "ggjySubmit", "h5PageShouldLoadUrl"};
        MPNebula.registerH5Plugin(h5PageReceiver, h5PageAction1, h5PageAction2, h5PageEvents);//注册插件
        //运行时申请权限
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Builds the progress dialog and bar used by the download dialog methods, so it
                // must run before any of those is called.
                checkUp();
                // Only storage is checked here; when storage is already granted, location is
                // checked on its own in checkPermission.
                if (!hasPermission()) {//获取存储卡读写权限
                    // Storage and location go in one request: a second request made while this
                    // one is pending would be dropped.
                    String[] perms = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION"};
                    ActivityCompat.requestPermissions(MainActivity.this, perms, 0);
                } else {
                    checkPermission();     //获取定位权限
                }
                // Created before getLocation because that call passes this listener in.
                mLocationListener = new LocationListener(MainActivity.this);
                getLocation();
                //自定义广播 首页页面跳转=》业务大厅
                homeToYwdtreceiver = new HtyReceiver();
                IntentFilter intentfilter = new IntentFilter();
                intentfilter.addAction("homeToYwdt");
                registerReceiver(homeToYwdtreceiver, intentfilter);
                //自定义广播 首页页面跳转=》便民服务
                homeToBmreceiver = new HtyReceiver();
                IntentFilter intentfilter1 = new IntentFilter();
                intentfilter1.addAction("homeToBm");
                registerReceiver(homeToBmreceiver, intentfilter1);
                //自定义广播 小蜜框是否阅读接收
                xxzxIsReadCountreceiver = new HtyReceiver();
                IntentFilter intentfilter2 = new IntentFilter();
                intentfilter2.addAction("XxzxIsReadCount");
                registerReceiver(xxzxIsReadCountreceiver, intentfilter2);
                //获取消息中心
                getXxzx();
                //判断是否开启通知权限
                NotificationManagerCompat notification = NotificationManagerCompat.from(MainActivity.this);
                boolean isOpend = notification.areNotificationsEnabled();
                // When notifications are off, a dialog offers to open this app's details page in
                // system settings; Cancel only dismisses it.
                if (!isOpend) {
                    final MyDialog_notification dialog_notification = new MyDialog_notification(MainActivity.this);
                    dialog_notification.setTitle("提示");
                    dialog_notification.setMessage("您的通知权限没有打开，是否去设置允许通知?");
                    dialog_notification.setCanceledOnTouchOutside(true);
                    dialog_notification.setNoOnclickListener("取消", new MyDialog_notification.onNoOnclickListener() {
                        @Override
                        public void onNoClick() {
                            dialog_notification.dismiss();
                        }
                    });
                    dialog_notification.setYesOnclickListener("确定", new MyDialog_notification.onYesOnclickListener() {
                        @Override
                        public void onYesClick() {
                            dialog_notification.dismiss();
                            Intent intent = new Intent();
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            // Builds a "package:" URI from this app's package name, which the
                            // details-settings action uses to pick the app's page.
                            Uri uri = Uri.fromParts("package", MainActivity.this.getApplication().getPackageName(), null);
                            intent.setData(uri);
                            //通过uri方式定位到对应app的页面
                            startActivity(intent);
                        }
                    });
                    dialog_notification.show();
                }
                OfflineUtils.updateApp("00025000");
            }
        });

        // Stores the JPush registration ID under "devToken" for other code to read through
        // StoreUtils.
        String token = JPushInterface.getRegistrationID(this);
        StoreUtils.setStringData("devToken", token);

        // The message icon opens XxzxActivity; its background is switched by the XxzxIsReadCount
        // broadcast.
        main_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this,XxzxActivity.class));
            }
        });

    }

    private void getXxzx() {
        // Runs on a worker from taskService under the name "rpc-post", so the network call stays
        // off the UI thread.
        taskService.parallelExecute(new Runnable() {
            public void run() {
                try {
                    // Asks for page 1 with page size 1, starting from the current time, with an
                    // empty token.
                    ybmsg = getParams("");
                    ybmsg.put("pageNum", "1");
                    ybmsg.put("pageSize", "1");
                    ybmsg.put("startdate",getCurrentTime());
                    ybmsg.put("__token", "");
                    // The whole parameter map is serialized to JSON and encrypted with the public
                    // key; the encrypted string is the request's only field.
                    requestBody = RSAEncrypt.encryptByPublicKey(ybmsg.toJSONString());
                    Ggxxzx01MpaasgatewayPostReq req = new Ggxxzx01MpaasgatewayPostReq();
                    req.allparams = requestBody;
                    resultStr = httpClient.ggxxzx01MpaasgatewayPost(req);
                    // Message 0 is sent only after a post that did not throw; a failed call leaves
                    // no message and no popup.
                    Message message = new Message();
                    message.what = 0;
                    handler.sendMessage(message);
                } catch (RpcException e) {
                    // RPC failures are logged with their text; the branches for a timeout or an
                    // httpcode-404 do nothing further.
                    Log.i("HomeFragment.class", e.toString());
                    if (e.toString().contains("SocketTimeoutException")) {//网络超时
                    } else if (e.toString().contains("httpcode-404")) {//连接失败
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "rpc-post");
    }

    /**
     * Formats the current local time as "yyyy-MM-dd HH:mm:ss", a 19-character, 24-hour string used
     * as the request's startdate.
     */
    public String getCurrentTime(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        return sdf.format(date);
    }

    /**
     * Shows a single-button dialog; the button only dismisses it.
     */
    private void showXxzxDialog(String title, String message) {
        final MyDialogXxzx dialogXxzx = new MyDialogXxzx(this);
        dialogXxzx.setTitle(title);
        dialogXxzx.setMessage(message);
        dialogXxzx.setYesOnclickListener(new MyDialogXxzx.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialogXxzx.dismiss();
            }
        });
        dialogXxzx.show();
    }

    /**
     * Sets the upgrade callback before checkNewVersion so results have somewhere to go, then
     * passes -1 as the check interval.
     */
    private void checkUp() {
        // 设置升级回调，不设置，将没有升级回调
        mMPUpgrade.setUpgradeCallback(new UpgradeCallBack(MainActivity.this,""));
        // 设置升级检查间隔
        mMPUpgrade.setIntervalTime(-1);
        // 启动升级检查功能
        mMPUpgrade.checkNewVersion(MainActivity.this);

        mDownloadProgressBar = new AULineProgressBar(MainActivity.this);
        List<View> views = new ArrayList<View>();
        views.add(mDownloadProgressBar);
        // Built once, hidden until showDownloadProgressDialog, and made non-cancelable so the user
        // cannot dismiss it mid-download.
        mDownloadProgressDialog = new AUNoticeDialog(MainActivity.this, "", getString(R.string.downloading), "", "", false, views);
        mDownloadProgressDialog.setCancelable(false);
    }

    /**
     * Requests fine location only when it is not already granted, using request code 0.
     */
    private void checkPermission() {
        String fine_permission = "android.permission.ACCESS_FINE_LOCATION";
        int perm = checkCallingOrSelfPermission(fine_permission);
        if (perm != PackageManager.PERMISSION_GRANTED) {
            String[] perms = {"android.permission.ACCESS_FINE_LOCATION"};
            ActivityCompat.requestPermissions(this, perms, 0);
        }
    }

    private void getLocation() {
        // Requests updates for mLocationListener every 30,000 ms with a 31,000 ms timeout; the
        // other arguments are passed as they stand.
        LBSLocationManagerProxy.getInstance().doRequestLocationUpdates(this, false,
                mLocationListener, DEFAULT_LOCATION_INTERVAL, LOCATION_TIME_OUT, true, "test", false, "F");
    }

    public void showLocation(LBSLocation location) {
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * A forced install gets no cancel button and cannot be dismissed; the positive button installs
     * the APK at apkPath, which is also shown after the apk_path text.
     */
    public void showInstallDialog(final String apkPath, boolean isForce) {
        mInstallDialog = new AUNoticeDialog(this, getString(R.string.install_new),
                getString(R.string.apk_path) + apkPath,
                getString(R.string.install), isForce ? "" : getString(R.string.cancel), !isForce);
        mInstallDialog.setCancelable(!isForce);
        mInstallDialog.setPositiveListener(new AUNoticeDialog.OnClickPositiveListener() {
            @Override
            public void onClick() {
                UpdateUtils.installApk(apkPath);
            }
        });
        mInstallDialog.show();
    }

    public void showDownloadDialog(final ClientUpgradeRes clientUpgradeRes) {
        String title = getString(R.string.upgrade);
        boolean isForce = false;
        // Picks the title from the status: 202 single upgrade, 204 multi upgrade, 203 or 206
        // forced; any other value shows the unknown-state text followed by the number, so 205
        // gives that text plus "205".
        switch (clientUpgradeRes.resultStatus) {
            case 202:
                title = getString(R.string.single_upgrade);
                break;
            case 204:
                title = getString(R.string.multi_upgrade);
                break;
            case 203:
            case 206:
                title = getString(R.string.force_upgrade);
                // A forced upgrade, for example status 206, gets an empty cancel label and a
                // non-cancelable dialog, leaving the upgrade button as the only way out.
                isForce = true;
                break;
            default:
                title = getString(R.string.unknown_upgrade_state) + clientUpgradeRes.resultStatus;
                break;
        }
        mDownloadDialog = new AUNoticeDialog(this, title, clientUpgradeRes.guideMemo, getString(R.string.upgrade),
                isForce ? "" : getString(R.string.cancel), !isForce);
        mDownloadDialog.setCancelable(!isForce);
        mDownloadDialog.setPositiveListener(new AUNoticeDialog.OnClickPositiveListener() {
            @Override
            public void onClick() {
                // Starts the download for this result; progress is reported through a
                // DownloadCallback built with this activity.
                mMPUpgrade.update(clientUpgradeRes, new DownloadCallback(MainActivity.this));
            }
        });
        mDownloadDialog.show();
    }

    /**
     * Resets the bar to 0 before showing so a second download does not start from the last
     * percentage.
     */
    public void showDownloadProgressDialog() {
        mDownloadProgressBar.setProgress(0);
        mDownloadProgressDialog.show();
    }

    /**
     * Takes a percentage for the bar built in checkUp; it does not show the dialog itself.
     */
    public void updateDownloadProgressDialog(int percent) {
        mDownloadProgressBar.setProgress(percent);
    }

    /**
     * Resets the bar before cancelling so the next show starts empty.
     */
    public void cancelDownloadProgressDialog() {
        mDownloadProgressBar.setProgress(0);
        mDownloadProgressDialog.cancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        //back
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            flag = true;
        }
        // True only for back; other keys return false without calling super.
        return flag;
    }

    @Override
    public void onBackPressed() {
        // Mirrors the back-key handling in onKeyDown: the launcher comes forward and this activity
        // is not finished.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters each of the three receivers registered in the initParams runnable.
        unregisterReceiver(homeToYwdtreceiver);//移除广播接收者
        unregisterReceiver(homeToBmreceiver);
        unregisterReceiver(xxzxIsReadCountreceiver);
    }

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is granted; location is not considered here.
     */
    public boolean hasPermission() {
        String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        int perm = checkCallingOrSelfPermission(permission);
        if (perm != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }

    class HtyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Stores the title before checking tab three, because the tab listener reads it from
            // StoreUtils; if tab three is already checked, setChecked fires no change and the
            // title waits in storage for the next switch.
            if (action.equals("homeToYwdt")) {
                String title = intent.getStringExtra("title");
                StoreUtils.setStringData("title", title);
                home_rb3.setChecked(true);
            } else if (action.equals("homeToBm")) {
                home_rb4.setChecked(true);
            } else if (action.equals("XxzxIsReadCount")) {
                String isread = intent.getStringExtra("isread");
                // Only "0" selects the plain icon_massage image; any other value, including a
                // missing extra, shows icon_massage_point.
                if ("0".equals(isread))
                    main_message.setBackgroundResource(R.mipmap.icon_massage);
                else
                    main_message.setBackgroundResource(R.mipmap.icon_massage_point);
            }
        }
    }
}
