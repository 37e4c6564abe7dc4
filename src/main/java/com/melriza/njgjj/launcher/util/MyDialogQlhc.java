/*
 * Confirm dialog built on MyDialog's title, message and yes button. It adds a cancel button whose
 * text and listener are stored by setNoOnclickListener and wired up in onCreate.
 */
package com.melriza.njgjj.launcher.util;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.melriza.njgjj.launcher.R;

/**
 * 清除缓存、退出登录等确认框：标题（可为空）、内容、取消和确定两个按钮。
 */
public class MyDialogQlhc extends MyDialog {

    private String noStr;
    private onNoOnclickListener noOnclickListener;

    public MyDialogQlhc(Context context) {
        super(context, R.layout.dialog_qlhc);
    }

    /**
     * @param str 取消按钮文字
     */
    public void setNoOnclickListener(String str, onNoOnclickListener onNoOnclickListener) {
        // Call this before show(); onCreate reads these fields only once.
        noStr = str;
        this.noOnclickListener = onNoOnclickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent sets the content view first, so dialog_no can only be found after this call.
        super.onCreate(savedInstanceState);
        Button no = (Button) findViewById(R.id.dialog_no);
        no.setText(noStr);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noOnclickListener.onNoClick();
            }
        });
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }
}
