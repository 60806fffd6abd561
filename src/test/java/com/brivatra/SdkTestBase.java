package com.brivatra;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.View;

import com.brivatra.activity.FloatActivity;
import com.brivatra.db.LoginDb;
import com.brivatra.db.OrderDb;
import com.brivatra.flow.FloatingButtonManager;
import com.brivatra.server.SdkServer;
import com.brivatra.utils.ResUtil;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.DbManager;

/**
 * Plays the system around the SDK: the phone (device id, permission), the game's activity, the
 * server stand-in, the starting of the activities the SDK asks for and the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

	protected static final String DEVICE_ID = "358240051111110";

	protected Application app;
	protected Activity game;
	/** What each game callback received, as "KEY: json". */
	protected final List<String> callbacks = new ArrayList<String>();

	@Before
	public void startPhoneAndServer() throws Exception {
		SdkServer.start();
		SdkServer.reset();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setDeviceId(DEVICE_ID);
		AppEventsLogger.events.clear();
		AppEventsLogger.activatedAppIds.clear();
		FirebaseAnalytics.eventNames.clear();
		FirebaseAnalytics.eventParams.clear();
	}

	@After
	public void forgetSdkState() throws Exception {
		for (Class<?> store : new Class<?>[] { LoginDb.class, OrderDb.class }) {
			DbManager db = (DbManager) getStatic(store, "db");
			if (db != null) {
				db.close();
			}
			setStatic(store, "db", null);
			setStatic(store, store == LoginDb.class ? "loginDb" : "orderDb", null);
		}
		setStatic(FloatingButtonManager.class, "inStance", null);
		SDKApplication.user = null;
		SDKApplication.rootActivity = null;
	}

	/** The game starts the SDK as its onCreate would and registers the four callbacks. */
	protected Activity startGame() {
		game = Robolectric.buildActivity(Activity.class).setup().get();
		com.brivatra.apis.BrivaTraApi.onCreate(game, "1");
		for (final String key : new String[] { "KEY_LOGIN", "KEY_UPDATE", "KEY_LOGOUT", "KEY_PURCHASE" }) {
			SDKApplication.apis.putCallback(key, (JSONObject response) -> callbacks.add(key + ": " + response));
		}
		waitUntil(() -> !SDKApplication.config.getApplication_version().isEmpty());
		return game;
	}

	/** Runs the main looper until the condition holds, giving the HTTP threads time. */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The next activity the SDK asked for, null when none; the system starts it. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T openNext() {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(app).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			T activity = Robolectric.buildActivity(cls, intent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The screen showing in the SDK's window. */
	protected static Fragment screen(FloatActivity sdk) {
		shadowOf(Looper.getMainLooper()).idle();
		List<Fragment> screens = sdk.getCurrentStackFragment().getChildFragmentManager().getFragments();
		for (int i = screens.size() - 1; i >= 0; i--) {
			if (screens.get(i) != null && screens.get(i).isVisible()) {
				return screens.get(i);
			}
		}
		return null;
	}

	protected static View view(Activity activity, String id) {
		return activity.findViewById(ResUtil.view(activity, id));
	}

	protected static Object getStatic(Class<?> cls, String name) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
