/*
 * Stand-in for Google Play's in-app billing service, which can't be had here: not the real service
 * or its interface. It is always available, knows no sku details, keeps the purchases the player
 * owns until they are consumed, and answers every purchase unpaid (the player cancels). Only a
 * test's own setPaid(true) makes it answer paid: the item is then owned, and the answer carries its
 * purchase data (JSON with the sku and the developer payload) and a signature string of that data.
 * It records the last purchase asked for, so a test can read it.
 */
package com.android.vending.billing;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public final class InAppBillingService {

	public static final int RESULT_OK = 0;
	public static final int RESULT_ITEM_NOT_OWNED = 8;

	private static boolean paid;
	private static String[] lastAsked;
	/** Each owned purchase as { purchase data, signature }. */
	private static final List<String[]> owned = new ArrayList<String[]>();

	private InAppBillingService() {
	}

	/** A test's own switch: true makes purchases answer paid. Also forgets what was owned and asked. */
	public static synchronized void setPaid(boolean answerPaid) {
		paid = answerPaid;
		lastAsked = null;
		owned.clear();
	}

	/** { sku, developer payload } of the last purchase asked for, or null. */
	public static synchronized String[] lastPurchaseAsked() {
		return lastAsked;
	}

	public static int isBillingSupported(String packageName) {
		// Always RESULT_OK in this stub, whatever the package; Google Play's billing service can
		// answer that billing is unavailable.
		return RESULT_OK;
	}

	public static synchronized List<String[]> getPurchases(String packageName) {
		return new ArrayList<String[]>(owned);
	}

	/** The stand-in's store lists no products, so it knows no sku's details. */
	public static String getSkuDetails(String packageName, String sku) {
		return null;
	}

	/** The player's answer to the purchase: null when cancelled, else { purchase data, signature }. */
	public static synchronized String[] buy(String packageName, String sku, String developerPayload) {
		lastAsked = new String[] { sku, developerPayload };
		if (!paid) {
			return null;
		}
		JSONObject data = new JSONObject(true);
		data.put("packageName", packageName);
		data.put("productId", sku);
		data.put("purchaseTime", System.currentTimeMillis());
		data.put("purchaseState", 0);
		data.put("developerPayload", developerPayload);
		data.put("purchaseToken", UUID.randomUUID().toString());
		String json = data.toJSONString();
		String[] purchase = { json, sign(json) };
		owned.add(purchase);
		return purchase;
	}

	public static synchronized int consume(String packageName, String purchaseToken) {
		for (Iterator<String[]> it = owned.iterator(); it.hasNext();) {
			if (JSON.parseObject(it.next()[0]).getString("purchaseToken").equals(purchaseToken)) {
				it.remove();
				return RESULT_OK;
			}
		}
		return RESULT_ITEM_NOT_OWNED;
	}

	/**
	 * The signature here is a Base64 SHA-256 digest of the purchase data, unlike Google Play,
	 * which signs purchase data with an RSA key.
	 */
	private static String sign(String data) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(digest);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
