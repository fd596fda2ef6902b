/*
 * Maps numeric request types to the operations that the RequestService base class runs, and
 * reports three as its thread limit. Callers share one lazily created instance.
 */
package com.alratec.webapp.net.service;

import android.content.Context;

import com.alratec.webapp.lib.datadroid.service.RequestService;
import com.alratec.webapp.net.operation.GetSplashImageOpeation;
import com.alratec.webapp.net.operation.UploadStatOperation;

public final class MyRequestService extends RequestService {
	private static volatile MyRequestService sInstance;
	
	public MyRequestService(Context context) {
        super(context);
    }
	
	/**
	 * Double-checked locking: the volatile field lets the unlocked first check see a fully built
	 * instance. Only the context from the first call is kept; later arguments are ignored.
	 */
	public static MyRequestService getInstance(Context context) {
        if (sInstance == null) {
    		synchronized (MyRequestService.class) {
    			if (sInstance == null) {
    				sInstance = new MyRequestService(context);
    			}
    		}
    	}
        return sInstance;
    }

    @Override
    protected int getMaximumNumberOfThreads() {
        return 3; 
    }

    @Override
    public Operation getOperationForType(int requestType) {
    	Operation o = null;
    	// Any type other than the two listed returns null.
    	switch (requestType) {
		case 10001:
			o = new GetSplashImageOpeation();
			break;
		case 10004:
			o = new UploadStatOperation();
			break;
		default:
			break;
		}
        return o;
    }
}
