/*
 * Checks rules that need no full purchase: the order in which Validator checks fields, how
 * callbacks are delivered, what an error reply or a missing network does, and which channels and
 * goods are listed and in what order. It also covers the price steps BluepayWebPage puts in its
 * page address and when the rating prompt follows a login. Most tests first rewrite the server
 * data with serverData, then start the game and read what the SDK shows or starts. The small
 * helpers here probe that state: assertCheck for validator toasts, channelIds and sortedAsServed
 * for lists, nextStarted for started intents, and logInAgain and ratingPrompt for the login count
 * and its popup.
 */
package com.brivatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivatra.activity.FloatActivity;
import com.brivatra.activity.GooglePayActivity;
import com.brivatra.activity.pay.BluepayWebPage;
import com.brivatra.activity.pay.PayByCard;
import com.brivatra.activity.validator.Validator;
import com.brivatra.apis.BrivaTraApi;
import com.brivatra.data.SDKSelfData;
import com.brivatra.server.SdkServer;
import com.brivatra.task.model.Channel;
import com.brivatra.task.model.GoodsItem;
import com.brivatra.utils.DBUtil;
import com.brivatra.utils.PanelManager;
import com.brivatra.utils.ResUtil;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

public class RulesTest extends SdkTestBase {

	/** False with that toast, or true with no new toast. */
	private void assertCheck(String toast, boolean valid) {
		// A null toast means the check must pass and show no toast. The toast record is reset
		// afterwards, so each call sees only what its own check showed.
		assertEquals(toast == null, valid);
		assertEquals(toast, lastToast());
		ShadowToast.reset();
	}

	@Test
	public void validatorReportsTheFirstBadFieldInOrder() {
		// The messages give the order of checks: account present, account length (3 and 21
		// characters both fail), password present, then password length (5 fails and 6 passes).
		assertCheck("Please enter your account.", Validator.checkLogin(app, "", ""));
		assertCheck("The account must be 6 to 20 characters.", Validator.checkLogin(app, "abc", ""));
		assertCheck("The account must be 6 to 20 characters.", Validator.checkLogin(app, "a23456789012345678901", "secret12"));
		assertCheck("Please enter your password.", Validator.checkLogin(app, "player", ""));
		assertCheck("The password must be 6 to 20 characters.", Validator.checkLogin(app, "player", "12345"));
		assertCheck(null, Validator.checkLogin(app, "player", "123456"));
		// Registration checks the agreement flag before any field. The confirm password is checked
		// before the email, a mismatch is caught before a missing email, and "a@b" fails the email
		// format.
		assertCheck("Please agree to the user agreement first.", Validator.checkRegister(app, "", "", "", "", false));
		assertCheck("Please confirm the password.", Validator.checkRegister(app, "player", "secret12", "", "a@b.cd", true));
		assertCheck("The two passwords do not match.", Validator.checkRegister(app, "player", "secret12", "secret13", "", true));
		assertCheck("Please enter your email.", Validator.checkRegister(app, "player", "secret12", "secret12", "", true));
		assertCheck("Please enter a valid email address.", Validator.checkRegister(app, "player", "secret12", "secret12", "a@b", true));
		assertCheck("Please enter your email.", Validator.checkReceivePassword(app, "player", "", ""));
		assertCheck("Please enter the current password.", Validator.checkResetPassword(app, "", "secret12", "secret12"));
		assertCheck("The two passwords do not match.", Validator.checkResetPassword(app, "secret12", "secret34", "secret35"));
		assertCheck("The card number must be 6 to 20 characters.", Validator.check3rdPayCard(app, "12345", "123456"));
	}

	@Test
	public void callbacksGiveLogoutNullAndSkipEmptyOrBadJson() {
		startGame();
		// KEY_LOGOUT reaches the game with a null response. The empty and non-JSON KEY_LOGIN
		// payloads reach nobody, so exactly two entries are recorded, in call order.
		SDKApplication.apis.doCallback("KEY_LOGOUT", "KEY_LOGOUT");
		SDKApplication.apis.doCallback("KEY_LOGIN", "");
		SDKApplication.apis.doCallback("KEY_LOGIN", "not json");
		SDKApplication.apis.doCallback("KEY_PURCHASE", "{\"order_id\":\"o-1\"}");
		assertEquals(List.of("KEY_LOGOUT: null", "KEY_PURCHASE: {\"order_id\":\"o-1\"}"), callbacks);
	}

