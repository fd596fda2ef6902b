/*
 * Runs HttpUtils.downloadFile against a local JDK HttpServer that is started fresh for each test
 * on a free port. The server records every request as method, path and body. It redirects /moved
 * to /file and serves /file as 20000 bytes with an ETag, or as a 304 when that ETag is sent back;
 * any other path gets a 404. The listener collects progress, errors and the completed path, so
 * each test can check what downloadFile reported as well as what it wrote.
 */
package com.alratec.webapp.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alratec.webapp.AppProcess;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HttpUtilsTest extends AppProcess {
    /**
     * Filled with 'x' in startServer; the listener asserts this length as the total on every
     * progress callback.
     */
    private final byte[] mContent = new byte[20000];
    /**
     * Appended from the server's handler thread, so adds are synchronized on the list itself.
     */
    private final List<String> mRequests = new ArrayList<>();
    private HttpServer mServer;
    private String mBase;

    private final List<Long> mProgress = new ArrayList<>();
    private final List<Exception> mErrors = new ArrayList<>();
    private String mCompleted;
    private final HttpUtils.OnProgressUpdateListener mListener = new HttpUtils.OnProgressUpdateListener() {
        @Override
        public void onProgressUpdate(long downloaded, long total) {
            assertEquals(20000, total);
            mProgress.add(downloaded);
        }

        @Override
        public void onError(Exception e) {
            mErrors.add(e);
        }

        @Override
        public void onComplete(String filePath) {
            mCompleted = filePath;
        }
    };

    @Before
    public void startServer() throws Exception {
        Arrays.fill(mContent, (byte) 'x');
        // Port 0 lets the system pick a free port, which is read back into mBase after start; a
        // backlog of 0 means the system default.
        mServer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        mServer.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            synchronized (mRequests) {
                // The body is read even for a GET, so a request without one is logged with a
                // trailing space, as in "GET /file ".
                mRequests.add(exchange.getRequestMethod() + " " + path + " "
                        + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            }
            if (path.equals("/moved")) {
                exchange.getResponseHeaders().set("Location", "/file");
                // A length of -1 sends headers only, with no body.
                exchange.sendResponseHeaders(302, -1);
            } else if (path.equals("/file") && "\"v1\"".equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
                exchange.sendResponseHeaders(304, -1);
            } else if (path.equals("/file")) {
                exchange.getResponseHeaders().set("ETag", "\"v1\"");
                exchange.sendResponseHeaders(200, mContent.length);
                exchange.getResponseBody().write(mContent);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            // Closing completes the exchange on every branch, including the bodiless ones.
            exchange.close();
        });
        mServer.start();
        mBase = "http://localhost:" + mServer.getAddress().getPort();
    }

    @After
    public void stopServer() {
        mServer.stop(0);
    }

    @Test
    public void downloadFollowsARedirectWritesTheFileWithProgressAndTakesA304AgainstItsETag() throws Exception {
        File dest = new File(RuntimeEnvironment.getApplication().getFilesDir(), "download.bin");
        // The same holder is passed to both downloads: the first fills it from the response
        // header, and the second sends it back.
        HttpUtils.ETag eTag = new HttpUtils.ETag();

        // The non-null body "a=1" makes the first request a POST carrying it, as the recorded
        // requests show. downloadFile is expected to return true once the file is written.
        assertTrue(HttpUtils.downloadFile(mBase + "/moved", dest, mListener, eTag, "a=1"));
        assertArrayEquals(mContent, Files.readAllBytes(dest.toPath()));
        // Only the last progress value is checked, and it must equal the full 20000 bytes.
        assertEquals(Long.valueOf(20000), mProgress.get(mProgress.size() - 1));
        assertEquals(dest.getAbsolutePath(), mCompleted);
        assertEquals("\"v1\"", eTag.eTag);
        // The connection follows the redirect itself, as a GET.
        assertEquals(Arrays.asList("POST /moved a=1", "GET /file "), mRequests);

        mRequests.clear();
        // With the stored ETag the server answers 304. downloadFile then returns false, and the
        // file from the first run must stay intact with no error reported.
        assertFalse(HttpUtils.downloadFile(mBase + "/file", dest, mListener, eTag, null));
        assertEquals(Arrays.asList("GET /file "), mRequests);
        assertArrayEquals(mContent, Files.readAllBytes(dest.toPath()));
        assertTrue(mErrors.isEmpty());
    }

    @Test
    public void theListenerHearsOfAFailureOnceEveryTryHasFailed() throws Exception {
        File dest = new File(RuntimeEnvironment.getApplication().getFilesDir(), "missing.bin");
        // The 404 is expected to be requested twice but reported to onError only once, and with a
        // null exception.
        assertFalse(HttpUtils.downloadFile(mBase + "/missing", dest, mListener));
        assertEquals(2, mRequests.size());
        assertEquals(1, mErrors.size());
        assertNull(mErrors.get(0));

        // With the server stopped, the connection itself fails. That failure should reach onError
        // as an IOException, and no request is recorded for it.
        mServer.stop(0);
        assertFalse(HttpUtils.downloadFile(mBase + "/file", dest, mListener));
        assertEquals(2, mErrors.size());
        assertTrue(mErrors.get(1) instanceof java.io.IOException);
    }
}
