package com.melriza.njgjj.launcher.util;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.melriza.njgjj.launcher.R;

/**
 * 清除缓存、退出登录等确认框：标题（可为空）、内容、取消和确定两个按钮。
 * A button without a listener just closes the dialog.
 */
public class MyDialogQlhc extends MyDialog {

    private Button no;
    private String noStr;
    private onNoOnclickListener noOnclickListener;

    public MyDialogQlhc(Context context) {
        super(context, R.layout.dialog_qlhc);
    }

    /**
     * @param str 取消按钮文字，null 保留默认文字
     */
    public void setNoOnclickListener(String str, onNoOnclickListener onNoOnclickListener) {
        if (str != null) {
            noStr = str;
        }
        this.noOnclickListener = onNoOnclickListener;
        initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        no = (Button) findViewById(R.id.dialog_no);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                } else {
                    dismiss();
                }
            }
        });
        initData();
    }

    @Override
    protected void initData() {
        super.initData();
        if (no != null && noStr != null) {
            no.setText(noStr);
        }
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }
}
