/*
 * Lazily created, synchronized singleton wrapping one cached thread pool; execute hands each task
 * to it, reusing idle threads or starting new ones with no upper bound.
 */
package com.dalrolor.wjxny.tool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池（单例）
 */
public class MyThread {

    private static MyThread mInstance;

    private final ExecutorService executor = Executors.newCachedThreadPool();

    private MyThread() {
    }

    public static synchronized MyThread getInstance() {
        if (mInstance == null) {
            mInstance = new MyThread();
        }
        return mInstance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
