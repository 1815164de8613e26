/*
 * Small static helpers for joining, shortening, checking and converting text. None of them keeps
 * any state.
 */
package com.bridara.bridara.util;

import android.util.Patterns;

import java.util.List;

public class StringUtil {

	public static String join(List<String> strings, String separator) {
		StringBuilder sb = new StringBuilder();
		// The separator goes only between items, so ["a","b","c"] with ", " gives "a, b, c". An
		// empty list gives an empty string.
		for (int i = 0; i < strings.size(); i++) {
			if (i > 0)
				sb.append(separator);
			sb.append(strings.get(i));
		}
		return sb.toString();
	}

	/**
	 * Cuts a text longer than max characters to its first max characters followed by "...".
	 */
	public static String ellipsis(String text, int max) {
		if (text.length() <= max)
			return text;
		// The dots are added after the cut, so the result is max + 3 characters long. With max 3,
		// "abcdef" becomes "abc...".
		return text.substring(0, max) + "...";
	}

	public static boolean isValidEmail(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * The default when the text is null or not a number.
	 */
	public static int parseInt(String text, int defaultValue) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * Lower case hexadecimal, two digits a byte, e.g. for an md5 digest.
	 */
	public static String bytesArrayToString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes)
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}
}
