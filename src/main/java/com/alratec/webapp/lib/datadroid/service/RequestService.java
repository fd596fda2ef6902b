/*
 * Runs requests off the caller's thread: execute queues each request on a fixed pool made on first
 * use. On a pool thread, process asks the subclass for the type's Operation, runs it with the
 * service's context and reports to the listener. Any exception from the lookup or the operation is
 * logged and turned into onRequestError, carrying the HTTP status of a ConnectionException and an
 * error type that tells connection failures from data failures.
 */
package com.alratec.webapp.lib.datadroid.service;

import android.content.Context;
import android.os.Bundle;

import com.alratec.webapp.lib.datadroid.requestmanager.Request;
import com.alratec.webapp.lib.datadroid.requestmanager.RequestManager;
import com.alratec.webapp.lib.datadroid.requestmanager.RequestManager.RequestListener;
import com.alratec.webapp.lib.log.L;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each request's operation in the background, on at most getMaximumNumberOfThreads()
 * threads, and tells the request's listener the result or the failure.
 */
public abstract class RequestService {

    /**
     * Does the work of one request type and answers its result.
     */
    public interface Operation {
        Bundle execute(Context context, Request request) throws Exception;
    }

    /**
     * The backend answered with a status other than 200.
     */
    public static class ConnectionException extends IOException {
        /**
         * Read directly by process to fill the listener's statusCode.
         */
        private final int mStatusCode;

        public ConnectionException(int statusCode) {
            super("HTTP status " + statusCode);
            mStatusCode = statusCode;
        }
    }

    private final Context mContext;
    private ExecutorService mExecutor;

    public RequestService(Context context) {
        mContext = context;
    }

    protected abstract int getMaximumNumberOfThreads();

    public abstract Operation getOperationForType(int requestType);

    public synchronized void execute(final Request request, final RequestListener listener) {
        if (mExecutor == null) {
            // The pool is made once, under this method's lock, so concurrent first calls share one
            // pool; requests beyond its thread count wait in its queue.
            mExecutor = Executors.newFixedThreadPool(getMaximumNumberOfThreads());
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                process(request, listener);
            }
        });
    }

    private void process(Request request, RequestListener listener) {
        Bundle result;
        try {
            // The lookup sits inside the try, so a failing lookup is reported like a failing
            // operation.
            Operation operation = getOperationForType(request.getRequestType());
            if (operation == null) {
                // An unknown type reaches the listener as ERROR_TYPE_DATA with status -1, since
                // this exception is not an IOException.
                throw new IllegalArgumentException("no operation for type " + request.getRequestType());
            }
            result = operation.execute(mContext, request);
        } catch (Exception e) {
            L.w(e);
            if (listener != null) {
                // Failures without an answer, such as a refused connection, have no status.
                int statusCode = e instanceof ConnectionException ? ((ConnectionException) e).mStatusCode : -1;
                // Any IOException, including timeouts and ConnectionException, counts as a
                // connection error; anything else, such as a JSON parse failure, counts as a data
                // error. For example, a 404 answer gives status 404 with ERROR_TYPE_CONNECTION.
                int errorType = e instanceof IOException
                        ? RequestManager.ERROR_TYPE_CONNECTION : RequestManager.ERROR_TYPE_DATA;
                listener.onRequestError(request, new Bundle(), statusCode, errorType);
            }
            // Returning here keeps onRequestFinished from running after a failure.
            return;
        }
        // The listener is called outside the try, so an exception thrown by onRequestFinished is
        // not reported as a request error.
        if (listener != null) {
            listener.onRequestFinished(request, result);
        }
    }
}
