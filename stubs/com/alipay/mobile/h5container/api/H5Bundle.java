// Stand-in for the mPaaS H5 container's H5Bundle: the start parameters (url, appId, ...) of a page.
package com.alipay.mobile.h5container.api;

import android.os.Bundle;

public class H5Bundle {

    private Bundle params;

    public Bundle getParams() {
        return params;
    }

    public void setParams(Bundle params) {
        this.params = params;
    }
}
