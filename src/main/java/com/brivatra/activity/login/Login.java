/*
 * Signs a player in through a saved account, a typed username and password, the guest device id,
 * or a handoff to FacebookActivity. initView binds the views and wires the username watcher and
 * the keyboard Done action. initData builds the shared HttpTask whose success handler stores the
 * account in LoginDb, the token and SDKApplication.user. It then chooses between the saved-account
 * layout and the empty form, and may start a delayed token login. The username and password fields
 * are shared state: requestLogin, the history popup and the layout switches write them, and the
 * success handler reads them back. The DBUtil last-login type ("1" guest, "2" password), written
 * around each request, decides how the success handler saves the account.
 */
package com.brivatra.activity.login;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.brivatra.SDKApplication;
import com.brivatra.activity.BaseFragment;
import com.brivatra.activity.FacebookActivity;
import com.brivatra.activity.FloatActivity;
import com.brivatra.activity.adapter.LoginAdapter;
import com.brivatra.activity.utils.CommentShow;
import com.brivatra.activity.validator.Validator;
import com.brivatra.apis.Apis;
import com.brivatra.db.LoginData;
import com.brivatra.db.LoginDb;
import com.brivatra.task.HttpTask;
import com.brivatra.task.callback.OnJsonResponseParser;
import com.brivatra.task.callback.OnRequestLiftListener;
import com.brivatra.task.http.AutoLoginParams;
import com.brivatra.task.http.GameConfigParams;
import com.brivatra.task.http.GameConfigResponse;
import com.brivatra.task.http.LoginByGuestParams;
import com.brivatra.task.http.LoginParams;
import com.brivatra.task.http.UserResponse;
import com.brivatra.task.model.GameConfig;
import com.brivatra.task.model.User;
import com.brivatra.utils.DBUtil;
import com.brivatra.utils.DialogUtil;
import com.brivatra.utils.PanelManager;
import com.brivatra.utils.ResUtil;
import com.brivatra.utils.StringUtil;

import java.util.List;

public class Login extends BaseFragment {

	private View register;
	private View login;
	private View forgot;
	private View left_lt;
	private ImageView img_open;
	private EditText usernameEdit;
	private EditText passwordEdit;

	private HttpTask<UserResponse> httpTask;
	private LoginDb loginDb;
	private String username;
	private String password;
	private List<LoginData> loginList;
	private PopupWindow popupWindow;

	private View view_top;

	private View seaga_pop_ll;
	private View seaga_pwinput_ll;
	private View seaga_refo_ll;
	private View seaga_guideicon_ll;
	private View seaga_guide_ll;
	private View seaga_othercount_txt;
	private View seaga_othercount_ll;
	private ImageView seaga_facebook_img;
	private ImageView seaga_othercount_img;
	private ImageView seaga_guest_img;
	private TextView sea_game_text_account;
	/**
	 * True while the saved-account layout is showing; requestLogin then reads the account from
	 * sea_game_text_account instead of usernameEdit.
	 */
	public boolean haveCount = false;
	/**
	 * Read from a string resource in initView; the value "0" hides the Facebook icon in the
	 * saved-account layout, and any other value shows it.
	 */
	private String havefb = "0";

