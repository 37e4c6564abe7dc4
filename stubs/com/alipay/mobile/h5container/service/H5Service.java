// Stand-in for the mPaaS H5 container service: createPage gives a plain page whose content view
// is a TextView showing the url (no web engine here), and logs the page's appId and url.
package com.alipay.mobile.h5container.service;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5Page;

public class H5Service {

    private static final String TAG = "H5Service";

    public H5Page createPage(Activity activity, H5Bundle bundle) {
        Bundle params = bundle.getParams();
        String url = params.getString("url", "");
        Log.i(TAG, "createPage appId=" + params.getString("appId") + " url=" + url);
        final TextView view = new TextView(activity);
        view.setText(url);
        view.setPadding(24, 24, 24, 24);
        return new H5Page() {
            @Override
            public View getContentView() {
                return view;
            }
        };
    }
}
