// Stand-in for the mPaaS Nebula (H5 container) adapter: records plugin registrations and the H5
// apps the app asks to open (and logs them; no web engine here), and answers offline-package
// updates at once.
package com.mpaas.nebula.adapter.api;

import android.os.Bundle;
import android.util.Log;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MPNebula {

    private static final String TAG = "MPNebula";

    /** One registerH5Plugin call. */
    public static final class PluginRegistration {
        public final String className;
        public final String bundleName;
        public final String scope;
        public final List<String> events;

        PluginRegistration(String className, String bundleName, String scope, String[] events) {
            this.className = className;
            this.bundleName = bundleName;
            this.scope = scope;
            this.events = Arrays.asList(events);
        }

        @Override
        public String toString() {
            return className + " (" + bundleName + ", " + scope + ") " + events;
        }
    }

    /** One startApp call. */
    public static final class StartedApp {
        public final String appId;
        public final Bundle params;

        StartedApp(String appId, Bundle params) {
            this.appId = appId;
            this.params = params;
        }

        /** The "url" parameter. */
        public String getUrl() {
            return params.getString("url");
        }

        @Override
        public String toString() {
            return appId + " " + getUrl();
        }
    }

    /** Every plugin registration, oldest first. */
    public static final List<PluginRegistration> registeredPlugins = new CopyOnWriteArrayList<PluginRegistration>();
    /** Every H5 app opened, oldest first. */
    public static final List<StartedApp> startedApps = new CopyOnWriteArrayList<StartedApp>();
    /** Every offline-package update asked for (its app-id map), oldest first. */
    public static final List<Map<String, String>> updateRequests = new CopyOnWriteArrayList<Map<String, String>>();

    private MPNebula() {
    }

    public static void registerH5Plugin(String className, String bundleName, String scope, String[] events) {
        PluginRegistration r = new PluginRegistration(className, bundleName, scope, events);
        registeredPlugins.add(r);
        Log.i(TAG, "registerH5Plugin " + r);
    }

    /** Opens the H5 app: recorded in startedApps and logged. */
    public static void startApp(String appId, Bundle params) {
        StartedApp app = new StartedApp(appId, params);
        startedApps.add(app);
        Log.i(TAG, "startApp " + appId + " url=" + app.getUrl() + " params=" + params);
    }

    /** The last H5 app opened, or null. */
    public static StartedApp lastStartedApp() {
        int n = startedApps.size();
        return n == 0 ? null : startedApps.get(n - 1);
    }

    /** Asks for offline-package updates; the stand-in has none and answers (true, false) at once. */
    public static void updateApp(Map<String, String> apps, MpaasNebulaUpdateCallback callback, boolean force) {
        updateRequests.add(apps);
        Log.i(TAG, "updateApp " + apps + " force=" + force);
        callback.onResult(true, false);
    }
}
