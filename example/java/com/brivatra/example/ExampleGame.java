/*
 * Each lifecycle override calls the SDK after super when the activity comes up (create, start,
 * restart, resume) and before super when it goes down (pause, stop, destroy), so the SDK sees the
 * activity ready on the way up and still whole on the way down. The four callbacks have one shape
 * and differ only in the name they print.
 */
package com.brivatra.example;

import android.app.Activity;
import android.os.Bundle;

import com.brivatra.apis.BrivaTraApi;
import com.brivatra.task.callback.OnResult;

import org.json.JSONObject;

/**
 * The game's part: forwards its lifecycle to the SDK, registers the four callbacks and asks for
 * the login state.
 */
public class ExampleGame extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BrivaTraApi.onCreate(this, "1");
		BrivaTraApi.addLoginCallBack(printer("login"));
		BrivaTraApi.addUpdateCallBack(printer("update"));
		BrivaTraApi.addLogoutCallBack(printer("logout"));
		BrivaTraApi.addPurchasementCallBack(printer("purchase"));
		BrivaTraApi.checkLoginStatus(this);
	}

	/**
	 * name is final so the anonymous class can capture it; every call makes a new OnResult, so
	 * each event prints under its own name.
	 */
	private static OnResult printer(final String name) {
		return new OnResult() {
			@Override
			public void response(JSONObject response) {
				System.out.println("game: " + name + " callback: " + response);
			}
		};
	}

	@Override
	protected void onStart() {
		super.onStart();
		BrivaTraApi.onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		BrivaTraApi.onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		BrivaTraApi.onResume(this);
	}

	@Override
	protected void onPause() {
		BrivaTraApi.onPause(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		BrivaTraApi.onStop(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		BrivaTraApi.onDestroy(this);
		super.onDestroy();
	}
}
