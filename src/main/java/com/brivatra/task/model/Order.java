/*
 * Serializable record of one order as the server lists it. Every field is text, with a plain
 * getter and setter and no validation. Per the class comment, status is a string from "1" to "4",
 * and create_time counts seconds since the epoch.
 */
package com.brivatra.task.model;

import java.io.Serializable;

/**
 * status: "1" to "4"; create_time in seconds.
 */
public class Order implements Serializable {

	private String order_id;
	/**
	 * Held as text, so compare it with string values such as "1", never with int literals.
	 */
	private String status;
	/**
	 * Seconds, not milliseconds. TimeUtil.long2Date expects milliseconds, so "1700000000" must be
	 * parsed and multiplied by 1000 to 1700000000000L before it is passed there. Otherwise the
	 * formatted time falls only a few weeks after the epoch.
	 */
	private String create_time;
	private String user_name;
	private String channel_name;
	/**
	 * The amount and its currency code come as two separate strings, and neither is parsed here.
	 */
	private String pay_amount;
	private String currency_code;
	private String goods_name;
	private String server_name;
	private String role_name;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getChannel_name() {
		return channel_name;
	}

	public void setChannel_name(String channel_name) {
		this.channel_name = channel_name;
	}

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

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getServer_name() {
		return server_name;
	}

	public void setServer_name(String server_name) {
		this.server_name = server_name;
	}

	public String getRole_name() {
		return role_name;
	}

	public void setRole_name(String role_name) {
		this.role_name = role_name;
	}
}
