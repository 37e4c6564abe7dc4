package com.melriza.njgjj.launcher;

import android.app.Activity;
import android.content.Intent;

import com.alipay.mobile.framework.LauncherActivityAgent;
import com.melriza.njgjj.launcher.activity.WelcomeActivity;
import com.melriza.njgjj.launcher.util.AesUtil;

/**
 * Start class the platform's launcher calls: it hands over to the welcome screen.
 */
public class MockLauncherActivityAgent extends LauncherActivityAgent {

    /** Broadcast action sent when the login state changes; extra "login" tells which. */
    public static final String LOGIN_ACTION = "com.melriza.njgjj.launcher.LOGIN_ACTION";

    /** Key of the ybmapMessage AES layer; the gateway holds the same one. */
    public static final String AES_KEY = "njgjj-gateway-16";

    public static AesUtil aes = new AesUtil(AES_KEY);

    /** Base URL of the icons the server names by path, the gateway setting without its last slash. */
    public static String H5AddressString = System.getProperty("njgjj.gateway", "http://127.0.0.1:8765/").replaceAll("/$", "");

    @Override
    public void postInit(Activity activity) {
        super.postInit(activity);
        activity.startActivity(new Intent(activity, WelcomeActivity.class));
        activity.finish();
    }
}
