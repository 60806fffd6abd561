/*
 * Pairs the common reply fields from Resp with a list of Order records in data. The setter stores
 * the list reference it is given and does not copy it.
 */
package com.brivatra.task.http;

import com.brivatra.task.model.Order;
import com.brivatra.task.model.Resp;
import java.util.List;

public class OrderListResponse extends Resp {

	private List<Order> data;

	public List<Order> getData() {
		return data;
	}

	public void setData(List<Order> data) {
		this.data = data;
	}
}
