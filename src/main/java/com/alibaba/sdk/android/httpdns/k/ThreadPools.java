/*
 * Each call returns a new executor with one thread. The thread is a daemon named "httpdns", so it
 * does not keep the process alive, and each thread it creates gets its own UncaughtHandler.
 */
package com.alibaba.sdk.android.httpdns.k;

import com.alibaba.sdk.android.httpdns.c.UncaughtHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The library's executors; their threads hand uncaught exceptions to UncaughtHandler.
 */
public class ThreadPools {
    public static ExecutorService newExecutor() {
        return Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "httpdns");
            thread.setDaemon(true);
            thread.setUncaughtExceptionHandler(new UncaughtHandler());
            return thread;
        });
    }
}
