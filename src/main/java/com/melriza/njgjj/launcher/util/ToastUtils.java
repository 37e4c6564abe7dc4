/*
 * Shortcut that shows a short toast through ToastHelper, using the context that
 * LauncherApplicationAgent.getInstance() returns.
 */
package com.melriza.njgjj.launcher.util;

import com.alipay.mobile.framework.LauncherApplicationAgent;

/**
 * 不需要Context的Toast：用启动应用的Context显示（ToastHelper，任何线程都可调用）。
 */
public class ToastUtils {

    public static void showShort(final String msg) {
        ToastHelper.showToast(LauncherApplicationAgent.getInstance().getApplicationContext(), msg);
    }
}
