/*
 * Drives purchases end to end through the SDK's buy entry points and checks what each one leaves
 * behind: the orders SdkServer keeps, the game's KEY_PURCHASE callback, the local OrderDb, the
 * saved list of paid channels and the analytics records. Each test starts the game and logs a
 * player in with register. It then calls BrivaTraApi.buy or buybyWeb and walks the SDK window with
 * the SdkTestBase helpers. Most outcomes are steered from outside: card reuse through SdkServer,
 * network loss through the Robolectric connectivity shadow, and paid or unpaid store answers
 * through InAppBillingService. offered reads whichever list the window shows, and lastOrder reads
 * the newest server order, so the assertions after a purchase apply to the order it created.
 */
package com.brivatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.vending.billing.InAppBillingService;
import com.brivatra.activity.FloatActivity;
import com.brivatra.activity.GooglePayActivity;
import com.brivatra.activity.SeagaWebActivity;
import com.brivatra.activity.login.Login;
import com.brivatra.activity.pay.DisplayChannelList;
import com.brivatra.activity.pay.DisplayGoodsList;
import com.brivatra.activity.pay.PayByCard;
import com.brivatra.activity.pay.Payment;
import com.brivatra.apis.BrivaTraApi;
import com.brivatra.data.SDKPassData;
import com.brivatra.data.SDKSelfData;
import com.brivatra.db.OrderDb;
import com.brivatra.pay.google.task.PurchaseFlow;
import com.brivatra.server.SdkServer;
import com.brivatra.task.model.Channel;
import com.brivatra.task.model.GoodsItem;
import com.brivatra.utils.DBUtil;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class PayTest extends SdkTestBase {

	/**
	 * The one list view shows channels on DisplayChannelList and goods on DisplayGoodsList. Each
	 * row is therefore mapped by its type: a Channel gives its channel id, and any other row is
	 * cast to GoodsItem and gives its goods id.
	 */
	private static List<String> offered(FloatActivity sdk) {
		ListAdapter adapter = ((ListView) view(sdk, "sea_game_listview")).getAdapter();
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			ids.add(item instanceof Channel ? ((Channel) item).getChannel_id() : ((GoodsItem) item).getGoods_id());
		}
		return ids;
	}

	/**
	 * Takes the order appended last, so a test must have created an order before calling this.
	 */
	private static Map<String, Object> lastOrder() {
		List<Map<String, Object>> orders = SdkServer.orders();
		return orders.get(orders.size() - 1);
	}

	/** The player buys 100 gems of goods type 1 and picks the channel. */
	private FloatActivity buyGemsWith(String channelId) {
		BrivaTraApi.buy(game, purchase("1", "gem100", "30", "TWD"));
		// openNext waits until the buy request has asked for the SDK window, so the channel list
		// is filled before pickChannel searches it.
		FloatActivity sdk = openNext();
		pickChannel(sdk, channelId);
		return sdk;
	}

	private void payWithCard(FloatActivity sdk, String serial, String pin) {
		// The card form appears only after the order has been created on the server, so typing has
		// to wait for it.
		waitUntil(() -> screen(sdk) instanceof PayByCard);
		type(sdk, "sea_game_input_card_account", serial);
		type(sdk, "sea_game_input_card_password", pin);
		view(sdk, "sea_game_sure").performClick(); // the reply waits for the main looper
	}

	@Test
	public void buyGoodsTypeOneOffersTheChannelsSellingTheGoodsThenOrders() {
		startGame();
		register("player20", "secret12", "player20@mail.example");
		BrivaTraApi.buy(game, purchase("1", "gem100", "30", "TWD"));
		FloatActivity sdk = openNext();
		assertTrue(screen(sdk) instanceof DisplayChannelList);
		// An ordinary account is offered five channels for gem100 in TWD.
		assertEquals(5, offered(sdk).size());
		assertFalse(offered(sdk).contains("36")); // test payment only for test accounts
		pickChannel(sdk, "21");
		waitUntil(() -> screen(sdk) instanceof PayByCard);
		// The order is created when the channel is picked, before any card is sent. It already
		// holds the channel, the amount the game passed and the player's name.
		assertEquals("21", lastOrder().get("channel_id"));
		assertEquals("30", lastOrder().get("pay_amount"));
		assertEquals("player20", lastOrder().get("user_name"));
	}

	@Test
	public void buyGoodsTypeTwoOffersChannelsThenTheChannelsGoods() {
		startGame();
		register("player21", "secret12", "player21@mail.example");
		// Goods type 2 passes no goods id, so the channel is chosen first and that channel's goods
		// list follows.
		BrivaTraApi.buy(game, purchase("2", "", "4.99", "TWD"));
		FloatActivity sdk = openNext();
		pickChannel(sdk, "21");
		waitUntil(() -> screen(sdk) instanceof DisplayGoodsList);
		assertEquals(List.of("gem100", "gem500"), offered(sdk));
		ListView goods = (ListView) view(sdk, "sea_game_listview");
		// Position 1 is the second row, gem500. The order takes that item's own price of 150, not
		// the 4.99 the game passed.
		goods.performItemClick(null, 1, 1);
		waitUntil(() -> screen(sdk) instanceof PayByCard);
		assertEquals("gem500", lastOrder().get("goods_id"));
		assertEquals("150", lastOrder().get("pay_amount"));
	}

	@Test
	public void testPaymentCompletesTheOrderAndReportsIt() {
		startGame();
		register("test01", "secret12", "test01@mail.example");
		// Seeds the saved list of channels that have paid before. After the test payment with
		// channel 36 succeeds, 36 is put in front, giving "36,21".
		DBUtil.setBuySuccessChannelId(app, "21");
		String orderId = payByTest();
		assertEquals("3", lastOrder().get("status"));
		// Entry 0 is register's KEY_LOGIN callback and entry 1 is the purchase. The "KEY_PURCHASE:
		// " prefix is cut off so the rest parses as JSON.
		JSONObject result = JSON.parseObject(callbacks.get(1).substring("KEY_PURCHASE: ".length()));
		assertEquals(orderId, result.getString("order_id"));
		assertEquals("36", result.getString("channel_id"));
		assertEquals("0.99", result.getString("pay_amount"));
		assertEquals("36,21", DBUtil.getBuySuccessChannelId(app));
		// The purchase must be the latest Facebook event and must also appear as a Firebase
		// ECOMMERCE_PURCHASE, both in USD.
		AppEventsLogger.Event paid = AppEventsLogger.events.get(AppEventsLogger.events.size() - 1);
		assertEquals(AppEventsLogger.PURCHASED, paid.name);
		assertEquals("USD", paid.params.getString("currency"));
		int recharge = FirebaseAnalytics.eventNames.indexOf(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE);
		assertEquals("USD", FirebaseAnalytics.eventParams.get(recharge).getString(FirebaseAnalytics.Param.CURRENCY));
	}

	@Test
	public void cardPaymentIsDeliveredAndReportedAndACardPaysOnce() {
		startGame();
		register("player22", "secret12", "player22@mail.example");
		// Starting from "1,36", a payment with channel 21 gives "21,1,36": the channel just used
		// goes to the front and the others keep their order.
		DBUtil.setBuySuccessChannelId(app, "1,36");
		FloatActivity sdk = buyGemsWith("21");
		payWithCard(sdk, "MC0000000001", "4711230001");
		waitUntil(() -> callbacks.size() == 2);
		assertTrue(callbacks.get(1).startsWith("KEY_PURCHASE: "));
		assertEquals("3", lastOrder().get("status"));
		assertTrue(SdkServer.cardUsed("MC0000000001", "4711230001"));
		// Once delivery succeeds, no local order is left for this user, so nothing would be resent
		// at the next login.
		assertTrue(OrderDb.getIntance().getOrderListByUserId(SDKApplication.user.getUser_id()).isEmpty());
		assertEquals("21,1,36", DBUtil.getBuySuccessChannelId(app));

		// The same serial and pin are used a second time. The server refuses them, the new order
		// stays at status "1", and no second KEY_PURCHASE arrives, so the count stays at 2.
		FloatActivity again = buyGemsWith("21");
		payWithCard(again, "MC0000000001", "4711230001");
		waitUntil(() -> "This card has already been used".equals(lastToast()));
		assertEquals("1", lastOrder().get("status"));
		assertEquals(2, callbacks.size());
	}

	@Test
	public void bluePayOpensItsPageWithTheOrderAndThePriceStep() {
		startGame();
		register("player23", "secret12", "player23@mail.example");
		// Channel 53 hands over to a web page and closes the SDK window. The page receives the
		// order id and a price step of 3500 for the amount 30, not the raw amount.
		FloatActivity sdk = buyGemsWith("53");
		Activity web = openNext();
		assertTrue(web instanceof SeagaWebActivity);
		assertTrue(sdk.isFinishing());
		assertEquals("https://th.webpay.bluepay.tech/bluepay/index.php?productId=351&transactionId="
				+ lastOrder().get("order_id") + "&price=3500", web.getIntent().getStringExtra("URL"));
		assertEquals("53", web.getIntent().getStringExtra("CHANNLID"));
	}

	@Test
	public void googlePlayOrdersThenTheStoreAnswersUnpaidAndThePageCloses() {
		startGame();
		register("player24", "secret12", "player24@mail.example");
		BrivaTraApi.buy(game, purchase("1", "gem1000", "9.99", "USD")); // only Google Play sells it
		// Because gem1000 has a single seller, the buy skips the channel list and opens
		// GooglePayActivity directly.
		GooglePayActivity google = openNext();
		waitUntil(google::isFinishing);
		assertEquals("1", lastOrder().get("channel_id"));
		assertEquals("gem1000", lastOrder().get("goods_id"));
		// The store is asked for the goods id with the package-name prefix. The developer payload
		// is JSON carrying the order id and the player's token.
		assertEquals("com.brivatra_gem1000", InAppBillingService.lastPurchaseAsked()[0]);
		JSONObject payload = JSON.parseObject(InAppBillingService.lastPurchaseAsked()[1]);
		assertEquals(lastOrder().get("order_id"), payload.getString("order_id"));
		assertEquals(SDKApplication.user.getToken(), payload.getString("token"));
		assertEquals("1", lastOrder().get("status")); // nothing was sent to verify
	}

	@Test
	public void googlePlayPaidPurchaseIsVerifiedAndBothWindowsClose() {
		// Set before start-up so the store answers paid; forgetSdkState sets it back to unpaid
		// after the test.
		InAppBillingService.setPaid(true);
		startGame();
		register("player25", "secret12", "player25@mail.example");
		BrivaTraApi.buy(game, purchase("1", "gem100", "0.99", "USD"));
		FloatActivity sdk = openNext();
		pickChannel(sdk, "1");
		GooglePayActivity google = openNext();
		waitUntil(google::isFinishing);
		assertEquals("1", lastOrder().get("channel_id"));
		assertEquals("3", lastOrder().get("status"));
		// After a verified purchase the SDK window behind the store page finishes as well.
		assertTrue(sdk.isFinishing());
	}

	@Test
	public void aGooglePurchaseNamingAnotherUsersOrderShowsTheServersMessage() {
		startGame();
		register("player31", "secret12", "player31@mail.example");
		BrivaTraApi.buy(game, purchase("1", "gem1000", "9.99", "USD"));
		GooglePayActivity google = openNext(); // unpaid: the order stays player31's and unpaid
		waitUntil(google::isFinishing);
		BrivaTraApi.logout();
		// The user is cleared here so that register's wait for a non-null user waits for player32.
		SDKApplication.user = null;
		register("player32", "secret12", "player32@mail.example");
		InAppBillingService.setPaid(true);
		// The purchase is replayed from the old page after player32 has logged in. The server
		// rejects it, its message is toasted, and player31's order stays at "1".
		PurchaseFlow.startPurchase(google, google.createSku("gem1000")); // its payload names player31's order
		waitUntil(() -> "The order belongs to another user".equals(lastToast()));
		assertEquals("1", lastOrder().get("status"));
	}

	@Test
	public void buyByWebOpensTheWebPaymentWithTheCommonParameters() {
		startGame();
		register("player26", "secret12", "player26@mail.example");
		BrivaTraApi.buybyWeb(game, purchase("1", "gem100", "30", "TWD"));
		Activity web = openNext();
		String url = web.getIntent().getStringExtra("URL");
		// The web payment address carries the goods id, the game id and the current player's token
		// as query parameters.
		assertTrue(url.startsWith("https://www.game-portal.example/index.php?m=Home&c=Payment&a=channel&"));
		assertTrue(url.contains("&goods_id=gem100"));
		assertTrue(url.contains("&game_id=1&"));
		assertTrue(url.contains("&token=" + SDKApplication.user.getToken()));
	}

	@Test
	public void buyByWebWithEveryRouteOffOnlyToasts() {
		startGame();
		register("player27", "secret12", "player27@mail.example");
		// Switches off the in-app, third-party and test routes in channel_status. buybyWeb then
		// has nowhere to go, so it only toasts and starts no activity.
		serverData(d -> d.getJSONObject("channel_status").fluentPut("inapp_status", "0")
				.fluentPut("third_pay_status", "0").fluentPut("test_status", "0"));
		BrivaTraApi.buybyWeb(game, purchase("1", "gem100", "30", "TWD"));
		waitUntil(() -> "This payment method is not available.".equals(lastToast()));
		assertNothingOpened();
	}

	@Test
	public void unsentOrdersAreDeliveredOneByOneAfterTheNextLogin() {
		startGame();
		register("player28", "secret12", "player28@mail.example");
		DBUtil.setBuySuccessChannelId(app, "121");
		ConnectivityManager network = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
		NetworkInfo connected = network.getActiveNetworkInfo();
		// Two different cards are used because a card pays only once.
		for (String[] card : new String[][] { { "MC0000000001", "4711230001" }, { "MC0000000002", "4711230002" } }) {
			FloatActivity sdk = buyGemsWith("21");
			org.robolectric.shadows.ShadowToast.reset(); // the first order's toast must not end the wait
			payWithCard(sdk, card[0], card[1]);
			shadowOf(network).setActiveNetworkInfo(null); // the delivery request finds no network
			// Both conditions must hold: the server holds the order at status "2", and the failed
			// delivery has toasted. The local copy is kept, which is why two stored orders are
			// counted after the loop.
			waitUntil(() -> "2".equals(lastOrder().get("status")) && "Network is unconnected !".equals(lastToast()));
			shadowOf(network).setActiveNetworkInfo(connected);
			sdk.finish();
		}
		String userId = SDKApplication.user.getUser_id();
		assertEquals(2, OrderDb.getIntance().getOrderListByUserId(userId).size());
		// The player logs out and back in by hand. callbacks is cleared so that entry 0 is the new
		// KEY_LOGIN and entries 1 and 2 are the two resent orders.
		BrivaTraApi.logout();
		SDKApplication.user = null;
		callbacks.clear();
		BrivaTraApi.showLogin();
		FloatActivity sdk = openNext();
		assertTrue(screen(sdk) instanceof Login);
		type(sdk, "sea_game_input_account", "player28");
		type(sdk, "sea_game_input_password", "secret12");
		click(sdk, "sea_game_login");
		waitUntil(() -> callbacks.size() == 3);
		assertTrue(callbacks.get(1).startsWith("KEY_PURCHASE: ") && callbacks.get(2).startsWith("KEY_PURCHASE: "));
		for (Map<String, Object> order : SdkServer.orders()) {
			assertEquals("3", order.get("status"));
		}
		assertTrue(OrderDb.getIntance().getOrderListByUserId(userId).isEmpty());
		// Channel 21 paid twice but appears once, ahead of the seeded "121".
		assertEquals("21,121", DBUtil.getBuySuccessChannelId(app));
	}

	@Test
	public void anOrderMissedBeforeARestartIsReportedByItsOrderIdAfterAutoLogin() {
		startGame();
		register("player27", "secret12", "player27@mail.example");
		ConnectivityManager network = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
		NetworkInfo connected = network.getActiveNetworkInfo();
		payWithCard(buyGemsWith("21"), "MC0000000001", "4711230001");
		shadowOf(network).setActiveNetworkInfo(null); // the delivery request finds no network
		waitUntil(() -> "2".equals(lastOrder().get("status")) && "Network is unconnected !".equals(lastToast()));
		shadowOf(network).setActiveNetworkInfo(connected);
		// A restart is imitated by clearing the static player, game parameters and selected
		// channel, along with the recorded callbacks and analytics.
		SDKApplication.user = null; // the game starts again: no purchase in this run
		SDKPassData.cpParams = null;
		SDKSelfData.selectedChannel = null;
		callbacks.clear();
		AppEventsLogger.events.clear();
		FirebaseAnalytics.eventNames.clear();
		// Standard error is captured during the automatic login, because an exception printed
		// while resending the stored order would otherwise go unnoticed. It is restored in finally
		// even if the wait times out.
		java.io.PrintStream err = System.err;
		java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();
		System.setErr(new java.io.PrintStream(log, true));
		try {
			BrivaTraApi.checkLoginStatus(game);
			openNext();
			waitUntil(() -> callbacks.size() == 2);
		} finally {
			System.setErr(err);
		}
		assertFalse(log.toString(), log.toString().contains("Exception"));
		// The resent order produces no purchase event in either analytics library. The callback
		// carries only the order id, and no channel is recorded as paid.
		for (AppEventsLogger.Event event : AppEventsLogger.events) {
			assertFalse(AppEventsLogger.PURCHASED.equals(event.name));
		}
		assertFalse(FirebaseAnalytics.eventNames.contains(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE));
		assertEquals("KEY_PURCHASE: {\"order_id\":\"" + lastOrder().get("order_id") + "\"}", callbacks.get(1));
		assertEquals("3", lastOrder().get("status"));
		assertEquals("", DBUtil.getBuySuccessChannelId(app));
	}

	@Test
	public void paymentChooserOpensGooglePlayOrTheLocalChannels() {
		startGame();
		register("player29", "secret12", "player29@mail.example");
		BrivaTraApi.buy(game, purchase("2", "", "4.99", "USD"));
		openNext().finish(); // the channels are known now
		// Opens the payment chooser directly. Its Google button starts GooglePayActivity, while
		// the local button swaps the same window to DisplayChannelList, using the channel list
		// kept from the earlier buy.
		SDKApplication.apis.showRootView(Payment.class);
		FloatActivity sdk = openNext();
		assertTrue(screen(sdk) instanceof Payment);
		click(sdk, "sea_game_pay_google");
		Intent google = shadowOf(app).getNextStartedActivity();
		assertEquals(GooglePayActivity.class.getName(), google.getComponent().getClassName());
		click(sdk, "sea_game_pay_local");
		assertTrue(screen(sdk) instanceof DisplayChannelList);
		assertNotNull(SDKSelfData.channelList);
	}
}
