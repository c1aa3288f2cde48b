/*
 * Creates the recorded-call table the first time the database file is opened and logs each request
 * for a database handle. It is used by DatabaseHandler, which asks for a writable database once.
 */
package com.dravilix.callrecorder.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * This class helps open, create, and upgrade the database file.
 */
public class DatabaseHelper extends SQLiteOpenHelper
{
    public DatabaseHelper(Context context, String dbName, SQLiteDatabase.CursorFactory factory, int version)
    {
        // The factory argument is not passed to the superclass; null is always used, which gives
        // the default cursor factory.
        super(context, dbName, null, version);

    }


    @Override
    public void onCreate(SQLiteDatabase db)
    {
        Log.i("DatabaseHelper", "OnCreate");
        // Runs only when the database file does not exist yet, so schema changes here do not reach
        // existing databases.
        db.execSQL(QueryConstants.CREATE_TABLE_RECORDEDFILE);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }


    @Override
    public synchronized SQLiteDatabase getReadableDatabase()
    {

        Log.i("DatabaseHelper", "In getReadableDatabase method");
        return super.getReadableDatabase();
    }


    @Override
    public synchronized SQLiteDatabase getWritableDatabase()
    {
        Log.i("DatabaseHelper", "In getWritableDatabase method");
        // Besides logging, this adds nothing to the superclass call; the synchronized keyword
        // matches the superclass locking.
        return super.getWritableDatabase();
    }

}
