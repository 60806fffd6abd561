/* Part of the Facebook ads stand-in (see AppEventsLogger): the event and parameter names. */
package com.facebook.appevents;

public class AppEventsConstants {

	/**
	 * These values are short plain names in this stub, unlike the Facebook SDK's constants, which
	 * carry an fb_ prefix.
	 */
	public static final String EVENT_NAME_COMPLETED_REGISTRATION = "completed_registration";
	public static final String EVENT_NAME_COMPLETED_TUTORIAL = "completed_tutorial";
	public static final String EVENT_NAME_UNLOCKED_ACHIEVEMENT = "unlocked_achievement";
	public static final String EVENT_NAME_ACHIEVED_LEVEL = "achieved_level";
	public static final String EVENT_NAME_ADDED_TO_CART = "added_to_cart";
	public static final String EVENT_NAME_INITIATED_CHECKOUT = "initiated_checkout";
	public static final String EVENT_PARAM_DESCRIPTION = "description";
	public static final String EVENT_PARAM_LEVEL = "level";
	public static final String EVENT_PARAM_CURRENCY = "currency";
	public static final String EVENT_PARAM_CONTENT_ID = "content_id";
	public static final String EVENT_PARAM_CONTENT_TYPE = "content_type";
	public static final String EVENT_PARAM_PAYMENT_INFO_AVAILABLE = "payment_info_available";
}
