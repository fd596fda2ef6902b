/*
 * Base for Robolectric tests that must not see state left by an earlier test. killAppProcess runs
 * after each test method: it first stops the statistics monitor thread and waits for it to end,
 * then clears the singleton fields, so the next test's application builds fresh instances with its
 * own context.
 */
package com.alratec.webapp;

import com.alratec.webapp.net.manager.MyRequestManager;
import com.alratec.webapp.net.service.MyRequestService;
import com.alratec.webapp.stat.BusinessStat;
import com.alratec.webapp.stat.StatService;
import com.alratec.webapp.storage.MySQLiteOpenHelper;
import com.alratec.webapp.storage.dao.CacheDAO;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs a test in the app as Robolectric starts it from the manifest. Robolectric gives every test
 * a new application in the same JVM, where a device would give it a new process: after each test
 * this ends what the old application left in static fields, its statistics monitor and the
 * singletons that keep its context.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppProcess {

    @After
    public void killAppProcess() throws InterruptedException {
        // Read by reflection; when it is null, both the wait and the join are skipped.
        Thread monitor = ReflectionHelpers.getStaticField(StatService.class, "sInstance");
        // A monitor stopped before its loop began would begin it all the same.
        while (monitor != null && monitor.isAlive()
                && !ReflectionHelpers.<Boolean>getStaticField(StatService.class, "sRunning")) {
            Thread.sleep(10);
        }
        StatService.stopStatMonitor();
        if (monitor != null) {
            // The interrupt cuts short any sleep the monitor is in, and join waits until the
            // thread has ended, so the old monitor is gone before the next test starts.
            monitor.interrupt();
            monitor.join();
        }
        for (Class<?> type : new Class<?>[] {MyRequestService.class, MyRequestManager.class, BusinessStat.class, CacheDAO.class}) {
            ReflectionHelpers.setStaticField(type, "sInstance", null);
        }
        // MySQLiteOpenHelper keeps its instance in a field named mInstance rather than sInstance.
        ReflectionHelpers.setStaticField(MySQLiteOpenHelper.class, "mInstance", null);
    }
}
