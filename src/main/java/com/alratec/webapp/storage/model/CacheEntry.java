/*
 * Value object for one cached string, holding its expiry time and a type tag that records where
 * the entry came from.
 */
package com.alratec.webapp.storage.model;

public class CacheEntry {
    public static final int CACHE_FROM_MEMORY = 0;
    public static final int CACHE_FROM_DATABASE = 1;
    /**
     * Stays -1 when the two-argument constructor is used.
     */
    public int type = -1;
    public String value;
    public long expireTime;

    public CacheEntry(String value, long expireTime) {
        this.value = value;
        this.expireTime = expireTime;
    }
    public CacheEntry(String value, long expireTime, int type) {
        this.value = value;
        this.expireTime = expireTime;
        this.type = type;
    }
}
