package com.alratec.webapp.lib.umeng;

import android.content.Context;

import com.alratec.webapp.lib.log.L;

/**
 * Stand-in for the outside analytics and app-update service, which can't be had here. It notes
 * each screen's session start and end in the log and always answers that there is no update.
 */
public final class UmengTool {

    private UmengTool() {
    }

    public static void updateApk(Context context) {
        L.d("update check: no update for %s", context.getPackageName());
    }

    public static void onResume(Context context) {
        L.d("session start: %s", context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        L.d("session end: %s", context.getClass().getSimpleName());
    }
}
