/*
 * Shows a single order handed over through the static SDKSelfData.order, which the list screen
 * sets before opening this fragment. initData reads that order once and fills each labelled line
 * from a format string resource. It hides the server and role lines when they are empty, and sets
 * the status text and colour from the status code. Tapping the customer-service text opens the
 * configured fans URL through AppUtil.newFacebookIntent, and the copy control puts the order id on
 * the clipboard. Both pop and close clear SDKSelfData.order before leaving.
 */
package com.brivatra.activity.user;

import android.content.ActivityNotFoundException;
import android.view.View;
import android.widget.TextView;

import com.brivatra.SDKApplication;
import com.brivatra.activity.BaseFragment;
import com.brivatra.data.SDKSelfData;
import com.brivatra.task.model.Order;
import com.brivatra.utils.AppUtil;
import com.brivatra.utils.LocalUtil;
import com.brivatra.utils.StringUtil;
import com.brivatra.utils.TimeUtil;

/**
 * 
 * 订单详情
 * 
 */
public class OrderDetail extends BaseFragment {
	private TextView updateText, statusText,
		serverText, roleText,
		orderIdText,
		orderTimeText,
		userNameText,
		channeNameText,
		payAmountText,
		goodsText;
	private View copy;
	/**
	 * orderId is kept for the copy click; both values are read once from the shared order.
	 */
	private String orderId, orderStatus;

	@Override
	public int layout() {
		return findLayout("sea_game_activity_user_order_detail");
	}
	
	@Override
	public int title() {
		return findString("sea_game_hint_order_detail");
	}

	@Override
	public void initView() {
		statusText = (TextView) findView("sea_game_order_status");
		updateText = (TextView) findView("sea_game_update");
		goodsText = (TextView) findView("sea_game_order_something");
		serverText = (TextView) findView("sea_game_order_server");
		roleText = (TextView) findView("sea_game_order_role");
		orderIdText = (TextView) findView("sea_game_order_id");
		orderTimeText = (TextView) findView("sea_game_order_time");
		userNameText = (TextView) findView("sea_game_user_account");
		channeNameText = (TextView) findView("sea_game_order_type");
		payAmountText = (TextView) findView("sea_game_order_amount");
		copy = findView("sea_game_copy");
	}

	@Override
	public void initData() {
		// SDKSelfData.order must be set before this runs; a null order throws on the next line.
		Order order = SDKSelfData.order;
		orderId = order.getOrder_id();
		orderStatus = order.getStatus();
		// create_time is parsed as seconds and multiplied by 1000 for the millisecond-based
		// formatter, so "120" becomes 120000. A non-numeric value makes parseLong throw.
		String orderTime = TimeUtil.long2Date(Long.parseLong(order.getCreate_time()) * 1000, "yyyy-MM-dd HH:mm:ss"),
		userName = order.getUser_name(),
		channeName = order.getChannel_name(),
		payAmount = order.getPay_amount() + " " + order.getCurrency_code(),
		goods = order.getGoods_name(),
		server = order.getServer_name(),
		role = order.getRole_name();
		updateText.setText(findString("sea_game_hint_cs"));
		
		// The server and role lines are optional: an empty value hides the view instead of showing
		// a label with no value.
		if (StringUtil.isEmpty(server)) {
			serverText.setVisibility(View.GONE);
		} else {
			serverText.setText(String.format(findStringValue("sea_game_hint_order_server"), server));
		}
		
		if (StringUtil.isEmpty(role)) {
			roleText.setVisibility(View.GONE);
		} else {
			roleText.setText(String.format(findStringValue("sea_game_hint_order_role"), role));
		}
		
		orderIdText.setText(String.format(findStringValue("sea_game_hint_order_id"), orderId));
		orderTimeText.setText(String.format(findStringValue("sea_game_hint_order_time"), orderTime));
		userNameText.setText(String.format(findStringValue("sea_game_hint_account"), userName));
		channeNameText.setText(String.format(findStringValue("sea_game_hint_order_channel"), channeName));
		payAmountText.setText(String.format(findStringValue("sea_game_hint_order_amount"), payAmount));
		goodsText.setText(String.format(findStringValue("sea_game_hint_order_goods"), goods));
		orderStatus(statusText, orderStatus);
	}
	
	@Override
	public void listener() {
		updateText.setOnClickListener(OrderDetail.this);
		copy.setOnClickListener(OrderDetail.this);
	}

	@Override
	public void onClick(View v) {
		if (v == updateText) {
			String url = SDKApplication.config.getFans_url();
			// Nothing happens when no fans URL is configured; a missing handler app is caught and
			// only logged.
			if (StringUtil.isNotEmpty(url)) {
				try {
					context.startActivity(AppUtil.newFacebookIntent(context, url));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}	
			}
		} else if (v == copy) {
			LocalUtil.copy(context, orderId);
			toast("sea_game_hint_copy_success");
		}
	}
	
	@Override
	protected void pop() {
		// The shared order is cleared on both exit paths, pop here and close below, before the
		// base class runs.
		SDKSelfData.order = null;
		super.pop();
	}
	
	@Override
	protected void close() {
		SDKSelfData.order = null;
		super.close();
	}
	
	/**
	 * 设置状态
	 */
	private void orderStatus(TextView text, String status) {
		// Only codes "1" to "4" are mapped; any other code leaves the view's layout text and
		// colour untouched, and a null status throws on equals. Codes "1" and "2" share the colour
		// sea_game_ff0000.
		if (status.equals("1")) {
			text.setText(findString("sea_game_hint_order_status_1"));
			text.setTextColor(findColor("sea_game_ff0000"));
		} else if (status.equals("2")) {
			text.setText(findString("sea_game_hint_order_status_2"));
			text.setTextColor(findColor("sea_game_ff0000"));
		} else if (status.equals("3")) {
			text.setText(findString("sea_game_hint_order_status_3"));
			text.setTextColor(findColor("sea_game_27a760"));
		} else if (status.equals("4")) {
			text.setText(findString("sea_game_hint_order_status_4"));
			text.setTextColor(findColor("sea_game_666666"));
		}
	}

	@Override
	protected String tag() {
		return OrderDetail.class.getSimpleName();
	}
	
}
