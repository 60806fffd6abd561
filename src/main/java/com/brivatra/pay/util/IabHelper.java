/*
 * Every call here answers through its listener before it returns, except a paid purchase, whose
 * answer waits for the server's reply. startSetup records whether billing is supported, the two
 * queries fill an Inventory, launchPurchaseFlow buys and then verify posts the purchase with
 * xUtils and turns the reply into an IabResult, and consumeAsync consumes by token. Listeners are
 * not kept between calls; the setup flag and the logging switch are the helper's only state.
 */
package com.brivatra.pay.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.vending.billing.InAppBillingService;
import com.brivatra.consts.Common;
import com.brivatra.task.http.VerifyPurchaseParams;
import com.brivatra.task.model.Resp;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * The SDK's Google Play billing helper. Google Play's billing service sets up, lists the owned
 * items and the sku details, answers a purchase and consumes; the helper turns its answers into
 * IabResult, Purchase and Inventory, and has the SDK server verify a paid purchase (pay/verify)
 * before it answers: state verify_success when the server accepts, "efun" with the server's
 * message when it refuses.
 */
public class IabHelper {

	/**
	 * Google Play's success code; IabResult.isSuccess compares against it.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	/**
	 * The negative codes are the helper's own, kept apart from Google Play's: -1003 when the
	 * server refuses or cannot be reached, -1005 when buy gives no answer.
	 */
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_USER_CANCELLED = -1005;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private final Context context;
	/**
	 * Set by startSetup and cleared by dispose.
	 */
	private boolean setupDone;
	private boolean debugLog;

	public IabHelper(Context context) {
		this.context = context;
	}

	public void enableDebugLogging(boolean enable) {
		debugLog = enable;
	}

	public boolean isSetupDone() {
		return setupDone;
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		int response = InAppBillingService.isBillingSupported(context.getPackageName());
		// Setup counts as done only when the support check returns 0; the result carries the raw
		// code either way, so a failure shows its cause.
		setupDone = response == BILLING_RESPONSE_RESULT_OK;
		listener.onIabSetupFinished(new IabResult(response, setupDone ? "Setup successful." : "Billing service unavailable on device."));
	}

	/** The items the player owns and has not consumed. */
	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		Inventory inv = new Inventory();
		// The inventory is keyed by sku, so two owned purchases of one sku leave only the later
		// one.
		for (String[] owned : InAppBillingService.getPurchases(context.getPackageName())) {
			inv.addPurchase(new Purchase(owned[0], owned[1]));
		}
		// The result is always OK here; an empty inventory means nothing is owned, not a failure.
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
	}

	/** The store's details of one sku; the inventory has none when the store knows no such sku. */
	public void efunQuerySkuDetails(String sku, QueryInventoryFinishedListener listener) {
		Inventory inv = new Inventory();
		String details = InAppBillingService.getSkuDetails(context.getPackageName(), sku);
		// An unknown sku still gives an OK result with no details, so callers check hasDetails,
		// not isSuccess.
		if (details != null) {
			inv.addSkuDetails(new SkuDetails(details));
		}
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Sku details refresh successful."), inv);
	}

	/**
	 * requestCode is not used, since the answer comes from buy's return value, not from an
	 * activity result.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
			String developerPayload) {
		String[] answer = InAppBillingService.buy(act.getPackageName(), sku, developerPayload);
		// A null answer counts as the player cancelling, and nothing is sent to the server.
		if (answer == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
			return;
		}
		Purchase purchase = new Purchase(answer[0], answer[1]);
		if (debugLog) {
			Log.d("IabHelper", "paid " + purchase.getSku() + ", verifying with the server");
		}
		// The listener hears nothing until the server replies, so this path never reports a paid
		// purchase as successful without the server's accept.
		verify(purchase, listener);
	}

	/** Posts the paid purchase to the SDK server, for the order that its developer payload names. */
	private void verify(final Purchase purchase, final OnIabPurchaseFinishedListener listener) {
		// The developer payload must be JSON carrying order_id; it ties the store's receipt to the
		// SDK's order on the server.
		String orderId = JSON.parseObject(purchase.getDeveloperPayload()).getString("order_id");
		VerifyPurchaseParams params = new VerifyPurchaseParams(purchase.getOriginalJson(), purchase.getSignature(), orderId);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String reply) {
				Resp resp = JSON.parseObject(reply, Resp.class);
				// Only code "0" is an accept; any other code, a missing one included, reports a
				// failure with the server's message.
				if ("0".equals(resp.getCode())) {
					listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, resp.getMessage(),
							Common.GOOGLE_IAB_STATE_VERIFY_SUCCESS), purchase);
				} else {
					listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, resp.getMessage(),
							Common.GOOGLE_IAB_STATE), purchase);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// A failed request is reported like a refusal, with the exception's message, and
				// the purchase is still passed along.
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, ex.getMessage(),
						Common.GOOGLE_IAB_STATE), purchase);
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		// Consumes by the purchase's token; the listener, when given, receives the raw response
		// code.
		int response = InAppBillingService.consume(context.getPackageName(), purchase.getToken());
		// A null listener is allowed; QueryInventoryFinished passes one.
		if (listener != null) {
			listener.onConsumeFinished(purchase, new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
					? "Successful consume" : "Error consuming sku " + purchase.getSku()));
		}
	}

	/** The purchase answer reaches the helper directly, never through an activity result. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
		// Only clears the setup flag, so startSetup can run again afterwards.
		setupDone = false;
	}
}
