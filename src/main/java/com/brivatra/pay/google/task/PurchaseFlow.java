/*
 * Starting a purchase always shows the screen's progress dialog first, then executes a new
 * AsyncPurchaseTask for this screen with the sku.
 */
package com.brivatra.pay.google.task;

import com.brivatra.pay.google.BasePayActivity;

public class PurchaseFlow {

	/**
	 * Starts the Google Play purchase of the sku for the pay screen's order.
	 */
	public static void startPurchase(BasePayActivity act, String sku) {
		act.getPrompt().showProgressDialog();
		new AsyncPurchaseTask(act).execute(sku);
	}
}
