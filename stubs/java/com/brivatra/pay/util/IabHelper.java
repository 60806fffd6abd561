/*
 * Stand-in for Google Play in-app billing, which can't be had here: not the real billing library.
 * It sets up, owns no items, knows no sku details and answers every purchase unpaid (cancelled by
 * the player). Only a test's own call to setPaid(true) makes it answer paid. It records the last
 * purchase asked for and the purchases consumed, so a test can read them.
 */
package com.brivatra.pay.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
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

	private static boolean paid;
	private static Purchase lastPurchaseAsked;
	private static final List<Purchase> consumed = new ArrayList<Purchase>();

	private boolean setupDone;

	public IabHelper(Context context) {
	}

	/** A test's own switch: true makes purchases answer paid. */
	public static void setPaid(boolean answerPaid) {
		paid = answerPaid;
		lastPurchaseAsked = null;
		consumed.clear();
	}

	/** The sku and developer payload of the last purchase flow started. */
	public static Purchase lastPurchaseAsked() {
		return lastPurchaseAsked;
	}

	public static List<Purchase> consumed() {
		return consumed;
	}

	public void enableDebugLogging(boolean enable) {
	}

	public boolean ismSetupDone() {
		return setupDone;
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		setupDone = true;
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
				new Inventory());
	}

	public void efunQuerySkuDetails(String sku, QueryInventoryFinishedListener listener) {
		queryInventoryAsync(listener);
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
			String developerPayload) {
		lastPurchaseAsked = new Purchase(sku, developerPayload);
		if (paid) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), lastPurchaseAsked);
		} else {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
		}
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		consumed.add(purchase);
		if (listener != null) {
			listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume"));
		}
	}

	/** No purchase goes through an activity result here. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
		setupDone = false;
	}
}
