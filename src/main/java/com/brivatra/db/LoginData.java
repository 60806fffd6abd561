/*
 * A row of the xUtils "login" table; xUtils uses the no-argument constructor when it reads rows
 * back, and id is the table's key, left 0 by the two-argument constructor.
 */
package com.brivatra.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A saved account of the login screen; the password is empty for guest and Facebook accounts.
 */
@Table(name = "login")
public class LoginData {

	@Column(name = "id", isId = true)
	private int id;

	@Column(name = "username")
	private String username;

	@Column(name = "password")
	private String password;

	public LoginData() {
	}

	public LoginData(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}
}