	@Test
	public void anErrorReplyShowsTheServersMessageAndKeepsTheLogin() {
		startGame();
		loginAsGuest();
		String token = DBUtil.getLastToken(app);
		BrivaTraApi.showServiceCentre();
		FloatActivity sdk = openNext();
		click(sdk, "sea_game_password");
		type(sdk, "sea_game_input_password", "wrong123");
		type(sdk, "sea_game_input_new_password", "secret34");
		type(sdk, "sea_game_input_confirm_password", "secret34");
		click(sdk, "sea_game_sure");
		// A wrong current password gets the server's own message. The window stays open, and the
		// saved token is unchanged and still valid on the server, so an error reply does not end
		// the login.
		waitUntil(() -> "Wrong password".equals(lastToast()));
		assertFalse(sdk.isFinishing());
		assertEquals(token, DBUtil.getLastToken(app));
		assertTrue(SdkServer.tokenValid(token));
	}

	@Test
	public void withoutANetworkNothingIsSent() {
		startGame();
		BrivaTraApi.checkLoginStatus(game);
		FloatActivity sdk = openNext();
		ConnectivityManager network = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
		shadowOf(network).setActiveNetworkInfo(null);
		// With no active network the guest login toasts at once and the loading dialog is not left
		// showing.
		click(sdk, "sea_game_free_login");
		assertEquals("Network is unconnected !", lastToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Runs the looper once more, so any late reply would have had its chance to set a user.
		waitUntil(() -> true);
		assertNull(SDKApplication.user);
	}

	@Test
	public void channelsOfGoodsTypeTwoLeaveOutGooglePlayAndTestPayWhenTheirSwitchesAreOff() {
		// With the in-app and test switches off in config, channels 1 and 36 drop out of the goods
		// type 2 list.
		serverData(d -> d.getJSONObject("config").fluentPut("inapp_status", "0").fluentPut("test_status", "0"));
		startGame();
		register("test03", "secret12", "test03@mail.example");
		BrivaTraApi.buy(game, purchase("2", "", "4.99", "USD"));
		FloatActivity sdk = openNext();
		List<String> offered = channelIds(sdk);
		assertEquals(List.of("21", "7", "53", "15"), sortedAsServed(offered));
	}

	/**
	 * Unlike PayTest.offered, every row is cast to Channel, so this only works on a channel list.
	 */
	private static List<String> channelIds(FloatActivity sdk) {
		ListAdapter adapter = ((ListView) view(sdk, "sea_game_listview")).getAdapter();
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			ids.add(((Channel) adapter.getItem(i)).getChannel_id());
		}
		return ids;
	}

	/**
	 * Puts the given ids into the server's channel order, so the check does not depend on display
	 * order. The size check fails if an id is outside that order or appears twice.
	 */
	private static List<String> sortedAsServed(List<String> ids) {
		List<String> served = new ArrayList<String>();
		for (String id : new String[] { "1", "21", "7", "36", "53", "15" }) {
			if (ids.contains(id)) {
				served.add(id);
			}
		}
		assertEquals(ids.size(), served.size());
		return served;
	}

