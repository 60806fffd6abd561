/*
 * Gives BaseBillActivity its one sku and its order: both come from the goods_id the game passed in
 * SDKPassData.cpParams, and the order carries the logged-in user's name, so a user must be logged
 * in before this screen opens.
 */
package com.brivatra.activity;

import com.brivatra.SDKApplication;
import com.brivatra.apis.Apis;
import com.brivatra.data.SDKPassData;
import com.brivatra.pay.google.BaseBillActivity;
import com.brivatra.task.http.CreateOrderParams;

import java.util.Collections;
import java.util.List;

/**
 * Google Play purchase of the goods the game asked for, ordered on channel "1".
 */
public class GooglePayActivity extends BaseBillActivity {

	@Override
	protected List<String> initSku() {
		return Collections.singletonList(createSku(SDKPassData.cpParams.goods_id));
	}

	@Override
	protected CreateOrderParams initGoogleOrderBean() {
		return new CreateOrderParams(Apis.GOOGLEPAY, SDKPassData.cpParams.goods_id,
				SDKApplication.user.getUser_name());
	}
}
