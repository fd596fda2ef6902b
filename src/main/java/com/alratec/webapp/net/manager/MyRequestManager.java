/*
 * Keeps one request manager for the app, bound to the MyRequestService singleton.
 */
package com.alratec.webapp.net.manager;

import android.content.Context;

import com.alratec.webapp.lib.datadroid.requestmanager.RequestManager;
import com.alratec.webapp.net.service.MyRequestService;

/**
 * The app's request manager: every request goes to MyRequestService.
 */
public final class MyRequestManager extends RequestManager {
    private static MyRequestManager sInstance;

    private MyRequestManager(Context context) {
        super(MyRequestService.getInstance(context));
    }

    /**
     * The first caller's context builds the instance and later contexts are ignored; the lock
     * keeps two threads from building two instances.
     */
    public static synchronized MyRequestManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MyRequestManager(context);
        }
        return sInstance;
    }
}
