package com.melriza.njgjj.launcher.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.melriza.njgjj.launcher.R;

/**
 * 加载中提示框：转圈加一行提示文字。
 * show() builds and shows it at once; dismiss() and isShowing() are the Dialog's own, and
 * dismiss() may be called from a worker thread (the Dialog posts it to its own thread).
 */
public class ProgressHUD extends Dialog {

    public ProgressHUD(Context context, int theme) {
        super(context, theme);
    }

    /**
     * An empty message hides the text line and leaves the spinner alone.
     */
    private void setMessage(CharSequence message) {
        TextView messageView = (TextView) findViewById(R.id.progress_hud_message);
        if (message.length() > 0) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
        }
    }

    /**
     * @param message        提示文字，可为空串
     * @param indeterminate  the spinner (indeterminate in the layout) turns without an end whatever
     *                       this says; it is kept for the callers, which all pass false
     * @param cancelable     whether the back key closes it
     * @param cancelListener called when it is cancelled, may be null
     */
    public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate,
                                   boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        ProgressHUD dialog = new ProgressHUD(context, R.style.OwnProgressHUDStyle);
        dialog.setTitle("");
        dialog.setContentView(R.layout.progress_hud);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        return dialog;
    }
}
