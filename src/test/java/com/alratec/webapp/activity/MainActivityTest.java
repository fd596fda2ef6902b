/*
 * Checks MainActivity's web view: which page it loads first, that JavaScript is on, and how its
 * WebViewClient shows and hides the loading view. It also checks that links open inside the same
 * view and that the back key walks the page history before finishing the activity.
 */
package com.alratec.webapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alratec.webapp.AppProcess;
import com.alratec.webapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class MainActivityTest extends AppProcess {

    private static void pressBack(MainActivity activity) {
        // Sends both halves of a key press, so the activity reacts whichever of the two events it
        // handles.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void loadsItsUrlInTheViewWithLoadingShownWhileAPageLoadsAndBackWalksTheHistory() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        View loading = activity.findViewById(R.id.guide_load_tab);
        ShadowWebView shadow = shadowOf(webView);
        String home = shadow.getLastLoadedUrl();
        assertEquals("http://a.9game.cn/cfsy/data/?ch=monkey", home);
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        WebViewClient client = shadow.getWebViewClient();
        // The client's callbacks are called directly, as the web engine would call them; the
        // loading view is visible from page start until the page finishes or fails.
        client.onPageStarted(webView, home, null);
        assertEquals(View.VISIBLE, loading.getVisibility());
        client.onPageFinished(webView, home);
        assertEquals(View.GONE, loading.getVisibility());
        client.onPageStarted(webView, home, null);
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "no host", home);
        assertEquals(View.GONE, loading.getVisibility());

        String link = "http://a.9game.cn/cfsy/data/next";
        // true tells the engine the client handled the link, and the client did so by loading it
        // into this same view.
        assertTrue(client.shouldOverrideUrlLoading(webView, link));
        assertEquals(link, shadow.getLastLoadedUrl());

        // The page history is the web engine's: here, the start page and then the link.
        shadow.pushEntryToHistory(home);
        shadow.pushEntryToHistory(link);
        // With two entries there is a page to go back to, so back calls goBack instead of
        // finishing.
        pressBack(activity);
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // After that goBack there is no earlier page, so the second back finishes the activity and
        // goBack is not called again.
        pressBack(activity);
        assertEquals(1, shadow.getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }
}
