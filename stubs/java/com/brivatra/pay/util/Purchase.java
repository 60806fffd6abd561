/* Part of the Google Play billing stand-in (see IabHelper): a purchase the stand-in answered. */
package com.brivatra.pay.util;

public class Purchase {

	private final String sku;
	private final String developerPayload;

	public Purchase(String sku, String developerPayload) {
		this.sku = sku;
		this.developerPayload = developerPayload;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	/** 0: purchased. */
	public int getPurchaseState() {
		return 0;
	}
}
