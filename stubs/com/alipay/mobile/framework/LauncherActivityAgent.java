// Stand-in for the mPaaS framework's launcher-activity agent: the app's start class extends it,
// and the platform's LauncherActivity calls preInit then postInit on it.
package com.alipay.mobile.framework;

import android.app.Activity;

public abstract class LauncherActivityAgent {

    public void preInit(Activity activity) {
    }

    public void postInit(Activity activity) {
    }
}
