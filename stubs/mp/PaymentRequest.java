/*
 * Stand-in for the Fortumo SMS billing SDK's PaymentRequest (mp.*): what one payment asks for,
 * made by its builder.
 */
package mp;

public class PaymentRequest {

	String mServiceId;
	String mAppSecret;
	String mProductName;
	String mDisplayString;

	public static class PaymentRequestBuilder {
		private final PaymentRequest mRequest = new PaymentRequest();

		public PaymentRequestBuilder setService(String serviceId, String appSecret) {
			mRequest.mServiceId = serviceId;
			mRequest.mAppSecret = appSecret;
			return this;
		}

		public PaymentRequestBuilder setProductName(String productName) {
			mRequest.mProductName = productName;
			return this;
		}

		public PaymentRequestBuilder setDisplayString(String displayString) {
			mRequest.mDisplayString = displayString;
			return this;
		}

		public PaymentRequest build() {
			return mRequest;
		}
	}
}
