/*
 * Reads the device contacts into a list of maps keyed "name" and "phone", sorted by display name
 * in localized ascending order. An empty list comes back when the context is null or READ_CONTACTS
 * is not granted.
 */
package com.lorvemex.djs.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashMap;

public class ConstactUtil {

	public static ArrayList<HashMap<String, String>> getAllCallRecords(Context context) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		if (context == null) {
			return list;
		}
		PackageManager pm = context.getPackageManager();
		boolean haveReadPermission = (pm.checkPermission("android.permission.READ_CONTACTS", context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
		if (!haveReadPermission) {
			return list;
		}
		String order = "display_name COLLATE LOCALIZED ASC";
		
		Cursor cursor = context.getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI, null, null, null, order);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					String phoneNumber = null;
					String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
					String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					int hasPhone = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
					// Only contacts flagged with a phone number get a second query on the Phone
					// table by CONTACT_ID, and only the first row's number is kept. Contacts
					// without a number are still added, with a null phone.
					if (hasPhone > 0) {
						Cursor phonescursor = context.getContentResolver().query(
								ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id,
								null, null);
						if (phonescursor != null) {
							if (phonescursor.moveToFirst()) {
								phoneNumber = phonescursor.getString(phonescursor.getColumnIndex(
												ContactsContract.CommonDataKinds.Phone.NUMBER));
							}
							// The phone cursor is closed after each contact, and the contacts
							// cursor after the loop.
							phonescursor.close();
						}
					}
					HashMap<String, String> temp = new HashMap<String, String>();
					temp.put("name", name);
					temp.put("phone", phoneNumber);

					list.add(temp);
					
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return list;
	}


}
