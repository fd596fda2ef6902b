/*
 * Carries one request from its builder to the operation that runs it: the type is fixed at
 * construction, while string parameters are added with put and read back by name.
 */
package com.alratec.webapp.lib.datadroid.requestmanager;

import android.os.Bundle;

/**
 * One request: its type, which picks the operation that runs it, and the string parameters that
 * operation reads.
 */
public final class Request {
    private final int mRequestType;
    private final Bundle mParams = new Bundle();

    public Request(int requestType) {
        mRequestType = requestType;
    }

    public int getRequestType() {
        return mRequestType;
    }

    /**
     * A second put with the same name replaces the first value; getString answers null for a name
     * that was never put.
     */
    public void put(String name, String value) {
        mParams.putString(name, value);
    }

    public String getString(String name) {
        return mParams.getString(name);
    }
}
