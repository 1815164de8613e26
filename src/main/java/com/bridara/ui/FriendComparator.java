/*
 * Compares names with compareToIgnoreCase, so "bob" and "Bob" count as equal, and a null name
 * throws.
 */
package com.bridara.ui;

import com.bridara.mobblescommon.social.Friend;

import java.util.Comparator;

/** Friends in the order of their names, whatever their case. */
public class FriendComparator implements Comparator<Friend> {

	@Override
	public int compare(Friend a, Friend b) {
		return a.name.compareToIgnoreCase(b.name);
	}
}
