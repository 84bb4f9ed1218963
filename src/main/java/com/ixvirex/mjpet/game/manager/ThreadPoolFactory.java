/*
 * Lazily creates one shared executor on the first synchronized call. With three fixed threads and
 * an unbounded queue, a fourth concurrent task waits in the queue instead of being rejected.
 */
package com.ixvirex.mjpet.game.manager;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The pool the APK downloads run in.
 */
public class ThreadPoolFactory {

    private static ThreadPoolExecutor sDownLoadPool;

    public static synchronized ThreadPoolExecutor getDownLoadPool() {
        if (sDownLoadPool == null) {
            sDownLoadPool = new ThreadPoolExecutor(3, 3, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        }
        return sDownLoadPool;
    }
}
