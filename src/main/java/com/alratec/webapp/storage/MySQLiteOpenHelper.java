/*
 * Opens the one SQLite database file that the cache and stat DAOs share, and creates its two
 * tables. getInstance builds a single helper on first use and returns that same object to every
 * caller. onCreate and onUpgrade both run initTable, and its CREATE TABLE IF NOT EXISTS statements
 * leave existing tables and their rows untouched.
 */
package com.alratec.webapp.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alratec.webapp.storage.dao.StatDAO;

public class MySQLiteOpenHelper extends BaseSQLiteOpenHelper {
    private static MySQLiteOpenHelper                  mInstance;

    public static final String                         dbName           = "oc_app.db";
    public static final int                            VERSION          = 1;

    private Context                                     mContext;

    /**
     * Synchronized so that two concurrent first calls still build only one helper; the helper
     * keeps the first caller's context and ignores the contexts of later calls.
     */
    public static synchronized MySQLiteOpenHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MySQLiteOpenHelper(context);
        }
        return mInstance;
    }

    private MySQLiteOpenHelper(Context context) {
        super(context, dbName, null, VERSION);
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        initTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        initTable(db);
    }

    private void initTable(SQLiteDatabase db) {
        createCacheTable(db);
        createStatTable(db);
    }

    private void createCacheTable(SQLiteDatabase db) {
    	// The (key, group_id) primary key lets one key hold one row per group, and replace() on
    	// that pair overwrites the row instead of adding a duplicate.
    	String sql= "CREATE TABLE IF NOT EXISTS cache (key text, value text, expire_time DATETIME DEFAULT (datetime('now', 'localtime')), group_id integer DEFAULT 0, primary key (key, group_id))";
    	db.execSQL(sql);
    }

    private void createStatTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
        .append(StatDAO.TABLE_NAME)
        .append(" (_id integer primary key AUTOINCREMENT,")
        .append(StatDAO.COLONM_NAME_DATA).append(" text,")
        .append(StatDAO.COLONM_NAME_INSERT_TIME).append(" DATETIME DEFAULT (datetime('now', 'localtime')))");
        db.execSQL(sql.toString());
    }


}
