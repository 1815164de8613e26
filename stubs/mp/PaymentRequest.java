/*
 * Stand-in for the Fortumo SMS billing SDK's PaymentRequest (mp.*): what one payment asks for,
 * made by its builder.
 */
package mp;

public class PaymentRequest {

	String mProductName;

	public static class PaymentRequestBuilder {
		private final PaymentRequest mRequest = new PaymentRequest();

		/**
		 * Drops both arguments, which the Fortumo SDK's builder keeps.
		 */
		public PaymentRequestBuilder setService(String serviceId, String appSecret) {
			return this;
		}

		public PaymentRequestBuilder setProductName(String productName) {
			mRequest.mProductName = productName;
			return this;
		}

		public PaymentRequestBuilder setDisplayString(String displayString) {
			return this;
		}

		public PaymentRequest build() {
			return mRequest;
		}
	}
}
