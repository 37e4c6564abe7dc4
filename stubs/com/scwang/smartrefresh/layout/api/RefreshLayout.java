// Stand-in for the old-named pull-to-refresh layout interface: the served SmartRefreshLayout
// 2.0.5 interface (com.scwang.smart.refresh.layout.api.RefreshLayout) under the name the app imports.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout extends com.scwang.smart.refresh.layout.api.RefreshLayout {
}
