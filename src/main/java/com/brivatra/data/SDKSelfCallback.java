/*
 * Runs fixed follow-up work after login, logout and purchase events. Callers use the do methods,
 * and each forwards to a private listener set when the object is built. Login and purchase report
 * to TrackApis with the shared SDKApplication activity, and logout removes the floating window.
 */
package com.brivatra.data;

import android.util.Log;

import com.brivatra.SDKApplication;
import com.brivatra.activity.login.Guide;
import com.brivatra.apis.FloatingApi;
import com.brivatra.apis.TrackApis;
import com.brivatra.task.model.PurchaseResult;
import com.brivatra.task.model.User;
import com.brivatra.utils.DBUtil;

public class SDKSelfCallback {

	public interface OnLoginCallback {
		void success(User user);
	}

	public interface OnLogoutCallback {
		void success();
	}

	public interface OnPurchaseCallback {
		void success(PurchaseResult purchase);
	}

	private OnLoginCallback onLoginCallback = new OnLoginCallback() {
		@Override
		public void success(final User user) {
			TrackApis.loginSuccess(SDKApplication.activity, user);
			// Only users of type "1" go through the guest count check; with a count above 4, that
			// is 5 or more, the Guide view is shown instead of the count being stored.
			if (user.getUser_type().equals("1")) {
				int guestLoginCount = DBUtil.getGuestLoginCount(SDKApplication.activity);
				if (guestLoginCount > 4) {
					SDKApplication.apis.showRootView(Guide.class);
				} else {
					DBUtil.setGuestLoginCount(SDKApplication.activity, guestLoginCount);
				}
			}
			Log.e("Callback", "Login");
		}
	};
	private OnLogoutCallback onLogoutCallback = new OnLogoutCallback() {
		@Override
		public void success() {
			FloatingApi.windowManagerFinish();
			Log.e("Callback", "Logout");
		}
	};

	private OnPurchaseCallback onPurchaseCallback = new OnPurchaseCallback() {
		@Override
		public void success(PurchaseResult purchase) {
			TrackApis.paySuccess(SDKApplication.activity, purchase);
			Log.e("Callback", "Purchase");
		};
	};

	/**
	 * Each listener field is assigned at construction, so as written this check always passes.
	 */
	public void doLoginCallback(User user) {
		if (onLoginCallback != null)
			onLoginCallback.success(user);
	}

	public void doLogoutCallback() {
		if (onLogoutCallback != null)
			onLogoutCallback.success();
	}

	public void doPurchaseCallback(PurchaseResult purchase) {
		if (onPurchaseCallback != null)
			onPurchaseCallback.success(purchase);
	}

}
