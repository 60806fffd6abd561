/*
 * Shared Robolectric fixture for the SDK tests. Before each test it starts and resets SdkServer,
 * grants the phone-state permission with a fixed device id and clears the recorded analytics.
 * After each test it closes and nulls the SDK's static databases and singletons by reflection, so
 * the next test gets new ones bound to its own application. Tests call startGame first, then
 * register or loginAsGuest, then the purchase helpers, since purchase reads the logged-in user's
 * token. SDK replies arrive through HTTP threads and the main looper, so every helper that waits
 * goes through waitUntil, click or openNext; openNext also builds each activity the SDK asks to
 * start.
 */
package com.brivatra;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.vending.billing.InAppBillingService;
import com.brivatra.activity.FloatActivity;
import com.brivatra.activity.pay.PayByTest;
import com.brivatra.apis.BrivaTraApi;
import com.brivatra.data.SDKSelfData;
import com.brivatra.db.LoginDb;
import com.brivatra.db.OrderDb;
import com.brivatra.flow.FloatingButtonManager;
import com.brivatra.server.SdkServer;
import com.brivatra.task.model.Channel;
import com.brivatra.task.model.User;
import com.brivatra.utils.ResUtil;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xutils.DbManager;
import org.xutils.x;

/**
 * Plays the system around the SDK: the phone (device id, permission), the game's activity, the
 * server stand-in, the starting of the activities the SDK asks for and the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

	/**
	 * Given to the TelephonyManager shadow before each test, so the SDK reads the same device id
	 * in every test.
	 */
	protected static final String DEVICE_ID = "358240051111110";

	protected Application app;
	/**
	 * Set only by startGame, so helpers that pass game to the SDK need startGame to have run.
	 */
	protected Activity game;
	/** What each game callback received, as "KEY: json". */
	protected final List<String> callbacks = new ArrayList<String>();

	@Before
	public void startPhoneAndServer() throws Exception {
		SdkServer.start();
		SdkServer.reset();
		app = RuntimeEnvironment.getApplication();
		// Android requires READ_PHONE_STATE before the device id can be read, so it is granted
		// before the id is set.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setDeviceId(DEVICE_ID);
		AppEventsLogger.events.clear();
		AppEventsLogger.activatedAppIds.clear();
		FirebaseAnalytics.eventNames.clear();
		FirebaseAnalytics.eventParams.clear();
	}

	@After
	public void forgetSdkState() throws Exception {
		// Each DbManager is closed and both its static field and the class's instance field are
		// nulled, so the next test opens a database for its own application.
		for (Class<?> store : new Class<?>[] { LoginDb.class, OrderDb.class }) {
			DbManager db = (DbManager) getStatic(store, "db");
			if (db != null) {
				db.close();
			}
			setStatic(store, "db", null);
			setStatic(store, store == LoginDb.class ? "loginDb" : "orderDb", null);
		}
		setStatic(FloatingButtonManager.class, "inStance", null);
		setStatic(x.Ext.class, "app", null); // xUtils keeps its first application

		// The static player and root activity are cleared, and the store answers unpaid again,
		// which the unpaid Google Play tests rely on.
		SDKApplication.user = null;
		SDKApplication.rootActivity = null;
		InAppBillingService.setPaid(false);
	}

	protected Activity startGame() {
		return startGame("1");
	}

	/** The game starts the SDK as its onCreate would and registers the four callbacks. */
	protected Activity startGame(String versionCode) {
		game = Robolectric.buildActivity(Activity.class).setup().get();
		BrivaTraApi.onCreate(game, versionCode);
		for (final String key : new String[] { "KEY_LOGIN", "KEY_UPDATE", "KEY_LOGOUT", "KEY_PURCHASE" }) {
			// Each callback records its key and the org.json response as text, so the tests
			// compare plain strings in arrival order.
			SDKApplication.apis.putCallback(key, (org.json.JSONObject response) -> callbacks.add(key + ": " + response));
		}
		// The application version in config is filled only when the SDK's start-up request has
		// answered, so later calls can use the config.
		waitUntil(() -> !SDKApplication.config.getApplication_version().isEmpty());
		return game;
	}

	/** A player's first guest login, from Launch. */
	protected User loginAsGuest() {
		BrivaTraApi.checkLoginStatus(game);
		FloatActivity sdk = openNext();
		click(sdk, "sea_game_free_login");
		waitUntil(() -> SDKApplication.user != null);
		return SDKApplication.user;
	}

	/** A player registers an account: Launch, then login, then register. */
	protected User register(String name, String password, String email) {
		click(fillRegisterForm(name, password, email), "sea_game_register");
		waitUntil(() -> SDKApplication.user != null);
		return SDKApplication.user;
	}

	/** A player opens Register from Launch and fills in the form. */
	protected FloatActivity fillRegisterForm(String name, String password, String email) {
		BrivaTraApi.checkLoginStatus(game);
		FloatActivity sdk = openNext();
		click(sdk, "sea_game_login");
		click(sdk, "sea_game_register");
		fillAccountForm(sdk, name, password, email);
		return sdk;
	}

	/** The player fills in a register or upgrade form: the name, the password twice, the email. */
	protected static void fillAccountForm(Activity sdk, String name, String password, String email) {
		type(sdk, "sea_game_input_account", name);
		type(sdk, "sea_game_input_password", password);
		type(sdk, "sea_game_input_confirm_password", password);
		type(sdk, "sea_game_input_email", email);
	}

	/** What a game passes to buy. */
	protected static HashMap<String, String> purchase(String goodsType, String goodsId, String amount, String currency) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("goods_type", goodsType);
		map.put("goods_id", goodsId);
		map.put("pay_amount", amount);
		map.put("currency_code", currency);
		// Reads the logged-in player's token, so calling this with no user throws a
		// NullPointerException.
		map.put("token", SDKApplication.user.getToken());
		map.put("cp_order_id", "cp-1");
		map.put("server_id", "s1");
		map.put("role_id", "r1");
		map.put("level", "10");
		return map;
	}

	/** Changes the server stand-in's data file for this test. */
	protected static void serverData(Consumer<JSONObject> change) {
		try {
			// Always starts from the data file on disk, so earlier changes made in the same test
			// are not kept.
			JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), "UTF-8"));
			change.accept(data);
			SdkServer.useData(data.toJSONString());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The player taps the view; the main looper then runs. */
	protected static void click(Activity activity, String id) {
		view(activity, id).performClick();
		// The looper is idled so work posted by the click runs before the caller goes on; type
		// does not idle.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity activity, String id, String text) {
		((EditText) view(activity, id)).setText(text);
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Runs the main looper until the condition holds, giving the HTTP threads time. */
	protected static void waitUntil(BooleanSupplier condition) {
		// Each round runs 10 ms of main-looper time, checks the condition, then sleeps 10 ms of
		// real time so HTTP threads can progress. It gives up after 15 s of wall-clock time.
		// Because the check follows the idle, waitUntil(() -> true) runs the looper exactly once.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting; last toast: " + lastToast());
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The system starts the next activity the SDK asks for. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T openNext() {
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		try {
			// The activity class comes from the intent's component name and is built with that
			// same intent through create, start and resume, so it sees the extras the SDK sent.
			Class<T> cls = (Class<T>) Class.forName(next[0].getComponent().getClassName());
			T activity = Robolectric.buildActivity(cls, next[0]).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected void assertNothingOpened() {
		// Lets pending work run once before checking that no activity start was requested.
		waitUntil(() -> true);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** The player picks the payment channel in DisplayChannelList. */
	protected static void pickChannel(FloatActivity sdk, String channelId) {
		ListView list = (ListView) view(sdk, "sea_game_listview");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((Channel) list.getAdapter().getItem(i)).getChannel_id().equals(channelId)) {
				// Clicks by position with no row view. A channel that is missing fails the test
				// instead of being skipped.
				list.performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("channel " + channelId + " not offered");
	}

	/** A test account (test01 to test10) buys 100 gems with the test payment; gives the order id. */
	protected String payByTest() {
		BrivaTraApi.buy(game, purchase("1", "gem100", "0.99", "USD"));
		FloatActivity sdk = openNext();
		// Channel 36 is the test payment, offered only to test accounts. The method waits for any
		// KEY_PURCHASE and returns the order id the SDK kept.
		pickChannel(sdk, "36");
		waitUntil(() -> screen(sdk) instanceof PayByTest);
		type(sdk, "sea_game_input_card_password", "test1234");
		click(sdk, "sea_game_sure");
		waitUntil(() -> callbacks.stream().anyMatch(c -> c.startsWith("KEY_PURCHASE")));
		return SDKSelfData.orderId;
	}

	/** The screen showing in the SDK's window. */
	protected static Fragment screen(FloatActivity sdk) {
		shadowOf(Looper.getMainLooper()).idle();
		// The topmost visible child fragment of the current stack fragment is the screen being
		// shown; the search runs from the last added and gives null when none is visible.
		List<Fragment> screens = sdk.getCurrentStackFragment().getChildFragmentManager().getFragments();
		for (int i = screens.size() - 1; i >= 0; i--) {
			if (screens.get(i) != null && screens.get(i).isVisible()) {
				return screens.get(i);
			}
		}
		return null;
	}

	protected static View view(Activity activity, String id) {
		// ResUtil.view turns the view's resource name into its id.
		return activity.findViewById(ResUtil.view(activity, id));
	}

	protected static Object getStatic(Class<?> cls, String name) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		// A null receiver works only because these fields are static.
		return field.get(null);
	}

	protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
