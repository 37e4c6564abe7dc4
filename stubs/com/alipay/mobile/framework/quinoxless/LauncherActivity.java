// Stand-in for the mPaaS platform's launcher activity: it reads the start class named by the
// manifest meta-data "agent.activity", instantiates it and calls preInit then postInit.
package com.alipay.mobile.framework.quinoxless;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.alipay.mobile.framework.LauncherActivityAgent;

public class LauncherActivity extends Activity {

    public static final String META_AGENT_ACTIVITY = "agent.activity";
    private static final String TAG = "LauncherActivity";

    private LauncherActivityAgent agent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String agentClass = null;
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                agentClass = info.metaData.getString(META_AGENT_ACTIVITY);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "no application info", e);
        }
        if (agentClass == null || agentClass.isEmpty()) {
            Log.e(TAG, "manifest has no <meta-data android:name=\"" + META_AGENT_ACTIVITY + "\">");
            return;
        }
        try {
            agent = (LauncherActivityAgent) Class.forName(agentClass).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create start class " + agentClass, e);
        }
        Log.i(TAG, "start class " + agentClass);
        agent.preInit(this);
        agent.postInit(this);
    }
}
