/*
 * Serializable holder that pairs a status string and a list of Channel objects with three more
 * status strings; it keeps whatever its setters are given, and only the three status getters
 * change a value on the way out.
 */
package com.brivatra.task.model;

import java.io.Serializable;
import java.util.List;

public class DisplayChannel implements Serializable{

	private String status;
	private List<Channel> payment;

	private String inapp_status="";

	private String third_pay_status="";

	private String test_status="";
	
	/**
	 * A null passed to the setter reads back as "" here, while getStatus and getPayment can return
	 * null.
	 */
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

	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public List<Channel> getPayment() {
		return payment;
	}
	public void setPayment(List<Channel> payment) {
		this.payment = payment;
	}
	
}
