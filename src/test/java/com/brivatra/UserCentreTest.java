/*
 * Drives the user centre opened by BrivaTraApi.showServiceCentre through its screens and checks
 * each action in several places: the stored DBUtil values and SDKApplication.user, SdkServer's
 * in-memory accounts and tokens, the clipboard, started intents, toasts and the recorded
 * callbacks. Every test starts the game and logs in or registers before it opens the centre.
 * Server replies arrive asynchronously, so a test reads results only after waitUntil sees them. It
 * clears callbacks just before the step whose callback it checks, so that entry is the first one.
 */
package com.brivatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivatra.activity.FloatActivity;
import com.brivatra.activity.login.Guide;
import com.brivatra.activity.user.OrderDetail;
import com.brivatra.activity.user.OrderList;
import com.brivatra.activity.user.UpgradeUser;
import com.brivatra.activity.user.UserProfile;
import com.brivatra.apis.BrivaTraApi;
import com.brivatra.db.LoginDb;
import com.brivatra.server.SdkServer;
import com.brivatra.task.model.User;
import com.brivatra.utils.DBUtil;
import com.brivatra.utils.StringUtil;
import com.facebook.login.LoginManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UserCentreTest extends SdkTestBase {

	/**
	 * Opens the centre through the public API and takes the next started FloatActivity. Asserting
	 * UserProfile here makes a test fail at once if the centre opens on another screen.
	 */
	private FloatActivity openUserCentre() {
		BrivaTraApi.showServiceCentre();
		FloatActivity sdk = openNext();
		assertTrue(screen(sdk) instanceof UserProfile);
		return sdk;
	}

	/**
	 * Reads what the copy buttons put on the system clipboard. Call it only after a copy: with
	 * nothing copied, getText() gives null and toString() throws.
	 */
	private String clipboard() {
		return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
	}

	/**
	 * Looks the view up by its resource-name string and casts it, so the id must name a TextView
	 * on the screen shown.
	 */
	private static String text(FloatActivity sdk, String id) {
		return ((TextView) view(sdk, id)).getText().toString();
	}

	@Test
	public void userCentreShowsTheAccountCopiesOpensFansAndLogsOut() {
		startGame();
		User user = register("player10", "secret12", "player10@mail.example");
		String token = user.getToken();
		FloatActivity sdk = openUserCentre();
		assertEquals("player10", text(sdk, "sea_game_user_account"));
		assertEquals(View.VISIBLE, view(sdk, "sea_game_layout").getVisibility());
		assertEquals(View.GONE, view(sdk, "sea_game_update_account").getVisibility());

		click(sdk, "sea_game_copy");
		// The copy joins the name and the user id in parentheses; for a user id of 100001 the
		// clipboard would hold "player10(100001)".
		assertEquals("player10(" + user.getUser_id() + ")", clipboard());
		click(sdk, "sea_game_fans_text");
		// Tapping the fans text starts an ACTION_VIEW intent on the fans URL from the server
		// config, the value StartTest checks reaches SDKApplication.config.
		Intent fans = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, fans.getAction());
		assertEquals("https://fans.example/page", fans.getDataString());

		// Cleared so that callbacks.get(0) below is the logout's callback and not anything
		// recorded earlier.
		callbacks.clear();
		click(sdk, "sea_game_user_exit");
		// The logout answer comes back asynchronously. Wait for the first callback before checking
		// the local token, the server token and the finished window.
		waitUntil(() -> !callbacks.isEmpty());
		assertEquals("KEY_LOGOUT: null", callbacks.get(0));
		assertEquals("", DBUtil.getLastToken(app));
		// A false tokenValid shows the logout reached SdkServer, whose logout path removes the
		// token from its map, and not only the locally saved copy.
		assertFalse(SdkServer.tokenValid(token));
		assertTrue(sdk.isFinishing());
	}

	@Test
	public void aRecreatedUserCentreWindowShowsItsScreenOnce() {
		startGame();
		loginAsGuest();
		BrivaTraApi.showServiceCentre();
		// recreate() destroys and rebuilds the activity as on a configuration change. The counts
		// below catch a restored UserProfile shown alongside a newly added one.
		FloatActivity sdk = Robolectric.buildActivity(FloatActivity.class, shadowOf(app).getNextStartedActivity())
				.setup().recreate().get();
		assertTrue(screen(sdk) instanceof UserProfile);
		// One fragment in the activity and one inside its current stack fragment mean exactly one
		// screen after the rebuild.
		assertEquals(1, sdk.getSupportFragmentManager().getFragments().size());
		assertEquals(1, sdk.getCurrentStackFragment().getChildFragmentManager().getFragments().size());
	}

	@Test
	public void userCentreShowsAGuestAsGuestWithTheUpgradeEntry() {
		startGame();
		loginAsGuest();
		FloatActivity sdk = openUserCentre();
		assertEquals("Guest", text(sdk, "sea_game_user_account"));
		// For a guest the account layout is GONE and the upgrade entry is shown. isShown also
		// requires every parent to be visible, a stronger check than its own VISIBLE flag.
		assertEquals(View.GONE, view(sdk, "sea_game_layout").getVisibility());
		assertTrue(view(sdk, "sea_game_update_account").isShown());
	}

	@Test
	public void changePasswordSetsTheNewOneAndTheSavedAccount() {
		startGame();
		register("player11", "secret12", "player11@mail.example");
		FloatActivity sdk = openUserCentre();
		click(sdk, "sea_game_password");
		type(sdk, "sea_game_input_password", "secret12");
		type(sdk, "sea_game_input_new_password", "secret34");
		type(sdk, "sea_game_input_confirm_password", "secret34");
		click(sdk, "sea_game_sure");
		// The window finishes once the change succeeds, so wait for isFinishing before reading the
		// server and the saved login.
		waitUntil(sdk::isFinishing);
		// SdkServer keeps a salted hash of the MD5 hex the client sends, so checkPassword is given
		// the new password in that MD5 form.
		assertTrue(SdkServer.checkPassword("player11", StringUtil.toMd5("secret34", true)));
		// The saved login must hold the new password as typed, not its MD5, as this assert shows.
		assertEquals("secret34", LoginDb.getIntance().getLoginByName("player11").getPassword());
	}

	@Test
	public void bindEmailSetsTheEmail() {
		startGame();
		register("player12", "secret12", "old12@mail.example");
		SDKApplication.user.setEmail(""); // an account without an email
		FloatActivity sdk = openUserCentre();
		// With an empty email the entry reads as the bind entry, and tapping it opens a form that
		// takes only the password and the new email.
		assertEquals("Bind a security email", text(sdk, "sea_game_email"));
		click(sdk, "sea_game_email");
		type(sdk, "sea_game_input_password", "secret12");
		type(sdk, "sea_game_input_email", "new12@mail.example");
		click(sdk, "sea_game_sure");
		// Wait on the client's user object first, then check that the server account holds the
		// same email.
		waitUntil(() -> "new12@mail.example".equals(SDKApplication.user.getEmail()));
		assertEquals("new12@mail.example", SdkServer.account("player12").get("email"));
	}

	@Test
	public void changeEmailSetsTheNewEmailEachTime() {
		startGame();
		register("player13", "secret12", "old13@mail.example");
		// Only the new email is typed. SdkServer's change-email path also requires the account's
		// current email, which the client must send from its own record. The second round
		// therefore only passes if the first round's email reached SDKApplication.user.
		for (String email : new String[] { "new13@mail.example", "next13@mail.example" }) {
			FloatActivity sdk = openUserCentre();
			click(sdk, "sea_game_email");
			type(sdk, "sea_game_input_password", "secret12");
			type(sdk, "sea_game_input_email", email);
			click(sdk, "sea_game_sure");
			waitUntil(() -> email.equals(SdkServer.account("player13").get("email")));
			waitUntil(() -> email.equals(SDKApplication.user.getEmail()));
		}
	}

	@Test
	public void upgradeAfterAMistakeTurnsTheGuestIntoAnAccount() {
		startGame();
		User guest = loginAsGuest();
		callbacks.clear();
		FloatActivity sdk = openUserCentre();
		click(sdk, "sea_game_update_account");
		assertTrue(screen(sdk) instanceof UpgradeUser);
		fillAccountForm(sdk, "player14", "secret12", "player14@mail.example");
		// Typed over the confirmation that fillAccountForm filled, so that the mismatch is caught
		// on the client before any request is sent.
		type(sdk, "sea_game_input_confirm_password", "secret99");
		View form = view(sdk, "sea_game_input_account");
		click(sdk, "sea_game_sure");
		assertEquals("The two passwords do not match.", lastToast());
		assertSame(form, view(sdk, "sea_game_input_account")); // the form stays; no other screen took its place
		type(sdk, "sea_game_input_confirm_password", "secret12");
		click(sdk, "sea_game_sure");
		waitUntil(() -> !callbacks.isEmpty());
		// "2" is the registered type. SdkServer's guest-bind path turns a guest ("1") or Facebook
		// ("3") account into "2" and keeps its user_id, which the next assert checks.
		assertEquals("2", SDKApplication.user.getUser_type());
		assertEquals(guest.getUser_id(), SdkServer.account("player14").get("user_id"));
		assertEquals("2", SdkServer.account("player14").get("user_type"));
		assertTrue(callbacks.get(0).startsWith("KEY_UPDATE: "));
		// The KEY_UPDATE callback carries the user as JSON, so the new name must appear in it.
		assertTrue(callbacks.get(0).contains("\"user_name\":\"player14\""));
	}

	@Test
	public void upgradeTurnsAFacebookAccountIntoAnAccount() {
		// This must come before the Facebook login tap. The LoginManager used here answers with
		// whoever signIn set when its posted answer runs, and cancels when nobody is signed in.
		LoginManager.signIn("7002", "Fb Player");
		startGame();
		BrivaTraApi.checkLoginStatus(game);
		click(openNext(), "sea_game_facebook_login");
		openNext();
		// The Facebook sign-in and the server's login reply both arrive asynchronously, so wait
		// until the user is set before reading its name.
		waitUntil(() -> SDKApplication.user != null);
		// The Facebook account's name, kept to check after the upgrade that LoginDb no longer
		// holds a saved login under it.
		String fbName = SDKApplication.user.getUser_name();
		callbacks.clear();
		FloatActivity sdk = openUserCentre();
		click(sdk, "sea_game_update_account");
		fillAccountForm(sdk, "player15", "secret12", "player15@mail.example");
		click(sdk, "sea_game_sure");
		waitUntil(() -> !callbacks.isEmpty());
		assertEquals("2", SdkServer.account("player15").get("user_type"));
		assertTrue(callbacks.get(0).startsWith("KEY_UPDATE: "));
		// After the upgrade the saved login under the Facebook name is gone, and one under the new
		// name holds the typed password.
		assertNull(LoginDb.getIntance().getLoginByName(fbName));
		assertEquals("secret12", LoginDb.getIntance().getLoginByName("player15").getPassword());
	}

	@Test
	public void theSixthGuestLoginOpensGuideWhichLeadsToUpgrade() {
		startGame();
		DBUtil.setGuestLoginCount(app, 3); // four guest logins so far
		loginAsGuest();
		assertEquals(5, DBUtil.getGuestLoginCount(app));
		// No window has opened after this guest login; only the next guest login below leads to
		// Guide.
		assertNothingOpened();

		// Clearing the user first lets the waitUntil below see this login set it again, instead of
		// passing at once on the old user.
		SDKApplication.user = null;
		BrivaTraApi.logout();
		BrivaTraApi.showLogin();
		FloatActivity login = openNext();
		assertEquals("Guest", ((TextView) view(login, "sea_game_text_account")).getText().toString());
		click(login, "sea_game_login"); // the saved guest name logs in as the guest
		waitUntil(() -> SDKApplication.user != null);
		// After this login the next started window shows Guide. Its confirm button leads to
		// UpgradeUser and sets SDKApplication.from to "GUIDE".
		FloatActivity sdk = openNext();
		assertTrue(screen(sdk) instanceof Guide);
		click(sdk, "sea_game_sure");
		assertTrue(screen(sdk) instanceof UpgradeUser);
		assertEquals("GUIDE", SDKApplication.from);
	}

	@Test
	public void orderHistoryListsTheOrdersAndShowsTheDetail() {
		startGame();
		register("test02", "secret12", "test02@mail.example");
		String orderId = payByTest();
		FloatActivity sdk = openUserCentre();
		click(sdk, "sea_game_order_list");
		ListView list = (ListView) view(sdk, "sea_game_listview");
		// The list fills only after the order-list request answers, so wait until the adapter
		// holds the single order.
		waitUntil(() -> list.getAdapter().getCount() == 1);
		// populateItems lays out the ListView's rows so that getChildAt(0) exists for the item
		// click.
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(screen(sdk) instanceof OrderDetail);
		TextView status = (TextView) view(sdk, "sea_game_order_status");
		assertEquals("Completed", status.getText().toString());
		assertEquals(0xff27a760, status.getCurrentTextColor());
		assertTrue(text(sdk, "sea_game_order_id").contains(orderId));
		assertTrue(text(sdk, "sea_game_order_something").contains("100 Gems"));
		click(sdk, "sea_game_copy");
		assertEquals(orderId, clipboard());

		sdk.onBackPressed(); // the detail has no back control: the back key goes back
		assertTrue(screen(sdk) instanceof OrderList);
	}

	@Test
	public void anExpiredTokenLogsThePlayerOut() {
		startGame();
		loginAsGuest();
		SdkServer.reset(); // the server no longer knows the token
		FloatActivity sdk = openUserCentre();
		callbacks.clear();
		// The server no longer knows the token, so its logout path answers code 9999 with its
		// expiry message. The SDK must still log out locally, clear the saved token and show that
		// message.
		click(sdk, "sea_game_user_exit");
		waitUntil(() -> !callbacks.isEmpty());
		assertEquals("KEY_LOGOUT: null", callbacks.get(0));
		assertEquals("", DBUtil.getLastToken(app));
		assertEquals("Token expired, please log in again", lastToast());
	}
}
