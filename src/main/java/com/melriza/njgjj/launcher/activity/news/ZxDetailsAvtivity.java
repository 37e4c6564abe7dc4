/*
 * Shows a news detail page. It reads titleId from the launching intent and passes it to
 * MyJSApiPlugin.saveData as a one-key JSON string. It then embeds an H5 container page for a fixed
 * detail URL in the frame layout. initParams depends on both fields that findView sets.
 */
package com.melriza.njgjj.launcher.activity.news;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.service.H5Service;
import com.melriza.njgjj.launcher.H5JSAPI.MyJSApiPlugin;
import com.melriza.njgjj.launcher.R;
import com.melriza.njgjj.launcher.activity.MBaseActivity;

public class ZxDetailsAvtivity extends MBaseActivity{
    private FrameLayout ll_details;
    private String titleId = "";
    @Override
    protected int getLayout() {
        return R.layout.activity_zx_details;
    }

    @Override
    protected void findView() {
        // titleId becomes null if the intent has no such extra, replacing the empty default.
        titleId = getIntent().getStringExtra("titleId");
        ll_details=(FrameLayout) findViewById(R.id.ll_details);
    }

    @Override
    protected void initParams() {
        showActionBar(true);
        JSONObject obj = new JSONObject();
        obj.put("titleId",titleId);
        // The value is stored before the H5 page is created below.
        MyJSApiPlugin.saveData(obj.toJSONString());
        H5Service h5Service = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(H5Service.class.getName());
        H5Bundle bundle = new H5Bundle();
        Bundle param = new Bundle();
        param.putString("url", "https://news.example/site/mpass/#/detail");
        bundle.setParams(param);
        // If the H5 service is not found, the frame stays empty and no error is shown.
        if (h5Service != null) {
            H5Page h5Page = h5Service.createPage(this, bundle);
            View view = h5Page.getContentView();
            ll_details.addView(view);
        }
    }
}
