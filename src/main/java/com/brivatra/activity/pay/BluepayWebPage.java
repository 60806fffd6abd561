/*
 * Builds the payment-page address for the selected pay channel and opens it through
 * ApplicationUtil.openWebPage. The channel, the goods item and the order id all come from the
 * static fields of SDKSelfData, so that state must be filled in before the page is built. The
 * amount is parsed as a double and truncated to an int. Channels 51 and 53 then snap it to a fixed
 * price tier, while 52 and 65 send it unchanged. Grouped channels send only the transaction id,
 * and any channel id not listed here opens nothing.
 */
package com.brivatra.activity.pay;

import android.content.Context;
import android.util.Log;

import com.brivatra.activity.utils.ApplicationUtil;
import com.brivatra.data.SDKSelfData;
import com.brivatra.task.Const;

public class BluepayWebPage {
	private Context context;
	private String orderId = "";
	
	public BluepayWebPage(Context con) {
		this.context = con;
		// The order id is read once, here, so SDKSelfData.orderId must already hold the new order
		// before this object is constructed. A later change to that field is not seen by
		// toWebBluePay.
		this.orderId = SDKSelfData.orderId;
	}

	public void toWebBluePay(){
		String channel_id = SDKSelfData.selectedChannel.getChannel_id();
		// A pay amount that is not numeric throws NumberFormatException. The cast drops the
		// fraction, so "99.9" becomes 99 before any tiering.
		double double_amount = Double.valueOf(SDKSelfData.selectedGoodsItem.getPay_amount());
		int int_amount = (int)double_amount;
		
		Log.e("打印支付价格", SDKSelfData.selectedGoodsItem.getPay_amount());
		// These are separate ifs rather than else-ifs, but the ids are distinct, so at most one
		// branch opens a page. A null channel id throws here. Channels 52 and 51 send the amount
		// as "pricelist", while 53 and 65 send it as "price".
		if(channel_id.equals("52")){
			String iframsrc_url =Const.BLUEPAY_52URL+"&transactionId="+orderId+"&pricelist="+int_amount;
		
			ApplicationUtil.openWebPage(context, iframsrc_url,channel_id);
			Log.e("toWebBluePay",iframsrc_url);
		}
		if(channel_id.equals("53")){
			int_amount = finalPrice53(int_amount);
			
			String iframsrc_url =Const.BLUEPAY_53+"&transactionId="+orderId+"&price="+int_amount;
		
			ApplicationUtil.openWebPage(context, iframsrc_url,channel_id);
			Log.e("toWebBluePay",iframsrc_url);
		}
		if(channel_id.equals("51")){
			int_amount = finalPrice51(int_amount);
			
			String iframsrc_url =Const.BLUEPAY_51URL+"&transactionId="+orderId+"&pricelist="+int_amount;
		
			ApplicationUtil.openWebPage(context, iframsrc_url,channel_id);
			Log.e("toWebBluePay",iframsrc_url);
		}
		if(channel_id.equals("65")){
			String iframsrc_url =Const.BLUEPAY_65+"&transactionId="+orderId+"&price="+int_amount;
		
			ApplicationUtil.openWebPage(context, iframsrc_url,channel_id);
			Log.e("toWebBluePay",iframsrc_url);
		}
	
		// The regional groups below pass no amount at all, only the order id as transactionId.
		if(channel_id.equals("26")||channel_id.equals("27")||channel_id.equals("28")||channel_id.equals("50")){
			String iframsrc_url =Const.BLUEPAY_URLTH
					+"&transactionId="+orderId;
			
			ApplicationUtil.openWebPage(context, iframsrc_url,channel_id);
			Log.e("toWebBluePay",iframsrc_url);
		}
		
		
		
		if(channel_id.equals("48")||channel_id.equals("49")){

			
			String iframsrc_url =Const.BLUEPAY_URLIN
					+"&transactionId="+orderId;
			
			ApplicationUtil.openWebPage(context, iframsrc_url,channel_id);
			Log.e("toWebBluePay",iframsrc_url);
		}
		
		if(channel_id.equals("43")||channel_id.equals("44")||channel_id.equals("45")||channel_id.equals("46")){

			
			String iframsrc_url =Const.BLUEPAY_URLVN
					+"&transactionId="+orderId;
			
			ApplicationUtil.openWebPage(context, iframsrc_url,channel_id);
			Log.e("toWebBluePay",iframsrc_url);
		}
		
	}
	
	// Rounds the amount up to the next supported SMS price point
	private int finalPrice51(int amount){
		
		// Each tier is a half-open range (low, high], so for example 12000 becomes 20000. An
		// amount of 0 or below becomes 5000, and every amount above 100000 becomes 200000.
		int  realamount = 0;
		if(amount <= 5000){
			realamount = 5000;
		}
		if(amount > 5000 && amount <= 10000){
			realamount = 10000;
		}
		if(amount > 10000 && amount <= 20000){
			realamount = 20000;
		}
		if(amount > 20000 && amount <= 25000){
			realamount = 25000;
		}
		if(amount > 25000 && amount <= 50000){
			realamount = 50000;
		}
		if(amount > 50000 && amount <= 100000){
			realamount = 100000;
		}
		if(amount > 100000){
			realamount = 200000;
		}
		
		return realamount;
	}
	
	
	// Rounds the amount up to a supported price point and converts it to the smallest currency unit
	private int finalPrice53(int amount){
		
		// The tiers work the same way as in finalPrice51, and the result is multiplied by 100 on
		// return. For example 12 is tiered to 15 and returned as 1500. Anything above 200 becomes
		// 250, returned as 25000.
		int  realamount = 0;
		if(amount <= 5){
			realamount = 5;
		}
		if(amount > 5 && amount <= 9){
			realamount = 9;
		}
		if(amount > 9 && amount <= 10){
			realamount = 10;
		}
		if(amount > 10 && amount <= 15){
			realamount = 15;
		}
		if(amount > 15 && amount <= 19){
			realamount = 19;
		}
		if(amount > 19 && amount <= 20){
			realamount = 20;
		}
		if(amount > 20 && amount <= 25){
			realamount = 25;
		}
		
		if(amount > 25 && amount <= 29){
			realamount = 29;
		}
		if(amount >  29 && amount <= 30){
			realamount = 30;
		}
		if(amount > 30 && amount <= 35){
			realamount = 35;
		}
		if(amount > 35 && amount <= 39){
			realamount = 39;
		}
		if(amount > 39 && amount <= 49){
			realamount = 49;
		}
		if(amount > 49 && amount <= 50){
			realamount = 50;
		}
		if(amount > 50 && amount <= 59){
			realamount = 59;
		}
		if(amount > 59 && amount <= 69){
			realamount = 69;
		}
		if(amount > 69 && amount <= 79){
			realamount = 79;
		}
		if(amount > 79 && amount <= 89){
			realamount = 89;
		}
		if(amount > 89 && amount <= 99){
			realamount = 99;
		}
		if(amount > 99 && amount <= 100){
			realamount = 100;
		}
		if(amount > 100 && amount <= 149){
			realamount = 149;
		}
		if(amount > 149 && amount <= 150){
			realamount = 150;
		}
		if(amount > 150 && amount <= 200){
			realamount = 200;
		}
		if(amount > 200){
			realamount = 250;
		}
		return realamount*100;
	}
}
