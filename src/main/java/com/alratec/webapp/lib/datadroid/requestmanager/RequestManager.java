/*
 * Gives callers one entry point for running requests: execute forwards each request and its
 * listener to the RequestService given at construction. That service runs the request in the
 * background and later calls the listener with the result or with one of the error types declared
 * here.
 */
package com.alratec.webapp.lib.datadroid.requestmanager;

import android.os.Bundle;

import com.alratec.webapp.lib.datadroid.service.RequestService;

/**
 * Hands requests to the service that runs them; the listener hears how each one ended.
 */
public abstract class RequestManager {
    /** The backend could not be reached or answered with a failure status. */
    public static final int ERROR_TYPE_CONNECTION = 1;
    /** The backend's answer could not be used. */
    public static final int ERROR_TYPE_DATA = 2;

    /**
     * Called on the thread that ran the request.
     */
    public interface RequestListener {
        void onRequestFinished(Request request, Bundle resultData);

        /**
         * statusCode is the backend's HTTP status, or -1 when there is none.
         */
        void onRequestError(Request request, Bundle resultData, int statusCode, int errorType);
    }

    /**
     * Subclasses choose the service, and every request of this manager goes to it.
     */
    private final RequestService mService;

    protected RequestManager(RequestService service) {
        mService = service;
    }

    /**
     * listener may be null when nobody waits for the result.
     */
    public void execute(Request request, RequestListener listener) {
        // Returns at once; the listener is called later from a pool thread, never from within this
        // call.
        mService.execute(request, listener);
    }
}
