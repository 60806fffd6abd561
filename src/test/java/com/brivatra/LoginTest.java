/*
 * Robolectric tests of the SDK's login flows against the mock SdkServer: guest, account,
 * registration, Facebook, auto login by saved token, the saved-accounts popup, password reset,
 * back navigation and the country-based clause page. Each test starts the game and drives the
 * FloatActivity screens by resource name through SdkTestBase helpers. Results are checked in three
 * places: SDKApplication.user, the game's callbacks, and what LoginDb and DBUtil saved on the
 * device. Setting SDKApplication.user to null while the token stays saved makes the next
 * checkLoginStatus take the token login path. Steps that finish asynchronously are awaited with
 * waitUntil before their results are asserted.
 */
package com.brivatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivatra.activity.FacebookActivity;
import com.brivatra.activity.FloatActivity;
import com.brivatra.activity.login.Clause;
import com.brivatra.activity.login.Launch;
import com.brivatra.activity.login.Login;
import com.brivatra.activity.login.Register;
import com.brivatra.apis.BrivaTraApi;
import com.brivatra.db.LoginData;
import com.brivatra.db.LoginDb;
import com.brivatra.server.SdkServer;
import com.brivatra.task.model.User;
import com.brivatra.utils.DBUtil;
import com.brivatra.utils.ResUtil;
import com.brivatra.utils.StringUtil;
import com.facebook.login.LoginManager;

import java.util.Locale;

import org.junit.Test;

public class LoginTest extends SdkTestBase {

	@Test
	public void checkLoginStatusShowsLaunchThenLoginWithAutoLoginThenAToast() {
		startGame();
		User guest = loginAsGuest();
		callbacks.clear();
		SDKApplication.user = null; // the game starts again with the token saved

		// With a token saved but no user, checkLoginStatus opens the SDK window on Login. Login
		// logs in by token without input and then finishes the activity.
		BrivaTraApi.checkLoginStatus(game);
		FloatActivity sdk = openNext();
		assertTrue(screen(sdk) instanceof Login);
		waitUntil(() -> SDKApplication.user != null);
		assertEquals(guest.getUser_id(), SDKApplication.user.getUser_id());
		// The first callback after the clear is the login, which starts with KEY_LOGIN.
		assertTrue(callbacks.get(0).startsWith("KEY_LOGIN: "));
		assertTrue(sdk.isFinishing());

		// With a user already set, a second call opens nothing and only shows a toast of the form
		// "<name> is logged in.".
		BrivaTraApi.checkLoginStatus(game);
		assertNothingOpened();
		assertEquals(guest.getUser_name() + " is logged in.", lastToast());
	}

	@Test
	public void guestLoginSavesTheGuestAndCallsBack() throws Exception {
		startGame();
		User user = loginAsGuest();
		assertEquals("1", user.getUser_type());
		// The server binds the guest account to the test device's id.
		assertEquals(DEVICE_ID, SdkServer.account(user.getUser_name()).get("device_id"));
		// The token saved on the device must still be valid on the server.
		assertTrue(SdkServer.tokenValid(DBUtil.getLastToken(app)));
		// Locally the guest is saved as "Guest", and LoginDb gets a row under that name rather
		// than under the server's user name.
		assertEquals("Guest", DBUtil.getGuestLoginAcount(app));
		assertNotNull(LoginDb.getIntance().getLoginByName("Guest"));
		// The login callback carries the user as JSON, with type "1" and the user's token.
		assertTrue(callbacks.get(0).contains("\"user_type\":\"1\""));
		assertTrue(callbacks.get(0).contains(user.getToken()));
	}

	@Test
	public void guestLoginWithoutDeviceIdOnlyShowsAHint() {
		// With no device id, the guest button only shows a hint toast. No user is created and the
		// window stays open.
		shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setDeviceId(null);
		startGame();
		BrivaTraApi.checkLoginStatus(game);
		FloatActivity sdk = openNext();
		click(sdk, "sea_game_free_login");
		assertEquals("Cannot read the device ID, guest login is unavailable.", lastToast());
		waitUntil(() -> true);
		assertNull(SDKApplication.user);
		assertFalse(sdk.isFinishing());
	}

