/*
 * Holds the server's reply to creating an order. It combines the common code and message fields
 * inherited from Resp with the new order's id and a nested block describing the goods ordered.
 */
package com.brivatra.task.http;

import com.brivatra.task.model.Resp;

/**
 * The created order: its id ("order_id" in the reply) and the goods it is for.
 */
public class CreateOrderResponse extends Resp {

	private String orderId;
	private OrderGoods data;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public OrderGoods getData() {
		return data;
	}

	public void setData(OrderGoods data) {
		this.data = data;
	}

	/**
	 * Describes the goods the order was created for. Every value, the amount included, is kept as
	 * the text the server sent, so no number parsing or rounding happens here.
	 */
	public static class OrderGoods {

		private String goods_id;
		private String goods_name;
		/**
		 * A price such as "0.99" stays a string, so parse it before comparing or adding amounts.
		 */
		private String pay_amount;
		private String currency_code;

		public String getGoods_id() {
			return goods_id;
		}

		public void setGoods_id(String goods_id) {
			this.goods_id = goods_id;
		}

		public String getGoods_name() {
			return goods_name;
		}

		public void setGoods_name(String goods_name) {
			this.goods_name = goods_name;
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
	}
}
