package com.melriza.njgjj.launcher.util;

import android.content.Context;

import com.melriza.njgjj.launcher.R;

/**
 * 指纹登录提示框：提示用户按压指纹，只有一个按钮（登录页传入“取消”，点击后停止识别）。
 * The title and prompt texts are fixed; the button is MyDialog's.
 */
public class MyDialogFinger extends MyDialog {

    public MyDialogFinger(Context context) {
        super(context, R.layout.dialog_finger);
        setTitle(context.getString(R.string.own_finger_title));
        setMessage(context.getString(R.string.own_finger_message));
    }
}
