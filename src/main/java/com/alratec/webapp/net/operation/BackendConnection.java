/*
 * Makes one HTTP exchange with the backend, building the URL from the server_url string resource
 * and a path, and returns the whole response body as text. The operations call it and let any
 * failure propagate to RequestService.
 */
package com.alratec.webapp.net.operation;

import android.content.Context;

import com.alratec.webapp.R;
import com.alratec.webapp.lib.datadroid.service.RequestService.ConnectionException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One exchange with the backend at string server_url.
 */
final class BackendConnection {

    private BackendConnection() {
    }

    /**
     * GETs the path, or POSTs postText as a form when it is not null, and answers the body of a
     * 200 response; any other status throws ConnectionException.
     */
    static String exchange(Context context, String path, String postText) throws IOException {
        // The path is appended as it is, so "splash" fetches server_url followed directly by
        // splash.
        URL url = new URL(context.getString(R.string.server_url) + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            // Connecting and reading each give up after 15 seconds with an IOException, which
            // RequestService reports as a connection error.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (postText != null) {
                // Setting doOutput makes this a POST; without a body the connection stays a GET.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(postText.getBytes("UTF-8"));
                out.close();
            }
            // Asking for the status sends the request and waits for the answer.
            int statusCode = connection.getResponseCode();
            if (statusCode != HttpURLConnection.HTTP_OK) {
                // A non-200 answer throws before its body is read.
                throw new ConnectionException(statusCode);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                body.write(buffer, 0, len);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            // Runs on every path, including a thrown status, so the connection is always released.
            connection.disconnect();
        }
    }
}
