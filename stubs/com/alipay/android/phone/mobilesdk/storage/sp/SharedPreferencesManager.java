// Stand-in for the mPaaS storage SDK's SharedPreferencesManager (a working replacement): one
// APSharedPreferences per name, backed by Android's getSharedPreferences(name, MODE_PRIVATE) of
// the application the platform runs.
package com.alipay.android.phone.mobilesdk.storage.sp;

import android.content.Context;

public class SharedPreferencesManager {

    private SharedPreferencesManager() {
    }

    public static APSharedPreferences getInstance(Context context, String name) {
        return new APSharedPreferences(name);
    }
}
