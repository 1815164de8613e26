/*
 * Stand-in for the Fortumo SMS billing SDK's PaymentResponse (mp.*): the outcome of one payment,
 * as PaymentActivity reports it.
 */
package mp;

public class PaymentResponse {

	private final int mBillingStatus;
	private final String mProductName;
	private final String mCreditAmount;
	private final String mPriceAmount;
	private final String mPriceCurrency;

	PaymentResponse(int billingStatus, String productName, String creditAmount, String priceAmount, String priceCurrency) {
		mBillingStatus = billingStatus;
		mProductName = productName;
		mCreditAmount = creditAmount;
		mPriceAmount = priceAmount;
		mPriceCurrency = priceCurrency;
	}

	public int getBillingStatus() {
		return mBillingStatus;
	}

	public String getProductName() {
		return mProductName;
	}

	public String getCreditAmount() {
		return mCreditAmount;
	}

	public String getPriceAmount() {
		return mPriceAmount;
	}

	public String getPriceCurrency() {
		return mPriceCurrency;
	}
}
