/*
 * Tests the statistics path end to end against an HTTP server on localhost port 18080 that records
 * each uploaded form body and answers with a status the test sets. Records are stored, an upload
 * the server refuses keeps its rows, and a later successful upload carries those rows and deletes
 * them. A second test checks that a monitor stopped and restarted while it sleeps does end.
 */
package com.alratec.webapp.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alratec.webapp.AppProcess;
import com.alratec.webapp.storage.dao.StatDAO;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class BusinessStatTest extends AppProcess {
    private final BlockingQueue<String> mUploads = new LinkedBlockingQueue<>();
    private volatile int mBackendStatus = 500;
    private HttpServer mBackend;

    @Before
    public void startBackend() throws Exception {
        mBackend = HttpServer.create(new InetSocketAddress("localhost", 18080), 0);
        mBackend.createContext("/stat", exchange -> {
            // Read once per upload, before the body, so the test can switch the answer between
            // uploads; the field is volatile because the server thread reads what the test thread
            // writes.
            int status = mBackendStatus;
            // The whole form is decoded, so the records appear as plain text after datas=.
            mUploads.add(URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"), "UTF-8"));
            // -1 sends the status with no body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        mBackend.start();
    }

    @After
    public void stopBackend() {
        mBackend.stop(0);
    }

    @Test
    public void recordsAreStoredUploadedAndDeletedAndKeptWhileTheBackendFails() throws Exception {
        StatDAO table = new StatDAO(RuntimeEnvironment.getApplication());
        BusinessStat.addStat(Actions.ACTION_STARTUP, "a", null, "c");
        // A record with an empty action is expected to be dropped, since only one row is stored.
        BusinessStat.addStat("", "dropped", "", "");

        // The first upload meets status 500; the null argument shows up as an empty field between
        // backticks.
        String failed = mUploads.poll(15, TimeUnit.SECONDS);
        assertTrue(failed, failed.endsWith("datas=startup`a``c\n"));
        // The refused upload leaves its row in place.
        assertEquals(1, table.queryAllStatDatas().size());

        // The kept row goes up with the next upload, which the next record starts once the
        // upload interval has passed.
        mBackendStatus = 200;
        Thread.sleep(Configs.UPLOAD_STAT_TO_SERVER_INTERVAL);
        BusinessStat.addStat(Actions.ACTION_FLOAT_CLICK, "b", "", "");
        String uploaded = mUploads.poll(15, TimeUnit.SECONDS);
        // One upload carries the kept row followed by the new one.
        assertTrue(uploaded, uploaded.endsWith("datas=startup`a``c\nfloat_click`b``\n"));
        long deadline = System.currentTimeMillis() + 5000;
        // Deletion follows the successful answer on another thread, so the test polls for up to
        // five seconds.
        while (!table.queryAllStatDatas().isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(0, table.queryAllStatDatas().size());
    }

    @Test
    public void aMonitorStoppedAndStartedAgainWhileItSleepsEnds() throws Exception {
        Thread first = ReflectionHelpers.getStaticField(StatService.class, "sInstance");
        // Stopping before the loop has begun would not end it, so the test waits until sRunning is
        // set.
        while (!ReflectionHelpers.<Boolean>getStaticField(StatService.class, "sRunning")) {
            Thread.sleep(10);
        }
        StatService.stopStatMonitor();
        StatService.startStatMonitor(RuntimeEnvironment.getApplication());
        // The first thread must end within 3 seconds, even though a new monitor was started in the
        // meantime.
        first.join(3000);
        assertFalse(first.isAlive());
    }
}
