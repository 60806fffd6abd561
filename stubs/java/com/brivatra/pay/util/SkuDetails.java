/* Part of the Google Play billing stand-in (see IabHelper): the store's details of a sku. */
package com.brivatra.pay.util;

public class SkuDetails {

	private final String sku;

	public SkuDetails(String sku) {
		this.sku = sku;
	}

	@Override
	public String toString() {
		return "SkuDetails:" + sku;
	}
}
