/* Part of the Facebook sign-in stand-in (see login/LoginManager): the signed-in user's id. */
package com.facebook;

/**
 * Holds only the user id in this stub; Facebook's AccessToken also carries the token string, app
 * id and permissions.
 */
public class AccessToken {

	private final String userId;

	public AccessToken(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}
}
