/*
 * Checks the tracking calls that reach the recording Facebook and Firebase classes. It covers the
 * events from start, guest login and the TrackApis calls, in order and with their parameters. It
 * also covers the day counter that TrackApis keeps through DBUtil under "Brivatra.db" with
 * "AdsFacebook" key prefixes. The second test seeds that counter and its last-launch time
 * directly, so the login it makes counts as the first of a new day.
 */
package com.brivatra.apis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.brivatra.SdkTestBase;
import com.brivatra.task.model.PurchaseResult;
import com.brivatra.utils.DBUtil;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TrackTest extends SdkTestBase {

	/**
	 * One day in milliseconds (24 × 3600 × 1000 = 86,400,000), used to move the stored last-launch
	 * time a day back or forward.
	 */
	private static final long DAY = 24 * 3600 * 1000L;

	private static List<String> facebookEvents() {
		List<String> names = new ArrayList<String>();
		for (AppEventsLogger.Event event : AppEventsLogger.events) {
			names.add(event.name);
		}
		return names;
	}

	/**
	 * Gives the parameters of the first logged event with that name, or null if that event had
	 * none. It fails the test when no such event was logged.
	 */
	private static Bundle facebookEvent(String name) {
		for (AppEventsLogger.Event event : AppEventsLogger.events) {
			if (event.name.equals(name)) {
				return event.params;
			}
		}
		throw new AssertionError(name + " not logged");
	}

	@Test
	public void startLoginAndTheGamesCallsReachFacebookAndFirebase() {
		startGame();
		assertEquals(List.of("100000000000001"), AppEventsLogger.activatedAppIds);
		assertEquals(DEVICE_ID, FirebaseAnalytics.eventParams.get(0).getString("device_id"));
		loginAsGuest();
		TrackApis.levelAchievement(game, "first boss", "5");
		TrackApis.CreateRoleSuccess();
		TrackApis.AchievementLevel();
		PurchaseResult purchase = new PurchaseResult();
		purchase.setPay_amount("4.99");
		purchase.setGoods_id("gem500");
		purchase.setOrder_id("o-1");
		purchase.setChannel_id("21");
		purchase.setCurrency_code("TWD");
		TrackApis.payBefore(game, purchase);

		assertEquals(List.of("completed_registration", "unlocked_achievement", "achieved_level", "added_to_cart",
				"initiated_checkout"), facebookEvents());
		assertEquals("first boss", facebookEvent("unlocked_achievement").getString("description"));
		assertEquals("5", facebookEvent("achieved_level").getString("level"));
		assertEquals("21", facebookEvent("initiated_checkout").getString("payment_info_available"));
		assertEquals(List.of("app_open", "tutorial_begin", "tutorial_complete"), FirebaseAnalytics.eventNames);
	}

	@Test
	public void theDayCounterCountsDaysNotLoginsAndMarksTheThirdDay() {
		long now = System.currentTimeMillis();
		// A counter of 2 and a last launch one day back make this start's guest login fall on a
		// new day, the third.
		DBUtil.setInteger(app, "Brivatra.db", "AdsFacebookLEVEL_ACHIEVED_SEA", 2);
		DBUtil.setLong(app, "Brivatra.db", "AdsFacebookKET_LAST_LAUNCH", now - DAY);
		startGame();
		loginAsGuest(); // the first login of the third day
		// completed_tutorial appears only because this login counts the third day; registration is
		// logged on every such login.
		assertEquals(List.of("completed_registration", "completed_tutorial"), facebookEvents());
		assertEquals(3, TrackApis.levelAchieved(app, "AdsFacebook")); // later the same day

		DBUtil.setLong(app, "Brivatra.db", "AdsFacebookKET_LAST_LAUNCH", now + DAY); // the clock went back
		// With the last launch stamped a day ahead, the counter stays at 3 and the stored time is
		// brought back to no later than now.
		assertEquals(3, TrackApis.levelAchieved(app, "AdsFacebook"));
		assertTrue(DBUtil.getLong(app, "Brivatra.db", "AdsFacebookKET_LAST_LAUNCH") <= System.currentTimeMillis());
	}
}
