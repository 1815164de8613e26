// Stand-in for the SponsorPay (Fyber) mediation SDK's configuration: each network's settings by
// name. Nothing configures a network here, so every setting is absent (null).
package com.sponsorpay.mediation;

import java.util.HashMap;
import java.util.Map;

public class SPMediationConfigurator {
	private static final Map<String, Map<String, Object>> sConfigurations = new HashMap<String, Map<String, Object>>();

	public static <T> T getConfiguration(String network, String key, Class<T> type) {
		Map<String, Object> config = sConfigurations.get(network);
		Object value = config == null ? null : config.get(key);
		return type.isInstance(value) ? type.cast(value) : null;
	}
}
