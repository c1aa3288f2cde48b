/*
 * Builds the CREATE TABLE statement for the recorded-call table from the column names, with an
 * autoincrementing integer id and every other column stored as text.
 */
package com.dravilix.callrecorder.db;

public class QueryConstants
{
    public static String CREATE_TABLE_RECORDEDFILE = "Create table " + DatabaseConstants.TABLE_RECORDED_FILE + " ( " + DatabaseConstants.ID + " integer primary key autoincrement, "
            + DatabaseConstants.CONTACT_NAME + " text, " + DatabaseConstants.CALL_DATE + " text, " + DatabaseConstants.CONTACT_NUMBER + " text"
        	+", "+DatabaseConstants.CALL_TYPE+" text, " + DatabaseConstants.CALL_DURATION + " text, " + DatabaseConstants.CALL_TIME + " text, " + 
        	DatabaseConstants.URI + " text" + " );";

}
