/*
 * Runs the example game's Facebook login from start to end under Robolectric and prints each step.
 * run starts SdkServer, sets the phone's state and a signed-in Facebook player, launches
 * ExampleGame, then waits for the config, opens the SDK's window, clicks Facebook login and waits
 * for the user. Robolectric never starts a requested activity by itself, so startNext takes each
 * intent the app recorded and builds that activity. waitFor pumps the main looper until a
 * condition holds or time runs out.
 */
package com.brivatra.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;

import com.brivatra.SDKApplication;
import com.brivatra.activity.FloatActivity;
import com.brivatra.server.SdkServer;
import com.brivatra.utils.ResUtil;
import com.facebook.login.LoginManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the example game under Robolectric, the Android host here, with the server stand-in up,
 * and plays the system's part: the phone's device id, the activities the SDK asks for, the main
 * looper, and a player who signs in with Facebook. It prints what the SDK shows and calls back;
 * it is not a test and checks nothing. README has the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

	/**
	 * A field so startNext can read the activity starts recorded on this application.
	 */
	private Application app;

	@Test
	public void run() {
		SdkServer.start();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setDeviceId("358240051111110");
		LoginManager.signIn("10001", "Example Player"); // the player's Facebook account

		Robolectric.buildActivity(ExampleGame.class).setup();
		// Requiring a non-empty application_version, not just a non-null config, means the values
		// printed next are already filled in.
		waitFor(() -> SDKApplication.config != null && !SDKApplication.config.getApplication_version().isEmpty());
		System.out.println("system: game config from the server stand-in: application_version="
				+ SDKApplication.config.getApplication_version() + ", float_button=" + SDKApplication.config.getFloat_button()
				+ ", fans_url=" + SDKApplication.config.getFans_url());

		// The first activity the game's start asks for must be FloatActivity; the cast throws if
		// it is anything else.
		FloatActivity sdk = (FloatActivity) startNext();
		System.out.println("system: SDK screen showing: " + showing(sdk));

		System.out.println("player: taps Facebook login");
		sdk.findViewById(ResUtil.view(sdk, "sea_game_facebook_login")).performClick();
		// Builds the activity the click asked for; its own callbacks then carry the login, so the
		// returned activity is not needed.
		startNext();
		// SDKApplication.user is set in FacebookActivity's handler for the server's login answer,
		// so this waits for the whole round trip.
		waitFor(() -> SDKApplication.user != null);
		System.out.println("system: logged in as " + SDKApplication.user.getUser_name() + ", user type "
				+ SDKApplication.user.getUser_type());
	}

	private Activity startNext() {
		// A one-slot array lets the lambda store the intent, since a lambda may capture only
		// effectively final locals.
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so each call to startNext handles
		// a newer start.
		waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		try {
			Class<? extends Activity> cls = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
			System.out.println("system: starts " + cls.getSimpleName());
			// setup drives create, start, post-create and resume; idling the looper then runs what
			// they posted, such as the transaction FloatActivity commits.
			Activity activity = Robolectric.buildActivity(cls, next[0]).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Names the first visible screen in the window's StackFragment, or "nothing" when none is
	 * visible yet.
	 */
	private static String showing(FloatActivity sdk) {
		for (Fragment screen : sdk.getCurrentStackFragment().getChildFragmentManager().getFragments()) {
			if (screen != null && screen.isVisible()) {
				return screen.getClass().getSimpleName();
			}
		}
		return "nothing";
	}

	private static void waitFor(BooleanSupplier condition) {
		// The 15 second deadline is wall-clock time, not looper time, since idleFor moves only the
		// looper's clock.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new IllegalStateException("the SDK did not answer in time");
			}
			// Runs the tasks that are due and moves the looper's clock 10 ms on, so delayed posts
			// fire as well.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}
}
