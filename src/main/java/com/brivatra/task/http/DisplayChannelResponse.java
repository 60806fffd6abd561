/*
 * Pairs the common reply fields from Resp with a DisplayChannel payload in data, which stays null
 * until it is set.
 */
package com.brivatra.task.http;

import com.brivatra.task.model.DisplayChannel;
import com.brivatra.task.model.Resp;

public class DisplayChannelResponse extends Resp {

	private DisplayChannel data;

	public DisplayChannel getData() {
		return data;
	}

	public void setData(DisplayChannel data) {
		this.data = data;
	}
}
