/*
 * Opens a message-centre screen. It broadcasts an intent with action XxzxIsReadCount and extra
 * isread set to 0. It then creates an H5 page for the appId and route given in the bundle and adds
 * its content view to the lp layout.
 */
package com.melriza.njgjj.launcher.activity.wkf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.service.H5Service;
import com.melriza.njgjj.launcher.R;
import com.melriza.njgjj.launcher.activity.MBaseActivity;

public class XxzxActivity extends MBaseActivity {
    private LinearLayout lp;

    @Override
    protected int getLayout() {
        return R.layout.activity_xxzx;
    }

    @Override
    protected void findView() {
        showActionBar(true);
        showBackwardView(true);
        setTitle("消息推送");
        lp=(LinearLayout) findViewById(R.id.lp);
    }

    @Override
    protected void initParams() {
        // The broadcast is sent each time initParams runs, before the page is built; receivers of
        // this action get isread as the string 0, not a number.
        Intent intent=new Intent("XxzxIsReadCount");
        intent.putExtra("isread", "0");
        sendBroadcast(intent);
        H5Service h5Service = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(H5Service.class.getName());
        H5Bundle bundle = new H5Bundle();
        Bundle param = new Bundle();
        // These flags, the appId and the url are passed as they stand in the bundle to the H5
        // service's createPage.
        param.putBoolean("es", false);
        param.putBoolean("sp", true);
        param.putBoolean("sd", false);
        param.putString("appId", "00025000");
        param.putString("url", "/index.html#msgCenter");
        bundle.setParams(param);
        // Without the H5 service the layout stays empty.
        if (h5Service != null) {
            H5Page h5Page = h5Service.createPage(this, bundle);
            View view = h5Page.getContentView();
            lp.addView(view);
        }
    }

    /**
     * Both lifecycle overrides only call the superclass.
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
