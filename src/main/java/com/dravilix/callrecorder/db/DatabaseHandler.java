/*
 * Wraps one writable SQLite database behind a lazily created singleton and offers raw-SQL and
 * ContentValues-based insert, update, delete and query calls. Object-based writes are turned into
 * column values by DBUtils. The read methods share one cursor field: each of them first closes
 * whatever cursor the previous call left open, then stores its new cursor there. Because of this,
 * a result cursor can stay open after a method returns until the next read method runs. Several
 * lookup methods catch exceptions and return a default value instead of throwing.
 */
package com.dravilix.callrecorder.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.dravilix.callrecorder.datamodel.RecordedFileDataModel;

import java.util.ArrayList;

public class DatabaseHandler
{
    private Context                   appContext;
    private static DatabaseHandler    databaseHandler;
    private SQLiteStatement           compiledStatement;
    /**
     * Shared by every read method; each one closes the cursor left by the previous call before it
     * assigns a new one.
     */
    Cursor                            cursorFormat;

    private SQLiteDatabase            dataBase;

    private DatabaseHandler(Context context)
    {
        Log.i("DatabaseHandler", "In ctr");
        appContext = context;
        DatabaseHelper databaseHelper = new DatabaseHelper(appContext, DatabaseConstants.DATABASE_NAME, null,
                DatabaseConstants.DATABASE_VERSION);
        // The writable database is opened once here and held for the life of the singleton.
        dataBase = databaseHelper.getWritableDatabase();

    }

    /**
     * Only the context from the first call is used; later calls get the same instance whatever
     * context they pass.
     */
    public static DatabaseHandler getInstance(Context context)
    {
        if (databaseHandler == null)
        {
            Log.i("DatabaseHandler", "Database handler is null");
            databaseHandler = new DatabaseHandler(context);
        }
        return databaseHandler;

    }

