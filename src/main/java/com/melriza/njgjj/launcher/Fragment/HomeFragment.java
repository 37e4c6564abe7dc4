/*
 * Drives the home tab: an account panel filled from values in StoreUtils, two service groups drawn
 * from a function list, and a set of entries that send taps to H5 pages, activities or launcher
 * broadcasts. The function list comes from a stored server reply or from the bundled main.json,
 * and it is replaced when a fresh reply arrives. Each request runs on taskService, writes its
 * reply into the shared resultStr, then posts a Message whose what code picks the handler case
 * that decrypts, parses and stores it. A login broadcast redraws the account panel and fetches the
 * list again. initParams reads the views, so findView must bind them before it runs.
 */
package com.melriza.njgjj.launcher.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.mobile.common.rpc.RpcException;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.njgjj.launcher.Bean.FunctionItem;
import com.melriza.njgjj.launcher.MockLauncherActivityAgent;
import com.melriza.njgjj.launcher.Offline.OfflineUtils;
import com.melriza.njgjj.launcher.R;
import com.melriza.njgjj.launcher.activity.login.LoginActivity;
import com.melriza.njgjj.launcher.activity.wkf.ZxzxActivity;
import com.melriza.njgjj.launcher.request.Ggsygn01MpaasgatewayPostReq;
import com.melriza.njgjj.launcher.request.Ggsygn02MpaasgatewayPostReq;
import com.melriza.njgjj.launcher.request.Ggzxzx02MpaasgatewayPostReq;
import com.melriza.njgjj.launcher.util.DataMasking;
import com.melriza.njgjj.launcher.util.ProgressHUD;
import com.melriza.njgjj.launcher.util.RSA.RSAEncrypt;
import com.melriza.njgjj.launcher.util.Utils;
import com.melriza.njgjj.launcher.util.store.StoreUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener {


    private String TAG = "HomeFragment";

    /**
     * Four top entry tiles. Their taps go through the onClick switch, which checks login for
     * main_wdzh, opens the business hall for main_tqyw and main_dkyw, and goes to the consult flow
     * for main_wkf.
     */
    private LinearLayout main_wdzh, main_tqyw, main_dkyw, main_wkf;

    //我的权益
    private TextView main_name_text, wdzh_more, wdzh_ye, wdzh_dkye, wdzh_jzny, wdzh_hkr;
    /**
     * main_sfrz shows icon_yrz1 or icon_wrz1 depending on the stored flag1 value. main_eyes
     * toggles whether the balances are masked. Both are hidden while no user id is stored.
     */
    private ImageView main_sfrz, main_eyes;
    private LinearLayout main_bljd, main_zmclxz;

    //业务办理1
    private TextView main_tv_yw1, yw1_more, tv_yw1_funcname1, tv_yw1_funcname2, tv_yw1_funcname3, tv_yw1_funcname4;
    private TextView tv_yw1_funcdesc1, tv_yw1_funcdesc2, tv_yw1_funcdesc3, tv_yw1_funcdesc4;
    private ImageView iv_yw1_funcicon1, iv_yw1_funcicon2, iv_yw1_funcicon3, iv_yw1_funcicon4;
    /**
     * Row containers for the first group. onClick maps them, in order, to sub-items 0 to 3 of
     * mList.get(0) and opens each one's funclink.
     */
    private LinearLayout ll_yw1_first, ll_yw1_sec, ll_yw1_thi, ll_yw1_four;

    //业务办理2
    private TextView main_tv_yw2, yw2_more, tv_yw2_funcname1, tv_yw2_funcname2, tv_yw2_funcname3;
    private TextView tv_yw2_funcdesc1, tv_yw2_funcdesc2, tv_yw2_funcdesc3;
    private ImageView iv_yw2_funcicon1, iv_yw2_funcicon2, iv_yw2_funcicon3;
    /**
     * Row containers for the second group. onClick maps them to sub-items 0 to 2 of mList.get(1).
     */
    private LinearLayout ll_yw2_first, ll_yw2_sec, ll_yw2_thi;

    //异地转入和还款
    private ImageView iv_ydzr, iv_zxhk;

    //办事指南
    private TextView bszn_more;
    /**
     * Guide rows. Each calls OfflineUtils.goToBszn with "businessGuide" and a category code: jcyw
     * uses "10", tqyw uses "20", dkyw uses "30" and zyyw uses "40".
     */
    private LinearLayout ll_bszn_jcyw, ll_bszn_tqyw, ll_bszn_zyyw, ll_bszn_dkyw;

    //相关见
    private TextView xgj_more;
    /**
     * Related-tool rows. Each opens a fixed H5 key through OfflineUtils.goToH5: ajlpcx opens
     * "estate", hkss opens "loanCalculate", dkll opens "loanRates" and wdcx opens "branchQuery".
     */
    private LinearLayout ll_ajlpcx, ll_hkss, ll_dkll, ll_wdcx;

    //为我服务
    private LinearLayout ll_wkf;

    /**
     * Function groups shown on the page. Only indexes 0 and 1 are read. setYw needs at least four
     * sub-items in group 0, and setYw2 needs at least three in group 1; a shorter list makes get()
     * throw IndexOutOfBoundsException. It is reassigned by getLocalData, by getrequestSyData and
     * by handler cases 1 and 3.
     */
    private List<FunctionItem> mList;

    /**
     * This flag is read by isCanLoadData. While it is true, the home-page request is not sent. A
     * successful home-page reply sets it.
     */
    protected boolean mHasLoadedOnce;//数据加载完成标记（true代表加载完成）
    /**
     * Set to true only by initParams on the first entry. Until then isCanLoadData does nothing, so
     * a setUserVisibleHint call that arrives earlier sends no request.
     */
    protected boolean isInit = false;

    /**
     * Only the main_eyes listener flips this value. setWdqy and LoginReceiver write the unmasked
     * amounts without touching it.
     */
    private boolean isShow = true; //控制图标中眼睛的显示，true就是睁眼显示金额，false就是闭眼显示*

    /**
     * Created and registered on the UI thread by initParams, and unregistered in onDestroy through
     * the same getActivity() host.
     */
    private LoginReceiver loginreceiver;

    /**
     * Layout resource that holds every id looked up in findView.
     */
    @Override
    protected int getLayout() {
        return R.layout.fragment_home;
    }

    /**
     * Binds every view and makes this fragment the click listener for the clickable ones. A new
     * clickable view therefore needs both a setOnClickListener call here and a case in onClick.
     * wdzh_more and main_eyes are the exception: setWdqy gives them their own listeners.
     */
    @Override
    protected void findView(View view) {
        main_wdzh = (LinearLayout) view.findViewById(R.id.main_wdzh);
        main_tqyw = (LinearLayout) view.findViewById(R.id.main_tqyw);
        main_dkyw = (LinearLayout) view.findViewById(R.id.main_dkyw);
        main_wkf = (LinearLayout) view.findViewById(R.id.main_wkf);

        // These tiles have no per-tile listener. The view id picks the branch in onClick.
        main_wdzh.setOnClickListener(this);
        main_tqyw.setOnClickListener(this);
        main_dkyw.setOnClickListener(this);
        main_wkf.setOnClickListener(this);

        //我的权益
        main_name_text = (TextView) view.findViewById(R.id.main_name_text);
        // The text of wdzh_more is switched between "登录" and "更多" by setWdqy and LoginReceiver.
        // Its listener is attached in setWdqy, not below.
        wdzh_more = (TextView) view.findViewById(R.id.wdzh_more);
        wdzh_ye = (TextView) view.findViewById(R.id.wdzh_ye);
        wdzh_dkye = (TextView) view.findViewById(R.id.wdzh_dkye);
        wdzh_jzny = (TextView) view.findViewById(R.id.wdzh_jzny);
        wdzh_hkr = (TextView) view.findViewById(R.id.wdzh_hkr);
        main_sfrz = (ImageView) view.findViewById(R.id.main_sfrz);
        main_eyes = (ImageView) view.findViewById(R.id.main_eyes);
        main_bljd = (LinearLayout) view.findViewById(R.id.main_bljd);
        main_zmclxz = (LinearLayout) view.findViewById(R.id.main_zmclxz);
        main_bljd.setOnClickListener(this);
        main_zmclxz.setOnClickListener(this);

        //业务办理1
        main_tv_yw1 = (TextView) view.findViewById(R.id.main_tv_yw1);
        // A tap on yw1_more sends the current text of main_tv_yw1 as the broadcast title. setYw
        // fills that text from mList, so it follows the loaded group name.
        yw1_more = (TextView) view.findViewById(R.id.yw1_more);

        ll_yw1_first = (LinearLayout) view.findViewById(R.id.ll_yw1_first);
        ll_yw1_sec = (LinearLayout) view.findViewById(R.id.ll_yw1_sec);
        ll_yw1_thi = (LinearLayout) view.findViewById(R.id.ll_yw1_thi);
        ll_yw1_four = (LinearLayout) view.findViewById(R.id.ll_yw1_four);

        tv_yw1_funcname1 = (TextView) view.findViewById(R.id.tv_yw1_funcname1);
        tv_yw1_funcname2 = (TextView) view.findViewById(R.id.tv_yw1_funcname2);
        tv_yw1_funcname3 = (TextView) view.findViewById(R.id.tv_yw1_funcname3);
        tv_yw1_funcname4 = (TextView) view.findViewById(R.id.tv_yw1_funcname4);

        tv_yw1_funcdesc1 = (TextView) view.findViewById(R.id.tv_yw1_funcdesc1);
        tv_yw1_funcdesc2 = (TextView) view.findViewById(R.id.tv_yw1_funcdesc2);
        tv_yw1_funcdesc3 = (TextView) view.findViewById(R.id.tv_yw1_funcdesc3);
        tv_yw1_funcdesc4 = (TextView) view.findViewById(R.id.tv_yw1_funcdesc4);

        iv_yw1_funcicon1 = (ImageView) view.findViewById(R.id.iv_yw1_funcicon1);
        iv_yw1_funcicon2 = (ImageView) view.findViewById(R.id.iv_yw1_funcicon2);
        iv_yw1_funcicon3 = (ImageView) view.findViewById(R.id.iv_yw1_funcicon3);
        iv_yw1_funcicon4 = (ImageView) view.findViewById(R.id.iv_yw1_funcicon4);

        // Row taps read mList at click time, so a list replaced by a later reply changes the
        // targets without rebinding the listeners.
        yw1_more.setOnClickListener(this);
        ll_yw1_first.setOnClickListener(this);
        ll_yw1_sec.setOnClickListener(this);
        ll_yw1_thi.setOnClickListener(this);
        ll_yw1_four.setOnClickListener(this);

        //业务办理2
        main_tv_yw2 = (TextView) view.findViewById(R.id.main_tv_yw2);
        // yw2_more works like yw1_more but sends the group title from main_tv_yw2.
        yw2_more = (TextView) view.findViewById(R.id.yw2_more);

        ll_yw2_first = (LinearLayout) view.findViewById(R.id.ll_yw2_first);
        ll_yw2_sec = (LinearLayout) view.findViewById(R.id.ll_yw2_sec);
        ll_yw2_thi = (LinearLayout) view.findViewById(R.id.ll_yw2_thi);

        tv_yw2_funcname1 = (TextView) view.findViewById(R.id.tv_yw2_funcname1);
        tv_yw2_funcname2 = (TextView) view.findViewById(R.id.tv_yw2_funcname2);
        tv_yw2_funcname3 = (TextView) view.findViewById(R.id.tv_yw2_funcname3);

        tv_yw2_funcdesc1 = (TextView) view.findViewById(R.id.tv_yw2_funcdesc1);
        tv_yw2_funcdesc2 = (TextView) view.findViewById(R.id.tv_yw2_funcdesc2);
        tv_yw2_funcdesc3 = (TextView) view.findViewById(R.id.tv_yw2_funcdesc3);

        iv_yw2_funcicon1 = (ImageView) view.findViewById(R.id.iv_yw2_funcicon1);
        iv_yw2_funcicon2 = (ImageView) view.findViewById(R.id.iv_yw2_funcicon2);
        iv_yw2_funcicon3 = (ImageView) view.findViewById(R.id.iv_yw2_funcicon3);

        yw2_more.setOnClickListener(this);
        ll_yw2_first.setOnClickListener(this);
        ll_yw2_sec.setOnClickListener(this);
        ll_yw2_thi.setOnClickListener(this);
        //异地转入和还款
        iv_ydzr = (ImageView) view.findViewById(R.id.iv_ydzr);
        // The cross-region transfer and repayment images open the fixed H5Login keys
        // "relocationApplication" and "advanceRepayment".
        iv_ydzr.setOnClickListener(this);
        iv_zxhk = (ImageView) view.findViewById(R.id.iv_zxhk);
        iv_zxhk.setOnClickListener(this);
        //办事指南
        bszn_more = (TextView) view.findViewById(R.id.bszn_more);
        ll_bszn_jcyw = (LinearLayout) view.findViewById(R.id.ll_bszn_jcyw);
        ll_bszn_tqyw = (LinearLayout) view.findViewById(R.id.ll_bszn_tqyw);
        ll_bszn_zyyw = (LinearLayout) view.findViewById(R.id.ll_bszn_zyyw);
        ll_bszn_dkyw = (LinearLayout) view.findViewById(R.id.ll_bszn_dkyw);
        // bszn_more and xgj_more both call goToBm, so both switch the launcher to the same page.
        bszn_more.setOnClickListener(this);
        ll_bszn_jcyw.setOnClickListener(this);
        ll_bszn_tqyw.setOnClickListener(this);
        ll_bszn_zyyw.setOnClickListener(this);
        ll_bszn_dkyw.setOnClickListener(this);
        //相关见
        xgj_more = (TextView) view.findViewById(R.id.xgj_more);
        ll_ajlpcx = (LinearLayout) view.findViewById(R.id.ll_ajlpcx);
        ll_hkss = (LinearLayout) view.findViewById(R.id.ll_hkss);
        ll_dkll = (LinearLayout) view.findViewById(R.id.ll_dkll);
        ll_wdcx = (LinearLayout) view.findViewById(R.id.ll_wdcx);
        xgj_more.setOnClickListener(this);
        ll_ajlpcx.setOnClickListener(this);
        ll_hkss.setOnClickListener(this);
        ll_dkll.setOnClickListener(this);
        ll_wdcx.setOnClickListener(this);
        //为我服务
        ll_wkf = (LinearLayout) view.findViewById(R.id.ll_wkf);
        // ll_wkf shares the goToZxzx flow with main_wkf.
        ll_wkf.setOnClickListener(this);

    }

    /**
     * Fills the account panel, registers the login receiver and draws the two groups from the
     * chosen list source. On the first entry only, it then arms and tries the lazy home-page
     * request. The order matters: setData needs mList, and isCanLoadData needs isInit set first.
     */
    @Override
    protected void initParams() {

        // Runs before the list is drawn, so the panel reflects the stored login state right away.
        setWdqy();

        // Registration is posted through runOnUiThread, so it may land slightly after initParams
        // returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loginreceiver = new LoginReceiver();
                IntentFilter intentfilter = new IntentFilter();
                intentfilter.addAction(MockLauncherActivityAgent.LOGIN_ACTION);
                getActivity().registerReceiver(loginreceiver, intentfilter);
            }
        });

        // Picks the list source. The stored reply is used only when this is not the first entry
        // and a successful reply has been saved; every other case reads main.json. For example, on
        // a second launch after a good fetch, isSyFirstEnter is false and isSyRequest is true, so
        // the stored reply is used. On a second launch after a failed fetch, isSyRequest is still
        // false, so main.json is used.
        if (!StoreUtils.getTrueData("isSyFirstEnter") && StoreUtils.getFalseData("isSyRequest")) {
            getrequestSyData();
            // Both branches call setData after mList has been assigned. setData throws if mList is
            // null or too short.
            setData();
        } else {
            getLocalData();
            setData();
        }

        // Only the first entry arms lazy loading. On later entries isInit stays false in this
        // instance, so isCanLoadData never fires. The list is then refreshed only by getHomePage
        // after a login broadcast.
        if (StoreUtils.getTrueData("isSyFirstEnter")) {
            isInit = true;
            isCanLoadData();
        }
        // Cleared after use, so the next initParams takes the stored-or-bundled path and skips the
        // lazy request.
        StoreUtils.setBooleanData("isSyFirstEnter", false);
    }

    /**
     * Reads the bundled main.json through Utils.getJson and expects an object whose "result"
     * member is an array of FunctionItem. Nothing here catches a parse or shape error, so one
     * would propagate out of initParams.
     */
    private void getLocalData() {
        String json = Utils.getJson("main.json", getActivity());
        JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
        mList = new Gson().fromJson(jsonObject.get("result").getAsJsonArray().toString(), new TypeToken<ArrayList<FunctionItem>>() {
        }.getType());
    }

    /**
     * Parses the "requestSyData" string that handler cases 1 and 3 save from a successful
     * decrypted reply. Any failure, such as a missing value, text that is not an object or a
     * missing "result" key, falls back to main.json.
     */
    private void getrequestSyData() {
        try {
            JsonObject jsonObject = new JsonParser().parse(StoreUtils.getStringData("requestSyData")).getAsJsonObject();
            mList = new Gson().fromJson(jsonObject.get("result").getAsJsonArray().toString(), new TypeToken<ArrayList<FunctionItem>>() {
            }.getType());
        } catch (Exception e) {
            // This fallback repeats getLocalData. It has no try, so a bad bundled file still
            // throws.
            String json = Utils.getJson("main.json", getActivity());
            JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
            mList = new Gson().fromJson(jsonObject.get("result").getAsJsonArray().toString(), new TypeToken<ArrayList<FunctionItem>>() {
            }.getType());
        }
    }

    /**
     * Redraws both groups from the current mList. It is called by initParams and after each
     * successful list reply.
     */
    private void setData() {
        setYw();
        setYw2();
    }

    /**
     * Writes the first group's title and the name, description and icon of its four fixed slots,
     * in the same order as ll_yw1_first through ll_yw1_four.
     */
    private void setYw() {
        main_tv_yw1.setText(mList.get(0).getFuncname());
        tv_yw1_funcname1.setText(mList.get(0).getSubList().get(0).getFuncname());
        tv_yw1_funcname2.setText(mList.get(0).getSubList().get(1).getFuncname());
        tv_yw1_funcname3.setText(mList.get(0).getSubList().get(2).getFuncname());
        tv_yw1_funcname4.setText(mList.get(0).getSubList().get(3).getFuncname());
        tv_yw1_funcdesc1.setText(mList.get(0).getSubList().get(0).getFuncdesc());
        tv_yw1_funcdesc2.setText(mList.get(0).getSubList().get(1).getFuncdesc());
        tv_yw1_funcdesc3.setText(mList.get(0).getSubList().get(2).getFuncdesc());
        tv_yw1_funcdesc4.setText(mList.get(0).getSubList().get(3).getFuncdesc());

        // Icon rule: a funcicon that contains "/img" is treated as a server path. It is appended
        // to MockLauncherActivityAgent.H5AddressString and loaded with Utils.loadImage. Any other
        // value is treated as a mipmap name. For example, "/img/a.png" loads H5AddressString +
        // "/img/a.png", while "icon_x" becomes getDrawableId("icon_x"). A null funcicon throws on
        // contains().
        if (mList.get(0).getSubList().get(0).getFuncicon().contains("/img")) {
            Utils.loadImage(getActivity(), MockLauncherActivityAgent.H5AddressString + mList.get(0).getSubList().get(0).getFuncicon(), iv_yw1_funcicon1);
        } else {
            // When no mipmap matches, getDrawableId returns 0, and setBackgroundResource(0)
            // removes the background, so the slot shows no icon.
            iv_yw1_funcicon1.setBackgroundResource(getDrawableId(mList.get(0).getSubList().get(0).getFuncicon()));
        }
        if (mList.get(0).getSubList().get(1).getFuncicon().contains("/img")) {
            Utils.loadImage(getActivity(), MockLauncherActivityAgent.H5AddressString + mList.get(0).getSubList().get(1).getFuncicon(), iv_yw1_funcicon2);
        } else {
            iv_yw1_funcicon2.setBackgroundResource(getDrawableId(mList.get(0).getSubList().get(1).getFuncicon()));
        }
        if (mList.get(0).getSubList().get(2).getFuncicon().contains("/img")) {
            Utils.loadImage(getActivity(), MockLauncherActivityAgent.H5AddressString + mList.get(0).getSubList().get(2).getFuncicon(), iv_yw1_funcicon3);
        } else {
            iv_yw1_funcicon3.setBackgroundResource(getDrawableId(mList.get(0).getSubList().get(2).getFuncicon()));
        }
        if (mList.get(0).getSubList().get(3).getFuncicon().contains("/img")) {
            Utils.loadImage(getActivity(), MockLauncherActivityAgent.H5AddressString + mList.get(0).getSubList().get(3).getFuncicon(), iv_yw1_funcicon4);
        } else {
            iv_yw1_funcicon4.setBackgroundResource(getDrawableId(mList.get(0).getSubList().get(3).getFuncicon()));
        }
    }

    /**
     * Mirrors setYw for group index 1, with three slots. It uses the same "/img" icon rule.
     */
    private void setYw2() {
        main_tv_yw2.setText(mList.get(1).getFuncname());
        tv_yw2_funcname1.setText(mList.get(1).getSubList().get(0).getFuncname());
        tv_yw2_funcname2.setText(mList.get(1).getSubList().get(1).getFuncname());
        tv_yw2_funcname3.setText(mList.get(1).getSubList().get(2).getFuncname());
        tv_yw2_funcdesc1.setText(mList.get(1).getSubList().get(0).getFuncdesc());
        tv_yw2_funcdesc2.setText(mList.get(1).getSubList().get(1).getFuncdesc());
        tv_yw2_funcdesc3.setText(mList.get(1).getSubList().get(2).getFuncdesc());

        if (mList.get(1).getSubList().get(0).getFuncicon().contains("/img")) {
            Utils.loadImage(getActivity(), MockLauncherActivityAgent.H5AddressString + mList.get(1).getSubList().get(0).getFuncicon(), iv_yw2_funcicon1);
        } else {
            iv_yw2_funcicon1.setBackgroundResource(getDrawableId(mList.get(1).getSubList().get(0).getFuncicon()));
        }
        if (mList.get(1).getSubList().get(1).getFuncicon().contains("/img")) {
            Utils.loadImage(getActivity(), MockLauncherActivityAgent.H5AddressString + mList.get(1).getSubList().get(1).getFuncicon(), iv_yw2_funcicon2);
        } else {
            iv_yw2_funcicon2.setBackgroundResource(getDrawableId(mList.get(1).getSubList().get(1).getFuncicon()));
        }
        if (mList.get(1).getSubList().get(2).getFuncicon().contains("/img")) {
            Utils.loadImage(getActivity(), MockLauncherActivityAgent.H5AddressString + mList.get(1).getSubList().get(2).getFuncicon(), iv_yw2_funcicon3);
        } else {
            iv_yw2_funcicon3.setBackgroundResource(getDrawableId(mList.get(1).getSubList().get(2).getFuncicon()));
        }
    }

    /**
     * 获取mipmap中的图片
     */
    private int getDrawableId(String funcicon) {
        // Looks the name up with Resources.getIdentifier under the hard-coded package
        // "com.melriza.njgjj.launcher", which must match the package the resources are built
        // under. An unknown name gives 0.
        return getResources().getIdentifier(funcicon, "mipmap", "com.melriza.njgjj.launcher");
    }

    /**
     * A paging container calls this when the tab's visibility changes. super runs first, so the
     * getUserVisibleHint() read inside isCanLoadData already sees the new value. Calls made before
     * initParams are ignored because isInit is still false.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isCanLoadData();

    }

    /**
     * When StoreUtils.isUserIdEmpty() returns true, this shows the greeting-to-login state with "--"
     * placeholders and hides main_sfrz and main_eyes. Otherwise it shows the stored user values.
     * LoginReceiver repeats both branches, so keep them in sync.
     */
    private void setWdqy() {
        if (StoreUtils.isUserIdEmpty()) {
            main_name_text.setText("您好，欢迎您登录！");
            main_sfrz.setVisibility(View.GONE);
            main_eyes.setVisibility(View.GONE);
            wdzh_more.setText("登录");
            // The icon is reset even while hidden, so showing the view again later does not keep a
            // stale icon.
            main_sfrz.setBackgroundResource(R.mipmap.icon_wrz1);
            wdzh_ye.setText("--");
            wdzh_dkye.setText("--");
            wdzh_jzny.setText("缴至年月：--");
            wdzh_hkr.setText("还款日：--");
        } else {
            main_name_text.setText("您好，" + StoreUtils.getStringData("userName"));
            main_sfrz.setVisibility(View.VISIBLE);
            main_eyes.setVisibility(View.VISIBLE);
            wdzh_more.setText("更多");
            // Only the exact string "1" selects icon_yrz1. Any other stored value, including an
            // empty one, selects icon_wrz1.
            if ("1".equals(StoreUtils.getStringData("flag1"))) {
                main_sfrz.setBackgroundResource(R.mipmap.icon_yrz1);
            } else {
                main_sfrz.setBackgroundResource(R.mipmap.icon_wrz1);
            }
            wdzh_ye.setText(StoreUtils.getStringData("bal"));
            // The loan balance and repayment day are shown only when loanaccnum is non-empty. The
            // repayment day text is the fixed "15日" and is not read from storage.
            if ("".equals(StoreUtils.getStringData("loanaccnum"))) {
                wdzh_dkye.setText("--");
                wdzh_hkr.setText("还款日：--");
            } else {
                wdzh_dkye.setText(StoreUtils.getStringData("dkye"));
                wdzh_hkr.setText("还款日：15日");
            }
            // The stored lpaym is appended as it is, with no formatting or check for empty.
            wdzh_jzny.setText("缴至年月：" + StoreUtils.getStringData("lpaym"));

        }


        // Each setWdqy call replaces this listener. It routes to LoginActivity under the same
        // isUserIdEmpty() test as main_wdzh in onClick.
        wdzh_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StoreUtils.isUserIdEmpty()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    OfflineUtils.goToH5Login(getActivity(), "accountNav");
                }
            }
        });

        // The toggle reads the stored strings on every tap instead of the current text, so
        // unmasking restores the exact stored values. The loan field stays "--" in both states
        // while loanaccnum is empty.
        main_eyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isShow is true the amounts are on screen, so this tap masks them with
                // DataMasking.toDesensity(value, 0, 0) and swaps to the closed-eye icon.
                if (isShow) {
                    wdzh_ye.setText(DataMasking.toDesensity(StoreUtils.getStringData("bal"), 0, 0));
                    if ("".equals(StoreUtils.getStringData("loanaccnum"))) {
                        wdzh_dkye.setText("--");
                    } else {
                        wdzh_dkye.setText(DataMasking.toDesensity(StoreUtils.getStringData("dkye"), 0, 0));
                    }
                    isShow = false;
                    main_eyes.setBackgroundResource(R.mipmap.icon_closeeye_44x44);
                } else {
                    if ("".equals(StoreUtils.getStringData("loanaccnum"))) {
                        wdzh_dkye.setText("--");
                    } else {
                        wdzh_dkye.setText(StoreUtils.getStringData("dkye"));
                    }
                    wdzh_ye.setText(StoreUtils.getStringData("bal"));
                    isShow = true;
                    main_eyes.setBackgroundResource(R.mipmap.icon_openeye_44x44);
                }
            }
        });
    }

    /**
     * Sends taps by view id to one of five routes. These are the login-checked account page, a
     * launcher broadcast (goToYwdt or goToBm), an H5 key through OfflineUtils.goToH5Login, a guide
     * category through goToBszn or an H5 key through goToH5, and the consult flow. Ids with no
     * case are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_wdzh:
                // Same check and targets as the wdzh_more listener set in setWdqy.
                if (StoreUtils.isUserIdEmpty()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    OfflineUtils.goToH5Login(getActivity(), "accountNav");
                }
                break;
            case R.id.main_tqyw:
                // The tile titles are fixed strings, while the "more" links send the displayed
                // group title. The receiver of "homeToYwdt" gets either kind in the "title" extra.
                goToYwdt("提取业务");
                break;
            case R.id.main_dkyw:
                goToYwdt("贷款业务");
                break;
            case R.id.main_wkf:
                goToZxzx();
                break;
            case R.id.main_bljd:
                OfflineUtils.goToH5Login(getActivity(), "businessQuery");
                break;
            case R.id.main_zmclxz:
                OfflineUtils.goToH5Login(getActivity(), "voucherDownload");
                break;
            case R.id.yw1_more:
                goToYwdt(main_tv_yw1.getText().toString().trim());
                break;
            case R.id.ll_yw1_first:
                // The funclink comes from the sub-item at click time. After a list refresh, the
                // same row can therefore open a different page.
                OfflineUtils.goToH5Login(getActivity(), mList.get(0).getSubList().get(0).getFunclink());
                break;
            case R.id.ll_yw1_sec:
                OfflineUtils.goToH5Login(getActivity(), mList.get(0).getSubList().get(1).getFunclink());
                break;
            case R.id.ll_yw1_thi:
                OfflineUtils.goToH5Login(getActivity(), mList.get(0).getSubList().get(2).getFunclink());
                break;
            case R.id.ll_yw1_four:
                OfflineUtils.goToH5Login(getActivity(), mList.get(0).getSubList().get(3).getFunclink());
                break;
            case R.id.yw2_more:
                goToYwdt(main_tv_yw2.getText().toString().trim());
                break;
            case R.id.ll_yw2_first:
                OfflineUtils.goToH5Login(getActivity(), mList.get(1).getSubList().get(0).getFunclink());
                break;
            case R.id.ll_yw2_sec:
                OfflineUtils.goToH5Login(getActivity(), mList.get(1).getSubList().get(1).getFunclink());
                break;
            case R.id.ll_yw2_thi:
                OfflineUtils.goToH5Login(getActivity(), mList.get(1).getSubList().get(2).getFunclink());
                break;
            case R.id.iv_ydzr:
                OfflineUtils.goToH5Login(getActivity(), "relocationApplication");
                break;
            case R.id.iv_zxhk:
                OfflineUtils.goToH5Login(getActivity(), "advanceRepayment");
                break;
            case R.id.bszn_more:
                goToBm();
                break;
            case R.id.ll_bszn_jcyw:
                // Each guide category code is a fixed string passed with the "businessGuide" key.
                OfflineUtils.goToBszn("businessGuide", "10");
                break;
            case R.id.ll_bszn_tqyw:
                OfflineUtils.goToBszn("businessGuide", "20");
                break;
            case R.id.ll_bszn_zyyw:
                OfflineUtils.goToBszn("businessGuide", "40");
                break;
            case R.id.ll_bszn_dkyw:
                OfflineUtils.goToBszn("businessGuide", "30");
                break;
            case R.id.xgj_more:
                goToBm();
                break;
            case R.id.ll_hkss:
                // These four rows use goToH5 rather than goToH5Login and pass only a page key.
                OfflineUtils.goToH5("loanCalculate");
                break;
            case R.id.ll_ajlpcx:
                OfflineUtils.goToH5("estate");
                break;
            case R.id.ll_dkll:
                OfflineUtils.goToH5("loanRates");
                break;
            case R.id.ll_wdcx:
                OfflineUtils.goToH5("branchQuery");
                break;
            case R.id.ll_wkf:
                goToZxzx();
                break;
            default:
                break;
        }
    }

    /**
     * Routing depends on the stored "zxzxForwardFlg". "0" applies the isUserIdEmpty() check, and "1"
     * opens ZxzxActivity directly. Any other value, including one never stored, asks the server
     * through getZxzxForwardFlg. That request repeats on each tap until a reply stores the flag.
     */
    private void goToZxzx() {
        // "0" checks login before opening the consult screen, while "1" skips that check.
        if ("0".equals(StoreUtils.getStringData("zxzxForwardFlg"))) {
            if (StoreUtils.isUserIdEmpty()) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            } else {
                startActivity(new Intent(getActivity(), ZxzxActivity.class));
            }
        } else if ("1".equals(StoreUtils.getStringData("zxzxForwardFlg"))) {
            startActivity(new Intent(getActivity(), ZxzxActivity.class));
        } else {
            getZxzxForwardFlg();
        }
    }

    /**
     * 发送广播让launch切换页面到业务大厅
     */
    private void goToYwdt(final String title) {
        // The broadcast is posted on the UI thread. The action "homeToYwdt" and the "title" extra
        // must match what the launcher's receiver registers and reads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("homeToYwdt");
                intent.putExtra("title", title);
                getActivity().sendBroadcast(intent);
            }
        });
    }

    /**
     * 发送广播让launch切换页面到办事
     */
    private void goToBm() {
        // Same pattern as goToYwdt, with the action "homeToBm" and no extras.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("homeToBm");
                getActivity().sendBroadcast(intent);
            }
        });
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * message handling and view updates run there. Cases: 0 is the ggzxzx02 reply, 1 is the first
     * ggsygn01 home reply, 2 is the chained ggsygn01 reply and 3 is the ggsygn02 reply after
     * login. Each case reads the shared resultStr when it handles the message, not a copy sent
     * with the message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Decrypts with getRsaDecrypt, parses a JSON object and treats recode "000000" as
                // success. zfmsg is a shared field, so a reply without "msg" shows whatever
                // message an earlier reply left in it.
                case 0: //ggzxzx02
                    if (resultStr == null) {
                        showMsgDialog(getActivity(), "返回数据为空");
                    } else {
                        if (resultStr != null) {
                            try {
                                JsonObject json = new JsonParser().parse(getRsaDecrypt(resultStr)).getAsJsonObject();
                                if (json != null) {
                                    if (json.has("recode")) {
                                        recode = json.get("recode").getAsString();
                                        if (json.has("msg")) {
                                            zfmsg = json.get("msg").getAsString();
                                        }
                                        // On success this navigates before the flag is stored. The
                                        // first tap is routed here, and later taps use the stored
                                        // flag in goToZxzx. Navigation here depends on
                                        // isUserIdEmpty(), not on the returned flag.
                                        if ("000000".equals(recode)) {
                                            //成功处理
                                            mProgressHUD.dismiss();
                                            if (StoreUtils.isUserIdEmpty()) { //未登录则跳转到登录界面，否则直接跳转到咨询界面
                                                startActivity(new Intent(getActivity(), LoginActivity.class));
                                            } else {
                                                startActivity(new Intent(getActivity(), ZxzxActivity.class));
                                            }

                                            if (json.has("zxzxForwardFlg")) {
                                                StoreUtils.setStringData("zxzxForwardFlg", json.get("zxzxForwardFlg").getAsString());
                                            }
                                        } else {
                                            showMsgDialog(getActivity(), zfmsg);
                                        }
                                    } else {
                                        showMsgDialog(getActivity(), "返回数据为空");
                                    }
                                } else {
                                    showMsgDialog(getActivity(), "返回数据为空");
                                }
                            } catch (Exception e) {
                                // A decrypt failure, text that is not JSON or a non-string recode
                                // all land here and show "返回数据有误".
                                e.printStackTrace();
                                showMsgDialog(getActivity(), "返回数据有误");
                            }
                        }
                    }
                    break;
                // The first home reply. On success it saves the reply for the next launch, redraws
                // the list, marks loading done and chains a second ggsygn01 call. The progress HUD
                // stays up through that chained call, and case 2 or the chained call's error paths
                // dismiss it.
                case 1: //ggsygn01
                    if (resultStr == null) {
                        mProgressHUD.dismiss();
                    } else {
                        if (resultStr != null) {
                            try {
                                JsonObject json = new JsonParser().parse(getRsaDecrypt(resultStr)).getAsJsonObject();
                                if (json != null) {
                                    if (json.has("recode")) {
                                        recode = json.get("recode").getAsString();
                                        if (json.has("msg")) {
                                            zfmsg = json.get("msg").getAsString();
                                        }
                                        if ("000000".equals(recode)) {

                                            // The whole decrypted reply is stored, so
                                            // getrequestSyData can later read its "result" member.
                                            // Setting isSyRequest lets the next initParams choose
                                            // this stored copy.
                                            StoreUtils.setStringData("requestSyData", json.toString());
                                            StoreUtils.setBooleanData("isSyRequest", true);

                                            mList = new Gson().fromJson(json.get("result").getAsJsonArray().toString(), new TypeToken<ArrayList<FunctionItem>>() {
                                            }.getType());
                                            setData();
                                            // Set only after setData succeeds. If parsing or
                                            // drawing throws, the catch below leaves it false, and
                                            // the next visibility change retries the request.
                                            mHasLoadedOnce = true;

                                            // The chained request runs on the worker and posts
                                            // what 2. It sends the same base params without the
                                            // isHomePage key.
                                            taskService.parallelExecute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        ybmsg = getParams("");
                                                        requestBody = RSAEncrypt.encryptByPublicKey(ybmsg.toJSONString());
                                                        Ggsygn01MpaasgatewayPostReq req = new Ggsygn01MpaasgatewayPostReq();
                                                        req.allparams = requestBody;
                                                        resultStr = httpClient.ggsygn01MpaasgatewayPost(req);
                                                        Message message = new Message();
                                                        message.what = 2;
                                                        handler.sendMessage(message);
                                                    } catch (RpcException e) {
                                                        // All three branches only dismiss the HUD, so a
                                                        // failed chained call shows no dialog.
                                                        if (e.toString().contains("SocketTimeoutException")) {
                                                            if (mProgressHUD.isShowing()) {
                                                                mProgressHUD.dismiss();
                                                            }
                                                        } else if (e.toString().contains("httpcode-404")) {
                                                            if (mProgressHUD.isShowing()) {
                                                                mProgressHUD.dismiss();
                                                            }
                                                        } else {
                                                            if (mProgressHUD.isShowing()) {
                                                                mProgressHUD.dismiss();
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        if (mProgressHUD.isShowing()) {
                                                            mProgressHUD.dismiss();
                                                        }
                                                    }
                                                }
                                            }, "rpc-post");
                                        } else {
                                            if (mProgressHUD.isShowing()) {
                                                mProgressHUD.dismiss();
                                            }
                                        }
                                    } else {
                                        if (mProgressHUD.isShowing()) {
                                            mProgressHUD.dismiss();
                                        }
                                    }
                                } else {
                                    if (mProgressHUD.isShowing()) {
                                        mProgressHUD.dismiss();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (mProgressHUD.isShowing()) {
                                    mProgressHUD.dismiss();
                                }
                            }
                        }
                    }
                    break;
                // Handles the chained reply. On success it stores the decrypted reply as
                // "requestData" and sets "isBmRequest" for readers of those keys. Every path
                // dismisses the HUD, and this page's views are not touched.
                case 2: //ggsygn01，不带isHomePage
                    if (resultStr == null) {
                        mProgressHUD.dismiss();
                    } else {
                        if (resultStr != null) {
                            try {
                                JsonObject json = new JsonParser().parse(getRsaDecrypt(resultStr)).getAsJsonObject();
                                if (json != null) {
                                    if (json.has("recode")) {
                                        recode = json.get("recode").getAsString();
                                        if (json.has("msg")) {
                                            zfmsg = json.get("msg").getAsString();
                                        }
                                        if ("000000".equals(recode)) {
                                            mProgressHUD.dismiss();

                                            StoreUtils.setStringData("requestData", json.toString());
                                            StoreUtils.setBooleanData("isBmRequest", true);
                                        } else {
                                            mProgressHUD.dismiss();
                                        }
                                    } else {
                                        mProgressHUD.dismiss();
                                    }
                                } else {
                                    mProgressHUD.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (mProgressHUD.isShowing()) {
                                    mProgressHUD.dismiss();
                                }
                            }
                        }
                    }
                    break;
                // Silent refresh after login, with no HUD and no dialogs. On success it stores and
                // redraws just as case 1 does, but it leaves mHasLoadedOnce unchanged. Failures
                // are only printed.
                case 3: //ggsygn02
                    if (resultStr != null) {
                        if (resultStr != null) {
                            try {
                                JsonObject json = new JsonParser().parse(getRsaDecrypt(resultStr)).getAsJsonObject();
                                if (json != null && json.has("recode")) {
                                    recode = json.get("recode").getAsString();
                                    if (json.has("msg")) {
                                        zfmsg = json.get("msg").getAsString();
                                    }
                                    if ("000000".equals(recode)) {
                                        StoreUtils.setStringData("requestSyData", json.toString());
                                        StoreUtils.setBooleanData("isSyRequest", true);
                                        mList = new Gson().fromJson(json.get("result").getAsJsonArray().toString(), new TypeToken<ArrayList<FunctionItem>>() {
                                        }.getType());
                                        setData();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Shows a HUD, then on the worker builds params with getParams("5524"), encrypts them with
     * RSAEncrypt.encryptByPublicKey and posts what 0 once ggzxzx02MpaasgatewayPost returns. Any
     * RpcException shows the same network dialog text, whatever its message.
     */
    private void getZxzxForwardFlg() {
        mProgressHUD = ProgressHUD.show(getActivity(), "请稍候...", false, false, null);
        taskService.parallelExecute(new Runnable() {
            @Override
            public void run() {
                try {
                    ybmsg = getParams("5524");
                    requestBody = RSAEncrypt.encryptByPublicKey(ybmsg.toJSONString());
                    Ggzxzx02MpaasgatewayPostReq req = new Ggzxzx02MpaasgatewayPostReq();
                    req.allparams = requestBody;
                    resultStr = httpClient.ggzxzx02MpaasgatewayPost(req);
                    Message message = new Message();
                    message.what = 0;
                    handler.sendMessage(message);
                } catch (RpcException e) {
                    Log.i("HomeFragment.class",e.toString());
                    if (e.toString().contains("SocketTimeoutException")) {
                        showMsgDialog(getActivity(), "网络不给力，请检查您的网络后重试！");
                    } else if (e.toString().contains("httpcode-404")) {
                        showMsgDialog(getActivity(), "网络不给力，请检查您的网络后重试！");
                    } else {
                        showMsgDialog(getActivity(), "网络不给力，请检查您的网络后重试！");
                    }
                } catch (Exception e) {
                    mProgressHUD.dismiss();
                    e.printStackTrace();
                }
            }
        }, "rpc-post");
    }

    /**
     * Called only from LoginReceiver after a login. Besides isHomePage "1", it sends the stored
     * "__token" and posts what 3, so the reply is applied silently.
     */
    private void getHomePage() {
        taskService.parallelExecute(new Runnable() {
            @Override
            public void run() {
                try {
                    ybmsg = getParams("");
                    ybmsg.put("isHomePage", "1");
                    ybmsg.put("__token", StoreUtils.getStringData("__token"));
                    requestBody = RSAEncrypt.encryptByPublicKey(ybmsg.toJSONString());
                    Ggsygn02MpaasgatewayPostReq req = new Ggsygn02MpaasgatewayPostReq();
                    req.allparams = requestBody;
                    resultStr = httpClient.ggsygn02MpaasgatewayPost(req);
                    Message message = new Message();
                    message.what = 3;
                    handler.sendMessage(message);
                } catch (RpcException e) {
                    if (e.toString().contains("SocketTimeoutException")) {
                        mProgressHUD.dismiss();
                    } else if (e.toString().contains("httpcode-404")) {
                        mProgressHUD.dismiss();
                    } else {
                        mProgressHUD.dismiss();
                    }
                } catch (Exception e) {
                    mProgressHUD.dismiss();
                    e.printStackTrace();
                }
            }
        }, "rpc-post");
    }

    /**
     * 加载首页功能数据
     */
    private void isCanLoadData() {
        //懒加载
        if (isInit && getUserVisibleHint() && !mHasLoadedOnce) {
            // Sends only when all three conditions hold. For example, initParams sets isInit on
            // the first entry; if the tab is not yet visible nothing is sent, and the request goes
            // out on the later setUserVisibleHint(true). Once case 1 succeeds, mHasLoadedOnce
            // blocks further sends.
            mProgressHUD = ProgressHUD.show(getActivity(), "请稍候...", false, false, null);
            // Adds isHomePage "1", encrypts the params and posts what 1 when the call returns. A
            // worker exception skips the message and only dismisses the HUD.
            taskService.parallelExecute(new Runnable() {
                @Override
                public void run() {
                    try {
                        ybmsg = getParams("");
                        ybmsg.put("isHomePage", "1");
                        requestBody = RSAEncrypt.encryptByPublicKey(ybmsg.toJSONString());
                        Ggsygn01MpaasgatewayPostReq req = new Ggsygn01MpaasgatewayPostReq();
                        req.allparams = requestBody;
                        resultStr = httpClient.ggsygn01MpaasgatewayPost(req);
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    } catch (RpcException e) {
                        if (e.toString().contains("SocketTimeoutException")) {
                            mProgressHUD.dismiss();
                        } else if (e.toString().contains("httpcode-404")) {
                            mProgressHUD.dismiss();
                        } else {
                            mProgressHUD.dismiss();
                        }
                    } catch (Exception e) {
                        mProgressHUD.dismiss();
                        e.printStackTrace();
                    }
                }
            }, "rpc-post");
        }
    }

    /**
     * Unregisters the receiver that initParams registered on the same activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(loginreceiver);
    }


    /**
     * An inner class, so it can update this fragment's views directly. It repeats the two branches
     * of setWdqy but chooses between them by the "login" extra rather than isUserIdEmpty(). The
     * listeners set in setWdqy are not re-attached here; they check isUserIdEmpty() at tap time.
     */
    class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(MockLauncherActivityAgent.LOGIN_ACTION)) {
                // A broadcast without the extra reads false, so it is handled as a logout.
                boolean login = intent.getBooleanExtra("login", false);
                if (login) {
                    main_name_text.setText("您好，" + StoreUtils.getStringData("userName"));
                    main_sfrz.setVisibility(View.VISIBLE);
                    main_eyes.setVisibility(View.VISIBLE);
                    wdzh_more.setText("更多");
                    if ("1".equals(StoreUtils.getStringData("flag1"))) {
                        main_sfrz.setBackgroundResource(R.mipmap.icon_yrz1);
                    } else {
                        main_sfrz.setBackgroundResource(R.mipmap.icon_wrz1);
                    }
                    wdzh_ye.setText(StoreUtils.getStringData("bal"));
                    if ("".equals(StoreUtils.getStringData("loanaccnum"))) {
                        wdzh_dkye.setText("--");
                        wdzh_hkr.setText("还款日：--");
                    } else {
                        wdzh_dkye.setText(StoreUtils.getStringData("dkye"));
                        wdzh_hkr.setText("还款日：15日");
                    }
                    wdzh_jzny.setText("缴至年月：" + StoreUtils.getStringData("lpaym"));
                    // After the panel is redrawn, the function list is requested again for the
                    // logged-in user, and handler case 3 applies the reply.
                    getHomePage();
                } else {
                    // The logout branch redraws the panel only. The function list and the mask
                    // state stay as they were.
                    main_name_text.setText("您好，欢迎您登录！");
                    wdzh_more.setText("登录");
                    wdzh_ye.setText("--");
                    wdzh_dkye.setText("--");
                    wdzh_jzny.setText("缴至年月：--");
                    wdzh_hkr.setText("还款日：--");
                    main_sfrz.setVisibility(View.GONE);
                    main_eyes.setVisibility(View.GONE);
                    main_sfrz.setBackgroundResource(R.mipmap.icon_wrz1);
                }
            }
        }
    }
}
