/*
 * Reads screen size and shape to derive a width and height for on-screen content. One instance is
 * cached from the first Activity passed to getInStance and keeps that activity's default Display,
 * so pixel sizes come from it even when a different activity is passed later. getAvailableScreen
 * combines isTablet, isPortrait and those pixel sizes to return the width and height as fixed
 * fractions of the screen.
 */
package com.brivatra.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;

public class ScreenUtil {
	static ScreenUtil util = null;
	DisplayMetrics dm = null;
	Display display = null;

	@SuppressWarnings("deprecation")
	private ScreenUtil(Activity activity) {
		dm = new DisplayMetrics();
		display = activity.getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
	}

	public static ScreenUtil getInStance(Activity activity) {
		// Only the first call's activity is used; once util is set, later arguments are ignored.
		if (util == null) {
			util = new ScreenUtil(activity);
		}
		return util;
	}

	public static String getScreenOrientation(Context context) {
		return ResUtil.stringValue(context, "sea_game_ids_screen_orientation");
	}

	public int getPxWidth() {
		return display.getWidth();
	}

	public int getPxHeight() {
		return display.getHeight();
	}

	/**
	 * 判断是否为竖屏，若不是竖屏，即为横屏
	 */
	public boolean isPortrait(Activity activity) {
		boolean res = true;
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		double mWidth = dm.widthPixels;
		double mHeight = dm.heightPixels;
		// A square screen leaves res true, so it counts as portrait.
		if (mHeight > mWidth) {
			res = true;
		} else {
			if (mHeight < mWidth) {
				res = false;
			}
		}
		return res;
	}

	public boolean isPhone(Context context) {
		boolean result = false;
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Devices with no telephony radio are never counted as phones; the context must be an
		// Activity for the cast below.
		if (telManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			int widthPixels = dm.widthPixels;
			int heightPixels = dm.heightPixels;
			int dpi = dm.densityDpi;
			// Inches as fractions: 1080x1920 at 480 dpi gives 2.25 and 4, hyp 4.59, which counts as a
			// phone.
			float widthInches = (float) widthPixels / dpi;
			float heightInches = (float) heightPixels / dpi;
			double hyp = Math.sqrt(widthInches * widthInches + heightInches * heightInches);
			// A diagonal of exactly 5 inches still counts as a phone.
			if (5.0 >= hyp) {
				result = true;
			}
		}
		return result;
	}

	@SuppressLint("NewApi")
	public boolean isTablet(Context context) {
		int screenLayout = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		// Large and xlarge screens count as tablets.
		return screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public int[] getAvailableScreen(Activity activity) {
		// Phone here means not a tablet by screenLayout; isPhone() is not consulted.
		boolean isPhone = (!isTablet(activity));
		boolean isPortrait = isPortrait(activity);
		int the_screenX = getPxWidth();
		int the_screenY = getPxHeight();
		int size_x = 0;
		int size_y = 0;
		if (isPhone) {
			if (isPortrait) {
				// Integer division truncates: a 1080x1920 portrait phone gets 1026 by 1066.
				size_x = the_screenX * 19 / 20;
				size_y = the_screenY * 5 / 9;
			} else {
				size_x = the_screenX * 9 / 10;
				size_y = the_screenY * 9 / 10;
			}
		} else if (isPortrait) {
			size_x = the_screenX * 9 / 10;
			size_y = the_screenY * 3 / 5;
		} else {
			size_x = the_screenX * 4 / 5;
			size_y = the_screenY * 7 / 8;
		}
		return new int[] { size_x, size_y };
	}
}
