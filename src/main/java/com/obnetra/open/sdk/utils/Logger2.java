/*
 * print always writes a warning under the caller's tag. debug writes under the fixed SDK tag, and
 * only while the public flag debugEnabled is true.
 */
package com.obnetra.open.sdk.utils;

import android.util.Log;

/**
 * sdk 日志；debug 只在 debugEnabled 时输出
 */
public class Logger2 {
    private static final String TAG = "LinkUpSDK";
    public static boolean debugEnabled = false;

    public static void print(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void debug(String msg) {
        if (debugEnabled) {
            Log.d(TAG, msg);
        }
    }
}
