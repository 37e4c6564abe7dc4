package com.melriza.njgjj.launcher.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast帮助类：显示一段文字，或一个字符串资源（如指纹识别的 R.string.*_warning 提示）。
 * Safe from any thread: off the main thread the toast is posted to the main looper.
 */
public class ToastHelper {

    private static Handler sMainHandler;

    public static void showToast(Context context, String msg) {
        if (context == null) {
            return;
        }
        show(appContext(context), msg == null ? "" : msg);
    }

    /**
     * @param resId 字符串资源id
     */
    public static void showToast(Context context, int resId) {
        if (context == null) {
            return;
        }
        show(appContext(context), context.getString(resId));
    }

    /**
     * The application context outlives a closing activity; a context without one is used as is.
     */
    private static Context appContext(Context context) {
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    private static void show(final Context context, final String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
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
