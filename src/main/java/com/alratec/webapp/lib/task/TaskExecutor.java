/*
 * Offers two ways to run work: executeTask hands a task to one shared pool that init must have
 * built first, and scheduleTaskOnUiThread posts a task to the main thread after a delay.
 */
package com.alratec.webapp.lib.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks on a background pool, or later on the main thread.
 */
public final class TaskExecutor {
    private static ThreadPoolExecutor sExecutor;

    private TaskExecutor() {
    }

    /**
     * Sets up the background pool; tasks queue up while its core threads are busy.
     */
    public static synchronized void init(int corePoolSize, int maximumPoolSize, int keepAliveSeconds) {
        // Only the first call builds the pool; later calls leave it unchanged, whatever sizes they
        // pass.
        if (sExecutor == null) {
            sExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveSeconds,
                    TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        }
    }

    public static void executeTask(Runnable task) {
        sExecutor.execute(task);
    }

    public static void scheduleTaskOnUiThread(long delayMillis, Runnable task) {
        // A new Handler is bound to the main looper on each call, so this can be called from any
        // thread.
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }
}
