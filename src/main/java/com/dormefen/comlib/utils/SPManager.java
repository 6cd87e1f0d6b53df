/*
 * Wraps one private SharedPreferences file; the shared default instance is built from the
 * application Context on first request and then reused. The commit methods return whether the
 * write reached storage.
 */
package com.dormefen.comlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dormefen.comlib.GlobalContext;

/**
 * SharedPreferences 管理类。commitXxx 同步写入，save/remove 异步写入。
 */
public class SPManager {
    private static final String DEFAULT_NAME = "comlib_default_sp";
    /**
     * Created once under the class lock in getDefaultManager and kept for the life of the process.
     */
    private static SPManager defaultManager;

    private final SharedPreferences sp;

    private SPManager(Context context, String name) {
        // MODE_PRIVATE keeps the file readable only by this app.
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * synchronized makes two threads calling this at the same time still receive the same
     * instance.
     */
    public static synchronized SPManager getDefaultManager() {
        if (defaultManager == null) {
            defaultManager = new SPManager(GlobalContext.getContext(), DEFAULT_NAME);
        }
        return defaultManager;
    }

    /** Missing keys read as "". */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public boolean commitString(String key, String value) {
        return sp.edit().putString(key, value).commit();
    }

    public boolean commitBoolean(String key, boolean value) {
        return sp.edit().putBoolean(key, value).commit();
    }

    /** Stores String, Boolean, Integer, Long or Float values; any other value is stored as its toString(). */
    public void save(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        // The instanceof checks pick the typed put; a Double or a List falls to the last branch
        // and is stored as text, so it must be read back with getString.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // A null value becomes putString(key, null), which SharedPreferences treats as
            // removing the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates the in-memory values at once, so a following get sees them before the disk
        // write ends.
        editor.apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }

    public boolean removeAndCommit(String key) {
        return sp.edit().remove(key).commit();
    }
}
