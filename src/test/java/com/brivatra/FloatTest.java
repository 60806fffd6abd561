/*
 * Robolectric tests of the SDK's floating button after a guest or account login. They check which
 * menu a tap shows and what its items open, how dragging moves and docks the button, and its timed
 * fades. They also check how lifecycle calls hide, show and remove it, and that logout or a config
 * with float_button "0" leaves no button. The helpers read private fields of the
 * FloatingButtonManager singleton by reflection, so renaming those fields breaks the tests without
 * any compile error.
 */
package com.brivatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivatra.activity.FloatActivity;
import com.brivatra.activity.user.UpgradeUser;
import com.brivatra.apis.BrivaTraApi;
import com.brivatra.flow.FloatingButtonManager;
import com.brivatra.flow.bean.FloatItem;
import com.brivatra.flow.view.FloatBar;
import com.brivatra.flow.view.FloatButton;
import com.brivatra.utils.ResUtil;
import com.brivatra.utils.DBUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class FloatTest extends SdkTestBase {

	/**
	 * Returns null once the manager has removed its button, which the lifecycle, logout and config
	 * tests rely on.
	 */
	private static FloatButton button() throws Exception {
		return (FloatButton) field("floatButtonView");
	}

	/**
	 * Reads a private field of the current singleton instance by name. A wrong name throws
	 * NoSuchFieldException, which fails the test.
	 */
	private static Object field(String name) throws Exception {
		java.lang.reflect.Field field = FloatingButtonManager.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(FloatingButtonManager.getInstance());
	}

	/**
	 * Returns the menu texts as the manager holds them, without showing any view. For an account
	 * these are still resource names, as the account test expects.
	 */
	private static List<String> menu() {
		List<String> texts = new ArrayList<String>();
		for (FloatItem item : FloatingButtonManager.getInstance().getFloatItems()) {
			texts.add(item.text);
		}
		return texts;
	}

	/**
	 * Builds an event whose down time and event time are equal, at view coordinates, and
	 * dispatches it straight to the view.
	 */
	private static void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
	}

	/** The items of the menu that a tap on the button shows, by their words. */
	private static List<View> tapForMenu(FloatButton button) throws Exception {
		// A click on an open menu closes it again, as the first test checks, so this helper
		// expects the menu to be closed when it is called.
		button.performClick();
		Object bar = field("popWindow");
		java.lang.reflect.Field popup = bar.getClass().getDeclaredField("mPopupWindow");
		popup.setAccessible(true);
		PopupWindow menu = (PopupWindow) popup.get(bar);
		assertTrue(menu.isShowing());
		// The items are the children of the ll1 container in the popup's content, kept in display
		// order.
		ViewGroup items = (ViewGroup) menu.getContentView().findViewById(ResUtil.view(button.getContext(), "ll1"));
		List<View> list = new ArrayList<View>();
		for (int i = 0; i < items.getChildCount(); i++) {
			list.add(items.getChildAt(i));
		}
		return list;
	}

	private static String words(View item) {
		return ((TextView) item.findViewById(ResUtil.view(item.getContext(), "sea_game_floating_text"))).getText().toString();
	}

	@Test
	public void aTapShowsTheGuestsMenuWhoseItemsOpenUpgradeAndTheFansPage() throws Exception {
		startGame();
		loginAsGuest();
		// With an empty role map set after a guest login, the button exists and a tap opens the
		// menu.
		BrivaTraApi.setRoleInfo(new HashMap<String, String>());
		List<View> items = tapForMenu(button());
		// A guest sees Upgrade first, Account second and Support third. The account test shows
		// that Upgrade is left out for accounts.
		assertEquals(List.of("Upgrade", "Account", "Support"), items.stream().map(FloatTest::words).collect(Collectors.toList()));
		items.get(0).performClick();
		FloatActivity sdk = openNext();
		assertTrue(screen(sdk) instanceof UpgradeUser);
		// Opening the upgrade screen from this menu records its source in SDKApplication.from as
		// "FLOAT".
		assertEquals("FLOAT", SDKApplication.from);

		// The third item, Support, starts a view of the fans page URL configured for the test
		// server.
		tapForMenu(button()).get(2).performClick();
		assertEquals("https://fans.example/page", shadowOf(app).getNextStartedActivity().getDataString());
		// Opening the menu and then clicking the button again must close it, leaving isShowPop
		// false.
		tapForMenu(button());
		button().performClick();
		assertFalse(((FloatBar) field("popWindow")).isShowPop());
	}

	@Test
	public void theButtonShowsForTheUserDragsFadesAndDocks() throws Exception {
		startGame();
		loginAsGuest();
		BrivaTraApi.setRoleInfo(new HashMap<String, String>());
		FloatButton button = button();
		assertEquals(View.VISIBLE, button.getVisibility());

		WindowManager.LayoutParams params = (WindowManager.LayoutParams) field("mWindowParams");
		// Worked trace: a down at y 400 followed by a move to y 450 must shift the window's y by
		// exactly 50. The x change from 300 to 200 is not checked during the move.
		int startY = params.y;
		touch(button, MotionEvent.ACTION_DOWN, 300, 400);
		touch(button, MotionEvent.ACTION_MOVE, 200, 450);
		assertEquals(startY + 50, params.y);
		// Releasing at x 100, near the left edge, docks the button at x 0.
		touch(button, MotionEvent.ACTION_UP, 100, 450);
		assertEquals(0, params.x); // docked at the left side

		// Three seconds idle on the main looper set isAlpha, and three more set isAlphaArraw.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue((Boolean) field("isAlpha"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue((Boolean) field("isAlphaArraw"));
	}

	@Test
	public void anAccountsMenuHasTheHomePageAndNoUpgrade() {
		startGame();
		register("player30", "secret12", "player30@mail.example");
		// Uses the three-argument setRoleInfo with 0 and 100, then checks only the menu contents.
		BrivaTraApi.setRoleInfo(new HashMap<String, String>(), 0, 100);
		// An account gets user, support and home items and no upgrade. The items are read as
		// resource names straight from the manager.
		assertEquals(List.of("sea_game_hint_floating_user", "sea_game_hint_floating_cs", "sea_game_hint_floating_home"), menu());
	}

	@Test
	public void lifecycleHidesShowsAndRemovesTheButton() throws Exception {
		startGame();
		loginAsGuest();
		// Turns the button on directly rather than through role info.
		BrivaTraApi.setFloatButton(true);
		FloatButton button = button();
		// Pause and stop set the same button view to GONE and resume makes it VISIBLE, so the
		// reference taken before stays valid until destroy.
		BrivaTraApi.onPause(game);
		assertEquals(View.GONE, button.getVisibility());
		BrivaTraApi.onResume(game);
		assertEquals(View.VISIBLE, button.getVisibility());
		BrivaTraApi.onStop(game);
		assertEquals(View.GONE, button.getVisibility());
		BrivaTraApi.onStart(game);
		BrivaTraApi.onRestart(game);
		BrivaTraApi.onResume(game);
		// Destroy removes the button from the manager and clears SDKApplication.apis, so both read
		// null afterwards.
		BrivaTraApi.onDestroy(game);
		assertNull(button());
		assertNull(SDKApplication.apis);
	}

	@Test
	public void logoutRemovesTheButtonCallsBackAndClearsTheToken() throws Exception {
		startGame();
		loginAsGuest();
		BrivaTraApi.setFloatButton(true);
		// The login's callbacks are cleared so that only what logout reports is counted.
		callbacks.clear();
		BrivaTraApi.logout();
		// A resume after logout must not bring the button back.
		BrivaTraApi.onResume(game);
		assertNull(button());
		// Logout calls back once with KEY_LOGOUT and a null payload, and the saved last token
		// becomes the empty string.
		assertEquals(List.of("KEY_LOGOUT: null"), callbacks);
		assertEquals("", DBUtil.getLastToken(app));
	}

	@Test
	public void theButtonStaysHiddenWhenTheConfigTurnsItOff() throws Exception {
		// The mock server's config is changed before the game starts. After that, even
		// setFloatButton(true) leaves no button.
		serverData(d -> d.getJSONObject("config").put("float_button", "0"));
		startGame();
		loginAsGuest();
		BrivaTraApi.setFloatButton(true);
		assertNull(button());
	}
}
