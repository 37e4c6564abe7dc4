// Stand-in for the old-named load-more listener: a served SmartRefreshLayout 2.0.5
// OnLoadMoreListener whose callback receives the layout (the app's layouts are all the old-named
// SmartRefreshLayout) under the old RefreshLayout name.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener extends com.scwang.smart.refresh.layout.listener.OnLoadMoreListener {

    void onLoadMore(RefreshLayout refreshLayout);

    @Override
    default void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        onLoadMore((RefreshLayout) refreshLayout);
    }
}
