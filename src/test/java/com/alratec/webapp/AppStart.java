/*
 * Drives the app from launch to its web screen inside Robolectric. showSplash starts whatever
 * activity the manifest names for the launcher intent and reports which image it shows.
 * startNextScreen advances the main looper until that screen asks for the next one, and
 * startScreen turns an intent into a running activity. Results are printed, not asserted.
 */
package com.alratec.webapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The app's start, run by name from the README with the backend stand-in (stubs/Backend.java)
 * running. Robolectric is the host: it creates MyApplication from the manifest. This does the rest
 * of the host's part: it launches the launcher activity, lets the splash time pass, starts the
 * screen that the splash asked for, and prints what each screen shows. A second start then shows
 * the splash image that the first one fetched.
 */
public class AppStart extends AppProcess {

    @Test
    public void start() throws Exception {
        Activity web = startNextScreen(showSplash());
        System.out.println("web screen: " + web.getClass().getSimpleName() + " loads "
                + shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

        // This is real time, not looper time: the splash fetch and image download run on
        // background threads, which get this long to finish before the second start reads what
        // they stored.
        Thread.sleep(2000);
        System.out.println("second start:");
        showSplash();
    }

    private static Activity showSplash() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = startScreen(launcher);
        // The splash view is the first child of the content frame, as in SplashActivityTest.
        ImageView image = (ImageView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // sameAs compares size, configuration and pixels, so a match means the default resource is
        // being shown.
        Bitmap standard = BitmapFactory.decodeResource(splash.getResources(), R.drawable.default_splash_image);
        System.out.println("splash screen: " + splash.getClass().getSimpleName() + " shows "
                + (shown.sameAs(standard) ? "default_splash_image"
                        : "the stored splash image, " + shown.getWidth() + "x" + shown.getHeight()));
        return splash;
    }

    /**
     * Starts the activity that the intent names, as the host resolves it from the manifest.
     */
    private static Activity startScreen(Intent intent) {
        // Resolution goes through the package manager, so the activity the manifest names for the
        // intent is started rather than a fixed class.
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name;
        try {
            // setup takes the activity through create, start and resume, so it is on screen when
            // this returns.
            return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper until the activity asks for the next one, and starts that one.
     */
    private static Activity startNextScreen(Activity from) {
        Intent next;
        // The deadline is wall-clock time, while each step advances the looper's own clock by 100
        // ms; a 2 second splash timer therefore fires after about 20 steps.
        long deadline = System.currentTimeMillis() + 5000;
        while ((next = shadowOf(from).getNextStartedActivity()) == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return startScreen(next);
    }
}
