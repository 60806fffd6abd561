/* Part of the Google Play billing stand-in (see IabHelper): the outcome of a billing call. */
package com.brivatra.pay.util;

public class IabResult {

	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public int getResponse() {
		return response;
	}

	public String getMessage() {
		return message;
	}

	/** No server verification runs in the stand-in, so there is no verification state. */
	public String getState() {
		return null;
	}

	public boolean isSuccess() {
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}
}
