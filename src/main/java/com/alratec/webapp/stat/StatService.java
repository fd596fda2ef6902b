package com.alratec.webapp.stat;

import android.content.Context;

import com.alratec.webapp.lib.log.L;

/**
 * 统计服务类
 * <p>
 * 作为子线程提供服务，实时监听是否有记录动作发生，如果发生，每隔一段时间就调用一次写入到存储介质中
 * <br>该线程可添加额外的判断逻辑，比如当前应用是否正在前台,等等
 */
public class StatService extends Thread {
    private static volatile StatService sInstance;
    private static volatile boolean sRunning;

    private BusinessStat mStatBiz;

    private StatService(Context context) {
        mStatBiz = BusinessStat.getInstance(context);
    }

    /**
     * 启动服务
     *
     * @param context 上下文
     */
    public static void startStatMonitor(Context context) {
        L.d("%s startStatMonitor", "stat#");
        if (sInstance == null) {
            sInstance = new StatService(context);
        }

        try {
            // Thread.start() on an already started thread throws IllegalThreadStateException.
            // Swallowing it makes repeat calls no-ops while the instance is alive.
            sInstance.start();
        } catch (Exception e) {
        }

    }

    /**
     * 停止服务的运行
     */
    public static void stopStatMonitor() {
        L.d("%s stopStatMonitor", "stat#");
        // The loop exits after its current sleep and flush. The pending cache is written to the
        // database right away.
        sRunning = false;
        if (sInstance != null) {
            sInstance.flushImmediately();
        }
        // Clearing the instance lets the next start create a fresh thread.
        sInstance = null;
    }

    private void flushImmediately() {
        L.d("%s flushImmediately", "stat#");
        mStatBiz.flushToDB();
    }

    @Override
    public void run() {
        L.d("%s startService >>>>>>run", "stat#");
        if (!sRunning){
            sRunning = true;
            // Calls flush about once per second. An interrupt only shortens that wait. A thread
            // that a stop has replaced ends, even when a new start has set the flag again.
            while (sRunning && sInstance == this) {
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                }
                mStatBiz.flush();
            }
        }

    }
}
