// Stand-in for the SponsorPay (Fyber) mediation SDK's Flurry network adapter, the parent of
// FlurryMediationInterstitialAdapter: test ads come from its configuration, off unless set.
package com.sponsorpay.mediation;

public class FlurryMediationAdapter extends SPMediationAdapter {
	public static final String ADAPTER_NAME = "Flurry";

	@Override
	public String getName() {
		return ADAPTER_NAME;
	}

	public boolean shouldEnabledTestAds() {
		return Boolean.TRUE.equals(SPMediationConfigurator.getConfiguration(ADAPTER_NAME, "enable.test.ads", Boolean.class));
	}
}
