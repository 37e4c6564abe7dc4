// Stand-in for the mPaaS storage SDK's APSharedPreferences (a working replacement): reads go to
// the Android SharedPreferences of that name, puts collect in an editor that commit() writes.
package com.alipay.android.phone.mobilesdk.storage.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public class APSharedPreferences {

    private final String name;
    private SharedPreferences.Editor editor;

    APSharedPreferences(String name) {
        this.name = name;
    }

    /**
     * The Android preferences of this name, taken from the application the platform runs now
     * (so an instance kept in a static field follows a newly started application, as in
     * Robolectric where each test has its own).
     */
    private SharedPreferences prefs() {
        return LauncherApplicationAgent.getInstance().getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private synchronized SharedPreferences.Editor edit() {
        if (editor == null) {
            editor = prefs().edit();
        }
        return editor;
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public boolean contains(String key) {
        return prefs().contains(key);
    }

    public APSharedPreferences putString(String key, String value) {
        edit().putString(key, value);
        return this;
    }

    public APSharedPreferences putBoolean(String key, boolean value) {
        edit().putBoolean(key, value);
        return this;
    }

    /** Writes the pending changes at once; true on success (also when nothing was pending). */
    public boolean commit() {
        SharedPreferences.Editor pending;
        synchronized (this) {
            pending = editor;
            editor = null;
        }
        return pending == null || pending.commit();
    }
}