    /**
     * Compiles the given SQL and executes it; the tableName argument is not used.
     */
    public void insert(String tableName, String query)
    {

        compiledStatement = dataBase.compileStatement(query);
        compiledStatement.execute();

    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, which is -1 when the insert fails.
     */
    public long insert(String table, Object object, String nullColumnHack)
    {
        ContentValues values = DBUtils.getContentValues(table, object);
        return dataBase.insert(table, nullColumnHack, values);

    }

    public void insert(ContentValues values, String tableName)
    {
        dataBase.insert(tableName, null, values);
    }

    public int update(String table, Object object, String where, String[] whereArgs)
    {
        ContentValues values = DBUtils.getContentValues(table, object);
        // Returns the number of rows changed by the where clause.
        return dataBase.update(table, values, where, whereArgs);
    }

    public void update(String query)
    {
        dataBase.execSQL(query);
    }

    public int delete(String table, String where, String[] whereArgs)
    {
        // Holds the number of rows deleted, not a row id; a null where clause deletes every row.
        int id = dataBase.delete(table, where, whereArgs);
        Log.v("test", "id = " + id);
        return id;

    }

    /**
     * The returned cursor is not tracked here, so the caller must close it.
     */
    public Cursor executeQuery(String query)
    {
        Log.i("DatabaseHandler", query);
        return dataBase.rawQuery(query, null);

    }

    public void executeSQL(String query)
    {
        Log.i("DatabaseHandler", query);
        dataBase.execSQL(query);

    }

    public ArrayList<String> selectAll()
    {
        ArrayList<String> list = new ArrayList<String>();
        if (cursorFormat != null && !cursorFormat.isClosed())
        {
            cursorFormat.close();
        }
        // Reads only the first column, sorted in descending order, with no filter.
        cursorFormat = dataBase.query("", new String[]
        { DatabaseConstants.CONTACT_NAME }, null, null, null, null, DatabaseConstants.CONTACT_NAME + " desc");
        if (cursorFormat.moveToFirst())
        {
            do
            {
                list.add(cursorFormat.getString(0));
            }
            while (cursorFormat.moveToNext());
        }
        if (cursorFormat != null && !cursorFormat.isClosed())
        {
            cursorFormat.close();
        }
        return list;
    }

    /**
     * Only call this once no more queries will go through this instance: getInstance keeps
     * returning the same object, which then holds a closed database.
     */
    public void closeDatabase()
    {
        if (dataBase != null)
        {
            if (dataBase.isOpen())
            {
                dataBase.close();
            }
        }
    }

    public ArrayList<RecordedFileDataModel> getRecordedFiles()
    {
        ArrayList<RecordedFileDataModel> data = new ArrayList<RecordedFileDataModel>();
        if (cursorFormat != null && !cursorFormat.isClosed())
        {
            cursorFormat.close();
        }
        // Sorting by id descending puts the newest rows first: ids 1, 2, 3 come out as 3, 2, 1.
        cursorFormat = databaseHandler.executeQuery("select * from " + DatabaseConstants.TABLE_RECORDED_FILE + " order by " + DatabaseConstants.ID + " desc");

        // Moving before the first row lets the moveToNext loop visit every row, starting with the
        // first.
        cursorFormat.moveToPosition(-1);
        while (cursorFormat.moveToNext())
        {
            RecordedFileDataModel recordedInfo = new RecordedFileDataModel();
            recordedInfo.setDuration(cursorFormat.getString(cursorFormat.getColumnIndex(DatabaseConstants.CALL_DURATION)));
            recordedInfo.setFileuri(cursorFormat.getString(cursorFormat.getColumnIndex(DatabaseConstants.URI)));
            recordedInfo.setName(cursorFormat.getString(cursorFormat.getColumnIndex(DatabaseConstants.CONTACT_NAME)));
            recordedInfo.setNumber(cursorFormat.getString(cursorFormat.getColumnIndex(DatabaseConstants.CONTACT_NUMBER)));
            recordedInfo.setTime(cursorFormat.getString(cursorFormat.getColumnIndex(DatabaseConstants.CALL_TIME)));
            recordedInfo.setType(cursorFormat.getString(cursorFormat.getColumnIndex(DatabaseConstants.CALL_TYPE)));
            recordedInfo.setId(cursorFormat.getInt(cursorFormat.getColumnIndex(DatabaseConstants.ID)));
            recordedInfo.setDate(cursorFormat.getString(cursorFormat.getColumnIndex(DatabaseConstants.CALL_DATE)));
            data.add(recordedInfo);

        }
        cursorFormat.close();
        return data;
    }

    /**
     * Returns true only when the first matching row has status 1. It returns false when the query
     * throws, when there are no rows, when the status is any other value, or when reading the row
     * fails.
     */
    public boolean getAppSelectedStatus(int code)
    {
        try
        {
            if (cursorFormat != null && !cursorFormat.isClosed())
            {
                cursorFormat.close();
            }
            cursorFormat = databaseHandler.executeQuery("select status from notificationTable where code=" + code);
        }
        catch (Exception e)
        {
            return false;
        }
        try
        {
            if (cursorFormat != null)
            {
                cursorFormat.moveToFirst();

                if (cursorFormat.getCount() > 0)
                {
                    if (cursorFormat.getInt(0) == 1)
                    {
                        cursorFormat.close();
                        return true;
                    }
                    cursorFormat.close();
                    return false;
                }

            }
        }
        catch (Exception e)
        {
            try
            {
                e.printStackTrace();
            }
            catch (Exception e1)
            {

            }
        }
        return false;
    }

    public int getAppPosition(int code)
    {
        // stays 0 when the query throws, -1 when no row is found
        int position = 0;
        try
        {
            if (cursorFormat != null && !cursorFormat.isClosed())
            {
                cursorFormat.close();
            }
            cursorFormat = databaseHandler.executeQuery("select position from " + DatabaseConstants.TABLE_RECORDED_FILE + " where code=" + code);
            if (cursorFormat != null)
            {
                cursorFormat.moveToFirst();

                if (cursorFormat.getCount() > 0)
                {
                    // Returns straight away and leaves the cursor open; the next read method
                    // closes it.
                    return cursorFormat.getInt(0);
                }

            }
            cursorFormat.close();
            position = -1;
        }
        catch (Exception e)
        {
        }
        return position;
    }

    public void update(int pos, int code)
    {
    }

    /**
     * Returns true when at least one row matches the code, leaving the cursor open in that case.
     * It returns false when there are no rows or when the query throws.
     */
    public boolean isAppAvail(int code)
    {
        try
        {
            if (cursorFormat != null && !cursorFormat.isClosed())
            {
                cursorFormat.close();
            }
            cursorFormat = databaseHandler.executeQuery("select * from notificationTable where code=" + code);
            if (cursorFormat != null)
            {
                cursorFormat.moveToFirst();

                if (cursorFormat.getCount() > 0)
                    return true;
            }
            cursorFormat.close();
        }
        catch (Exception e)
        {
        }
        return false;
    }
}
