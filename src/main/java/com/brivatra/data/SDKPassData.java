/*
 * Holds one shared static set of order and role parameters, all kept as strings, which other code
 * fills in and reads.
 */
package com.brivatra.data;

public class SDKPassData {

	public static CpParams cpParams;

	public static class CpParams {
		public String token;
		public String goods_id;
		public String goods_name;
		public String goods_type;
		public String role_name;
		public String role_id;
		public String server_id;
		public String server_name;
		public String role_level;
		public String cp_order_id;
		public String pay_amount;
		public String currency_code;
		public String cp_callback;
	}
}
