// Stand-in for the Mobihelp support SDK's text helper: a ticket's text loses its control characters
// (line breaks and tabs stay).
package com.ralrolor.mobihelp.util;

public class StringUtils2 {
	public static String sanitize(String text) {
		return text == null ? "" : text.replaceAll("[\\p{Cntrl}&&[^\n\t]]", "");
	}
}
