/*
 * Shows short toasts from any thread. Both overloads resolve the text on the calling thread and
 * switch to the application context. They then hand off to show, which displays the toast directly
 * on the main thread or posts it through one lazily created main-looper Handler.
 */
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
        show(context.getApplicationContext(), msg == null ? "" : msg);
    }

    /**
     * @param resId 字符串资源id
     */
    public static void showToast(Context context, int resId) {
        show(context.getApplicationContext(), context.getString(resId));
    }

    private static void show(final Context context, final String text) {
        // A thread with no Looper gets null from myLooper, which also differs from the main
        // looper, so it takes the post path.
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
