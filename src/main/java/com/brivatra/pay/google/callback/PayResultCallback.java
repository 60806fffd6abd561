/*
 * Listener contract for passing a finished payment's order id; PayResultsUtils keeps registered
 * instances.
 */
package com.brivatra.pay.google.callback;

import com.brivatra.task.callback.BaseCallback;

public interface PayResultCallback  extends BaseCallback{

	/**
	 * 支付结果
	 */
	public void addPayResult(String orderId);
	
}
