/*
 * Runs one Google Play purchase for the pay activity's current order. The constructor takes the
 * billing helper, order parameters and prompt from the activity. The background step asks the
 * helper for the SKU's details and stores them on the activity when the query succeeds, and the
 * post-execute step then starts the purchase flow with a JSON payload of order id and token. The
 * purchase callback picks one outcome from the response code and state. Every ending sets EndFlag
 * to true and dismisses the progress dialog, and a plain successful purchase goes to consume
 * first, whose listener ends the flow the same way.
 */
package com.brivatra.pay.google.task;

import android.util.Log;

import com.brivatra.SDKApplication;
import com.brivatra.pay.google.BasePayActivity;
import com.brivatra.pay.util.IabHelper;
import com.brivatra.pay.util.IabResult;
import com.brivatra.pay.util.Inventory;
import com.brivatra.pay.util.Purchase;
import com.brivatra.pay.util.SkuDetails;
import com.brivatra.task.http.CreateOrderParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncPurchaseTask extends BrivatraAsyncTask{
	
	private BasePayActivity act;
	private CreateOrderParams orderBean;
	private IabHelper mHelper;
	private Prompt prompt;
	
	/**
	 * All three values are read from the activity here, so the activity must already have them set
	 * before the task is built.
	 */
	public AsyncPurchaseTask(BasePayActivity payAct){
		act = payAct;
		mHelper = act.getHelper();
		orderBean = act.getGooglePayCreateOrderParams();
		prompt = payAct.getPrompt();
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
    }
	
	@Override
	protected String doInBackground(String... params) {
		try {
			// The same createSku call is repeated at launch, so the query and the purchase use the
			// same SKU for this goods id.
			final String sku = act.createSku(orderBean.goods_id);
			mHelper.efunQuerySkuDetails(sku, new IabHelper.QueryInventoryFinishedListener() {
						
						@Override
						public void onQueryInventoryFinished(IabResult result, Inventory inv) {
							// A failed or empty query returns quietly without touching the
							// activity's SKU details, and the purchase is still launched
							// afterwards.
							if(result == null || !result.isSuccess() || inv == null || !inv.hasDetails(sku)){
								return;
							}
							Log.e("Purchase", "SkuDetails:" + inv.getSkuDetails(sku).toString());
							SkuDetails skuDetails = inv.getSkuDetails(sku);
							if(skuDetails != null){
								act.setSkuDetails(skuDetails);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		// Returned even after an exception, so onPostExecute always goes on to launch the
		// purchase.
		return "success";
	}

	@Override
	protected void onPostExecute(String mResult) {
		super.onPostExecute(mResult);
		launchPurchase(orderBean);
	}
	
	private void launchPurchase(CreateOrderParams extraOrderBean){
		String orderId = act.getOrderId();
		String token = extraOrderBean.token;
		
		JSONObject mjson = new JSONObject();
		try {
			// For example, order id A1 and token T give the payload {"order_id":"A1","token":"T"}.
			mjson.put("order_id", orderId);
			mjson.put("token", token);
		} catch (JSONException e) {
			Log.e("Purchase", "JSONException异常");
			e.printStackTrace();
		}
		String developerPayload = mjson.toString();

		//developerPayload最多保留256个字符: past that the token is left out, so the order id still parses
		if (developerPayload.length() > 256) {
			Log.w("Purchase", "developerPayload length > 256");
			mjson.remove("token");
			developerPayload = mjson.toString();
		}
		
		Log.e("Purchase", "developerPayload length:" + developerPayload.length());
		Log.e("Purchase", "开始google购买流程launchPurchaseFlow");
		
		// The request code 10001 and the payload travel with the flow, and the listener below
		// receives the outcome.
		mHelper.launchPurchaseFlow(act, act.createSku(extraOrderBean.goods_id), 10001, new IabHelper.OnIabPurchaseFinishedListener() {
					@Override
					public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
						Log.e("Purchase", "购买流程完毕并且回调onIabPurchaseFinished");
						// A null purchase is handled first, so the later branches can read its
						// purchase state.
						if(purchase == null){
							Log.e("Purchase", "purchase is null.");
							EndFlag.setEndFlag(true);
							prompt.dismissProgressDialog();
							// Response -1005 closes the page without a message, while any other
							// code shows the helper's message through complainCloseAct.
							if(result.getResponse() == -1005){
								Log.e("Purchase", "info: " + result.getMessage());
								if(act != null){
									act.finish();
								}
							}else{
								prompt.complainCloseAct(result.getMessage());
							}
							return;
						}else if(result != null && result.getResponse() == -1003 &&  result.getState() == null){
							Log.e("Purchase", "本次购买失败: " + result.getMessage());
							prompt.dismissProgressDialog();
							EndFlag.setEndFlag(true);
							prompt.complainCloseAct(act.getPayError().googleBuyFailError);
						}else if(result.getState() != null && "efun".equals(result.getState()) && result.getMessage() != null){
							Log.e("Purchase", "msg : " + result.getMessage());
							prompt.dismissProgressDialog();
							EndFlag.setEndFlag(true);
							prompt.complainCloseAct(result.getMessage());
						}else if(result.getState() != null && "verify_success".equals(result.getState()) && result.isSuccess() 
								&& purchase.getPurchaseState() == 0){
							Log.e("Purchase", "验单成功并关闭页面");
							EndFlag.setEndFlag(true);
							prompt.dismissProgressDialog();
							if (act != null) {
								if (SDKApplication.rootActivity != null) {
									SDKApplication.rootActivity.finish();
								}
								act.finish();
							}
						}else if ((result != null && result.isSuccess()) 
								&& purchase.getPurchaseState() == 0) {
							Log.e("Purchase","开始消费");
							mHelper.consumeAsync(purchase, mConsumeFinishedListener);
						}else{
							Log.e("Purchase", "本次购买失败...");
							EndFlag.setEndFlag(true);
							prompt.dismissProgressDialog();
							if(act != null){
								act.finish();
							}
						}
					}
				}, developerPayload);
	}
	
	/**
	 * Logs the consume outcome and ends the flow: the progress dialog goes and the pay page closes.
	 */
	private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Success and failure differ only in the log line, so a failed consume still ends the flow
        // and closes the page.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if(result.isSuccess()){
                Log.e("Purchase", "消费成功");
            }
            else{
                Log.e("Purchase", "消费失败");
            }
            EndFlag.setEndFlag(true);
            prompt.dismissProgressDialog();
            if(act != null){
                act.finish();
            }
        }
    };
}
