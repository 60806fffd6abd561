/*
 * Takes a card number and PIN for the chosen card channel and pays the order already in
 * SDKSelfData.orderId. A press on sure posts Mycard parameters when the channel id is "21" and
 * VNPT parameters otherwise. A pay success saves the order in OrderDb and then chains a send-goods
 * request. That request's success deletes the saved order and builds a PurchaseResult from the
 * selected goods and channel. It also adds the channel to the stored list of channels that have
 * paid, and passes the result to both SDK callbacks. initView also scans the configured game-coin
 * lists for the item of this channel, to show it.
 */
package com.brivatra.activity.pay;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brivatra.SDKApplication;
import com.brivatra.activity.BaseFragment;
import com.brivatra.activity.validator.Validator;
import com.brivatra.apis.Apis;
import com.brivatra.data.SDKSelfData;
import com.brivatra.db.OrderData;
import com.brivatra.db.OrderDb;
import com.brivatra.task.HttpTask;
import com.brivatra.task.callback.OnJsonResponseParser;
import com.brivatra.task.http.BaseParams;
import com.brivatra.task.http.PayByMycardParams;
import com.brivatra.task.http.PayByVNPTParams;
import com.brivatra.task.http.RespResponse;
import com.brivatra.task.http.SendGoodsParams;
import com.brivatra.task.http.SendGoodsResponse;
import com.brivatra.task.model.GoodsData;
import com.brivatra.task.model.GoodsItem;
import com.brivatra.task.model.PurchaseResult;
import com.brivatra.utils.DBUtil;
import com.brivatra.utils.ResUtil;

import java.util.Arrays;
import java.util.List;

import org.xutils.common.Callback;

public class PayByCard extends BaseFragment {

	private EditText cardNumberEdit, pinEdit;// 输入卡号，密码
	private View sure, left, note;
	private TextView goodsDesc, gameCoin;
	/**
	 * Built once in initData and reused by every press of sure.
	 */
	private HttpTask<RespResponse> payTask;
	private String cardNumber = "";
	private String cardPassword = "";

	// 得到参数
	private GoodsItem goodsItem;

	@Override
	public void initView() {

		goodsDesc = (TextView) findView("sea_game_goods_desc");
		gameCoin = (TextView) findView("sea_game_game_coin");
		cardNumberEdit = (EditText) findView("sea_game_input_card_account");
		pinEdit = (EditText) findView("sea_game_input_card_password");
		sure = findView("sea_game_sure");
		left = findView("sea_game_left_layout");
		note = findView("sea_game_note");
		// The title comes from the channel name, so SDKSelfData.selectedChannel must be set before
		// this fragment is shown.
		titleText.setText(SDKSelfData.selectedChannel.getChannel_name());
		// 得到的goodsItem，并不是我们在选择商品种类的金额和种类.getPay_amount(),getCurrency(),getGoodsName(),getGoodsId()
		if (SDKSelfData.selectedGoodsItem != null) {
			goodsDesc.setText(SDKSelfData.selectedGoodsItem.getPay_amount()
					+ SDKSelfData.selectedGoodsItem.getCurrency() + "/"
					+ SDKSelfData.selectedGoodsItem.getGoods_name());
		} else {
			toastValue("server error");
		}

		GoodsData data = SDKApplication.config.getGame_coin();
		if (data != null) {
			// Each call can overwrite goodsItem, so the item shown is the last match in this call
			// order. For example, if USD and EUR both hold the channel, the EUR item wins because
			// EUR is checked last.
			checkChannelId(data.getCNY()); // 得到我们选择的渠道的商品信息，给goodsItem赋值！！！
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
		}

		// When nothing matched, gameCoin keeps its layout text.
		if (goodsItem != null) {
			gameCoin.setText(goodsItem.getPay_amount()
					+ goodsItem.getCurrency() + "/" + goodsItem.getGoods_name());
		}

	}

	public void initData() {
		payTask = new HttpTask<RespResponse>(SDKApplication.activity,
				SDKApplication.activity.getString(ResUtil.string(
						SDKApplication.activity, "sea_game_tip_requestpay")));
		payTask.setOnJsonResponseParser(new OnJsonResponseParser<RespResponse>() {

			@Override
			public void response(RespResponse resp) {
				// 充值成功后付费数据存入本地,即先插入数据库后加入星币
				OrderDb db = OrderDb.getIntance();
				// The order is stored as soon as payment succeeds and is removed only when
				// send-goods succeeds, so a record remains for any paid order whose goods were not
				// yet sent.
				OrderData data = new OrderData(SDKSelfData.orderId,
						SDKApplication.user.getUser_id());
				db.saveData(data);

				// Send-goods is only requested after the pay request succeeds.
				sendGoodsTask();
			}

			@Override
			public void error() {

			}
		});
	}

