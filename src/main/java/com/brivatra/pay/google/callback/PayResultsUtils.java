/*
 * Keeps one process-wide list of PayResultCallback listeners behind a lazily created singleton.
 * Callers register through addPayResultCallback, which skips null, and read the live Vector
 * through getPayResultCallbacks.
 */
package com.brivatra.pay.google.callback;

import java.util.Vector;

public class PayResultsUtils {
	
	private static PayResultsUtils utils = null;
	/**
	 * Static, so every caller shares this list whether or not getInstance was called; Vector
	 * synchronizes each add.
	 */
	private static Vector<PayResultCallback> payResultCallbacks = new Vector<PayResultCallback>();
	
	public static PayResultsUtils getInstance(){
		if(utils == null){
			synchronized (PayResultsUtils.class) {
				if(utils == null){
					utils = new PayResultsUtils();
				}
			}
		}
		return utils;
	}

	public Vector<PayResultCallback> getPayResultCallbacks() {
		return payResultCallbacks;
	}

	public void addPayResultCallback(PayResultCallback payResultCallback) {
		if(payResultCallback != null){
			payResultCallbacks.add(payResultCallback);
		}
	}
	
}
