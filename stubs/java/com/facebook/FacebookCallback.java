/* Part of the Facebook sign-in stand-in (see login/LoginManager): how a sign-in ends. */
package com.facebook;

public interface FacebookCallback<RESULT> {

	void onSuccess(RESULT result);

	void onCancel();

	void onError(FacebookException error);
}
