/*
 * Distinct integer codes 1000 to 1004, one per flow: guide, login, register, update, Google Pay.
 */
package com.brivatra.activity.utils;

public class ActivityResult {

	public static final int REQ_GUIDE = 1000;
	
	public static final int REQ_LOGIN = 1001;
	
	public static final int REQ_REGISTER = 1002;
	
	public static final int REQ_UPDATE = 1003;
	
	public static final int REQ_GOOGLE_PAY = 1004;
	
}
