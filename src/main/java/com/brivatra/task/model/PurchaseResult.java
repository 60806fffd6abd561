/*
 * Serializable bean for the outcome of a purchase: amount, currency, channel, goods id and order
 * id. All values are text, and the setters store whatever they are given, null included.
 */
package com.brivatra.task.model;

import java.io.Serializable;

public class PurchaseResult implements Serializable {

	/**
	 * Kept exactly as given, so this class does no rounding or currency conversion.
	 */
	private String pay_amount;
	private String currency_code;
	private String channel_id;
	private String goods_id;
	private String order_id;

	public String getPay_amount() {
		return pay_amount;
	}

	public void setPay_amount(String pay_amount) {
		this.pay_amount = pay_amount;
	}

	public String getCurrency_code() {
		return currency_code;
	}

	public void setCurrency_code(String currency_code) {
		this.currency_code = currency_code;
	}

	public String getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
}
