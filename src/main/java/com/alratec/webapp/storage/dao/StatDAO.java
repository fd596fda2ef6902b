/*
 * Stores statistics strings as rows of the app_stat table, and publishes the column names that
 * MySQLiteOpenHelper uses for that table's schema. Rows are added in batches, read back as
 * StatEntry objects with their _id, and later removed by a comma-separated id list. All three
 * methods synchronize on one lock per instance, so calls on the same StatDAO run one at a time;
 * separate instances do not share the lock.
 */
package com.alratec.webapp.storage.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alratec.webapp.lib.log.L;
import com.alratec.webapp.storage.MySQLiteOpenHelper;
import com.alratec.webapp.storage.model.StatEntry;

import java.util.ArrayList;
import java.util.List;

public class StatDAO extends BaseDAO {
    public static final String          TABLE_NAME          = "app_stat";
    public static final String COLONM_NAME_DATA = "data";
    public static final String COLONM_NAME_INSERT_TIME = "insert_time";
    private final Object mLock = new Object();

    public StatDAO(Context context) {
        super(MySQLiteOpenHelper.getInstance(context));
    }

    /**
     *
     * 将每条数据作为单独一行插入数据库中
     *
     */
    public boolean insert(List<String> datas) {
        // Each string becomes its own row, and the column default fills insert_time. An empty list
        // commits nothing and still returns true. SQLiteDatabase.insert reports a failed row by
        // returning -1 instead of throwing, so one failed row does not abort the batch.
        synchronized (mLock) {
            L.d("%s start insert !!", "stat#");

            long stime = System.currentTimeMillis();
            SQLiteDatabase db = getWritableDatabase();

            // Rows become visible only if setTransactionSuccessful runs before endTransaction in
            // finally; an exception skips that call, so the whole batch rolls back.
            db.beginTransaction();
            try {
                for (String text:datas) {
                    ContentValues cvs = new ContentValues();
                    cvs.put(COLONM_NAME_DATA,text);
                    db.insert(TABLE_NAME, null, cvs);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                L.e(e);
                return false;
            } finally {
                db.endTransaction();
            }

            L.d("%s insert [%d items] takes %d ms","stat#",datas.size(),System.currentTimeMillis() - stime);
            return true;
        }
    }

    /**
     * 按逗号分隔的id删除数据
     * @param ids
     * @return
     */
    public boolean delete(String ids) {
        synchronized (mLock) {
            L.d("%s start delete !!", "stat#");

            long stime = System.currentTimeMillis();
            SQLiteDatabase db = getWritableDatabase();

            db.beginTransaction();
            try {
                String[] idArray;
                // For "3,7,9" this yields three single-row deletes, each with its id bound as a
                // parameter. A null ids throws inside the try, so the method returns false and the
                // transaction rolls back.
                if (ids.contains(",")){
                    idArray = ids.split(",");
                }else{
                    idArray = new String[]{ids};
                }
                for(String id : idArray){
                    db.delete(TABLE_NAME, "_id=?", new String[]{id});
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                L.e(e);
                return false;
            } finally {
                db.endTransaction();
            }

            L.d("%s delete [%s] takes %d ms","stat#",ids,System.currentTimeMillis() - stime);
            return true;
        }
    }

    /**
     * 查询数据库中所有数据
     * @return
     */
    public List<StatEntry> queryAllStatDatas(){
        // Returns every row as id plus data, in whatever order the query yields them, since the
        // query has no ORDER BY. An empty table or a failure gives an empty list, never null.
        synchronized (mLock) {
            L.d("%s  queryAllStatDatas", "stat#");

            Cursor cursor = null;
            List<StatEntry> list = new ArrayList<StatEntry>();
            try{
                SQLiteDatabase db = getReadableDatabase();

                String sql = "SELECT _id, "+StatDAO.COLONM_NAME_DATA+" FROM "+TABLE_NAME;
                cursor = db.rawQuery(sql,null);
                if(cursor.moveToFirst()){
                    while (!cursor.isAfterLast()){
                        StatEntry entry = new StatEntry();
                        entry.id = cursor.getInt(0);
                        entry.data = cursor.getString(1);
                        list.add(entry);
                        cursor.moveToNext();
                    }
                }
            }catch (Exception e) {
                L.e(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return list;
        }
    }
}