	@Test
	public void registerCreatesTheAccountAndLogsIn() {
		startGame();
		User user = register("player01", "secret12", "player01@mail.example");
		assertEquals("2", user.getUser_type());
		// The server checks the password against its lower-case MD5 hex, while LoginDb returns the
		// password as it was typed.
		assertTrue(SdkServer.checkPassword("player01", StringUtil.toMd5("secret12", true)));
		assertEquals("player01@mail.example", SdkServer.account("player01").get("email"));
		assertEquals("secret12", LoginDb.getIntance().getLoginByName("player01").getPassword());
		// The first callback carries the new user as JSON, named player01.
		assertTrue(callbacks.get(0).contains("\"user_name\":\"player01\""));

		SDKApplication.user = null; // the game starts again and Login logs in by token
		BrivaTraApi.checkLoginStatus(game);
		FloatActivity sdk = openNext();
		// The Login screen shows the saved account name before the token login finishes.
		assertEquals("player01", ((TextView) view(sdk, "sea_game_text_account")).getText().toString());
		waitUntil(() -> SDKApplication.user != null);
		// Logging in again with the same account keeps a single LoginDb row, with no duplicate.
		assertEquals(1, LoginDb.getIntance().getLogin().size());
		BrivaTraApi.logout();
		SDKApplication.user = null;
		// After logout, showLogin preselects the saved account, so one click on the login button
		// logs in with its stored password.
		BrivaTraApi.showLogin();
		click(openNext(), "sea_game_login");
		waitUntil(() -> SDKApplication.user != null);
		assertEquals("player01", SDKApplication.user.getUser_name());
	}

	@Test
	public void registerRefusesANameStartingWithADigitOrTermsNotAgreed() {
		startGame();
		// A name starting with a digit is refused before any request reaches the server.
		FloatActivity sdk = fillRegisterForm("1player", "secret12", "p@mail.example");
		click(sdk, "sea_game_register");
		assertEquals("The account name must start with a letter.", lastToast());
		type(sdk, "sea_game_input_account", "player1");
		// Clicking the clause box unticks the agreement, which starts ticked, so the second
		// register attempt is refused for the terms.
		click(sdk, "brivatra_checkclause");
		click(sdk, "sea_game_register");
		assertEquals("Please agree to the user agreement first.", lastToast());
		waitUntil(() -> true);
		// Neither name was created on the server.
		assertNull(SdkServer.account("1player"));
		assertNull(SdkServer.account("player1"));
	}

	@Test
	public void anAccountRegisteredAfterAGuestLogsInAsItselfAfterAutoLogin() {
		startGame();
		// Scenario: a guest logs out, registers a new account, is logged in by token on the next
		// start, and logs out again. The login form must then offer the new account, not the
		// guest.
		loginAsGuest();
		BrivaTraApi.logout();
		SDKApplication.user = null;
		BrivaTraApi.showLogin();
		FloatActivity sdk = openNext();
		click(sdk, "seaga_othercount_img");
		click(sdk, "sea_game_register");
		fillAccountForm(sdk, "erik05", "secret12", "erik05@mail.example");
		click(sdk, "sea_game_register");
		waitUntil(() -> SDKApplication.user != null);
		SDKApplication.user = null; // the game starts again and Login logs in by token
		BrivaTraApi.checkLoginStatus(game);
		openNext();
		waitUntil(() -> SDKApplication.user != null);
		BrivaTraApi.logout();
		SDKApplication.user = null;
		callbacks.clear();

		BrivaTraApi.showLogin();
		// One click logs in with the account the form preselects, which must be erik05.
		click(openNext(), "sea_game_login");
		waitUntil(() -> SDKApplication.user != null);
		assertEquals("erik05", SDKApplication.user.getUser_name());
		assertTrue(callbacks.get(0).contains("\"user_name\":\"erik05\""));
	}

