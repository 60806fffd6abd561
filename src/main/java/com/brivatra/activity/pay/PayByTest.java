/*
 * Test-channel payment form that pays SDKSelfData.orderId with an amount and a password. The
 * amount starts at the selected item's price and can be edited; a leading dot is stripped as the
 * user types. A press on sure posts the order id, the caller's goods_type, the user token, the
 * password and the amount once both fields are non-empty. On success it closes, builds a
 * PurchaseResult, adds the channel to the stored list of paid channels and fires both purchase
 * callbacks. Unlike PayByCard, it keeps no local order record and sends no separate send-goods
 * request.
 */
package com.brivatra.activity.pay;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brivatra.SDKApplication;
import com.brivatra.activity.BaseFragment;
import com.brivatra.apis.Apis;
import com.brivatra.data.SDKPassData;
import com.brivatra.data.SDKSelfData;
import com.brivatra.task.HttpTask;
import com.brivatra.task.callback.OnJsonResponseParser;
import com.brivatra.task.http.PayByTestParams;
import com.brivatra.task.http.PayByTestResponse;
import com.brivatra.task.model.GoodsData;
import com.brivatra.task.model.GoodsItem;
import com.brivatra.task.model.PurchaseResult;
import com.brivatra.utils.DBUtil;
import com.brivatra.utils.ResUtil;
import com.brivatra.utils.StringUtil;

import java.util.Arrays;
import java.util.List;

import org.xutils.common.Callback;

public class PayByTest extends BaseFragment {

	private EditText amountEdit, pwdEdit;// 输入充值卡卡号，密码
	private View sure, left, note;
	private TextView goodsDesc, gameCoin;
	/**
	 * Filled by checkChannelId with the last configured item whose channel matches the selected
	 * one.
	 */
	private GoodsItem goodsItem;
	private String cardAmount = "";
	private HttpTask<PayByTestResponse> payTask;
	private String cardPassword = "";

	@Override
	protected void initView() {
		goodsDesc = (TextView) findView("sea_game_goods_desc");
		gameCoin = (TextView) findView("sea_game_game_coin");
		amountEdit = (EditText) findView("sea_game_input_card_amount");
		pwdEdit = (EditText) findView("sea_game_input_card_password");
		sure = findView("sea_game_sure");
		left = findView("sea_game_left_layout");
		note = findView("sea_game_note");

		titleText.setText(SDKSelfData.selectedChannel
				.getChannel_name());

		// 默认使用商品价格,customer可以修改
		cardAmount = SDKSelfData.selectedGoodsItem.getPay_amount();
		amountEdit.setText(cardAmount);

		goodsDesc.setText(SDKSelfData.selectedGoodsItem.getPay_amount()
				+ SDKSelfData.selectedGoodsItem.getCurrency()
				+ "/" + SDKSelfData.selectedGoodsItem.getGoods_name());

		// 输入金额的控制：不能以.开头
		amountEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String temp = s.toString();
				// 默认的情况下不能以.作为开头
				if (temp.length() > 0 && temp.substring(0, 1).equals(".")) {
					s.delete(0, 1);
				}
			}
		});


		// 根据渠道获取商品信息
		GoodsData data = SDKApplication.config.getGame_coin();
		// Same last-match scan as in PayByCard: a later currency list overrides an earlier match.
		checkChannelId(data.getCNY());
		checkChannelId(data.getUSD());
		checkChannelId(data.getVND());
		checkChannelId(data.getMYR());
		checkChannelId(data.getSGD());
		checkChannelId(data.getTHB());
		checkChannelId(data.getINR());
		checkChannelId(data.getIDR());
		checkChannelId(data.getPHP());

		checkChannelId(data.getAUD());
		checkChannelId(data.getTWD());
		checkChannelId(data.getBRL());
		checkChannelId(data.getNZD());

		checkChannelId(data.getK3test());
		checkChannelId(data.getEUR());

		// 根据渠道
		if (goodsItem != null) {
			gameCoin.setText(goodsItem.getPay_amount()
					+ goodsItem.getCurrency() + "/" + goodsItem
					.getGoods_name());
		}
	}

	@Override
	protected void initData() {
		// Built on the fragment's context rather than SDKApplication.activity.
		payTask = new HttpTask<PayByTestResponse>(context,
				context.getString(ResUtil.string(context,
						"sea_game_tip_requestpay")));
		payTask.setOnJsonResponseParser(new OnJsonResponseParser<PayByTestResponse>() {
			@Override
			public void response(PayByTestResponse t) {
				toast("sea_game_hint_pay_success");
				close();

				PurchaseResult purchaseResult = new PurchaseResult();
				// The amount reported is the goods price, not the amount typed into amountEdit.
				purchaseResult.setPay_amount(SDKSelfData.selectedGoodsItem
						.getPay_amount()); // PayAmount
				purchaseResult.setCurrency_code(SDKSelfData.selectedChannel
						.getCurrency_id());
				purchaseResult.setChannel_id(SDKSelfData.selectedChannel
						.getChannel_id());
				purchaseResult.setGoods_id(SDKSelfData.selectedGoodsItem
						.getGoods_id());
				purchaseResult.setOrder_id(SDKSelfData.orderId);

				// 记录支付成功过的渠道,以逗号分隔
				String allID = DBUtil.getBuySuccessChannelId(context);
				String curID = SDKSelfData.selectedChannel
						.getChannel_id();
				// Same comma-separated list update as PayByCard: the id is prepended only if
				// absent, and an empty list becomes just this id.
				if (!allID.isEmpty()) {
					if (!Arrays.asList(allID.split(",")).contains(curID)) {
						DBUtil.setBuySuccessChannelId(context, curID
								+ "," + allID);
					}
				} else {
					DBUtil.setBuySuccessChannelId(context, curID);
				}
				String supplementParams = JSON.toJSONString(purchaseResult);
				SDKApplication.apis.doCallback(
						Apis.KEY_PURCHASE, supplementParams);
				SDKApplication.selfs.doPurchaseCallback(purchaseResult);

			}

			@Override
			public void error() {
			}
		});
	}

	@Override
	protected void listener() {
		sure.setOnClickListener(this);
		left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == sure) {
			cardAmount = amountEdit.getText().toString().trim();
			cardPassword = pwdEdit.getText().toString().trim();
			// The only check is that both fields are non-empty; the amount is sent as the trimmed
			// text.
			if (!StringUtil.isEmpty(cardAmount) && !StringUtil.isEmpty(cardPassword)) {

				PayByTestParams payByTestParams = new PayByTestParams(
						SDKSelfData.orderId, SDKPassData.cpParams.goods_type, SDKApplication.user.getToken(), cardPassword, cardAmount);

				final Callback.Cancelable cancelable = payTask.postWithDialog(payByTestParams);

				payTask.getDialog().setOnCancelListener(
						new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								if (cancelable != null) {
									cancelable.cancel();
								}
							}
						});
			}

		} else if (v == left) {
			pop();
		}
	}

	@Override
	protected int layout() {
		return findLayout("sea_game_activity_pay_by_test");
	}

	@Override
	protected int title() {
		return findString("sea_game_hint_pay");
	}

	protected String tag() {
		return PayByCard.class.getSimpleName();
	}

	/**
	 * The loop has no break, so the last matching item wins.
	 */
	private void checkChannelId(List<GoodsItem> mList) {
		if (mList != null && mList.size() > 0) {
			for (GoodsItem item : mList) {
				if (item.getChannel_id().equals(
						SDKSelfData.selectedChannel.getChannel_id())) {
					goodsItem = item;
				}
			}
		}
	}
}
