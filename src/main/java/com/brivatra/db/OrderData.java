/*
 * A row of the xUtils "orders" table pairing an order id with the user id it belongs to; xUtils
 * uses the empty constructor when it reads rows back.
 */
package com.brivatra.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A paid order whose goods the server has not yet confirmed as delivered.
 */
@Table(name = "orders")
public class OrderData {

	@Column(name = "id", isId = true)
	private int id;

	@Column(name = "orderId")
	private String orderId;

	@Column(name = "userId")
	private String userId;

	public OrderData() {
	}

	public OrderData(String orderId, String userId) {
		this.orderId = orderId;
		this.userId = userId;
	}

	public String getOrderId() {
		return orderId;
	}
}
