/*
 * Writes a single key and value into the private preferences file "config", choosing the typed
 * putter from the value's runtime class.
 */
package com.zalritra.hbzs.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences（文件 "config"）
 */
public class SharedPreferencesUtil {

    /**
     * 按值的类型保存；其他类型保存为 toString()
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Double, String and every other type land here as text, so they must be read back
            // with getString; null is treated by SharedPreferences as removing the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates memory at once and writes to disk in the background.
        editor.apply();
    }
}
