/*
 * Serializable bean for one item of goods: its id, name, description, price, currency, channel and
 * status. Each value is stored as text behind a plain getter and setter, with no checks, and null
 * is accepted. The class declares no serialVersionUID, so Java computes one from its structure.
 * Adding or removing fields therefore changes that id and can stop older serialized copies from
 * reading back.
 */
package com.brivatra.task.model;

import java.io.Serializable;

public class GoodsItem implements Serializable {

	private String goods_id;
	private String goods_name;
	private String goods_desc;
	/**
	 * The price stays text, exactly as sent, so parse it before comparing or summing amounts.
	 */
	private String pay_amount;
	private String currency;
	private String channel_id;
	private String status;

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_desc() {
		return goods_desc;
	}

	public void setGoods_desc(String goods_desc) {
		this.goods_desc = goods_desc;
	}

	public String getPay_amount() {
		return pay_amount;
	}

	public void setPay_amount(String pay_amount) {
		this.pay_amount = pay_amount;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
