package com.melriza.njgjj.launcher.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alipay.mobile.framework.LauncherApplicationAgent;

/**
 * 不需要Context的Toast：用启动应用的Context显示。Can be called from any thread: off the main
 * thread the toast is posted to the main looper.
 */
public class ToastUtils {

    private static Handler sMainHandler;

    public static void showShort(final String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    private static void show(final String msg, final int duration) {
        final Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
        if (context == null) {
            return;
        }
        final String text = msg == null ? "" : msg;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, duration).show();
        } else {
            mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, duration).show();
                }
            });
        }
    }

    private static synchronized Handler mainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }
}
