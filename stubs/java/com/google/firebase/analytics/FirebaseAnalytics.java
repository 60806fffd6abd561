/*
 * Stand-in for Firebase Analytics, an analytics service that can't be had here: not the real SDK.
 * It sends nothing; it records the events it is given, so a test can read them.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {

	public static class Event {
		public static final String APP_OPEN = "app_open";
		public static final String ADD_TO_CART = "add_to_cart";
		public static final String TUTORIAL_BEGIN = "tutorial_begin";
		public static final String TUTORIAL_COMPLETE = "tutorial_complete";
		public static final String ECOMMERCE_PURCHASE = "ecommerce_purchase";
	}

	public static class Param {
		public static final String CONTENT_TYPE = "content_type";
		public static final String TRANSACTION_ID = "transaction_id";
		public static final String CURRENCY = "currency";
		public static final String VALUE = "value";
		public static final String PRICE = "price";
	}

	/** Event names in the order logged, and each event's parameters (null when none). */
	public static final List<String> eventNames = new ArrayList<String>();
	public static final List<Bundle> eventParams = new ArrayList<Bundle>();

	private static FirebaseAnalytics instance;

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new FirebaseAnalytics();
		}
		return instance;
	}

	public void logEvent(String name, Bundle params) {
		// Only recorded in the static lists in this stub, and nothing is uploaded. Firebase
		// Analytics queues events and sends them to its service.
		eventNames.add(name);
		eventParams.add(params);
	}
}
