/*
 * Builds view intents that take the player out of the game: a page shown in the Facebook app or
 * the browser, and the game's store listing. Neither method starts the intent itself.
 */
package com.brivatra.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.brivatra.SDKApplication;
import com.brivatra.task.Const;

public class AppUtil {

	private static final String FACEBOOK_PACKAGE = "com.facebook.katana";

	/**
	 * Opens the page in the Facebook app when it is installed, else in the browser.
	 */
	public static Intent newFacebookIntent(Context context, String url) {
		Uri uri = Uri.parse(url);
		try {
			// getApplicationInfo throws NameNotFoundException when the package is not installed,
			// so the try block decides the route. An installed but disabled app also leaves the
			// plain URL in place.
			if (context.getPackageManager().getApplicationInfo(FACEBOOK_PACKAGE, 0).enabled) {
				uri = Uri.parse("fb://facewebmodal/f?href=" + url);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// no Facebook app: the browser opens the page
		}
		return new Intent(Intent.ACTION_VIEW, uri);
	}

	/**
	 * The game's page in the Google Play store.
	 */
	public static Intent newGoogleMarcketIntent() {
		// Reads the package name from SDKApplication.activity, so that field must be set first.
		// FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start this intent.
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(Const.GOOGLE_MACKET + SDKApplication.activity.getPackageName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}
