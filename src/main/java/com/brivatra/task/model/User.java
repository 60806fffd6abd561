/*
 * Serializable bean for the logged-in user: id, name, type, token and email, all held as text with
 * plain accessors.
 */
package com.brivatra.task.model;

import java.io.Serializable;

/**
 * user_type: "1" guest, "2" account, "3" Facebook.
 */
public class User implements Serializable {

	private String user_id;
	private String user_name;
	/**
	 * Text, so match it as a string against "1", "2" or "3". The tests expect a guest to come back
	 * as "1", a registered account as "2" and a Facebook login as "3".
	 */
	private String user_type;
	private String token;
	private String email;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_type() {
		return user_type;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
