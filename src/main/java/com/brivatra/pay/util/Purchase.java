/*
 * Parses a Google Play purchase's JSON once, in the constructor, and keeps the raw text, the
 * signature and four values read from it in final fields. Each getter then returns what that
 * single parse found. The raw JSON is stored exactly as passed in, not rebuilt from the parsed
 * object.
 */
package com.brivatra.pay.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * A purchase as Google Play reports it: its purchase data (JSON) and the signature of that data.
 */
public class Purchase {

	private final String originalJson;
	private final String signature;
	private final String sku;
	private final String developerPayload;
	private final String token;
	private final int purchaseState;

	public Purchase(String purchaseData, String signature) {
		// Parsing happens before any field is set, so malformed JSON makes fastjson throw here and
		// no partly built Purchase is returned.
		JSONObject data = JSON.parseObject(purchaseData);
		this.originalJson = purchaseData;
		this.signature = signature;
		this.sku = data.getString("productId");
		this.developerPayload = data.getString("developerPayload");
		this.token = data.getString("purchaseToken");
		// getIntValue gives 0 when the key is absent, and 0 is also the purchased state named on
		// the getter, so a missing purchaseState reads as purchased.
		this.purchaseState = data.getIntValue("purchaseState");
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getToken() {
		return token;
	}

	/** 0: purchased. */
	public int getPurchaseState() {
		return purchaseState;
	}
}
