// Stand-in for the mPaaS framework's ActivityApplication: a started sub-application, known by
// its app id.
package com.alipay.mobile.framework.app;

public class ActivityApplication {

    private final String appId;

    public ActivityApplication(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
