// Stand-in for the mPaaS H5 container service: createPage gives a plain page whose content view
// is a TextView showing the url (no web engine here).
package com.alipay.mobile.h5container.service;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5Page;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class H5Service {

    private static final String TAG = "H5Service";

    /** Every page created, oldest first (for tests). */
    public static final List<H5Page> createdPages = new CopyOnWriteArrayList<H5Page>();

    public H5Page createPage(Activity activity, H5Bundle bundle) {
        Bundle params = bundle == null ? new Bundle() : bundle.getParams();
        String url = params.getString("url", "");
        Log.i(TAG, "createPage appId=" + params.getString("appId") + " url=" + url);
        SimplePage page = new SimplePage(activity, url, params);
        createdPages.add(page);
        return page;
    }

    private static final class SimplePage implements H5Page {
        private final TextView view;
        private final String url;
        private final Bundle params;

        SimplePage(Activity activity, String url, Bundle params) {
            this.url = url;
            this.params = params;
            this.view = new TextView(activity);
            this.view.setText(url);
            this.view.setPadding(24, 24, 24, 24);
        }

        @Override
        public View getContentView() {
            return view;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public Bundle getParams() {
            return params;
        }
    }
}
