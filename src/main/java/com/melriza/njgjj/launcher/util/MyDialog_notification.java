/*
 * The same two-button dialog as MyDialogQlhc, on its dialog_qlhc layout.
 */
package com.melriza.njgjj.launcher.util;

import android.content.Context;

/**
 * 通知权限提示框：标题、内容、取消和确定（去设置）两个按钮，与确认框相同。
 */
public class MyDialog_notification extends MyDialogQlhc {

    public MyDialog_notification(Context context) {
        super(context);
    }
}
