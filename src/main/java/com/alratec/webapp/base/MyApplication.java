/*
 * Holds the process-wide application instance and the screen size, both set once in onCreate
 * before any activity runs, and starts TaskExecutor and StatService there.
 */
package com.alratec.webapp.base;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.alratec.webapp.lib.task.TaskExecutor;
import com.alratec.webapp.stat.StatService;

public class MyApplication extends Application {

    private static MyApplication sInstance = null;

    /**
     * Returns null until onCreate has run.
     */
    public static MyApplication getInstance() {
        return sInstance;
    }

    public static int sScreenWidth;
    public static int sScreenHeight;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // Pixel size of the default display at startup; nothing here refreshes it on rotation.
        initScreenSize();
        // Done here so TaskExecutor is set up before SplashActivity schedules its switch.
        TaskExecutor.init(3, 5, 2);
        StatService.startStatMonitor(this);
    }

    private void initScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        sScreenHeight = dm.heightPixels;
        sScreenWidth = dm.widthPixels;
    }

    public static int getScreenWidth() {
        return sScreenWidth;
    }

    public static int getScreenHeight() {
        return sScreenHeight;
    }

}
