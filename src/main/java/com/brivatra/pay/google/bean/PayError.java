/*
 * Holds the user-facing error texts for the Google pay flow. The constructor replaces the empty
 * field defaults with fixed English messages, and the purchase task shows googleBuyFailError on
 * one of its failure paths.
 */
package com.brivatra.pay.google.bean;

import java.io.Serializable;

public class PayError implements Serializable{
	private static final long serialVersionUID = 1L;

	//谷歌服务器错误原因
	public String googleServerError = "";
	public String googleBuyFailError = "";
	public String googleStoreError = "";
	//效验时服务器错误原因
	public String brivatraServerError = "";
	
	public PayError() {
		googleServerError = "Require Service Timeout,Please try again";
		googleBuyFailError = "Purchase Error";
		googleStoreError = "Your area does not support google wallet";
		brivatraServerError = "System error,Please contact customer service";
	}
}
