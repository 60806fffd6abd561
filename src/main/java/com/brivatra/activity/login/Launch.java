/*
 * Entry login screen with buttons for account login, guest login, and either registration or
 * Facebook sign-in, chosen by a string-resource flag. Guest login posts device parameters. On
 * success, the token is stored and the account name is saved to LoginDb after any earlier record
 * with that name is removed. The user is then kept in SDKApplication.user, the activity finishes,
 * and both login callbacks fire, one with the user as JSON and one with the object.
 */
package com.brivatra.activity.login;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.brivatra.SDKApplication;
import com.brivatra.activity.BaseFragment;
import com.brivatra.activity.FacebookActivity;
import com.brivatra.apis.Apis;
import com.brivatra.db.LoginData;
import com.brivatra.db.LoginDb;
import com.brivatra.task.HttpTask;
import com.brivatra.task.callback.OnJsonResponseParser;
import com.brivatra.task.http.LoginByGuestParams;
import com.brivatra.task.http.UserResponse;
import com.brivatra.task.model.User;
import com.brivatra.utils.DBUtil;
import com.brivatra.utils.ResUtil;
import com.brivatra.utils.StringUtil;

public class Launch extends BaseFragment {

	private View login, guest, register, facebook;
	private HttpTask<UserResponse> httpTask;
	private LoginDb loginDb;

	private String havefb = "0";

	@Override
	public int layout() {
		return findLayout("sea_game_activity_login_launch");
	}

	@Override
	public int title() {
		return findString("sea_game_hint_guide");
	}

	@Override
	public void initView() {
		login = findView("sea_game_login");
		guest = findView("sea_game_free_login");
		register = findView("sea_game_registaraccount");
		facebook = findView("sea_game_facebook_login");
		havefb = ResUtil.stringValue(SDKApplication.activity, "sea_game_ids_havefb");
		// A flag of "0" shows register and hides the Facebook button; any other value does the
		// reverse.
		if (havefb.equals("0")){
			register.setVisibility(View.VISIBLE);
			facebook.setVisibility(View.GONE);
		}else{
			register.setVisibility(View.GONE);
			facebook.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initData() {
		httpTask = new HttpTask<UserResponse>(getActivity(), getActivity().getString(ResUtil.string(getActivity(), "sea_game_tip_loading")));
		httpTask.setOnJsonResponseParser(new OnJsonResponseParser<UserResponse>() {
			@Override
			public void response(UserResponse response) {
				// Clears the flag that choosing account login sets to true.
				DBUtil.setIsLogin(getActivity(), false);
				User user = response.getData();
				// The user is serialized once here and later passed to the apis callback as JSON.
				String userJson = JSON.toJSONString(user);
				DBUtil.setToken(context, user.getToken());
				//记录账号到数据库
				loginDb = LoginDb.getIntance();
				String username ;
				// User type "1" is stored under the fixed name "Guest", so successive logins of
				// that type share one record.
				if (user.getUser_type().equals("1")) {
					username = "Guest";
				} else {
					username = user.getUser_name();
				}
				// Deleting an existing record before saving keeps a single entry per name.
				if(loginDb.getLoginByName(username) != null) {
					loginDb.deleteByName(username);
				}
				
				// The second constructor argument is saved empty.
				LoginData loginData = new LoginData(username,"");
				loginDb.saveLogin(loginData);
				DBUtil.setGuestLoginAcount(getActivity(), username);
				SDKApplication.user = user;
				// The activity is finished before the callbacks run; both still fire, because they
				// run later in this same method.
				getActivity().finish();
				SDKApplication.apis.doCallback(Apis.KEY_LOGIN, userJson);
				SDKApplication.selfs.doLoginCallback(user);
			}

			@Override
			public void error() {

			}
		});
	}

	@Override
	public void listener() {
		login.setOnClickListener(this);
		guest.setOnClickListener(this);
		register.setOnClickListener(this);
		facebook.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == login) {
			// Set here and cleared by the guest-login success handler.
			DBUtil.setIsLogin(getActivity(), true);
			addFragment(new Login(), Login.class.getSimpleName());
		} else if (v == guest) {
			// The login type is recorded before the request is sent, so it stays "1" even when the
			// device id is empty or the request fails.
			DBUtil.setLastLoginType(getActivity(), "1");
			LoginByGuestParams params = new LoginByGuestParams();
			// With an empty device id, the user sees a toast and no request is sent.
			if (StringUtil.isEmpty(params.device_id)) {
				toast("sea_game_hint_empty_device_id");
			} else {
				httpTask.postWithDialog(params);
			}

		} else if (v == register) {
			addFragment(new Register(), Register.class.getSimpleName());
		} else if (v == facebook) {
			// Facebook sign-in runs in a separate activity started from this fragment's context.
			Intent it = new Intent(context, FacebookActivity.class);
			context.startActivity(it);
		}
	}

	@Override
	protected String tag() {
		return Launch.class.getSimpleName();
	}

}
