/*
 * Static fields the SDK's classes read and write instead of passing state to each other; they live
 * as long as the process. init sets the activity and creates new Apis and SDKSelfCallback objects
 * on every call, replacing any from an earlier call.
 */
package com.brivatra;

import android.app.Activity;

import com.brivatra.apis.Apis;
import com.brivatra.data.SDKSelfCallback;
import com.brivatra.task.model.GameConfig;
import com.brivatra.task.model.User;

/**
 * The SDK's shared state. init runs first in BrivaTraApi.onCreate; the screens and requests read
 * these fields afterwards.
 */
public class SDKApplication {

	// the game's current activity, the parent of the SDK's dialogs and screens
	public static Activity activity;
	// the open FloatActivity, null while none is showing
	public static Activity rootActivity;
	public static Apis apis;
	public static SDKSelfCallback selfs;
	public static GameConfig config;
	// the logged-in user, null until a login succeeds
	public static User user;
	public static String versionCode = "";
	// simple class name of the screen FloatActivity opens with
	public static String showRoot = "";
	// where UpgradeUser was opened from: "GUIDE", "FLOAT" or ""
	public static String from = "";

	public static void init(Activity activity) {
		SDKApplication.activity = activity;
		apis = new Apis();
		selfs = new SDKSelfCallback();
	}
}
