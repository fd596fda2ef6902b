/*
 * Exercises the singleton CacheDAO end to end in one test method. Each block stores entries, then
 * checks reads, replacement, the three delete paths and the counts they return. All blocks share
 * the same instance, so entries from earlier blocks are still present later.
 */
package com.alratec.webapp.storage.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alratec.webapp.AppProcess;

import org.junit.Test;

public class CacheDAOTest extends AppProcess {

    @Test
    public void valuesAreReadBackAndDeletedByKeyByGroupAndWhenExpired() {
        CacheDAO cache = CacheDAO.getInstance();
        // Expiry times are whole seconds, so the test offsets the current time divided by 1000.
        long now = System.currentTimeMillis() / 1000;
        // The key and value contain apostrophes and must come back unchanged. The second write to
        // the same key is expected to replace both the value and the expiry.
        cache.setCache("user's", "first", now + 60);
        cache.setCache("user's", "it's", now + 120);
        assertEquals("it's", cache.getCacheEntry("user's").value);
        assertEquals(now + 120, cache.getCacheEntry("user's").expireTime);

        cache.setCache("token", "t", now + 60, 3);
        cache.setCache("token", "u", now + 60, 4);
        assertEquals(2, cache.deleteCacheFromKey("token"));
        assertNull(cache.getCacheEntry("token"));

        cache.setCache("a", "1", now + 60, 5);
        cache.setCache("b", "2", now + 60, 5);
        assertEquals(2, cache.deleteCacheFromGroupId(5));
        assertNull(cache.getCacheEntry("b"));

        cache.setCache("old", "gone", now - 10);
        // Only "old" has an expiry before now, so exactly one entry should go while "user's"
        // survives.
        assertEquals(1, cache.deleteExpiredCache(0));
        assertNull(cache.getCacheEntry("old"));
        assertEquals("it's", cache.getCacheEntry("user's").value);
    }
}
