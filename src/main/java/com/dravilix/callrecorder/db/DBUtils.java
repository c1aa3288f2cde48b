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
        contentValues = new ContentValues();
        if (tableName.equalsIgnoreCase(DatabaseConstants.TABLE_RECORDED_FILE))
        {
            setContentValuesforNotification((RecordedFileDataModel) object);
        }

        return contentValues;
    }

    private static void setContentValuesforNotification(RecordedFileDataModel notification)
    {
        contentValues.put(DatabaseConstants.CONTACT_NAME, notification.getName());
        contentValues.put(DatabaseConstants.CONTACT_NUMBER, notification.getNumber());
        contentValues.put(DatabaseConstants.CALL_TYPE, notification.getType());
        contentValues.put(DatabaseConstants.CALL_DURATION, notification.getDuration());
        contentValues.put(DatabaseConstants.CALL_TIME, notification.getTime());
        contentValues.put(DatabaseConstants.CALL_DATE, notification.getDate());
        contentValues.put(DatabaseConstants.URI, notification.getFileuri());

    }
}
