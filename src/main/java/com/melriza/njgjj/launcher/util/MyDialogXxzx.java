/*
 * Message dialog on the dialog_xxzx layout that lets a long message scroll inside its own text
 * view.
 */
package com.melriza.njgjj.launcher.util;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.melriza.njgjj.launcher.R;

/**
 * 最新消息弹框：消息标题、消息内容（过长时可滚动）和一个“我知道了”按钮。
 */
public class MyDialogXxzx extends MyDialog {

    public MyDialogXxzx(Context context) {
        super(context, R.layout.dialog_xxzx);
    }

    public void setYesOnclickListener(onYesOnclickListener onYesOnclickListener) {
        // Null text keeps the button label set in the layout.
        setYesOnclickListener(null, onYesOnclickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs after the parent has inflated the layout, so dialog_message exists by this point.
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.dialog_message)).setMovementMethod(ScrollingMovementMethod.getInstance());
    }
}
