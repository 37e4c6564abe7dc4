// Stand-in for the mPaaS storage SDK's SharedPreferencesManager (a working replacement): one
// APSharedPreferences per name, backed by Android's context.getSharedPreferences(name, MODE_PRIVATE).
package com.alipay.android.phone.mobilesdk.storage.sp;

import android.content.Context;

public class SharedPreferencesManager {

    private SharedPreferencesManager() {
    }

    public static APSharedPreferences getInstance(Context context, String name) {
        return new APSharedPreferences(context, name, Context.MODE_PRIVATE);
    }

    public static APSharedPreferences getInstance(Context context, String name, int mode) {
        return new APSharedPreferences(context, name, mode);
    }
}
