/*
 * Base bean for every server reply. Subclasses add a typed data field on top of these common
 * status fields.
 */
package com.brivatra.task.model;

import java.io.Serializable;

/**
 * The server's reply: code "0" on success, else an error text in message or msg.
 */
public class Resp implements Serializable {

	/**
	 * Test for success by comparing with the string "0". A null code, as when the field is absent,
	 * does not equal "0".
	 */
	private String code;
	private String message;
	/**
	 * A second error field beside message. Per the class comment the error text can arrive in
	 * either one, so check both.
	 */
	private String msg;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
