/*
 * Hands each runnable to one shared cached thread pool, which reuses idle threads and adds new
 * ones without limit.
 */
package com.fendadex.godsale.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the calling thread.
 */
public class HQQThread {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void run(Runnable runnable) {
        executor.execute(runnable);
    }
}
