/*
 * Submits a runnable to a newly created single-thread executor and returns that executor; each
 * call makes a separate pool, and the returned object is the caller's only handle to shut it down.
 */
package com.fendadex.godsale.ffmpeg;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池处理
 */
public class ThreadPoolUtil {

    /**
     * 执行本地线程池
     */
    public static ExecutorService executeSingleThreadPool(Runnable runnable) {
     ExecutorService   singleThreadPool = Executors.newSingleThreadExecutor();
        singleThreadPool.submit(runnable);
        return singleThreadPool;
    }
}
