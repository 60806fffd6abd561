/*
 * Stand-in for Facebook's sign-in, a sign-in service that can't be had here: not the real SDK.
 * Nobody can sign in unless the example or a test has given it a Facebook user with signIn(id,
 * name), as a person signing in would; otherwise every sign-in ends cancelled. The answer comes on
 * the main thread, after the call returns.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;

public class LoginManager {

	private static LoginManager instance;
	private static Profile signedIn;

	private FacebookCallback<LoginResult> callback;

	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	/** The person at the device signs in as this Facebook user; null signs nobody in. */
	public static void signIn(String id, String name) {
		signedIn = id == null ? null : new Profile(id, name);
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	/**
	 * Ignores the activity and permissions in this stub and opens no Facebook login screen. The
	 * real LoginManager starts a login activity and answers through the CallbackManager's activity
	 * result.
	 */
	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		final FacebookCallback<LoginResult> answer = callback;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (signedIn == null) {
					answer.onCancel();
				} else {
					Profile.setCurrentProfile(signedIn);
					answer.onSuccess(new LoginResult(new AccessToken(signedIn.getId())));
				}
			}
		});
	}
}
