/*
 * The listener a BasePayActivity hands to the inventory query; it reads the screen's helper and
 * skus each time it is called, so it follows the screen's current state.
 */
package com.brivatra.pay.google.task;

import android.util.Log;

import com.brivatra.pay.google.BasePayActivity;
import com.brivatra.pay.util.IabHelper;
import com.brivatra.pay.util.IabResult;
import com.brivatra.pay.util.Inventory;
import com.brivatra.pay.util.Purchase;

/**
 * Ends the inventory query that a pay screen starts after billing setup: a purchase of the screen's
 * skus that was never consumed is consumed now, so the sku can be bought again; when the query
 * fails no purchase may start.
 */
public class QueryInventoryFinished implements IabHelper.QueryInventoryFinishedListener {

	private BasePayActivity act;

	public QueryInventoryFinished(BasePayActivity act) {
		this.act = act;
	}

	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inv) {
		// With no helper left there is nothing to consume with, so the result is dropped.
		if (act.getHelper() == null) {
			return;
		}
		if (result.isFailure()) {
			Log.e("Purchase", "queryInventory failed: " + result.getMessage());
			// The flag is process-wide, so it stays false for later pay screens until something
			// sets it back.
			EndFlag.setCanPurchase(false);
			return;
		}
		for (String sku : act.get_skus()) {
			Purchase purchase = inv.getPurchase(sku);
			if (purchase != null) {
				Log.e("Purchase", "consume the unconsumed " + sku);
				// No listener is passed, so the consume's outcome is not checked here.
				act.getHelper().consumeAsync(purchase, null);
			}
		}
	}
}
