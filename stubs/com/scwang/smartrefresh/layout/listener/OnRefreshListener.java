// Stand-in for the old-named pull-to-refresh listener: a served SmartRefreshLayout 2.0.5
// OnRefreshListener whose callback receives the layout (the app's layouts are all the old-named
// SmartRefreshLayout) under the old RefreshLayout name.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener extends com.scwang.smart.refresh.layout.listener.OnRefreshListener {

    void onRefresh(RefreshLayout refreshLayout);

    @Override
    default void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        onRefresh((RefreshLayout) refreshLayout);
    }
}
