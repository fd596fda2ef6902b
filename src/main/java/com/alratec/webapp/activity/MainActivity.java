/*
 * Shows a fixed web page full screen in a WebView with JavaScript enabled, keeps navigation inside
 * that view, and overlays a loading view while pages load. MyWebViewClient shows mLoadingView when
 * a page starts and hides it when the page finishes or fails. onKeyDown steps back through the
 * WebView history before back can leave the activity. UmengTool is called on create, resume and
 * pause.
 */
package com.alratec.webapp.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alratec.webapp.R;
import com.alratec.webapp.lib.umeng.UmengTool;

public class MainActivity extends Activity {

    private final String URL = "http://a.9game.cn/cfsy/data/?ch=monkey";

    private WebView mWebView; // 网页显示区
    private View mLoadingView; // 正在加载

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or requestWindowFeature throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.main, null, false);
        setContentView(view);

        mWebView = findViewById(R.id.webview);
        mLoadingView = findViewById(R.id.guide_load_tab);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.loadUrl(URL);
        UmengTool.updateApk(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengTool.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengTool.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back is consumed only while the WebView has history; on the first page it falls through
        // to the default, which closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps every clicked link in this WebView
            // instead of handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Hides the loading view so the WebView's error page is not covered by it.
            mLoadingView.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shown again for every navigation, including link clicks and goBack.
            mLoadingView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mLoadingView.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
        }

    }

}
