// Stand-in for the mPaaS tracking page configuration a tracked page (fragment) implements.
package com.alipay.mobile.monitor.track;

import java.util.Map;

public interface TrackPageConfig {

    String getPageSpmId();

    Map<String, String> getExtParam();

    boolean isTrackPage();
}
