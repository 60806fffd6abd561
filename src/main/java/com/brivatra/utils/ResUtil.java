/*
 * Every public lookup names a resource type and passes it to one private method, which searches
 * the running app's own package.
 */
package com.brivatra.utils;

import android.content.Context;

/**
 * Resource ids looked up by name in the app's package, so the SDK needs no R class.
 */
public class ResUtil {

	public static int layout(Context context, String name) {
		return id(context, name, "layout");
	}

	public static int string(Context context, String name) {
		return id(context, name, "string");
	}

	public static int view(Context context, String name) {
		return id(context, name, "id");
	}

	public static int color(Context context, String name) {
		return id(context, name, "color");
	}

	public static int dimen(Context context, String name) {
		return id(context, name, "dimen");
	}

	public static int drawable(Context context, String name) {
		return id(context, name, "drawable");
	}

	public static String stringValue(Context context, String name) {
		return context.getString(string(context, name));
	}

	/**
	 * getIdentifier returns 0 when no resource has that name and type, so a misspelled name yields
	 * 0 rather than an exception. stringValue then calls getString(0), which throws
	 * Resources.NotFoundException.
	 */
	private static int id(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
