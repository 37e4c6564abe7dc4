// Stand-in for the mPaaS storage SDK's APSharedPreferences (a working replacement): reads go to
// the Android SharedPreferences of that name, puts collect in an editor that commit() writes.
package com.alipay.android.phone.mobilesdk.storage.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.util.Map;

public class APSharedPreferences {

    private final Context context;
    private final String name;
    private final int mode;
    private SharedPreferences.Editor editor;

    public APSharedPreferences(Context context, String name, int mode) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.name = name;
        this.mode = mode;
    }

    public String getName() {
        return name;
    }

    /**
     * The Android preferences of this name, taken from the application the platform runs now
     * (so an instance kept in a static field follows a newly started application, as in
     * Robolectric where each test has its own), else from the context given at creation.
     */
    private SharedPreferences prefs() {
        LauncherApplicationAgent agent = LauncherApplicationAgent.peekInstance();
        Context ctx = agent != null && agent.getApplicationContext() != null ? agent.getApplicationContext() : context;
        return ctx.getSharedPreferences(name, mode);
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

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public boolean contains(String key) {
        return prefs().contains(key);
    }

    public Map<String, ?> getAll() {
        return prefs().getAll();
    }

    public APSharedPreferences putString(String key, String value) {
        edit().putString(key, value);
        return this;
    }

    public APSharedPreferences putBoolean(String key, boolean value) {
        edit().putBoolean(key, value);
        return this;
    }

    public APSharedPreferences putInt(String key, int value) {
        edit().putInt(key, value);
        return this;
    }

    public APSharedPreferences putLong(String key, long value) {
        edit().putLong(key, value);
        return this;
    }

    public APSharedPreferences remove(String key) {
        edit().remove(key);
        return this;
    }

    public APSharedPreferences clear() {
        edit().clear();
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

    /** Writes the pending changes in the background. */
    public void apply() {
        SharedPreferences.Editor pending;
        synchronized (this) {
            pending = editor;
            editor = null;
        }
        if (pending != null) {
            pending.apply();
        }
    }
}
