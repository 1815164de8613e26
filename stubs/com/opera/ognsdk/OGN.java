// Stand-in for the Opera Games Network SDK's entry point: it sends no event anywhere.
package com.opera.ognsdk;

import com.opera.ognsdk.common.Event;

public class OGN {
	public void sendEvent(Event event) {
	}
}
