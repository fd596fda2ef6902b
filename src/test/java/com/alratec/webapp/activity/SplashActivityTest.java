/*
 * Tests SplashActivity against a small HTTP server on localhost port 18080 that serves the splash
 * JSON and an image. With no image offered, the default splash shows and MainActivity follows
 * after two seconds of looper time. With an image offered, the next start shows that image, a tap
 * opens the ad link, and a later answer without an image keeps the stored splash.
 */
package com.alratec.webapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alratec.webapp.AppProcess;
import com.alratec.webapp.splash.SplashManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

public class SplashActivityTest extends AppProcess {
    private static final String AD_LINK = "http://localhost:18080/ad";
    // default_splash_image is 90 pixels wide, the backend's image (stubs/data/splash.png) 120.
    private static final int DEFAULT_WIDTH = 90;
    private static final int AD_WIDTH = 120;
    private HttpServer mBackend;

    private void startBackend(String imageSrc) throws Exception {
        // The JSON is built per test so each test can choose imageSrc: the first passes an empty
        // one, the second the server's own image path.
        final byte[] image = Files.readAllBytes(Paths.get("stubs/data/splash.png"));
        final byte[] splash = ("{\"admId\":7,\"imageSrc\":\"" + imageSrc + "\",\"url\":\"" + AD_LINK + "\"}")
                .getBytes("UTF-8");
        mBackend = HttpServer.create(new InetSocketAddress("localhost", 18080), 0);
        // Only these two paths are served; AD_LINK itself is never fetched, because the tap test
        // checks only the intent.
        mBackend.createContext("/splash", exchange -> answer(exchange, splash));
        mBackend.createContext("/ad.png", exchange -> answer(exchange, image));
        mBackend.start();
    }

    private static void answer(HttpExchange exchange, byte[] body) throws IOException {
        // The length is sent up front, so the body written must be exactly these bytes.
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    @After
    public void stopBackend() {
        // Stopping with no delay frees the port for the next test, which binds it again.
        mBackend.stop(0);
    }

    private static ImageView splashView(SplashActivity activity) {
        return (ImageView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void showsDefaultImageAndOpensMainActivityAfterTwoSeconds() throws Exception {
        startBackend("");
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(DEFAULT_WIDTH, ((BitmapDrawable) splashView(activity).getDrawable()).getBitmap().getWidth());

        // The timer is posted from a thread of its own, against the main looper's clock.
        long start = SystemClock.uptimeMillis();
        Intent next;
        long deadline = System.currentTimeMillis() + 5000;
        // Each step runs what the main looper has due within the next 100 ms; the wall-clock
        // deadline ends the loop if the screen never asks for MainActivity.
        while ((next = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // At least 2000 ms of looper time must have passed, so a MainActivity started early fails
        // the test.
        assertTrue(SystemClock.uptimeMillis() - start >= 2000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refreshShowsTheBackendImageOnTheNextStartAndATapOpensItsLink() throws Exception {
        startBackend("http://localhost:18080/ad.png");
        // This first start only triggers the fetch; its activity is not used further.
        Robolectric.buildActivity(SplashActivity.class).setup();
        SplashManager manager = new SplashManager(RuntimeEnvironment.getApplication());
        long deadline = System.currentTimeMillis() + 10000;
        // A non-empty link shows that the background fetch has stored its answer; the wait polls
        // in real time because the fetch runs on other threads.
        while (manager.getSplashLink().isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }

        // The second start reads what the first one stored, so it must show the server's 120-pixel
        // image.
        SplashActivity next = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView view = splashView(next);
        assertEquals(AD_WIDTH, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
        view.performClick();
        Intent browser = shadowOf(next).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(AD_LINK), browser.getData());

        // An answer without an image keeps what is stored.
        manager.handleSplashResult(new JSONObject("{\"admId\":8,\"imageSrc\":\"\",\"url\":\"http://localhost:18080/other\"}"));
        assertEquals(AD_LINK, manager.getSplashLink());
        assertEquals(AD_WIDTH, manager.getSplashImage().getWidth());
    }
}
