/*
 * Eagerly created singleton. report writes each message to the library's error log with a "report:
 * " prefix, so "boom" is logged as "report: boom".
 */
package com.alibaba.sdk.android.httpdns.g;

import com.alibaba.sdk.android.httpdns.log.HttpDnsLog;

/**
 * Records the reported exception messages in the log.
 */
public class ExceptionReporter {
    private static final ExceptionReporter instance = new ExceptionReporter();

    public static ExceptionReporter getInstance() {
        return instance;
    }

    public void report(String message) {
        HttpDnsLog.e("report: " + message);
    }
}
