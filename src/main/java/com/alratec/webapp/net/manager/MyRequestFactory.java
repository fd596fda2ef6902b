/*
 * Builds the app's two request types and names the parameters an upload request carries, so the
 * operation that reads them uses the same keys.
 */
package com.alratec.webapp.net.manager;

import com.alratec.webapp.lib.datadroid.requestmanager.Request;

/**
 * Builds the app's requests; MyRequestService maps their types to operations.
 */
public final class MyRequestFactory {
    public static final String PARAM_IDS = "ids";
    public static final String PARAM_DATAS = "datas";

    private MyRequestFactory() {
    }

    public static Request getSplashImageRequest() {
        return new Request(10001);
    }

    /**
     * @param ids   comma-separated ids of the app_stat rows
     * @param datas their records, one a line
     */
    public static Request getUploadStatRequest(String ids, String datas) {
        // Both parameters must be set, because UploadStatOperation URL-encodes them and encoding a
        // null value fails.
        Request request = new Request(10004);
        request.put(PARAM_IDS, ids);
        request.put(PARAM_DATAS, datas);
        return request;
    }
}
