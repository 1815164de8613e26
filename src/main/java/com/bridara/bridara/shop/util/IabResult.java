/*
 * Wraps a billing response code with a message that always shows the code; only code 0 counts as
 * success, and every other code, 3 included, is a failure.
 */
package com.bridara.bridara.shop.util;

/**
 * The outcome of an in-app billing operation: the billing response code (0 is success) and a
 * message.
 */
public class IabResult {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	int mResponse;
	String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		// Without a message the text is just "response 3"; with one, the code is appended, as
		// "Busy (response 3)".
		mMessage = message == null ? "response " + response : message + " (response " + response + ")";
	}

	public String getMessage() {
		return mMessage;
	}

	public boolean isSuccess() {
		return mResponse == BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}
}
