/*
 * Shows a splash image full screen for a fixed time, then replaces itself with MainActivity. On
 * create it asks MyRequestManager to run the splash image request and builds the view from
 * whatever image SplashManager already holds. It then schedules the switch through TaskExecutor.
 * An image from SplashManager is clickable and opens its link; the bundled default image is not.
 */
package com.alratec.webapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.alratec.webapp.R;
import com.alratec.webapp.base.MyApplication;
import com.alratec.webapp.lib.task.TaskExecutor;
import com.alratec.webapp.lib.umeng.UmengTool;
import com.alratec.webapp.net.manager.MyRequestFactory;
import com.alratec.webapp.net.manager.MyRequestManager;
import com.alratec.webapp.splash.SplashManager;

public class SplashActivity extends Activity {

    /**
     * Delay in milliseconds before the switch to MainActivity.
     */
    private static final int DEFAULT_SPLASH_TIME = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        start();
    }

    /*
     * 
     * <功能概述> 
     * 1.向服务器拉取splash图片，显示splash界面，并在一段时间后进入主界面 
     */
    private void start() {
        // The request is sent before the view is built, and nothing here waits on it; the image
        // shown below is read from SplashManager.
        pullSplashImageFromServer();
        initView();
        openMainActivity();
    }

    private void pullSplashImageFromServer() {
        MyRequestManager.getInstance(MyApplication.getInstance()).execute(MyRequestFactory.getSplashImageRequest(), null);
    }

    private void openMainActivity() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Hands gotoMainActivity and DEFAULT_SPLASH_TIME (2000) to
                // TaskExecutor.scheduleTaskOnUiThread; start calls this after initView, so the
                // time spent building the view adds to the total splash time.
                TaskExecutor.scheduleTaskOnUiThread(DEFAULT_SPLASH_TIME, new Runnable() {

                    @Override
                    public void run() {

                        gotoMainActivity();

                    }
                });
            }
        }).start();
    }

    private void gotoMainActivity() {
        // The splash has been left, with back, before its time was up.
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so back in MainActivity does not
        // return to it.
        finish();
    }

    private void openBrowser(String link) {
        Uri uri = Uri.parse(link);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(it);
    }

    private void initView() {
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);
        ImageView view = new ImageView(this);
        view.setScaleType(ScaleType.CENTER_CROP);
        final SplashManager mgr = new SplashManager(this);
        Bitmap bitmap = mgr.getSplashImage();
        // A null bitmap means SplashManager has no image; the bundled default is shown instead,
        // with no click handler.
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String link = mgr.getSplashLink();
                    // An empty or null link leaves the click doing nothing.
                    if (!TextUtils.isEmpty(link)) {
                        openBrowser(link);
                    }
                }
            });
        } else {
            view.setImageResource(R.drawable.default_splash_image);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        setContentView(view, params);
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

}
