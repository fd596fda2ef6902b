/*
 * Gives the app's DAOs one common helper type, passing name, cursor factory and version straight
 * through to SQLiteOpenHelper, which opens, creates and upgrades the database.
 */
package com.alratec.webapp.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The open helper that the app's DAOs work through.
 */
public abstract class BaseSQLiteOpenHelper extends SQLiteOpenHelper {

    public BaseSQLiteOpenHelper(Context context, String name, CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
}
