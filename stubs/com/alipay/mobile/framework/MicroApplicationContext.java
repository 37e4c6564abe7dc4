// Stand-in for the mPaaS framework's MicroApplicationContext: a registry of platform services
// (looked up by interface name) plus the start of sub-applications.
package com.alipay.mobile.framework;

import android.os.Bundle;
import android.util.Log;

import com.alipay.mobile.framework.app.ActivityApplication;
import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MicroApplicationContext {

    private static final String TAG = "MicroAppContext";

    private final Map<String, Object> services = new ConcurrentHashMap<String, Object>();
    private final Map<String, Object> extServices = new ConcurrentHashMap<String, Object>();
    private volatile ActivityApplication topApplication;

    /** Registers a service under its interface (class) name. */
    public void registerService(String name, Object service) {
        services.put(name, service);
    }

    /** Registers an external service under its interface (class) name. */
    public void registerExtService(String name, Object service) {
        extServices.put(name, service);
    }

    /** The service registered under this name, or null. */
    @SuppressWarnings("unchecked")
    public <T> T findServiceByInterface(String name) {
        return (T) services.get(name);
    }

    /** The external service registered under this name, or null. */
    @SuppressWarnings("unchecked")
    public <T> T getExtServiceByInterface(String name) {
        return (T) extServices.get(name);
    }

    /** The sub-application started last, or null when none was started. */
    public ActivityApplication getTopApplication() {
        return topApplication;
    }

    /**
     * Starts a sub-application: here every sub-application is an H5 app, so this hands on to
     * MPNebula.startApp (which records and logs it) and makes it the top application.
     */
    public void startApp(String sourceAppId, String targetAppId, Bundle params) {
        Log.i(TAG, "startApp " + sourceAppId + " -> " + targetAppId + " " + params);
        topApplication = new ActivityApplication(targetAppId);
        MPNebula.startApp(targetAppId, params);
    }
}
