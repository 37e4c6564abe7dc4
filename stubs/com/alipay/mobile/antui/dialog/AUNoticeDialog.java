// Stand-in for the antui notice dialog: a small dialog built in code with a title, a message,
// optional extra views, and positive / negative buttons (a button with empty text is hidden).
package com.alipay.mobile.antui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class AUNoticeDialog extends Dialog {

    public interface OnClickPositiveListener {
        void onClick();
    }

    private OnClickPositiveListener positiveListener;

    /**
     * @param canceledOnTouchOutside whether a touch outside closes it
     */
    public AUNoticeDialog(Context context, CharSequence title, CharSequence message,
                          String positiveText, String negativeText, boolean canceledOnTouchOutside) {
        this(context, title, message, positiveText, negativeText, canceledOnTouchOutside, null);
    }

    /**
     * @param views extra views shown under the message (e.g. a progress bar)
     */
    public AUNoticeDialog(Context context, CharSequence title, CharSequence message,
                          String positiveText, String negativeText, boolean canceledOnTouchOutside,
                          List<View> views) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = dp(context, 20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, dp(context, 8));
        root.setBackgroundColor(Color.WHITE);
        root.setMinimumWidth(dp(context, 270));

        TextView titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(0xFF333333);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        root.addView(titleView, matchWrap());

        TextView messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setTextColor(0xFF666666);
        messageView.setPadding(0, dp(context, 10), 0, dp(context, 10));
        root.addView(messageView, matchWrap());

        if (views != null) {
            for (View v : views) {
                root.addView(v, matchWrap());
            }
        }

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        Button negativeButton = new Button(context);
        Button positiveButton = new Button(context);
        buttons.addView(negativeButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, matchWrap());

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                positiveListener.onClick();
            }
        });

        showText(titleView, title);
        showText(messageView, message);
        showText(positiveButton, positiveText);
        showText(negativeButton, negativeText);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        setContentView(root);
    }

    private static int dp(Context c, int v) {
        return (int) (v * c.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static LinearLayout.LayoutParams matchWrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Shows the text, or hides the view when the text is empty. */
    private static void showText(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /** Called (after the dialog closes) when the positive button is tapped. */
    public void setPositiveListener(OnClickPositiveListener listener) {
        this.positiveListener = listener;
    }
}
