/*
 * Sends the request's ids and records as a URL-encoded form POST to the stat path. It answers the
 * ids only when the backend returned 200, since any other status throws before the result is
 * built.
 */
package com.alratec.webapp.net.operation;

import android.content.Context;
import android.os.Bundle;

import com.alratec.webapp.lib.datadroid.requestmanager.Request;
import com.alratec.webapp.lib.datadroid.service.RequestService.Operation;
import com.alratec.webapp.net.manager.MyRequestFactory;

import java.net.URLEncoder;

/**
 * Posts usage records to the backend's stat path. Once the backend has taken them, the result
 * holds their ids under "ids", so that the uploaded rows can be deleted.
 */
public final class UploadStatOperation implements Operation {

    @Override
    public Bundle execute(Context context, Request request) throws Exception {
        String ids = request.getString(MyRequestFactory.PARAM_IDS);
        // Each value is encoded on its own, so a newline in datas becomes %0A and an & inside a
        // value cannot start a new field.
        String form = "ids=" + URLEncoder.encode(ids, "UTF-8")
                + "&datas=" + URLEncoder.encode(request.getString(MyRequestFactory.PARAM_DATAS), "UTF-8");
        // The answer's body is ignored; only a 200 status matters here.
        BackendConnection.exchange(context, "stat", form);
        Bundle result = new Bundle();
        result.putString("ids", ids);
        return result;
    }
}
