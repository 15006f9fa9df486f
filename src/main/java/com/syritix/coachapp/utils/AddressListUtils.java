package com.syritix.coachapp.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The phone's address book.
 */
public class AddressListUtils {

    /**
     * Each number of each contact, as contact_name, contact_number and sortKey (the name's sort
     * key, searched by ContactsListSelectActivity); empty when the contacts can't be read.
     */
    public static ArrayList<Map<String, String>> getContact(Context context) {
        ArrayList<Map<String, String>> contacts = new ArrayList<Map<String, String>>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Phone.CONTENT_URI,
                    new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, Phone.SORT_KEY_PRIMARY}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("contact_name", cursor.getString(0));
                map.put("contact_number", ("" + cursor.getString(1)).replaceAll("[ -]", ""));
                map.put("sortKey", cursor.getString(2));
                contacts.add(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contacts;
    }
}
