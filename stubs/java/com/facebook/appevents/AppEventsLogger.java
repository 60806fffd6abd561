/*
 * Stand-in for Facebook's ad event logging, an ad service that can't be had here: not the real SDK.
 * It sends nothing; it records the activations and events it is given, so a test can read them.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {

	/** An event as logged: its name, value (price or 0) and parameters. */
	public static class Event {
		public final String appId;
		public final String name;
		public final double value;
		public final Bundle params;

		Event(String appId, String name, double value, Bundle params) {
			this.appId = appId;
			this.name = name;
			this.value = value;
			this.params = params;
		}
	}

	public static final String PURCHASED = "purchased";
	public static final List<String> activatedAppIds = new ArrayList<String>();
	public static final List<Event> events = new ArrayList<Event>();

	private final String appId;

	private AppEventsLogger(String appId) {
		this.appId = appId;
	}

	public static void activateApp(Context context, String appId) {
		activatedAppIds.add(appId);
	}

	public static AppEventsLogger newLogger(Context context, String appId) {
		return new AppEventsLogger(appId);
	}

	public void logEvent(String eventName) {
		logEvent(eventName, 0, null);
	}

	public void logEvent(String eventName, Bundle parameters) {
		logEvent(eventName, 0, parameters);
	}

	public void logEvent(String eventName, double valueToSum, Bundle parameters) {
		// Only appended to the static events list in this stub, and never sent. The Facebook SDK
		// queues events and sends them to Facebook.
		events.add(new Event(appId, eventName, valueToSum, parameters));
	}

	/** Recorded as the event PURCHASED, the currency code under "currency". */
	public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
		Bundle params = parameters == null ? new Bundle() : parameters;
		params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency.getCurrencyCode());
		logEvent(PURCHASED, purchaseAmount.doubleValue(), params);
	}
}
