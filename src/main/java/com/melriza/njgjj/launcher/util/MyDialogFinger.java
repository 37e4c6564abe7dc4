package com.melriza.njgjj.launcher.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.melriza.njgjj.launcher.R;

/**
 * 指纹登录提示框：提示用户按压指纹，只有一个按钮（登录页传入“取消”，点击后停止识别）。
 * The text of the prompt is fixed in the layout; the button text and listener may be set
 * before or after show(). Without a listener the button just closes the dialog.
 */
public class MyDialogFinger extends Dialog {

    private Button yes;
    private String yesStr;
    private onYesOnclickListener yesOnclickListener;

    public MyDialogFinger(Context context) {
        super(context, R.style.OwnDialogStyle);
    }

    /**
     * @param str 按钮文字，null 保留默认的“取消”
     */
    public void setYesOnclickListener(String str, onYesOnclickListener onYesOnclickListener) {
        if (str != null) {
            yesStr = str;
        }
        this.yesOnclickListener = onYesOnclickListener;
        if (yes != null && yesStr != null) {
            yes.setText(yesStr);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_finger);
        yes = (Button) findViewById(R.id.dialog_yes);
        if (yesStr != null) {
            yes.setText(yesStr);
        }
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
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }
}
