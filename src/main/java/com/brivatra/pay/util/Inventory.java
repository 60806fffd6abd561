/*
 * Two maps keyed by sku that only IabHelper's package can fill, since the add methods are
 * package-private; a later entry for the same sku replaces the earlier one.
 */
package com.brivatra.pay.util;

import java.util.HashMap;
import java.util.Map;

/**
 * What the helper learnt from Google Play: the player's owned purchases and the skus' details, by
 * sku.
 */
public class Inventory {

	private final Map<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();
	private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	public boolean hasDetails(String sku) {
		// Lets callers tell an unknown sku apart, since a details query reports success either
		// way.
		return skuDetails.containsKey(sku);
	}

	public SkuDetails getSkuDetails(String sku) {
		return skuDetails.get(sku);
	}

	public Purchase getPurchase(String sku) {
		// Null when the player has no unconsumed purchase of the sku.
		return purchases.get(sku);
	}

	void addSkuDetails(SkuDetails details) {
		skuDetails.put(details.getSku(), details);
	}

	void addPurchase(Purchase purchase) {
		purchases.put(purchase.getSku(), purchase);
	}
}
