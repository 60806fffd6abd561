/*
 * Plain serializable holder for one channel entry: eight string fields, each reached through its
 * own getter and setter with no checks, conversion or shared state, so an instance can be filled
 * in any order.
 */
package com.brivatra.task.model;

import java.io.Serializable;

public class Channel implements Serializable { 
	
	/**
	 * Every field starts null, and each getter returns exactly what was set, null included; unlike
	 * the status getters of DisplayChannel and GameConfig, nothing here turns null into an empty
	 * string.
	 */
	private String channel_id;
	private String channel_name;
	private String channel_logo_url;
	private String channel_parent_id;
	private String page_type;
	private String category;
	private String currency_id;
	private String show_page;
	
	public String getShow_page() {
		return show_page;
	}
	public void setShow_page(String show_page) {
		this.show_page = show_page;
	}
	public String getChannel_id() {
		return channel_id;
	}
	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}
	public String getChannel_name() {
		return channel_name;
	}
	public void setChannel_name(String channel_name) {
		this.channel_name = channel_name;
	}
	public String getChannel_logo_url() {
		return channel_logo_url;
	}
	public void setChannel_logo_url(String channel_logo_url) {
		this.channel_logo_url = channel_logo_url;
	}
	public String getChannel_parent_id() {
		return channel_parent_id;
	}
	public void setChannel_parent_id(String channel_parent_id) {
		this.channel_parent_id = channel_parent_id;
	}
	public String getPage_type() {
		return page_type;
	}
	public void setPage_type(String page_type) {
		this.page_type = page_type;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getCurrency_id() {
		return currency_id;
	}
	public void setCurrency_id(String currency_id) {
		this.currency_id = currency_id;
	}
	
}
