package com.melriza.njgjj.launcher.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melriza.njgjj.launcher.R;

/**
 * 最新消息弹框：消息标题、消息内容（过长时可滚动）和一个“我知道了”按钮。
 * Texts and the listener may be set before or after show(). Without a listener the button just
 * closes the dialog.
 */
public class MyDialogXxzx extends Dialog {

    private TextView titleTv;
    private TextView messageTv;
    private Button yes;

    private String titleStr;
    private String messageStr;

    private onYesOnclickListener yesOnclickListener;

    public MyDialogXxzx(Context context) {
        super(context, R.style.OwnDialogStyle);
    }

    public void setTitle(String title) {
        titleStr = title;
        initData();
    }

    public void setMessage(String message) {
        messageStr = message;
        initData();
    }

    public void setYesOnclickListener(onYesOnclickListener onYesOnclickListener) {
        this.yesOnclickListener = onYesOnclickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_xxzx);
        titleTv = (TextView) findViewById(R.id.dialog_title);
        messageTv = (TextView) findViewById(R.id.dialog_message);
        messageTv.setMovementMethod(ScrollingMovementMethod.getInstance());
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
    private void initData() {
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
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }
}
