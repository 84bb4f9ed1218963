/*
 * Runs tasks either on the main thread, through a Handler bound to the main Looper, or on one
 * shared background executor chosen once in the static initializer. On API 11 and later this is a
 * pool with a bounded queue of 256 tasks, and tasks arriving when it is saturated are silently
 * dropped. Below API 11 it reuses AsyncTask's private executor through reflection. If that fails,
 * it falls back to the same pool, but new tasks evict the oldest queued one. Null runnables are
 * ignored everywhere.
 */
package com.fenvezo.polyunion.util;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadUtils {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 CPUs this gives 5 core and 9 maximum threads. Threads beyond the core count start
     * only once the 256-slot queue is full.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static Executor executor;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 10, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(256),
                    new ThreadPoolExecutor.DiscardPolicy()); // 超过线程数的任务会被丢弃掉
        } else {
            try {
                // Reads a private static field, so get(null) needs no instance; any failure falls
                // to the fallback pool.
                Field field = AsyncTask.class.getDeclaredField("sExecutor");
                field.setAccessible(true);
                executor = (Executor) field.get(null);
            } catch (Exception e) {
                executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 10, TimeUnit.SECONDS,
                        new LinkedBlockingQueue<Runnable>(256),
                        new ThreadPoolExecutor.DiscardOldestPolicy()); // 超过线程数的任务会替换掉queue中最老的任务
            }
        }
    }

    /**
     * executor mainThread
     *
     * @param runnable runnable
     */
    public static void runOnMainThread(Runnable runnable) {
        if (runnable != null && MAIN_HANDLER != null) {
            MAIN_HANDLER.post(runnable);
        }
    }

    /**
     * executor on backgound thread
     *
     * @param runnable runnable
     */
    public static void runInBackground(Runnable runnable) {
        if (runnable != null && executor != null) {
            try {
                executor.execute(runnable);
            } catch (Throwable e) {
                // Rejections or other errors are printed and swallowed, so callers cannot tell
                // that a task never ran.
                e.printStackTrace();
            }
        }
    }

    /**
     * executor mainThread delay
     *
     * @param runnable runnable
     * @param delay    delay
     */
    public static void runOnMainThreadDelayed(Runnable runnable, long delay) {
        if (runnable != null && MAIN_HANDLER != null) {
            // The delay is in milliseconds, and the task runs on the main thread after it.
            MAIN_HANDLER.postDelayed(runnable, delay);
        }
    }

}
