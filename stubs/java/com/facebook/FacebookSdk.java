/* Stand-in for the Facebook SDK's set-up (ads and sign-in can't be had here): not the real SDK. */
package com.facebook;

import android.content.Context;

public class FacebookSdk {

	private static Context applicationContext;

	public static void sdkInitialize(Context context) {
		applicationContext = context.getApplicationContext();
	}

	public static Context getApplicationContext() {
		// Gives null before sdkInitialize in this stub, unlike the Facebook SDK, which throws when
		// it is not initialized.
		return applicationContext;
	}
}
