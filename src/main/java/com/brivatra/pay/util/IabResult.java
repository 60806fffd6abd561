/*
 * An immutable value handed to every billing listener. Success means only a response code of 0, so
 * a refused verification reads as a failure, and state tells a verified purchase apart from the
 * plain OK of setup, queries and consumes.
 */
package com.brivatra.pay.util;

/**
 * The outcome of a billing call: Google Play's response code and message, and for a paid purchase
 * the state of its verification by the SDK server (verify_success or "efun"; null before it).
 */
public class IabResult {

	private final int response;
	private final String message;
	private final String state;

	public IabResult(int response, String message) {
		// This form leaves state null, as setup, queries and consumes use it.
		this(response, message, null);
	}

	public IabResult(int response, String message, String state) {
		this.response = response;
		this.message = message;
		this.state = state;
	}

	public int getResponse() {
		return response;
	}

	public String getMessage() {
		return message;
	}

	public String getState() {
		return state;
	}

	public boolean isSuccess() {
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}
}
