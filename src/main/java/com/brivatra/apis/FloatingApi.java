/*
 * Builds the floating menu shown over the game and routes taps on its items. It also forwards
 * window show, restart, stop, finish and position calls to the FloatingButtonManager singleton.
 * setFloatMenu reads SDKApplication.config and SDKApplication.user, so both must be set before it
 * runs. Items are identified by their text resource key, which the click listener matches to
 * choose an action.
 */
package com.brivatra.apis;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.brivatra.SDKApplication;
import com.brivatra.activity.user.UpgradeUser;
import com.brivatra.flow.FloatingButtonManager;
import com.brivatra.flow.bean.FloatItem;
import com.brivatra.flow.listener.OnPopItemClickListener;
import com.brivatra.utils.AppUtil;
import com.brivatra.utils.StringUtil;

import java.util.ArrayList;

public class FloatingApi {

	private static final String	USER_TYPE_GUEST	= "1";

	public static void setFloatMenu(final Activity activity) {
		// 构建浮动菜单项
		ArrayList<FloatItem> floatItems = new ArrayList<FloatItem>();
		String fanspagerUrl = SDKApplication.config.getFans_url();
		String forumUrl = SDKApplication.config.getHome_url();
		String userType = SDKApplication.user.getUser_type();
		// A guest is a user whose type is "1"; an empty or any other type counts as a full
		// account.
		boolean isGuest = StringUtil.isNotEmpty(userType) && userType.equals(USER_TYPE_GUEST);
		
		// Guests get the upgrade item first in the menu.
		if(isGuest) {
			FloatItem floatBall = new FloatItem();
			floatBall.image = "sea_game_floating_menu_upgrade";
			floatBall.text = "sea_game_hint_floating_update";
			floatItems.add(floatBall);
		}
		
		// The user-centre item is added for every user.
		FloatItem floatBall = new FloatItem();
		floatBall.image = "sea_game_floating_menu_user";
		floatBall.text = "sea_game_hint_floating_user";
		floatItems.add(floatBall);
		
		// The customer-service item appears only when a fans page URL is configured.
		if (StringUtil.isNotEmpty(fanspagerUrl)) {
			FloatItem floatBall1 = new FloatItem();
			floatBall1.image = "sea_game_floating_menu_cs";
			floatBall1.text = "sea_game_hint_floating_cs";
			floatBall1.url = fanspagerUrl;

			floatItems.add(floatBall1);
		}
		
		// Home is hidden for guests even when a forum URL exists. For example, a guest with both
		// URLs gets upgrade, user and customer service, while a full account gets user, customer
		// service and home.
		if (isGuest == false && StringUtil.isNotEmpty(forumUrl)) {
			FloatItem floatBall2 = new FloatItem();
			floatBall2.image = "sea_game_floating_menu_home";
			floatBall2.text = "sea_game_hint_floating_home";
			floatBall2.url = forumUrl;
			floatItems.add(floatBall2);
		}
		FloatingButtonManager.getInstance().setFloatItems(floatItems);

		// set the onclick listener
		FloatingButtonManager.getInstance().setOnPopItemClickListener(new OnPopItemClickListener() {

			@Override
			public void itemClicked(FloatItem bean) {
				// Dispatch matches the text keys set above, so renaming a key there needs the same
				// change here.
				if (bean.text.equals("sea_game_hint_floating_cs")) {
					try {
						if (StringUtil.isNotEmpty(bean.url)) {
							// Opens the URL through AppUtil.newFacebookIntent; if no activity can
							// handle it, the exception is caught and printed.
							activity.startActivity(AppUtil.newFacebookIntent(activity, bean.url));
						}
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				} else if (bean.text.equals("sea_game_hint_floating_home")) {
					if (StringUtil.isNotEmpty(bean.url)) {
						try {
							Uri uri = Uri.parse(bean.url);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							activity.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (bean.text.equals("sea_game_hint_floating_update")) {
                    // SDKApplication.from is set to "FLOAT" before the upgrade view is shown.
                    SDKApplication.from = "FLOAT";
					SDKApplication.apis.showRootView(UpgradeUser.class);
				} else if (bean.text.equals("sea_game_hint_floating_user")) {
					BrivaTraApi.showServiceCentre();
				}
			}
		});
	}

	public static void windowManagerRestart(Activity activity) {
		FloatingButtonManager.getInstance().windowManagerRestart(activity);
	}

	public static void windowManagerStop() {
		FloatingButtonManager.getInstance().windowManagerStop();
	}

	public static void windowManagerFinish() {
		FloatingButtonManager.getInstance().windowManagerFinish();
	}

	/**
	 * 展示浮动功能框
	 * 
	 * @param activity
	 *            宿主activity
	 */
	public static void showFloatingButton(Activity activity) {
		FloatingButtonManager.getInstance().showWindowManager(activity);
	}

	/**
	 * 设置按钮位置
	 */
	public static void setButtonPositon(Activity activity, int x, int y) {
		FloatingButtonManager.getInstance().setButtonPositon(activity, x, y);
	}

	
}
