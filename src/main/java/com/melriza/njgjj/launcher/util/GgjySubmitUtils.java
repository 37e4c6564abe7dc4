/*
 * Sends an H5 page's submit request to the gateway and hands the reply back over the bridge.
 * submit shows a loading dialog, then on a new thread reads the JSON text under "para" and the
 * path under "url". It wraps them with the stored userId in a CommonBean and sends the request
 * through NetManager. The observer hides the dialog, then either sends a fixed failure result or
 * forwards the parsed "allmsg" object to the page.
 */
package com.melriza.njgjj.launcher.util;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.melriza.njgjj.launcher.Bean.CommonBean;
import com.melriza.njgjj.launcher.Bean.UpLoadPicBean;
import com.melriza.njgjj.launcher.util.selfnet.BaseObserver;
import com.melriza.njgjj.launcher.util.selfnet.NetManager;
import com.melriza.njgjj.launcher.util.store.StoreUtils;
import com.melriza.njgjj.launcher.util.view.LoadingDialog;

import java.util.HashMap;

public class GgjySubmitUtils {

    /**
     * The dialog is created on the first show and reused for later submits, so it stays bound to
     * the first context passed in.
     */
    private LoadingDialog mLoadingView;
    private UpLoadPicUtilsCallBack upLoadPicUtilsCallBack;

    public UpLoadPicUtilsCallBack getUpLoadPicUtilsCallBack() {
        return upLoadPicUtilsCallBack;
    }

    public void setUpLoadPicUtilsCallBack(UpLoadPicUtilsCallBack upLoadPicUtilsCallBack) {
        this.upLoadPicUtilsCallBack = upLoadPicUtilsCallBack;
    }

    /**
     * 显示对话框
     */
    protected void showLoadingBaseDialog(Context context) {
        if (mLoadingView == null) {
            mLoadingView = new LoadingDialog(context);
        }
        if (mLoadingView != null) {
            mLoadingView.showLoadingDialog();
        }
    }

    /**
     * 隐藏对话框
     */
    protected void dismissLoadingBaseDialog() {
        // If show was never called, there is no dialog, and this does nothing.
        if (mLoadingView != null) {
            mLoadingView.dismissLoadingDialog();
        }
    }

    /**
     * 提交请求，并把结果回传给 H5 页面
     */
    public void submit(H5BridgeContext context, JSONObject params) {
        showLoadingBaseDialog(context.getActivity());
        // The dialog is shown on the caller's thread before this worker starts, and the request is
        // built and sent from the worker.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (params != null) {

                    //判断有没有请求的参数，能不能解析成JsonObject
                    JSONObject jsonObject = null;
                    // When "para" is absent, jsonObject stays null, and an empty string is sent as
                    // the business data instead.
                    if (params.containsKey("para")) {
                        jsonObject = JSONObject.parseObject(params.getString("para"));
                    }

                    //判断有没有请求的url，解析成服务器url
                    String url = "";
                    // Every submit goes to this fixed base, whatever the page passes.
                    String baseUrl = "https://gateway.example/";
                    if (params.containsKey("url")) {
                        // substring(1) drops the first character, so "/abc" becomes "abc" and is
                        // resolved against baseUrl, which already ends in a slash.
                        url = params.getString("url").substring(1);
                    }

                    //判断url有没有返回值
                    if (!"".equals(url)) {

                        // The stored "userId" value is the first CommonBean argument, followed by
                        // the serialized para and an empty map.
                        String zjhm = StoreUtils.getStringData("userId");

                        final CommonBean commonBean = new CommonBean(zjhm, jsonObject == null ? "" : jsonObject.toJSONString(), new HashMap<String, String>());

                        // The call is built from baseUrl, the bean's business data and the
                        // relative url, and its outcome arrives in exactly one of the two
                        // callbacks below.
                        NetManager.getInstance().netMethod(NetManager.getInstance().getNetService(baseUrl, commonBean.getBusinessData()).ggjySubmit(url), new BaseObserver() {
                            @Override
                            protected void onNetError(Throwable e) {
                                GgjySubmitUtils.this.dismissLoadingBaseDialog();
                                ToastUtils.showShort("提交失败");

                                if (context != null) {
                                    JSONObject result = new JSONObject();
                                    // The failure reply carries returnCode "1 " with a trailing
                                    // space, so the page still gets an answer on a network error.
                                    result.put("returnCode", "1 ");
                                    result.put("data", "");
                                    result.put("msgDic", "提交失败");
                                    context.sendBridgeResult(result);
                                }

                                // The page is finished only when the bridge context object is
                                // itself an Activity.
                                if (context instanceof Activity) {
                                    ((Activity) context).finish();
                                }
                            }

                            @Override
                            protected void onNetSuccess(String temp) {
                                GgjySubmitUtils.this.dismissLoadingBaseDialog();
                                if (context != null) {

                                    // The response is parsed once, and then the "allmsg" value,
                                    // itself JSON text, is parsed again. Without "allmsg", nothing
                                    // is sent back to the page.
                                    JSONObject tempJson = JSONObject.parseObject(temp);
                                    if (tempJson.containsKey("allmsg")) {
                                        JSONObject obj = (JSONObject) JSONObject.parse(tempJson.getString("allmsg"));

                                        // Any recode other than "000000" shows the server's msg as
                                        // a toast, but the object is still forwarded so the page
                                        // can react to it.
                                        if (!"000000".equals(obj.getString("recode"))) {
                                            ToastUtils.showShort(obj.getString("msg"));
                                        }
                                        context.sendBridgeResult(obj);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * This callback receives an UpLoadPicBean and is held in upLoadPicUtilsCallBack through the
     * accessors above.
     */
    public interface UpLoadPicUtilsCallBack {
        void ocrCb(UpLoadPicBean resp);
    }

}
