// Stand-in for the mPaaS framework's launcher agent: the process-wide holder of the application
// context and of the MicroApplicationContext through which screens look up platform services.
package com.alipay.mobile.framework;

import android.app.Application;
import android.util.Log;

public class LauncherApplicationAgent {

    private static final String TAG = "LauncherAppAgent";
    private static volatile LauncherApplicationAgent instance;

    private final Application application;
    private final MicroApplicationContext microApplicationContext;

    private LauncherApplicationAgent(Application application) {
        this.application = application;
        this.microApplicationContext = new MicroApplicationContext();
    }

    /**
     * Makes a new agent for this application (replacing any earlier one, e.g. from a previous
     * test's application) and returns it. The caller then registers the services.
     */
    public static synchronized LauncherApplicationAgent init(Application application) {
        instance = new LauncherApplicationAgent(application);
        Log.i(TAG, "init with " + application);
        return instance;
    }

    /** The agent LauncherApplication (the manifest's Application) made when it started. */
    public static LauncherApplicationAgent getInstance() {
        return instance;
    }

    public Application getApplicationContext() {
        return application;
    }

    public MicroApplicationContext getMicroApplicationContext() {
        return microApplicationContext;
    }
}
