/*
 * Holds one giftable shell read from server JSON. parseAllShells reads each value of an object
 * keyed by entry, and parseJson takes the daily counts and a nested representation block.
 * hasEnoughShellz checks that a list holds at least a required count of one shell id.
 */
package com.bridara.bridara.social.shells;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Shell {
	public int mId;
	public String mName;
	public boolean mHasBeenSent;
	public int mNbAvailable;
	public int mTotal;

	public static Shell parseJson(JSONObject elt) throws JSONException {
		Shell s = new Shell();
		// A shell counts as sent when remaining_to_user_today is 0. getInt throws JSONException if
		// a key is missing.
		s.mHasBeenSent = elt.getInt("remaining_to_user_today") == 0;
		s.mNbAvailable = elt.getInt("remaining_today");

		JSONObject representation = elt.getJSONObject("representation");
		s.mId = representation.getInt("id");
		s.mName = representation.getString("name");
		s.mTotal = representation.getInt("nbLimitTotalPerDay");

		return s;
	}

	public static ArrayList<Shell> parseAllShells(JSONObject all) throws JSONException {
		ArrayList<Shell> items = new ArrayList<Shell>();
		// Every key's value must be an object, or getJSONObject throws. JSONObject gives no fixed
		// key order, so callers cannot rely on the order of the returned list.
		Iterator<?> it = all.keys();
		while (it.hasNext()) {
			Object next = it.next();
			JSONObject itm = all.getJSONObject(next.toString());
			items.add(parseJson(itm));
		}
		return items;
	}

	public static HashMap<Shell, Integer> MY_INVENTORY = new HashMap<Shell, Integer>();

	/**
	 * Index 0 is the shell id and index 1 the count needed. The first shell with that id decides,
	 * and no match gives false. For example, {2, 3} against a shell with id 2 and 5 available
	 * gives true.
	 */
	public static boolean hasEnoughShellz(ArrayList<Shell> shells, int[] mRalrerixItem) {
		for (Shell shell : shells) {
			if (shell.mId == mRalrerixItem[0])
				return (shell.mNbAvailable >= mRalrerixItem[1]);
		}
		return false;
	}
}
