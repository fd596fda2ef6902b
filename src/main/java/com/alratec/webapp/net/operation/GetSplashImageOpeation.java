/*
 * Fetches the splash answer with a GET, parses the whole body as one JSON object and hands it to a
 * new SplashManager. A body that isn't a JSON object throws, which RequestService reports as a
 * data error.
 */
package com.alratec.webapp.net.operation;

import android.content.Context;
import android.os.Bundle;

import com.alratec.webapp.lib.datadroid.requestmanager.Request;
import com.alratec.webapp.lib.datadroid.service.RequestService.Operation;
import com.alratec.webapp.splash.SplashManager;

import org.json.JSONObject;

/**
 * Fetches the current splash ad (admId, imageSrc, url) from the backend's splash path and lets
 * SplashManager store it and download its image.
 */
public final class GetSplashImageOpeation implements Operation {

    @Override
    public Bundle execute(Context context, Request request) throws Exception {
        JSONObject splash = new JSONObject(BackendConnection.exchange(context, "splash", null));
        new SplashManager(context).handleSplashResult(splash);
        // The result is empty; the splash data reaches the app only through SplashManager.
        return new Bundle();
    }
}
