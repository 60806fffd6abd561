/*
 * Shows the goods of the chosen channel and turns a tap on one into a created order, then sends
 * the user to the matching payment screen. Tapping an item stores it in
 * SDKSelfData.selectedGoodsItem. An item with status "1" only gets a toast. Any other item posts a
 * create-order request through orderTask. Its response stores the order id, then getChannelDetail
 * branches on SDKSelfData.selectedChannel's id. Depending on the id it opens a web payment page,
 * pushes PayByCard or PayByTest, or does nothing. SDKSelfData.selectedChannel and goodsList must
 * already be filled.
 */
package com.brivatra.activity.pay;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.brivatra.SDKApplication;
import com.brivatra.activity.BaseFragment;
import com.brivatra.activity.adapter.DisplayGoodsAdapter;
import com.brivatra.activity.utils.ApplicationUtil;
import com.brivatra.apis.Apis;
import com.brivatra.data.SDKPassData;
import com.brivatra.data.SDKSelfData;
import com.brivatra.task.HttpTask;
import com.brivatra.task.callback.OnJsonResponseParser;
import com.brivatra.task.http.CreateOrderParams;
import com.brivatra.task.http.CreateOrderResponse;
import com.brivatra.utils.ResUtil;
import com.brivatra.utils.StringUtil;

import java.util.HashMap;

import org.xutils.common.Callback;

public class DisplayGoodsList extends BaseFragment implements AdapterView.OnItemClickListener {

	private DisplayGoodsAdapter goodsAdapter; // 商品列表适配器
	private ListView listView;
	private View left;// 返回键
	private boolean isPortrait; // 判断是否为竖屏
	private GridView gridView;
	/**
	 * Stays empty until a create-order response arrives; the web-page branch of getChannelDetail
	 * sends it as order_id.
	 */
	private String orderId = "";

	// 获取订单 Task
	private HttpTask<CreateOrderResponse> orderTask;

	@Override
	protected void initView() {
		// The adapter is backed by SDKSelfData.goodsList itself, so the list positions in
		// onItemClick index that same list.
		goodsAdapter = new DisplayGoodsAdapter(context,
				SDKSelfData.goodsList);
		listView = (ListView) findView("sea_game_listview");
		listView.setAdapter(goodsAdapter);
		listView.setVisibility(View.VISIBLE);
		left = findView("sea_game_left_layout");
	}

	@Override
	protected void initData() {
		// onItemClick posts through this task, so it has to exist before any item can be tapped.
		orderTask = new HttpTask<CreateOrderResponse>(SDKApplication.activity,
				SDKApplication.activity.getString(ResUtil.string(
						SDKApplication.activity, "sea_game_tip_request")));
		// 获取订单的响应
		orderTask
				.setOnJsonResponseParser(new OnJsonResponseParser<CreateOrderResponse>() {

					@Override
					public void response(CreateOrderResponse resp) {
						// Kept in SDKSelfData too, because PayByCard and PayByTest read the order
						// id from there and not from this fragment.
						orderId = resp.getOrderId();
						SDKSelfData.orderId = orderId;
						Log.e("打印OrderId", " orderId = " + orderId);

						// Routing happens only after the order exists, so every payment screen it
						// opens has an order id to send.
						getChannelDetail();

					}

					@Override
					public void error() {

					}
				});
	}

	@Override
	protected void listener() {
		listView.setOnItemClickListener(this);

		left.setOnClickListener(this);
	}

	@Override
	protected int layout() {
		return findLayout("sea_game_activity_pay_goods");
	}

	@Override
	protected int title() {
		return findString("sea_game_hint_pay_goods");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected String tag() {
		return DisplayGoodsList.class.getSimpleName();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (v == left) {
			// 点击左上角返回键的监听事件
			pop();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is stored before its status check, so an item with status "1" still becomes the
		// selected one even though no order is made for it.
		SDKSelfData.selectedGoodsItem = SDKSelfData.goodsList.get(position);
		// 支付模块,不支付不等于支付结果的成功和失败.所以弹出Toast提升失败,原因是暂且不支持该类型
		if (SDKSelfData.selectedGoodsItem.getStatus().equals("1")) {
			toast("sea_game_hint_pay_unable");
		} else {
			// 得到创建订单请求参数：channel_id;goodsId;user_name
			CreateOrderParams params = new CreateOrderParams(
					SDKSelfData.selectedChannel.getChannel_id(),
					SDKSelfData.selectedGoodsItem.getGoods_id(),
					SDKApplication.user.getUser_name());
			// Kept final so the dialog's cancel listener can abort the request still in flight;
			// the null guard skips the abort when no handle came back.
			final Callback.Cancelable cancelable = orderTask.postWithDialog(params);
			orderTask.getDialog().setOnCancelListener(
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

	// 转到具体的支付方式中*******重点
	private void getChannelDetail() {
		String channel_id = SDKSelfData.selectedChannel.getChannel_id();

		// The branches are tried in order and the first match wins; some compare against lists in
		// Apis, others against single ids.
		if (StringUtil.checkArrayString(Apis.BLUEPLAY, channel_id)) {
			// bluePay渠道
			getActivity().finish();
			BluepayWebPage blueWeb = new BluepayWebPage(context);
			blueWeb.toWebBluePay();

		} else if (StringUtil.checkArrayString(Apis.VNPTEPAY, channel_id)
				|| channel_id.equals(Apis.MYCARD)) {
			// 卡类型的支付方式(Mycard卡)
			addFragment(new PayByCard(), PayByCard.class.getSimpleName());
		} else if (channel_id.equals(Apis.K3TEST)) {
			// K3测试渠道
			addFragment(new PayByTest(), PayByTest.class.getSimpleName());
		} else if (StringUtil.checkArrayString(Apis.MOLPAY, channel_id)) {
			getActivity().finish();
			// Molpay支付渠道
			String url = SDKSelfData.selectedChannel.getShow_page();
			// The query carries both this SDK's order id and the caller's order id and callback
			// from SDKPassData.cpParams, so cpParams must still be set here.
			HashMap<String, String> urlMap = new HashMap<String, String>();
			urlMap.put("user_name", SDKApplication.user.getUser_name());
			urlMap.put("channel_id", SDKSelfData.selectedChannel.getChannel_id());
			urlMap.put("channel_parent_id",
					SDKSelfData.selectedChannel.getChannel_parent_id());
			urlMap.put("order_id", orderId);
			urlMap.put("cp_order_id",
					SDKPassData.cpParams.cp_order_id);
			urlMap.put("cp_callback",
					SDKPassData.cpParams.cp_callback);
			ApplicationUtil.openWebPage(context, url, urlMap);
		} else if (channel_id.equals("6")) {
			// Google Play支付渠道
		}
	}
}
