// Stand-in for the UT device-id SDK: a random 24-character device id made once and kept in the
// app's preferences.
package com.ut.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public class UTDevice {

    private static final String PREFS = "ut_device";
    private static final String KEY = "utdid";
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private UTDevice() {
    }

    public static synchronized String getUtdid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY, null);
        if (id == null) {
            SecureRandom r = new SecureRandom();
            StringBuilder b = new StringBuilder(24);
            for (int i = 0; i < 24; i++) {
                b.append(CHARS.charAt(r.nextInt(CHARS.length())));
            }
            id = b.toString();
            sp.edit().putString(KEY, id).commit();
        }
        return id;
    }
}
