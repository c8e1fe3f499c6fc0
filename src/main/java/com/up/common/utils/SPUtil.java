/*
 * Wraps one private SharedPreferences file with a put and a get that choose the typed accessor
 * from the runtime class of the value or of the default, plus clear for the whole file. A value
 * must be read back with a default of the type it was stored with. For example, an Integer stored
 * by put and read with a String default makes getString meet an int, which SharedPreferences
 * rejects with a ClassCastException.
 */
package com.up.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 描述  SharedPreferences 工具, one prefs file. The type of the value (put) or of the default (get) picks the
 * stored type: String, Integer, Boolean, Float or Long; anything else is stored as its string.
 */
public class SPUtil {

    private static final String FILE_NAME = "wardrobe_sp";

    private static SharedPreferences sp(Context ctx) {
        return ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context ctx, String key, Object value) {
        SharedPreferences.Editor editor = sp(ctx).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value.toString());
        }
        // apply writes to disk in the background; the new value can be read from memory at once.
        editor.apply();
    }

    public static Object get(Context ctx, String key, Object defaultValue) {
        SharedPreferences sp = sp(ctx);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // A null default reads the key as a String, with null returned when it is absent.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void clear(Context ctx) {
        sp(ctx).edit().clear().apply();
    }
}