	@Override
	public void listener() {
		sure.setOnClickListener(this);
		left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (v == sure) {
			cardNumber = cardNumberEdit.getText().toString().trim();
			cardPassword = pinEdit.getText().toString().trim();
			// The trimmed values go to the validator; when it rejects them, nothing is posted.
			if (Validator.check3rdPayCard(context, cardNumber, cardPassword)) {

				BaseParams specParams;
				/**
				 * 使用Mycard卡进行支付的参数设置
				 */
				if (SDKSelfData.selectedChannel.getChannel_id().equals("21")) {
					specParams = new PayByMycardParams(SDKSelfData.orderId,
							SDKSelfData.selectedChannel.getChannel_id(),
							SDKSelfData.selectedChannel.getChannel_parent_id(),
							cardNumber, cardPassword);
				} else {
					 /**
					  * 使用VNPT渠道支付
					  */
					specParams = new PayByVNPTParams(SDKSelfData.orderId,
							SDKSelfData.selectedChannel.getChannel_id(),
							SDKSelfData.selectedChannel.getChannel_parent_id(),
							cardNumber, cardPassword);
				}

				final Callback.Cancelable cancelable = payTask.postWithDialog(specParams);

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

		}

		else if (v == left) {
			pop();
		}
	}

	protected String tag() {
		return PayByCard.class.getSimpleName();
	}

	public int layout() {
		return findLayout("sea_game_activity_pay_by_card");
	}

	public int title() {
		// Returns 0 because initView sets the title text directly from the channel name.
		return 0;
	}

	/**
	 * 这里有个问题就是该渠道中有多个goodsItem被新生成的数据覆盖.
	 *
	 * @param mList 某一货币下的商品列表
	 */
	private void checkChannelId(List<GoodsItem> mList) {
		// Null or empty lists are skipped; the loop has no break, so a later match in the same
		// list replaces an earlier one.
		if (mList != null && mList.size() > 0) {
			for (GoodsItem item : mList) {
				if (item.getChannel_id().equals(
						SDKSelfData.selectedChannel.getChannel_id())) {
					goodsItem = item; // 根据渠道获取支付的商品信息
				}
			}
		}
	}

	private void sendGoodsTask() {
		// A new task is built for each call, unlike payTask.
		HttpTask<SendGoodsResponse> sendTask = new HttpTask<SendGoodsResponse>(
				SDKApplication.activity, SDKApplication.activity.getString(ResUtil
				.string(SDKApplication.activity, "sea_game_tip_request")));
		sendTask.setOnJsonResponseParser(new OnJsonResponseParser<SendGoodsResponse>() {

			@Override
			public void response(SendGoodsResponse resp) {
				// The toast and close come first; the bookkeeping below still runs in the same
				// callback.
				toast("sea_game_hint_pay_success");
				close();
				// 在sendGoodsTask后删除数据库中的存储
				OrderDb db = OrderDb.getIntance();
				db.deleteOrderbyId(SDKSelfData.orderId);

				PurchaseResult purchaseResult = new PurchaseResult();

				// With no selected item, amount, currency, channel and goods ids stay unset, but
				// the order id is still filled and both callbacks still fire.
				if (SDKSelfData.selectedGoodsItem != null) {

					purchaseResult.setPay_amount(SDKSelfData.selectedGoodsItem
							.getPay_amount());
					purchaseResult
							.setCurrency_code(SDKSelfData.selectedChannel
									.getCurrency_id());
					purchaseResult.setChannel_id(SDKSelfData.selectedChannel
							.getChannel_id());
					purchaseResult.setGoods_id(SDKSelfData.selectedGoodsItem
							.getGoods_id());
				} else {
					toastValue("goods isnull");
				}
				purchaseResult.setOrder_id(SDKSelfData.orderId);

				// 记录支付成功过的渠道,以逗号分隔
				String allID = DBUtil.getBuySuccessChannelId(context);
				String curID = SDKSelfData.selectedChannel.getChannel_id();
				if (!allID.isEmpty()) {
					if (!Arrays.asList(allID.split(",")).contains(curID)) {
						DBUtil.setBuySuccessChannelId(context, curID + ","
								+ allID);
					}
				} else {
					DBUtil.setBuySuccessChannelId(context, curID);
				}

				// The same result goes out twice: as a JSON string with KEY_PURCHASE and as the
				// object itself.
				String supplementParams = JSON.toJSONString(purchaseResult);

				SDKApplication.apis.doCallback(
						Apis.KEY_PURCHASE, supplementParams);
				SDKApplication.selfs.doPurchaseCallback(purchaseResult);
			}

			@Override
			public void error() {

			}
		});
		// The send-goods request is keyed only by the order id.
		SendGoodsParams params = new SendGoodsParams(SDKSelfData.orderId);

		Callback.Cancelable cancelable = sendTask.postWithDialog(params);
		// Copied into a final local so the anonymous cancel listener can capture it.
		final Callback.Cancelable finalcancelable = cancelable;
		sendTask.getDialog().setOnCancelListener(
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (finalcancelable != null) {
							finalcancelable.cancel();
						}
					}
				});
	}

}
