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
 * Texts and the listener may be set before or after show(). Without a listener the button just
 * closes the dialog. An empty title hides the title line. The other prompt dialogs extend it
 * with their own layout.
 */
public class MyDialog extends Dialog {

    private TextView titleTv;
    private TextView messageTv;
    private Button yes;

    private String titleStr;
    private String messageStr;
    private String yesStr;

    private onYesOnclickListener yesOnclickListener;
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
        initData();
    }

    public void setMessage(String message) {
        messageStr = message;
        initData();
    }

    /**
     * @param str 按钮文字，null 保留默认的“确定”
     */
    public void setYesOnclickListener(String str, onYesOnclickListener onYesOnclickListener) {
        if (str != null) {
            yesStr = str;
        }
        this.yesOnclickListener = onYesOnclickListener;
        initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
        titleTv = (TextView) findViewById(R.id.dialog_title);
        messageTv = (TextView) findViewById(R.id.dialog_message);
        yes = (Button) findViewById(R.id.dialog_yes);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                } else {
                    dismiss();
                }
            }
        });
        initData();
    }

    /**
     * 把保存的文字放进控件；控件在 onCreate 之前还不存在。
     */
    protected void initData() {
        if (titleTv == null) {
            return;
        }
        if (titleStr == null || "".equals(titleStr)) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(titleStr);
        }
        messageTv.setText(messageStr == null ? "" : messageStr);
        if (yesStr != null) {
            yes.setText(yesStr);
        }
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }
}