	@Test
	public void showLoginWithNoSavedAccountShowsTheLoginForm() {
		startGame();
		BrivaTraApi.showLogin();
		FloatActivity sdk = openNext();
		assertTrue(screen(sdk) instanceof Login);
		// With nothing saved, the account field is visible for typing.
		assertEquals(android.view.View.VISIBLE, view(sdk, "sea_game_input_account").getVisibility());
	}

	@Test
	public void accountLoginChecksThePasswordAndSavesTheAccount() {
		startGame();
		register("player02", "secret12", "player02@mail.example");
		BrivaTraApi.logout();
		SDKApplication.user = null;
		callbacks.clear();
		// Removing player02's saved row and saving only Guest makes the form preselect the guest,
		// so the other-account link is needed to type a different name.
		LoginDb.getIntance().deleteByName("player02");
		LoginDb.getIntance().saveLogin(new LoginData("Guest", ""));

		BrivaTraApi.showLogin();
		FloatActivity sdk = openNext();
		click(sdk, "seaga_othercount_img"); // another account than the saved one
		type(sdk, "sea_game_input_account", "player02");
		type(sdk, "sea_game_input_password", "wrong123");
		click(sdk, "sea_game_login");
		// A wrong password shows the server's error toast and leaves no user.
		waitUntil(() -> "Wrong user name or password".equals(lastToast()));
		assertNull(SDKApplication.user);

		type(sdk, "sea_game_input_password", "secret12");
		click(sdk, "sea_game_login");
		waitUntil(() -> SDKApplication.user != null);
		// A successful account login records "2" as the last login type and saves the password
		// that worked.
		assertEquals("2", DBUtil.getLastLoginType(app));
		assertEquals("secret12", LoginDb.getIntance().getLoginByName("player02").getPassword());
		assertTrue(callbacks.get(0).startsWith("KEY_LOGIN: "));
	}

	@Test
	public void savedAccountsPopupPicksAndDeletesAnAccount() throws Exception {
		startGame();
		loginAsGuest();
		BrivaTraApi.logout();
		SDKApplication.user = null;
		LoginDb.getIntance().saveLogin(new LoginData("player03", "secret12"));
		LoginDb.getIntance().saveLogin(new LoginData("player04", "secret34"));

		BrivaTraApi.showLogin();
		FloatActivity sdk = openNext();
		TextView account = (TextView) view(sdk, "sea_game_text_account");
		// The most recently saved account, player04, is preselected, while the popup lists its
		// rows in saved order: Guest, player03, player04.
		assertEquals("player04", account.getText().toString());
		Login login = (Login) screen(sdk);
		ListView list = savedAccounts(sdk, login);
		// Picking a row fills both the account field and the password field from that saved row.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("player03", account.getText().toString());
		assertEquals("secret12", ((TextView) view(sdk, "sea_game_input_password")).getText().toString());

		list = savedAccounts(sdk, login);
		// The delete icon in a row removes that account from LoginDb, leaving Guest and player03.
		list.getChildAt(2).findViewById(ResUtil.view(sdk, "sea_game_login_delete")).performClick();
		assertNull(LoginDb.getIntance().getLoginByName("player04"));
		assertEquals(2, LoginDb.getIntance().getLogin().size());
	}

	/** The player opens the saved-accounts popup. */
	private static ListView savedAccounts(FloatActivity sdk, Login login) throws Exception {
		// Opens the popup through its toggle, then reads the Login screen's private popupWindow
		// field. populateItems makes Robolectric create the list rows so that getChildAt returns
		// views.
		click(sdk, "seaga_pop_ll");
		java.lang.reflect.Field field = Login.class.getDeclaredField("popupWindow");
		field.setAccessible(true);
		ListView list = (ListView) ((PopupWindow) field.get(login)).getContentView()
				.findViewById(ResUtil.view(sdk, "login_list"));
		shadowOf(list).populateItems();
		return list;
	}

