// Stand-in for the mPaaS framework's launcher agent: the process-wide holder of the application
// context and of the MicroApplicationContext through which screens look up platform services.
package com.alipay.mobile.framework;

import android.app.Application;
import android.util.Log;

import com.alipay.mobile.framework.quinoxless.LauncherApplication;

public class LauncherApplicationAgent {

    private static final String TAG = "LauncherAppAgent";
    private static volatile LauncherApplicationAgent instance;

    private final Application application;
    private final MicroApplicationContext microApplicationContext;

    private LauncherApplicationAgent(Application application) {
        this.application = application;
        this.microApplicationContext = new MicroApplicationContext(application);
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

    public static LauncherApplicationAgent getInstance() {
        LauncherApplicationAgent agent = instance;
        if (agent == null) {
            synchronized (LauncherApplicationAgent.class) {
                if (instance == null) {
                    // Normally LauncherApplication.onCreate has run already. As a fallback (a host
                    // whose Application is another class) pick up the running application.
                    Application app = currentApplication();
                    if (app == null) {
                        throw new IllegalStateException("LauncherApplicationAgent is not initialised: "
                                + "the platform's LauncherApplication has not started");
                    }
                    LauncherApplicationAgent created = init(app);
                    LauncherApplication.registerDefaultServices(created.getMicroApplicationContext());
                }
                agent = instance;
            }
        }
        return agent;
    }

    /** The agent if the platform has initialised one, else null (never initialises). */
    public static LauncherApplicationAgent peekInstance() {
        return instance;
    }

    private static Application currentApplication() {
        try {
            Class<?> at = Class.forName("android.app.ActivityThread");
            Object app = at.getMethod("currentApplication").invoke(null);
            return (Application) app;
        } catch (Throwable t) {
            return null;
        }
    }

    public Application getApplicationContext() {
        return application;
    }

    public MicroApplicationContext getMicroApplicationContext() {
        return microApplicationContext;
    }
}
