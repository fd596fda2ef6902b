/*
 * Reads and writes key/value cache rows in the cache table through the shared helper singleton.
 * setCache upserts with replace(), keyed on key plus group_id. getCacheEntry looks a key up across
 * all groups, and the delete methods remove rows by key, by group or by an expiry cutoff. Each
 * method catches its own exceptions and reports failure as false, -1 or null instead of throwing.
 */
package com.alratec.webapp.storage.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alratec.webapp.base.MyApplication;
import com.alratec.webapp.lib.log.L;
import com.alratec.webapp.storage.MySQLiteOpenHelper;
import com.alratec.webapp.storage.model.CacheEntry;
import com.alratec.webapp.util.Utils;

public class CacheDAO extends BaseDAO {
    public static final String TABLE_NAME = "cache";
    private static CacheDAO sInstance;

    /**
     * Built once, on first use, from the application context returned by MyApplication, so callers
     * need no context of their own.
     */
    public static synchronized CacheDAO getInstance() {
        if (sInstance == null) {
            sInstance = new CacheDAO();
        }
        return sInstance;
    }

    private CacheDAO(){
        super(MySQLiteOpenHelper.getInstance(MyApplication.getInstance()));
    }
    /**
     * group_id is left out, so the row gets the column default 0, and a later call with the same
     * key overwrites that group-0 row. Returns true when replace() yields a row id above 0, and
     * false when it fails or throws.
     */
    public boolean setCache(String key, String value, long expireTime) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            // ContentValues binds the values as given, so they are stored unescaped.
            ContentValues contentValues = new ContentValues();
            contentValues.put("key", key);
            contentValues.put("value", value);
            contentValues.put("expire_time", expireTime);
            if (db.replace(TABLE_NAME, null, contentValues) > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean setCache(String key, String value, long expireTime, int group_id) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("key", key);
            contentValues.put("value", value);
            contentValues.put("expire_time", expireTime);
            contentValues.put("group_id", group_id);
            if (db.replace(TABLE_NAME, null, contentValues) > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The WHERE clause does not mention group_id, so the key is deleted in every group. Returns
     * the number of rows removed, or -1 if the call throws.
     */
    public int deleteCacheFromKey(String key) {
        int ret = -1;
        try {
            SQLiteDatabase db = getWritableDatabase();
            StringBuilder sb = new StringBuilder();
            sb.append("key='").append(Utils.escapeDBSingleQuotes(key)).append("'");
            String where = sb.toString();
            ret = db.delete(TABLE_NAME, where, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * group_id is an int, so it is appended to the WHERE clause without quotes.
     */
    public int deleteCacheFromGroupId(int group_id) {
        int ret = -1;
        try {
            SQLiteDatabase db = getWritableDatabase();
            StringBuilder sb = new StringBuilder();
            sb.append("group_id=").append(group_id);
            String where = sb.toString();
            ret = db.delete(TABLE_NAME, where, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Matches the key in any group and builds a CacheEntry, tagged CACHE_FROM_DATABASE, from the
     * first row the query returns. Returns null when no row matches or the query throws, and the
     * finally block closes the cursor on both paths.
     */
    public CacheEntry getCacheEntry(String key) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();

            // keys are stored as given, so the literal needs one escape
            key = Utils.escapeDBSingleQuotes(key);
            String sql = "SELECT value, expire_time FROM cache WHERE key='" + key + "'";
            L.d(sql);
            cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                if (!cursor.isAfterLast()) {
                    String value = cursor.getString(0);
                    L.d("Value: " + value);
                    long expire_time = cursor.getLong(1);

                    return new CacheEntry(value, expire_time, CacheEntry.CACHE_FROM_DATABASE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
    *
    * 删除数据库中所有过期的数据
    * @param delayTime
     */
    public int deleteExpiredCache(int delayTime) {
        int ret = -1;
        try {
            SQLiteDatabase db = getWritableDatabase();
            StringBuilder sb = new StringBuilder();
            // The cutoff treats expire_time as Unix seconds. With now at 1,000,000 s and delayTime
            // 60, rows whose expire_time is below 999,940 are deleted, so delayTime keeps entries
            // that many seconds past their expiry.
            sb.append("expire_time<").append((System.currentTimeMillis() / 1000 - delayTime));
            String where = sb.toString();
            ret = db.delete(TABLE_NAME, where, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
