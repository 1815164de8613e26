// Stand-in for the SponsorPay (Fyber) mediation SDK's configuration: each network's settings by
// name. Nothing configures a network here, so every setting is absent (null).
package com.sponsorpay.mediation;

public class SPMediationConfigurator {
	public static <T> T getConfiguration(String network, String key, Class<T> type) {
		return null;
	}
}
