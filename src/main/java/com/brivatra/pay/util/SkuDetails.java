/*
 * Keeps the store's sku JSON exactly as given and reads only its productId at construction.
 * toString prints the whole raw JSON behind a fixed prefix.
 */
package com.brivatra.pay.util;

import com.alibaba.fastjson.JSON;

/**
 * Google Play's details of a sku, as the JSON the store gives.
 */
public class SkuDetails {

	private final String json;
	private final String sku;

	public SkuDetails(String json) {
		this.json = json;
		this.sku = JSON.parseObject(json).getString("productId");
	}

	public String getSku() {
		return sku;
	}

	@Override
	public String toString() {
		return "SkuDetails:" + json;
	}
}
