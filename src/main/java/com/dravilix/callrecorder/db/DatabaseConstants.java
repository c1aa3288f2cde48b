/*
 * Names the database file, its schema version, the recorded-call table and its columns, which the
 * schema, row-mapping and query code use.
 */
package com.dravilix.callrecorder.db;

public class DatabaseConstants
{
    public final static String DATABASE_NAME = "recordfile.db";


    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade for a database that already
     * exists.
     */
    public final static int DATABASE_VERSION = 2;

    public final static String TABLE_RECORDED_FILE = "voiceRecordTable";

    // ID
    public static final String ID = "id";

    // NAME
    public static final String CONTACT_NAME = "name";

    // NUMBER
    public static final String CONTACT_NUMBER = "number";

    // CALL_TYPE
    public static final String CALL_TYPE = "type";

    // DURATION
    public static final String CALL_DURATION = "duration";

    // TIME
    public static final String CALL_TIME = "time";

    // DATE
    public static final String CALL_DATE = "date";

    // URI OF THE RECORDED FILE
    public static final String URI = "uri";


}
