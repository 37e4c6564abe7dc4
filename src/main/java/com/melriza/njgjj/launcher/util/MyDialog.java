/*
 * Base prompt dialog: callers store the title, message, button text and listener in fields, and
 * onCreate copies them into the inflated layout when the dialog is first created. Subclasses pass
 * their own layout through the protected constructor. That layout must hold views with the ids
 * dialog_title, dialog_message and dialog_yes, because onCreate looks them up. Setters called
 * after the dialog has been created do not reach the views.
 */
package com.melriza.njgjj.launcher.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melriza.njgjj.launcher.R;

/**
 * 提示框：标题、内容和一个确定按钮。
 * Texts and the listener are set before show(). An empty title hides the title line. The other
 * prompt dialogs extend it with their own layout.
 */
public class MyDialog extends Dialog {

    private String titleStr;
    private String messageStr;
    private String yesStr;

    private onYesOnclickListener yesOnclickListener;
    /**
     * Chosen once in the constructor; MyDialog(Context) uses R.layout.dialog_my.
     */
    private final int layout;

    public MyDialog(Context context) {
        this(context, R.layout.dialog_my);
    }

    protected MyDialog(Context context, int layout) {
        super(context, R.style.OwnDialogStyle);
        this.layout = layout;
    }

    public void setTitle(String title) {
        titleStr = title;
    }

    public void setMessage(String message) {
        messageStr = message;
    }

    /**
     * @param str 按钮文字，null 保留默认的“确定”
     */
    public void setYesOnclickListener(String str, onYesOnclickListener onYesOnclickListener) {
        yesStr = str;
        this.yesOnclickListener = onYesOnclickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
        TextView titleTv = (TextView) findViewById(R.id.dialog_title);
        if (titleStr == null || "".equals(titleStr)) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setText(titleStr);
        }
        ((TextView) findViewById(R.id.dialog_message)).setText(messageStr);
        Button yes = (Button) findViewById(R.id.dialog_yes);
        // A null button text leaves whatever text the layout itself gives the button.
        if (yesStr != null) {
            yes.setText(yesStr);
        }
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yesOnclickListener.onYesClick();
            }
        });
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }
}
