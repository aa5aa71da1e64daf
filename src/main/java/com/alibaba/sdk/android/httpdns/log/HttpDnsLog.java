package com.alibaba.sdk.android.httpdns.log;

import android.util.Log;

/**
 * The library's log, under the tag "httpdns".
 */
public class HttpDnsLog {
    private static final String TAG = "httpdns";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable throwable) {
        Log.e(TAG, msg, throwable);
    }
}