	@Test
	public void findPasswordSetsTheNewPasswordAndShowsTheServersMessage() {
		startGame();
		register("player05", "secret12", "player05@mail.example");
		SDKApplication.user = null;
		BrivaTraApi.logout();
		LoginDb.getIntance().deleteByName("player05");

		BrivaTraApi.checkLoginStatus(game);
		FloatActivity sdk = openNext();
		// With no saved row for player05, the login button leads to the account form, which links
		// to the forgotten-password screen.
		click(sdk, "sea_game_login");
		click(sdk, "sea_game_forget_password");
		type(sdk, "sea_game_input_account", "player05");
		type(sdk, "sea_game_input_email", "player05@mail.example");
		type(sdk, "sea_game_input_new_password", "newpass99");
		click(sdk, "sea_game_sure");
		// The reset is complete once the server accepts the new password's MD5. The toast then
		// shows the server's message, which contains "reset".
		waitUntil(() -> SdkServer.checkPassword("player05", StringUtil.toMd5("newpass99", true)));
		waitUntil(() -> lastToast() != null && lastToast().contains("reset"));
	}

	@Test
	public void backControlsGoBackOneScreenOrCloseTheWindow() {
		startGame();
		BrivaTraApi.checkLoginStatus(game);
		FloatActivity sdk = openNext();
		click(sdk, "sea_game_login");
		click(sdk, "sea_game_forget_password");
		// The left control goes back one screen, from reset to Login and from clause to Register.
		// On Register it closes the window, which finishes the activity.
		click(sdk, "sea_game_left_layout");
		assertTrue(screen(sdk) instanceof Login);
		click(sdk, "sea_game_register");
		click(sdk, "sea_game_user_clause");
		click(sdk, "sea_game_left_layout");
		assertTrue(screen(sdk) instanceof Register);
		assertFalse(sdk.isFinishing());
		click(sdk, "sea_game_left_layout");
		assertTrue(sdk.isFinishing());
	}

	@Test
	public void clauseLoadsThePageForTheDevicesCountry() {
		Configuration config = app.getResources().getConfiguration();
		// With the device locale's country set to VN, the clause screen loads the VN privacy page.
		config.locale = new Locale("vi", "VN");
		app.getResources().updateConfiguration(config, null);
		startGame();
		BrivaTraApi.checkLoginStatus(game);
		FloatActivity sdk = openNext();
		click(sdk, "sea_game_login");
		click(sdk, "sea_game_register");
		click(sdk, "sea_game_user_clause");
		assertTrue(screen(sdk) instanceof Clause);
		WebView web = (WebView) view(sdk, "sea_game_web");
		assertEquals("http://docs.example/privacy-policy-VN.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void facebookLoginLogsInAsTypeThree() {
		// A Facebook user with id 7001 is signed in before the game starts, so the Facebook step
		// returns that user.
		LoginManager.signIn("7001", "Fb Player");
		startGame();
		BrivaTraApi.checkLoginStatus(game);
		FloatActivity sdk = openNext();
		// No login is saved, so the window opens on Launch, which holds the Facebook button.
		assertTrue(screen(sdk) instanceof Launch);
		click(sdk, "sea_game_facebook_login");
		FacebookActivity facebook = openNext();
		waitUntil(() -> SDKApplication.user != null);
		assertEquals("3", SDKApplication.user.getUser_type());
		// The server binds the new type "3" account to the Facebook id. The device stores its name
		// as the Facebook account and "3" as the last login type, and both the Facebook and SDK
		// activities finish.
		assertEquals("7001", SdkServer.account(SDKApplication.user.getUser_name()).get("fb_id"));
		assertEquals(SDKApplication.user.getUser_name(), DBUtil.getFbLoginAcount(app));
		assertEquals("3", DBUtil.getLastLoginType(app));
		assertTrue(facebook.isFinishing());
		assertTrue(sdk.isFinishing());
		assertTrue(callbacks.get(0).contains("\"user_type\":\"3\""));
	}
}
