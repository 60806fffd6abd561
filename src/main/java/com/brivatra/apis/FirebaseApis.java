package com.brivatra.apis;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivatra.utils.LocalUtil;

import java.util.HashMap;

/**
 * Static wrappers around Firebase Analytics. init must run before any other method here, because
 * they all use mFirebaseAnalytics, which stays null until then.
 */
public class FirebaseApis {

	private static FirebaseAnalytics mFirebaseAnalytics;
	private static final String FILENAME = "Brivatra.db";
	private static HashMap<String, String> hashMap = new HashMap<>();

	/*
	 * 初始化firebase
	 */
	public static void init(Activity activity) {
		Log.e("FirebaseApi", "bafore-FirebaseisInit");
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
		Bundle params = new Bundle();
		// The device id from LocalUtil is attached to the app_open event.
		params.putString("device_id", LocalUtil.getLocalImeiAddress(activity));
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, params);
        Log.e("FirebaseApi", "end-FirebaseisInit");
	}

	/**
	 * 支付时调用，仅谷歌支付渠道上报Firebase
	 *
	 * @param context
	 * @param amount  支付金额
	 * @param goodsID  商品ID
	 * @param orderID 订单ID
	 * @param currency  支付货币代码
	 * @param channelID  支付渠道ID
	 */
	public static void pay(final Context context,  String amount, String goodsID, String orderID,
						   String currency,String channelID) {
			
			Bundle params = new Bundle();
			params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, goodsID);
            params.putString(FirebaseAnalytics.Param.TRANSACTION_ID, orderID);//订单ID
            params.putString(FirebaseAnalytics.Param.CURRENCY, currency);//货币代码
            // amount must be a decimal string such as "4.99". A non-numeric value makes
            // parseDouble throw before anything is logged.
            double mount = Double.parseDouble(amount);
            params.putDouble(FirebaseAnalytics.Param.VALUE, mount) ;// 支付金额
			// Only channel "1" logs the purchase. For any other channel the bundle is built and
			// then dropped. channelID must not be null.
			if (channelID.equals("1")){//如果渠道ID等于一说明是google支付
	    		mFirebaseAnalytics.logEvent("inapp_purchase",params);
	        	Log.e("FirebaseApi","--谷歌内购支付成功--");
			}
    }

    /**
     * 加入购物车
     * @param amount 商品价格
     * @param goodsID 商品ID
     * @param currency  支付货币代码
     */
    public static void addToCard(String amount, String goodsID, String currency){
        Bundle params = new Bundle();
        // Price is stored here as the raw string, not parsed to a double as in pay.
        params.putString(FirebaseAnalytics.Param.PRICE, amount);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, goodsID);
        params.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_TO_CART,params);
    }

	/**
	 * 创建角色成功
     */
	public static void createRoleSuccess() {
		// Role creation is reported under the standard tutorial_begin event.
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_BEGIN, null);
		Log.e("Firebase", "创建角色");
	}

	/**
	 * 新手关完成
	 */
	public static void level() {
		// Completing the first level is reported as tutorial_complete.
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, null);
		Log.e("Firebase", "新手引导");
	}

    /**
     * 用户充值
     * @param mount 充值金额
     * @param currency 货币代码
     * @param userid 用户ID
     * @param userName 用户名
     * @param goodsID 商品ID
     * @param orderID 订单ID
     */
    public static void Recharge(String mount, String currency, String userid,
								String userName,String goodsID,String orderID) {
        Bundle param = new Bundle();
        // mount must parse as a decimal, for example "9.99", or this throws before logging.
        double amount_ = Double.parseDouble(mount);
        param.putDouble(FirebaseAnalytics.Param.VALUE, amount_);//支付金额
        param.putString(FirebaseAnalytics.Param.CURRENCY, currency);//货币代码
        param.putString("user_id", userid);//用户ID
        param.putString("user_name", userName);//用户名
        param.putString(FirebaseAnalytics.Param.TRANSACTION_ID, orderID);
        param.putString(FirebaseAnalytics.Param.CONTENT_TYPE, goodsID);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE, param);
        Log.e("Firebase", "充值上报");
    }

    /**
     * 用户内购支付成功的时候调用
     * @param mount 支付金额
     * @param currency 货币代码
     * @param userid 用户ID
     * @param userName 用户名
     * @param goodsID 商品ID
     * @param orderID 订单ID
     */
	public static void inPurchase(String mount, String currency, String userid,
								  String userName,String goodsID,String orderID){
		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, goodsID);
		params.putString(FirebaseAnalytics.Param.TRANSACTION_ID, orderID);//订单ID
        params.putString("user_id", userid);//用户ID
        params.putString("user_name", userName);//用户名
        double amount = Double.parseDouble(mount);
        params.putDouble(FirebaseAnalytics.Param.VALUE, amount);// 支付金额
        params.putString(FirebaseAnalytics.Param.CURRENCY, currency);//货币代码
    	// Uses the same custom event name as pay, but with no channel filter and with the user
    	// fields added.
    	mFirebaseAnalytics.logEvent("inapp_purchase", params);
    	Log.e("FirebaseApi","--谷歌内购支付成功--");
	}



}
