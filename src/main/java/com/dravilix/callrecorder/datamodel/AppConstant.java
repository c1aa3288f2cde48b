/*
 * Keeps one list of recorded-file entries in a static field, shared by the whole process.
 */
package com.dravilix.callrecorder.datamodel;

import java.util.ArrayList;

public class AppConstant
{

    public static ArrayList<RecordedFileDataModel> recordedFileList = new ArrayList<RecordedFileDataModel>();
}
