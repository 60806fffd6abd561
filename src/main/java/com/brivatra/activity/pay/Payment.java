/*
 * First payment screen, offering Google Play or the local channels. Google starts
 * GooglePayActivity, and local pushes DisplayChannelList onto the fragment stack. Its back button
 * is hidden, and closing it clears the caller's parameters in SDKPassData.
 */
package com.brivatra.activity.pay;

import android.content.Intent;
import android.view.View;

import com.brivatra.activity.BaseFragment;
import com.brivatra.activity.GooglePayActivity;
import com.brivatra.data.SDKPassData;

public class Payment extends BaseFragment {

	//拟定两个监听事件
	private View google, local;
	private View left;

	@Override
	protected void initView() {
		google = findView("sea_game_pay_google");
		local = findView("sea_game_pay_local");
		left = findView("sea_game_left_layout");
		// Hidden and given no listener, so this screen offers no back step of its own.
		left.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void listener() {
		google.setOnClickListener(this);
		local.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (v == google) {
			// Google Play支付
			Intent intent = new Intent(getActivity(), GooglePayActivity.class);
			startActivity(intent);
		} else if (v == local) {
			// 本地支付渠道列表
			addFragment(new DisplayChannelList(), DisplayChannelList.class.getSimpleName());
		}
	}

	@Override
	protected int layout() {
		return findLayout("sea_game_activity_payment");
	}

	@Override
	protected int title() {
		return findString("sea_game_chose_payment");
	}

	@Override
	protected String tag() {
		return Payment.class.getSimpleName();
	}
	
	@Override
	protected void close() {
		//关闭时清除cpParams的信息
		SDKPassData.cpParams = null;
		super.close();
	}
}
