// Stand-in for the Adjust attribution SDK calls that the game makes: an event with an optional revenue.
package com.adjust.sdk;

public class AdjustEvent {
	public AdjustEvent(String eventToken) {
	}

	public void setRevenue(double revenue, String currency) {
	}
}