	@Override
	public void initView() {
		havefb = ResUtil.stringValue(SDKApplication.activity,
				"sea_game_ids_havefb");
		seaga_pop_ll = findView("seaga_pop_ll");
		seaga_pwinput_ll = findView("seaga_pwinput_ll");
		seaga_refo_ll = findView("seaga_refo_ll");
		seaga_guideicon_ll = findView("seaga_guideicon_ll");
		seaga_guide_ll = findView("seaga_guide_ll");
		seaga_othercount_txt = findView("seaga_othercount_txt");
		seaga_othercount_ll = findView("seaga_othercount_ll");

		seaga_facebook_img = (ImageView) findView("seaga_facebook_img");
		seaga_othercount_img = (ImageView) findView("seaga_othercount_img");
		seaga_guest_img = (ImageView) findView("seaga_guest_img");

		sea_game_text_account = (TextView) findView("sea_game_text_account");
		usernameEdit = (EditText) findView("sea_game_input_account");
		passwordEdit = (EditText) findView("sea_game_input_password");
		img_open = (ImageView) findView("sea_game_open");
		login = findView("sea_game_login");
		register = findView("sea_game_register");
		forgot = findView("sea_game_forget_password");
		left_lt = findView("sea_game_left_lyt");
		view_top = findView("sea_game_account");

		usernameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Once saved accounts are loaded, typing a stored name fills in its password: with
				// a saved "abc"/"pw1", typing "abc" sets "pw1", and any non-matching text clears
				// the password box. With no list loaded, the password box is left untouched.
				String account = s.toString();
				if (loginList != null && loginList.size() > 0) {
					for (LoginData accountData : loginList) {
						if (accountData.getUsername().equals(account)) {
							passwordEdit.setText(accountData.getPassword());
							return;
						}
					}
					passwordEdit.setText("");
				}
			}
		});

		passwordEdit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						// Only the Done action submits; other actions return false so the editor's
						// default handling still runs.
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							requestLogin();
							handled = true;
						}
						return handled;
					}
				});
	}

	/**
	 * Replaces SDKApplication.config with an empty GameConfig, then posts GameConfigParams. On a
	 * response it stores the server config and finishes the host activity. On error the empty
	 * config stays in place.
	 */
	public void getCofig() {
		SDKApplication.config = new GameConfig();
		GameConfigParams params = new GameConfigParams();
		HttpTask<GameConfigResponse> configTask = new HttpTask<GameConfigResponse>(
				SDKApplication.activity, SDKApplication.activity
						.getString(ResUtil.string(SDKApplication.activity,
								"sea_game_tip_requestgameconfig")));
		configTask.setOnJsonResponseParser(new OnJsonResponseParser<GameConfigResponse>() {
			@Override
			public void response(GameConfigResponse response) {
				SDKApplication.config = response.getData();
				Log.e("登录成功！", "传入版本号：" + SDKApplication.versionCode
						+ "服务器版本号：" + SDKApplication.config.getApplication_version()
						+ "是否开启评论" + response.getData().getIs_comment()
						+ "是否显示悬浮：" + SDKApplication.config.getFloat_button());
				getActivity().finish();
			}

			@Override
			public void error() {
			}
		});
		configTask.post(params);
	}

	@Override
	public void initData() {
		httpTask = new HttpTask<UserResponse>(getActivity(), getActivity()
				.getString(ResUtil.string(getActivity(), "sea_game_tip_loading")));
		httpTask.setOnJsonResponseParser(new OnJsonResponseParser<UserResponse>() {
			@Override
			public void response(UserResponse response) {

				// Clears the is-login flag, which initData and the left button read to choose
				// between the empty form and the saved-account layout.
				DBUtil.setIsLogin(getActivity(), false);
				User user = response.getData();
				// 保存登录信息
				loginDb = LoginDb.getIntance();
				// Type "1" is written by the guest paths. Guest users (user type "1") are saved
				// under the name "Guest" and others under the server's user name, both with an
				// empty password. The name is also remembered as the guest account, so
				// requestLogin can route it back to guest login.
				if (DBUtil.getLastLoginType(getActivity()).equals("1")) {
					if (user.getUser_type().equals("1")) {
						username = "Guest";
					} else {
						username = user.getUser_name();
					}
					// Any record with the same name is removed before saving, so each name keeps a
					// single record.
					if (loginDb.getLoginByName(username) != null) {
						loginDb.deleteByName(username);
						LoginData loginData = new LoginData(username, "");
						loginDb.saveLogin(loginData);
					} else {
						LoginData loginData = new LoginData(username, "");
						loginDb.saveLogin(loginData);
					}
					DBUtil.setGuestLoginAcount(getActivity(), username);
				} else {
					// Password path: username and password are the values requestLogin captured
					// before posting, so the record stores what the player typed.
					if (loginDb.getLoginByName(username) != null) {
						loginDb.deleteByName(username);
						LoginData loginData = new LoginData(username, password);
						loginDb.saveLogin(loginData);
					} else {
						LoginData loginData = new LoginData(username, password);
						loginDb.saveLogin(loginData);
					}
				}

				// 保存用户信息
				String userJson = JSON.toJSONString(user);
				DBUtil.setToken(context, user.getToken());
				SDKApplication.user = user;
				// 检查订单
				SDKApplication.apis.checkMissOrder();
				DBUtil.setLoginCount(getActivity(), DBUtil.getLoginCount(getActivity()));
				CommentShow.saveLoginDay();
				// The comment prompt appears only when the server config has is_comment "1" and
				// CommentShow allows it; the prompt's click finishes the activity, and otherwise
				// the activity is finished here. The login callbacks below run in both cases.
				if ("1".equals(SDKApplication.config.getIs_comment()) && CommentShow.isCommShow()) {
					showTipComm();
				} else {
					getActivity().finish();
				}
				// 返回数据
				SDKApplication.apis.doCallback(Apis.KEY_LOGIN, userJson);
				SDKApplication.selfs.doLoginCallback(user);
			}

			@Override
			public void error() {

			}
		});
		loginDb = LoginDb.getIntance();
		List<LoginData> saved = loginDb.getLogin();
		// The empty form is used when the is-login flag is set or nothing is saved. Otherwise the
		// saved-account layout is used, which also loads loginList.
		if (DBUtil.getIsLogin(getActivity()) || saved == null || saved.isEmpty()) {
			changNoCountLayout();
		} else {
			changHaveCountLayout();
		}

		// A stored token triggers an automatic login. A loading dialog shows at once, the request
		// is posted after 2000 ms, and end() on the lift listener dismisses the dialog. The
		// response goes through the same success handler as a manual login.
		String token = DBUtil.getLastToken(context);
		if (StringUtil.isNotEmpty(token)) {

			final Dialog dialog = DialogUtil.createDialog(context, context
					.getString(ResUtil.string(context, "sea_game_tip_loading")));
			dialog.show();
			httpTask.setOnRequestLiftListener(new OnRequestLiftListener() {
				@Override
				public void start() {
				}

				@Override
				public void end() {

					if (dialog.isShowing())
						dialog.dismiss();
				}
			});
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					AutoLoginParams params = new AutoLoginParams();
					httpTask.post(params);
				}
			}, 2000);
		}
	}

	/**
	 * Requires loginDb to be set and at least one saved account; initData calls this only after
	 * checking that the list is non-empty.
	 */
	public void changHaveCountLayout() {
		loginList = loginDb.getLogin();
		haveCount = true;
		seaga_pop_ll.setVisibility(View.VISIBLE);
		usernameEdit.setVisibility(View.GONE);
		seaga_othercount_txt.setVisibility(View.VISIBLE);
		seaga_othercount_ll.setVisibility(View.VISIBLE);
		seaga_guideicon_ll.setVisibility(View.VISIBLE);
		seaga_guide_ll.setVisibility(View.GONE);
		seaga_pwinput_ll.setVisibility(View.GONE);
		seaga_refo_ll.setVisibility(View.GONE);
		if (havefb.equals("0")) {
			seaga_facebook_img.setVisibility(View.GONE);
		} else {
			seaga_facebook_img.setVisibility(View.VISIBLE);
		}
		// The prefill uses the last element of the list; with three saved accounts that is index
		// 2.
		username = loginList.get(loginList.size() - 1).getUsername();
		password = loginList.get(loginList.size() - 1).getPassword();
		if (StringUtil.isNotEmpty(username)) {
			sea_game_text_account.setText(username);
		}
		if (StringUtil.isNotEmpty(password)) {
			passwordEdit.setText(password);
		}
		// The arrow and account row open the history only when more than one account is saved.
		// With exactly one account, the arrow is invisible and both click handlers are removed.
		if (loginList.size() > 1) {
			img_open.setVisibility(View.VISIBLE);
			img_open.setOnClickListener(this);
			seaga_pop_ll.setOnClickListener(this);
		} else {
			img_open.setVisibility(View.INVISIBLE);
			img_open.setOnClickListener(null);
			seaga_pop_ll.setOnClickListener(null);
		}
	}

	/**
	 * Resets haveCount, so requestLogin reads usernameEdit, and empties the password box.
	 */
	public void changNoCountLayout() {
		haveCount = false;
		usernameEdit.setVisibility(View.VISIBLE);
		seaga_pop_ll.setVisibility(View.GONE);
		seaga_othercount_txt.setVisibility(View.GONE);
		seaga_othercount_ll.setVisibility(View.GONE);
		seaga_guideicon_ll.setVisibility(View.GONE);
		seaga_guide_ll.setVisibility(View.VISIBLE);
		seaga_refo_ll.setVisibility(View.VISIBLE);
		seaga_pwinput_ll.setVisibility(View.VISIBLE);
		passwordEdit.setText("");

	}

	@Override
	public void listener() {
		login.setOnClickListener(this);
		register.setOnClickListener(this);
		forgot.setOnClickListener(this);
		left_lt.setOnClickListener(this);

		// loginList stays null until changHaveCountLayout or showLoginHistory loads it; a null
		// list enables the arrow, just as more than one saved account does.
		if (loginList == null || loginList.size() > 1) {
			img_open.setVisibility(View.VISIBLE);
			img_open.setOnClickListener(this);
			seaga_pop_ll.setOnClickListener(this);
		} else {
			img_open.setVisibility(View.INVISIBLE);
			img_open.setOnClickListener(null);
			seaga_pop_ll.setOnClickListener(null);
		}
		seaga_facebook_img.setOnClickListener(this);
		seaga_othercount_img.setOnClickListener(this);
		seaga_guest_img.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == forgot) {
			addFragment(new FindPwd(), FindPwd.class.getSimpleName());
		} else if (v == login) {
			requestLogin();
		} else if (v == register) {
			addFragment(new Register(), Register.class.getSimpleName());
		} else if (v == left_lt) {
			// With the is-login flag set, the left button closes the screen; otherwise it returns
			// from the empty form to the saved-account layout.
			if (DBUtil.getIsLogin(getActivity())) {
				close();
			} else {
				changHaveCountLayout();
			}
		} else if (v == seaga_pop_ll || v == img_open) {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				showLoginHistory();
			}
		} else if (v == seaga_facebook_img) {
			Intent it = new Intent(context, FacebookActivity.class);
			context.startActivity(it);
		} else if (v == seaga_othercount_img) {
			changNoCountLayout();
		} else if (v == seaga_guest_img) {
			// Writes guest type "1" before posting, so the success handler saves a guest record;
			// if LoginByGuestParams has no device id, only a toast is shown.
			DBUtil.setLastLoginType(getActivity(), "1");
			LoginByGuestParams params = new LoginByGuestParams();
			if (StringUtil.isEmpty(params.device_id)) {
				toast("sea_game_hint_empty_device_id");
			} else {
				httpTask.postWithDialog(params);
			}
		}
	}

	public void requestLogin() {
		if (haveCount) {
			username = sea_game_text_account.getText().toString().trim();
		} else {
			username = usernameEdit.getText().toString().trim();
		}
		password = passwordEdit.getText().toString().trim();

		// Checks run in order: empty name, stored guest account name, stored Facebook account
		// name, then Validator. A name equal to the stored guest account logs in as guest and
		// ignores the password. The guest type "1" is written even when the device id is missing.
		if (username.isEmpty()) {
			Toast.makeText(context,
					ResUtil.stringValue(context, "sea_game_hint_empty_account"),
					Toast.LENGTH_LONG).show();
		} else if (username.equals(DBUtil.getGuestLoginAcount(getActivity()))) {
			LoginByGuestParams params = new LoginByGuestParams();
			if (StringUtil.isEmpty(params.device_id)) {
				toast("sea_game_hint_empty_device_id");
			} else {
				httpTask.postWithDialog(params);
			}
			DBUtil.setLastLoginType(getActivity(), "1");
		} else if (username.equals(DBUtil.getFbLoginAcount(getActivity()))) {
			Intent it = new Intent(context, FacebookActivity.class);
			context.startActivity(it);
		} else if (Validator.checkLogin(context, username, password)) {
			// Type "2" makes the success handler save the typed username and password.
			DBUtil.setLastLoginType(getActivity(), "2");
			LoginParams params = new LoginParams(username, password);
			httpTask.postWithDialog(params);
		}
	}

	@Override
	protected void close() {
		((FloatActivity) getActivity()).closeFragments();
		// Closing the fragments also dismisses an open history popup.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	@Override
	protected void pop() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	@Override
	public int layout() {
		return findLayout("sea_game_activity_login_login");
	}

	@Override
	public int title() {
		return findString("sea_game_hint_login");
	}

	@Override
	protected String tag() {
		return Login.class.getSimpleName();
	}

	/**
	 * Builds a new popup on every open from a fresh read of LoginDb, matches view_top's current
	 * width, and shows it below view_top.
	 */
	private void showLoginHistory() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		loginDb = LoginDb.getIntance();
		loginList = loginDb.getLogin();

		View view = LayoutInflater.from(context).inflate(
				ResUtil.layout(context, "pop_login_history"), null);
		popupWindow = new PopupWindow(view, view_top.getWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		ListView listview = (ListView) view.findViewById(ResUtil.view(context,
				"login_list"));
		LoginAdapter adapter = new LoginAdapter(context, loginList);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Choosing an entry fills the account and password display; an empty value leaves
				// the previous text in place.
				LoginData login = loginList.get(position);
				username = login.getUsername();
				password = login.getPassword();
				if (StringUtil.isNotEmpty(username)) {
					sea_game_text_account.setText(username);
				}
				if (StringUtil.isNotEmpty(password)) {
					passwordEdit.setText(password);
				}
				popupWindow.dismiss();
			}
		});
		adapter.setOnLoginDeleteListener(new LoginAdapter.OnLoginDeleteListener() {
			@Override
			public void onDeteleClick(int position) {
				// Deleting the currently selected name clears both fields and the
				// username/password state. If the displayed account was deleted, the first
				// remaining record is shown instead. Once at most one record remains, the dropdown
				// is disabled.
				LoginData login = loginList.get(position);
				if (username.equals(login.getUsername())) {
					username = "";
					password = "";
					usernameEdit.setText("");
					passwordEdit.setText("");
				}
				loginDb.deleteByName(login.getUsername());
				Toast.makeText(
						getActivity(),
						ResUtil.string(getActivity(),
								"sea_game_tip_deleteaccount"),
						Toast.LENGTH_LONG).show();
				// 如果删除当前登录的帐号，更新当前登录帐号
				if (login.getUsername().equals(
						sea_game_text_account.getText().toString())) {
					String uname = loginDb.getLogin().get(0).getUsername();
					String upwd = loginDb.getLogin().get(0).getPassword();
					if (StringUtil.isNotEmpty(uname)) {
						sea_game_text_account.setText(uname);
					}
					if (StringUtil.isNotEmpty(upwd)) {
						passwordEdit.setText(upwd);
					}
				}
				if (loginDb.getLogin().size() <= 1) {
					img_open.setVisibility(View.INVISIBLE);
					seaga_pop_ll.setOnClickListener(null);
					img_open.setOnClickListener(null);
				}
				popupWindow.dismiss();
			}
		});
		// A touch that reaches the root of the popup content dismisses the popup and drops the
		// reference; returning false lets the event carry on.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(new BitmapDrawable());// 这里如果不设置
																// PopupWindow.setOutsideTouchable(true)会不起作用
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(view_top);
	}

	/**
	 * Anchors the comment prompt at sea_game_view_top; its click finishes the host activity.
	 */
	public void showTipComm() {
		PanelManager.showTipDialog(getActivity().getBaseContext(),
				findView("sea_game_view_top"), new PanelManager.OnPopupClickListener() {
					@Override
					public void onPopCliick(View view) {
						getActivity().finish();
					}
				});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// An open history popup is dismissed on any configuration change. It was sized from
		// view_top when created and is rebuilt on the next open.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		super.onConfigurationChanged(newConfig);
	}
}
