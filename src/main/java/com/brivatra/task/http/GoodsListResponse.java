/*
 * Pairs the common reply fields from Resp with a GoodsData payload in data, which is null until
 * set.
 */
package com.brivatra.task.http;

import com.brivatra.task.model.GoodsData;
import com.brivatra.task.model.Resp;

public class GoodsListResponse extends Resp {

	private GoodsData data;

	public GoodsData getData() {
		return data;
	}

	public void setData(GoodsData data) {
		this.data = data;
	}
}