	@Test
	public void goodsTypeOneGoesStraightToGooglePlayOnStatus21OrTheReviewVersion() {
		// Status "21" in channel_status sends goods type 1 straight to GooglePayActivity without a
		// channel list.
		serverData(d -> d.getJSONObject("channel_status").put("status", "21"));
		startGame();
		loginAsGuest();
		BrivaTraApi.buy(game, purchase("1", "gem100", "0.99", "USD"));
		assertEquals(GooglePayActivity.class.getName(), nextStarted().getComponent().getClassName());

		// serverData rereads the data file, so this second change replaces the first: only
		// review_version is set, and review mode alone must also lead to GooglePayActivity.
		serverData(d -> d.getJSONObject("config").put("review_version", "1"));
		BrivaTraApi.buy(game, purchase("1", "gem100", "0.99", "USD"));
		assertEquals(GooglePayActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	/**
	 * Like openNext but it returns the intent without building the activity. The one-slot array
	 * lets the lambda keep the intent it polled.
	 */
	private Intent nextStarted() {
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void buyByWebUsesGooglePlayWhenItIsTheOnlyChannel() {
		serverData(d -> d.getJSONObject("goods").getJSONArray("k3test").remove(2)); // Google Play alone sells gem1000
		startGame();
		register("player42", "secret12", "player42@mail.example");
		BrivaTraApi.buybyWeb(game, purchase("1", "gem1000", "9.99", "USD"));
		assertEquals(GooglePayActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void goodsAreListedOncePerIdFirstListFirstAndUnsellableOnesLeftOut() {
		// Only channel 21 is kept, a USD gem100 for channel 21 is added, and the second TWD item
		// is given status "2".
		serverData(d -> {
			JSONArray myCard = new JSONArray();
			for (Object c : d.getJSONArray("channels")) {
				if ("21".equals(((JSONObject) c).getString("channel_id"))) {
					myCard.add(c);
				}
			}
			d.put("channels", myCard);
			d.getJSONObject("goods").getJSONArray("USD").add(JSONObject.parseObject(
					"{goods_id:'gem100',goods_name:'100 Gems',pay_amount:'1.00',currency:'USD',channel_id:'21',status:'0'}"));
			d.getJSONObject("goods").getJSONArray("TWD").getJSONObject(1).put("status", "2");
		});
		startGame();
		register("player43", "secret12", "player43@mail.example");
		BrivaTraApi.buy(game, purchase("2", "", "1.00", "USD"));
		FloatActivity sdk = openNext(); // the only goods item is ordered at once
		waitUntil(() -> screen(sdk) instanceof PayByCard);
		// The status "2" item is left out and gem100 is listed once, as its USD entry.
		assertEquals(1, SDKSelfData.goodsList.size());
		GoodsItem item = SDKSelfData.goodsList.get(0);
		assertEquals("gem100", item.getGoods_id());
		assertEquals("USD", item.getCurrency());
	}

	@Test
	public void channelListPutsPaidChannelsFirstElseGooglePlayThenTheLocalCurrency() {
		Configuration config = app.getResources().getConfiguration();
		config.locale = new Locale("th", "TH");
		app.getResources().updateConfiguration(config, null);
		startGame();
		register("player44", "secret12", "player44@mail.example");
		BrivaTraApi.buy(game, purchase("1", "gem100", "35", "THB"));
		// With a Thai locale and no paid history the order is 1, 53, 21, 7, 15. With "7,53" saved
		// it becomes 53, 7, 1, 21, 15, and with "21" saved it becomes 21, 1, 7, 53, 15.
		assertEquals(List.of("1", "53", "21", "7", "15"), channelIds(openNext()));

		DBUtil.setBuySuccessChannelId(app, "7,53");
		BrivaTraApi.buy(game, purchase("1", "gem100", "35", "THB"));
		assertEquals(List.of("53", "7", "1", "21", "15"), channelIds(openNext()));

		DBUtil.setBuySuccessChannelId(app, "21");
		BrivaTraApi.buy(game, purchase("1", "gem100", "35", "THB"));
		assertEquals(List.of("21", "1", "7", "53", "15"), channelIds(openNext()));
	}

	@Test
	public void bluePayRoundsUpToItsPriceSteps() {
		startGame();
		// The selected channel, goods and order id are set directly, so each page address can be
		// built without creating an order on the server.
		SDKSelfData.orderId = "o-9";
		SDKSelfData.selectedChannel = new Channel();
		SDKSelfData.selectedGoodsItem = new GoodsItem();
		// Channel 53 gives a price step: 5 gives 500, 36 gives 3900, 150.5 gives 15000, and both
		// 210 and 900 give 25000. Channel 51 gives a pricelist value instead: 5001 gives 10000 and
		// 250000 gives 200000.
		String[][] steps = { { "53", "5", "&price=500" }, { "53", "36", "&price=3900" }, { "53", "150.5", "&price=15000" },
				{ "53", "210", "&price=25000" }, { "53", "900", "&price=25000" }, { "51", "5001", "&pricelist=10000" },
				{ "51", "250000", "&pricelist=200000" } };
		for (String[] step : steps) {
			SDKSelfData.selectedChannel.setChannel_id(step[0]);
			SDKSelfData.selectedGoodsItem.setPay_amount(step[1]);
			new BluepayWebPage(game).toWebBluePay();
			String url = shadowOf(app).getNextStartedActivity().getStringExtra("URL");
			assertTrue(step[1] + " gave " + url, url.endsWith("transactionId=o-9" + step[2]));
		}
	}

	/** The saved account logs in again on the Login screen; gives the SDK's window. */
	private FloatActivity logInAgain() {
		BrivaTraApi.logout();
		// The user is cleared so the wait below sees only the new login.
		SDKApplication.user = null;
		BrivaTraApi.showLogin();
		FloatActivity sdk = openNext();
		click(sdk, "sea_game_login");
		waitUntil(() -> SDKApplication.user != null);
		return sdk;
	}

	/**
	 * The prompt is a popup held in PanelManager's private static popupWindow, not an activity, so
	 * it is read by reflection.
	 */
	private static PopupWindow ratingPrompt() throws Exception {
		java.lang.reflect.Field field = PanelManager.class.getDeclaredField("popupWindow");
		field.setAccessible(true);
		return (PopupWindow) field.get(null);
	}

	@Test
	public void theSecondLoginOfADayShowsTheRatingPromptWhoseRatingOpensTheStore() throws Exception {
		startGame();
		loginAsGuest();
		assertTrue(logInAgain().isFinishing()); // the first login of the day
		SDKApplication.config.setIs_comment("0");
		assertTrue(logInAgain().isFinishing()); // the second, with the prompt switched off
		SDKApplication.config.setIs_comment("1");
		DBUtil.setLoginCount(app, 0); // one login today
		FloatActivity sdk = logInAgain();
		// With prompting on and the count reset to one earlier login, this third login shows the
		// prompt and keeps the window open until the player answers.
		PopupWindow popup = ratingPrompt();
		assertTrue(popup.isShowing());
		assertFalse(sdk.isFinishing());
		TextView content = (TextView) popup.getContentView().findViewById(ResUtil.view(sdk, "sea_game_txt_content"));
		assertTrue(content.getText().toString().contains("[" + PanelManager.getAppName(app) + "]"));
		// Rating opens the store page for the package, closes the popup and finishes the window.
		// After the count is reset again no prompt appears, because the player has rated.
		popup.getContentView().findViewById(ResUtil.view(sdk, "sea_game_txt_discuss")).performClick();
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals("market://details?id=com.brivatra", store.getDataString());
		assertFalse(popup.isShowing());
		assertTrue(sdk.isFinishing());
		DBUtil.setLoginCount(app, 0);
		assertTrue(logInAgain().isFinishing()); // rated: the prompt does not come back
	}

	@Test
	public void feedbackOpensTheSupportPageAndKeepsTheRatingPromptAway() throws Exception {
		startGame();
		loginAsGuest();
		logInAgain();
		FloatActivity sdk = logInAgain();
		// The prompt shows on the second login of the day. Its suggestion entry opens the support
		// page with ACTION_VIEW and closes both the popup and the window.
		ratingPrompt().getContentView().findViewById(ResUtil.view(sdk, "sea_game_txt_suggestion")).performClick();
		Intent support = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, support.getAction());
		assertEquals("https://support.example/", support.getDataString());
		assertFalse(ratingPrompt().isShowing());
		assertTrue(sdk.isFinishing());
		DBUtil.setLoginCount(app, 0);
		assertTrue(logInAgain().isFinishing()); // feedback today: no prompt for 7 days
	}
}
