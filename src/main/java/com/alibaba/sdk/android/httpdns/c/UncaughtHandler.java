/*
 * Logs any uncaught exception with its thread name and stack trace, and passes the message to
 * ExceptionReporter when an instance exists; any Exception thrown while doing this is caught and
 * printed, so the handler itself does not rethrow.
 */
package com.alibaba.sdk.android.httpdns.c;

import com.alibaba.sdk.android.httpdns.g.ExceptionReporter;
import com.alibaba.sdk.android.httpdns.log.HttpDnsLog;

public class UncaughtHandler implements Thread.UncaughtExceptionHandler {

    private void reportToMonitor(Throwable e) {
        ExceptionReporter reporter = ExceptionReporter.getInstance();

        // Reporting is skipped when getInstance returns null; only the message is sent, not the
        // stack trace.
        if (reporter != null) {
            reporter.report(e.getMessage());
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            HttpDnsLog.e("Catch an uncaught exception, " + thread.getName() + ", error message: " + ex.getMessage(), ex);
            reportToMonitor(ex);
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
