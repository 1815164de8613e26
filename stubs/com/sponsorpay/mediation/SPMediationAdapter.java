// Stand-in for the SponsorPay (Fyber) mediation SDK: the base of a mediated ad network's adapter.
package com.sponsorpay.mediation;

public abstract class SPMediationAdapter {
	public abstract String getName();
}
