package com.fenvezo.polyunion.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs timeout tasks on one shared timer thread.
 */
public class TaskScheduler {
    private static final Timer TIMER = new Timer("polyunion-timer", true);

    public static void schedule(TimerTask task, long delayMs) {
        TIMER.schedule(task, Math.max(0, delayMs));
    }
}
