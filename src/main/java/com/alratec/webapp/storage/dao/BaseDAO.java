/*
 * Gives each DAO access to its database only through the helper passed at construction, asking the
 * helper for a writable or readable database on each call.
 */
package com.alratec.webapp.storage.dao;

import android.database.sqlite.SQLiteDatabase;

import com.alratec.webapp.storage.BaseSQLiteOpenHelper;

/**
 * A DAO reaches its database through the helper it is given.
 */
public abstract class BaseDAO {
    private final BaseSQLiteOpenHelper mHelper;

    protected BaseDAO(BaseSQLiteOpenHelper helper) {
        mHelper = helper;
    }

    protected SQLiteDatabase getWritableDatabase() {
        return mHelper.getWritableDatabase();
    }

    protected SQLiteDatabase getReadableDatabase() {
        return mHelper.getReadableDatabase();
    }
}
