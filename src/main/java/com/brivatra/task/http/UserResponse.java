/*
 * Pairs the common reply fields from Resp with the User the server returns in data.
 */
package com.brivatra.task.http;

import com.brivatra.task.model.Resp;
import com.brivatra.task.model.User;

public class UserResponse extends Resp {

	private User data;

	public User getData() {
		return data;
	}

	public void setData(User data) {
		this.data = data;
	}
}
