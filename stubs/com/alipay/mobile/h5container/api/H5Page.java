// Stand-in for the mPaaS H5 container's page: here a plain view showing the page's url.
package com.alipay.mobile.h5container.api;

import android.view.View;

public interface H5Page {

    /** The view to put on screen. */
    View getContentView();
}
