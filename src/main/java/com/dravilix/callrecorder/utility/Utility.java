package com.dravilix.callrecorder.utility;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

public class Utility
{

    /**
     * Returns the photo uri of the phone's contact with this number, or null
     * when the number is empty or no contact has it.
     */
    public static Uri getContactImageByNumber(Context context, String number)
    {
        if (TextUtils.isEmpty(number))
        {
            return null;
        }
        // Uri.encode keeps characters such as '+' or '#' in the number from breaking the lookup
        // path.
        Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = context.getContentResolver().query(lookupUri, new String[]
        { ContactsContract.PhoneLookup._ID }, null, null, null);
        if (cursor == null)
        {
            return null;
        }
        Uri photoUri = null;
        // Only the first matching contact is used when several share the number.
        if (cursor.moveToFirst())
        {
            Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, cursor.getLong(0));
            // This uri is built even when the contact has no photo; nothing checks that one
            // exists.
            photoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
        }
        cursor.close();
        return photoUri;
    }
}
