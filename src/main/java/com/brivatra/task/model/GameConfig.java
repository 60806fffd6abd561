/*
 * Serializable holder for a set of string settings plus one GoodsData reference, game_coin, which
 * links it to the per-currency item lists. Setters store values unchecked and getters return them,
 * except the four status getters, which map null to an empty string. Nothing is shared between
 * instances, and no call order is needed.
 */
package com.brivatra.task.model;

import java.io.Serializable;

public class GameConfig implements Serializable {
   
	/**
	 * These four fields have no initializer, so they read back as null until set, whereas the
	 * fields below start as "" and float_button starts as "0".
	 */
	private String role_level;
	private String is_comment;
	private String comment_url;
	private String application_id;
	/**
	 * Starts as the string "0", not empty, so a caller who never sets it reads "0".
	 */
	private String float_button = "0";
	private String fans_url = "";
	private String cs_url = "";
	private String clause_url = "";
	private String home_url = "";
	private String download_url = "";
	private String review_version="";
	private String application_version="";
	private String purchase_desc_url="";

	/**
	 * Because these start as "" and their getters also map null to "", they read as "" whether
	 * they were never set or were set to null.
	 */
	private String inapp_status="";

	private String third_pay_status="";

	private String test_status="";

	private String ue_status="";


	public String getRole_level() {
		return role_level;
	}
	public void setRole_level(String role_level) {
		this.role_level = role_level;
	}

	public String getIs_comment() {
		return is_comment;
	}
	public void setIs_comment(String is_comment) {
		this.is_comment = is_comment;
	}
	
	public String getComment_url() {
		return comment_url;
	}
	public void setComment_url(String comment_url) {
		this.comment_url = comment_url;
	}
	public String getApplication_id() {
		return application_id;
	}
	public void setApplication_id(String application_id) {
		this.application_id = application_id;
	}
	public String getFloat_button() {
		return float_button;
	}
	public void setFloat_button(String float_button) {
		this.float_button = float_button;
	}
	/**
	 * This getter and the other URL and version getters pass null through if a setter stored null.
	 */
	public String getFans_url() {
		return fans_url;
	}
	public void setFans_url(String fans_url) {
		this.fans_url = fans_url;
	}
	public String getCs_url() {
		return cs_url;
	}
	public void setCs_url(String cs_url) {
		this.cs_url = cs_url;
	}
	public String getClause_url() {
		return clause_url;
	}
	public void setClause_url(String clause_url) {
		this.clause_url = clause_url;
	}
	public String getHome_url() {
		return home_url;
	}
	public void setHome_url(String home_url) {
		this.home_url = home_url;
	}
	public String getDownload_url() {
		return download_url;
	}
	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}
	public String getReview_version() {
		return review_version;
	}
	public void setReview_version(String review_version) {
		this.review_version = review_version;
	}
	public String getApplication_version() {
		return application_version;
	}
	public void setApplication_version(String application_version) {
		this.application_version = application_version;
	}

	
	public String getPurchase_desc_url() {
		return purchase_desc_url;
	}
	public void setPurchase_desc_url(String purchase_desc_url) {
		this.purchase_desc_url = purchase_desc_url;
	}

	public String getInapp_status() {
		return inapp_status==null?"":inapp_status;
	}

	public void setInapp_status(String inapp_status) {
		this.inapp_status = inapp_status;
	}

	public String getThird_pay_status() {
		return third_pay_status==null?"":third_pay_status;
	}

	public void setThird_pay_status(String third_pay_status) {
		this.third_pay_status = third_pay_status;
	}

	public String getTest_status() {
		return test_status==null?"":test_status;
	}

	public void setTest_status(String test_status) {
		this.test_status = test_status;
	}

	public String getUe_status() {
		return ue_status==null?"":ue_status;
	}

	public void setUe_status(String ue_status) {
		this.ue_status = ue_status;
	}

	/**
	 * Declared after the accessors but works like any other field: it stays null until
	 * setGame_coin is called, and the setter keeps the caller's object itself.
	 */
	private GoodsData game_coin;

	public GoodsData getGame_coin() {
		return game_coin;
	}

	public void setGame_coin(GoodsData game_coin) {
		this.game_coin = game_coin;
	}
}
