/*
 * Runs each given task on one shared cached thread pool, which starts threads on demand and reuses
 * idle ones.
 */
package com.ixletro.joylibrary.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared background executor.
 */
public class ThreadPoolUtil {

    private static final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
