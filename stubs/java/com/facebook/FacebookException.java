/* Part of the Facebook sign-in stand-in (see login/LoginManager): a failed sign-in. */
package com.facebook;

public class FacebookException extends RuntimeException {

	public FacebookException(String message) {
		super(message);
	}
}
