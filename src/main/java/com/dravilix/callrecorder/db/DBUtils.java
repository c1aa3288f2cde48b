/*
 * Converts a data object into ContentValues for a named table so that the database handler can
 * insert or update it. Both steps work on one shared static ContentValues that getContentValues
 * recreates on each call.
 */
package com.dravilix.callrecorder.db;

import android.content.ContentValues;

import com.dravilix.callrecorder.datamodel.RecordedFileDataModel;

public class DBUtils
{
    private static ContentValues contentValues;


    public DBUtils()
    {

    }


    public static ContentValues getContentValues(String tableName, Object object)
    {
        // A new instance is made first because setContentValuesForRecordedFile writes into this
        // shared field, so it must exist before that call. For a table other than the
        // recorded-file table, empty values are returned.
        contentValues = new ContentValues();
        if (tableName.equalsIgnoreCase(DatabaseConstants.TABLE_RECORDED_FILE))
        {
            setContentValuesForRecordedFile((RecordedFileDataModel) object);
        }

        return contentValues;
    }

    /**
     * The id column is not set, so on insert the autoincrement column gives the new row its id.
     */
    private static void setContentValuesForRecordedFile(RecordedFileDataModel recordedFile)
    {
        contentValues.put(DatabaseConstants.CONTACT_NAME, recordedFile.getName());
        contentValues.put(DatabaseConstants.CONTACT_NUMBER, recordedFile.getNumber());
        contentValues.put(DatabaseConstants.CALL_TYPE, recordedFile.getType());
        contentValues.put(DatabaseConstants.CALL_DURATION, recordedFile.getDuration());
        contentValues.put(DatabaseConstants.CALL_TIME, recordedFile.getTime());
        contentValues.put(DatabaseConstants.CALL_DATE, recordedFile.getDate());
        contentValues.put(DatabaseConstants.URI, recordedFile.getFileuri());

    }
}
