/*
 * Registers a new account from the username, password, confirmation and email fields plus the
 * clause checkbox. requestRegister rejects a username that starts with a digit, hands everything
 * else to Validator.checkRegister, and posts RegisterParams. On success the handler saves the
 * typed credentials in LoginDb, stores the token and last-login type "2", sets
 * SDKApplication.user, finishes the activity and fires the login callbacks. username and password
 * are captured in requestRegister and read back in that handler.
 */
package com.brivatra.activity.login;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.brivatra.SDKApplication;
import com.brivatra.activity.BaseFragment;
import com.brivatra.activity.FloatActivity;
import com.brivatra.activity.validator.Validator;
import com.brivatra.apis.Apis;
import com.brivatra.db.LoginData;
import com.brivatra.db.LoginDb;
import com.brivatra.task.HttpTask;
import com.brivatra.task.callback.OnJsonResponseParser;
import com.brivatra.task.http.RegisterParams;
import com.brivatra.task.http.UserResponse;
import com.brivatra.task.model.User;
import com.brivatra.utils.DBUtil;
import com.brivatra.utils.ResUtil;

public class Register extends BaseFragment {
	private View register;
	private EditText usernameEdit;
	private EditText passwordEdit;
	private EditText confirmNewPasswordEdit;
	private EditText emailEdit;
	private View clause;
	private View left;

	private HttpTask<UserResponse> httpTask;

	private String username;
	private String password;
	private CheckBox brivatra_checkclause;
	/**
	 * Starts true and follows the clause checkbox; Validator.checkRegister receives it with the
	 * other inputs.
	 */
	private boolean agree = true;

	@Override
	public void initView() {
		usernameEdit = (EditText) findView("sea_game_input_account");
		passwordEdit = (EditText) findView("sea_game_input_password");
		confirmNewPasswordEdit = (EditText) findView("sea_game_input_confirm_password");
		emailEdit = (EditText) findView("sea_game_input_email");
		clause = findView("sea_game_user_clause");
		register = findView("sea_game_register");
		left = findView("sea_game_left_layout");
		brivatra_checkclause = (CheckBox) findView("brivatra_checkclause");

		// Done on the email field, the last input, submits the form.
		emailEdit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							requestRegister();
							handled = true;
						}
						return handled;
					}
				});

		brivatra_checkclause
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						agree = isChecked;
					}
				});
	}

	@Override
	public void initData() {
		httpTask = new HttpTask<UserResponse>(getActivity(), getActivity()
				.getString(ResUtil.string(getActivity(), "sea_game_tip_request")));
		httpTask.setOnJsonResponseParser(new OnJsonResponseParser<UserResponse>() {
			@Override
			public void response(UserResponse response) {
				toast("sea_game_hint_register_success");
				DBUtil.setIsLogin(getActivity(), false);

				// 保存登录信息
				LoginDb db = LoginDb.getIntance();
				// Saves the credentials captured by requestRegister. Last-login type "2" is the
				// password type that Login's success handler uses for typed accounts.
				LoginData loginData = new LoginData(username, password);
				db.saveLogin(loginData);

				User user = response.getData();
				// 保存用户信息
				String userJson = JSON.toJSONString(user);
				DBUtil.setToken(context, user.getToken());
				DBUtil.setLastLoginType(getActivity(), "2");
				SDKApplication.user = user;
				// The activity is finished first; the login callbacks below still run.
				getActivity().finish();
				// 返回数据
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
		register.setOnClickListener(this);
		clause.setOnClickListener(this);
		left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == register) {
			requestRegister();
		} else if (v == clause) {
			addFragment(new Clause(), Clause.class.getSimpleName());
		} else if (v == left) {
			close();
		}
	}

	public void requestRegister() {
		username = usernameEdit.getText().toString().trim();
		password = passwordEdit.getText().toString().trim();
		String email = emailEdit.getText().toString().trim();
		String confirmPassword = confirmNewPasswordEdit.getText().toString()
				.trim();
		boolean isNum = false;
		// Only the first character is tested: "1abc" gives "1", which matches [0-9], so the
		// abcfirst toast appears and nothing is sent, while "abc1" goes on to Validator. An empty
		// username skips this test and is left to Validator.
		if (username != null && !username.isEmpty()) {
			isNum = username.substring(0, 1).matches("[0-9]");
		}
		if (isNum) {

			Toast.makeText(context,
					ResUtil.stringValue(context, "sea_game_hint_abcfirst"),
					Toast.LENGTH_LONG).show();
		} else {
			if (Validator.checkRegister(context, username, password,
					confirmPassword, email, agree)) {
				RegisterParams params = new RegisterParams(username, password,
						email);
				httpTask.postWithDialog(params);
			}
		}
	}

	@Override
	protected void close() {
		((FloatActivity) getActivity()).closeFragments();
	}

	@Override
	public int layout() {
		return findLayout("sea_game_activity_login_register");
	}

	@Override
	public int title() {
		return findString("sea_game_hint_register");
	}

	@Override
	protected String tag() {
		return Register.class.getSimpleName();
	}
}
