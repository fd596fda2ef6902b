/*
 * Downloads a URL into a local file through HttpURLConnection, optionally as a form POST or as a
 * conditional request keyed on an ETag. The public overloads fix two attempts. Each attempt sets
 * up its connection through buildConnection, follows 301/302 redirects, and on a 200 streams the
 * body to the file while reporting progress. The ETag holder serves as both input and output: its
 * value is sent as If-None-Match and is replaced by the response ETag after a successful download.
 */
package com.alratec.webapp.util;

import android.text.TextUtils;

import com.alratec.webapp.lib.log.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    /**
     * The callbacks run synchronously on the downloading thread. onError fires only after the last
     * attempt fails, and it receives null when that failure was an unexpected status code.
     */
    public interface OnProgressUpdateListener {

        public void onProgressUpdate(long downloaded, long total);
        public void onError(Exception e);
        public void onComplete(String filePath);
    }
    
    /**
     * Mutable holder, so the caller can read back the ETag of the file just downloaded.
     */
    public static class ETag {
        public String eTag;
    }

    public static boolean downloadFile(String srcUrl, File destFile, OnProgressUpdateListener listener) {
        return downloadFile(srcUrl,destFile,2,listener, null, null);
    }
    public static boolean downloadFile(String srcUrl, File destFile, OnProgressUpdateListener listener, ETag eTag, String postText) {
	    return downloadFile(srcUrl,destFile,2,listener, eTag, postText);
    }
    private static boolean downloadFile(String srcUrl, File destFile, int retry, OnProgressUpdateListener listener, ETag eTag, String postText) {
        boolean ret = false;
        // A retry value below 1 is raised to 1, so at least one attempt is made; with retry 2 the
        // loop runs for i = 1 and i = 2.
        if (retry <1) {
            retry = 1;
        }
        int i=0;
        while (i++ < retry) {
            InputStream is = null;
            OutputStream fos = null;
            HttpURLConnection connection = null;
            try {
                URL localurl = new URL(srcUrl);
                connection = (HttpURLConnection) localurl.openConnection();

                buildConnection(connection, eTag, postText);
                
                int responseCode = connection.getResponseCode();
                // Each hop opens a new connection with the same ETag and POST body. There is no
                // hop limit, and only 301 and 302 are followed.
                while (responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM) {
                    String location = connection.getHeaderField("Location");
                    connection.disconnect();
                    localurl = new URL(location);
                    connection = (HttpURLConnection) localurl.openConnection();
                    
                    buildConnection(connection, eTag, postText);
                    
                    responseCode = connection.getResponseCode();
                }
                if (responseCode == HttpURLConnection.HTTP_OK) { // 200
                    // Only a 200 replaces destFile; a 304 or a failure keeps what it holds.
                    fos = new FileOutputStream(destFile);
                    is = connection.getInputStream();
                    byte[] bs = new byte[8 * 1024];
                    // getContentLength is -1 when the server sends no length, so listeners must
                    // handle an unknown total. For example, a 20,000-byte body read in 8 KB chunks
                    // may report 8192, 16384 and 20000.
                    long totalReadLen = 0, len, fileSize = connection.getContentLength();
                    while ((len = is.read(bs)) != -1) {
                        totalReadLen += len;
                        if (listener != null) {
                            listener.onProgressUpdate(totalReadLen, fileSize);
                        }
                        fos.write(bs, 0, (int)len);
                    }
                    ret = true;
                    if (listener != null) {
                        // onComplete runs before the finally block closes the file stream.
                        listener.onComplete(destFile.getAbsolutePath());
                    }
                    if (eTag != null) {
                        eTag.eTag = connection.getHeaderField("ETag");
                    }
                    break;
                } else if (responseCode == HttpURLConnection.HTTP_NOT_MODIFIED){
                	// 304
                	L.d("download 304");
                    // Ends the loop with no callback and returns false, because ret is set only on
                    // a 200.
                    break;
                } else {
                    // Other status codes fall through to the next attempt, which opens destFile
                    // again and truncates whatever an earlier attempt wrote.
                    if (i == retry) {
                        if (listener != null) {
                            listener.onError(null);
                        }
                    }
                }
            } catch (Exception e) {
                if (i == retry) {
                    if (listener != null) {
                        listener.onError(e);
                    }
                }
            } finally {
                Utils.closeCloseable(is);
                Utils.closeCloseable(fos);
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return ret;
    }
    /**
     * Sets 3-second connect and read timeouts, then uses GET for an empty postText and POST
     * otherwise. For POST it writes the UTF-8 body with form-urlencoded headers right here, so the
     * request is already sent before the caller asks for the response code. Exceptions are logged
     * and not rethrown.
     */
    private static void buildConnection(HttpURLConnection connection, ETag eTag, String postText) {
        try {
            if (connection != null) {
                connection.setConnectTimeout(3000);
                connection.setReadTimeout(3000);
                if (eTag != null) {
                    connection.addRequestProperty("If-None-Match", eTag.eTag);
                }
                if (TextUtils.isEmpty(postText)) {
                	connection.setRequestMethod("GET");
                } else {
                	connection.setRequestMethod("POST");
                	connection.setDoOutput(true);
                	byte[] postBytes = postText.getBytes("UTF-8"); 
                	connection.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                	connection.addRequestProperty("Content-Length", String.valueOf(postBytes.length));
                    OutputStream outStream = null;
                    try {
                        outStream = connection.getOutputStream();
                        outStream.write(postBytes);
                        outStream.flush();
                    } finally {
                        if (outStream != null) {
                            try {
                                outStream.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            L.e(e);
        }
    }
}
