package com.up.common.utils;

import android.util.Log;

/**
 * 描述  日志工具; a null message is logged as "null" (android.util.Log rejects null).
 */
public class L {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
