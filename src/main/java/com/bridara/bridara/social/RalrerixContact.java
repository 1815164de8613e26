/*
 * Holds a person's full name, username and Facebook id. readContacts fills entries with only the
 * full name, taken from the device's contacts provider. toJSON turns any entry, from the address
 * book or from the server, into one JSON object.
 */
package com.bridara.bridara.social;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A person the user may know: a contact of the phone's address book sent to the server, or a
 * player the server found among them.
 */
public class RalrerixContact {

	public String mFullName;
	public String mUsername;
	public String mFBid;

	/**
	 * The names of the address book's contacts. Needs the READ_CONTACTS permission.
	 */
	public static ArrayList<RalrerixContact> readContacts(Context context) {
		ArrayList<RalrerixContact> contacts = new ArrayList<RalrerixContact>();
		// Only DISPLAY_NAME is projected, so column 0 is the name. With no selection and no sort
		// order, every contact comes back in the provider's default order.
		Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
				new String[] { ContactsContract.Contacts.DISPLAY_NAME }, null, null, null);
		while (cursor.moveToNext()) {
			RalrerixContact contact = new RalrerixContact();
			// mUsername and mFBid stay null for address-book entries, so their keys are absent
			// from toJSON.
			contact.mFullName = cursor.getString(0);
			contacts.add(contact);
		}
		cursor.close();
		return contacts;
	}

	/**
	 * The keys the server answers with: fullname and username, plus fbId. Null fields are left
	 * out.
	 */
	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		try {
			json.put("fullname", mFullName);
			json.put("username", mUsername);
			json.put("fbId", mFBid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
