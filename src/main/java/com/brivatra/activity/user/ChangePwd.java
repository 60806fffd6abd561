/*
 * Changes the account password. Submitting, by the confirm button or the Done key on the
 * confirmation box, checks the current, new and confirmation values with
 * Validator.checkResetPassword and posts the current and new passwords. On success the locally
 * saved login for the current user name is deleted and a new LoginData built from the confirmation
 * box's text is saved. The server message is then toasted and pop closes all fragments through
 * FloatActivity.
 */
package com.brivatra.activity.user;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.brivatra.SDKApplication;
import com.brivatra.activity.BaseFragment;
import com.brivatra.activity.FloatActivity;
import com.brivatra.activity.validator.Validator;
import com.brivatra.db.LoginData;
import com.brivatra.db.LoginDb;
import com.brivatra.task.HttpTask;
import com.brivatra.task.callback.OnJsonResponseParser;
import com.brivatra.task.http.ChangePwdParams;
import com.brivatra.task.http.RespResponse;
import com.brivatra.utils.ResUtil;

/**
 * 
 * 修改密码
 * 
 */
public class ChangePwd extends BaseFragment {
	private EditText passwordEdit, newPasswordEdit, confirmNewPasswordEdit;
	private View sure, left;
	private HttpTask<RespResponse> httpTask;
	/**
	 * Obtained only when a change succeeds; it stays unused before that.
	 */
	private LoginDb loginDb;
	
	@Override
	public int layout() {
		return findLayout("sea_game_activity_user_change_password");
	}
	
	@Override
	public int title() {
		return findString("sea_game_hint_reset_password");
	}

	@Override
	public void initView() {
		passwordEdit = (EditText) findView("sea_game_input_password");
		newPasswordEdit = (EditText) findView("sea_game_input_new_password");
		confirmNewPasswordEdit = (EditText) findView("sea_game_input_confirm_password");
		sure = findView("sea_game_sure");
		left = findView("sea_game_left_layout");
		confirmNewPasswordEdit.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag = false;
				// Done on the last box submits directly; other actions return false so the editor
				// handles them.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					requestChangePwd();
					flag = true;
				}
				return flag;
			}
		});
	}

	@Override
	public void initData() {
		httpTask = new HttpTask<RespResponse>(context, context.getString(ResUtil.string(context, "sea_game_tip_request")));
		httpTask.setOnJsonResponseParser(new OnJsonResponseParser<RespResponse>() {

			@Override
			public void response(RespResponse response) {
				loginDb = LoginDb.getIntance();
				// 用新密码替换本地保存的账号记录
				loginDb.deleteByName(SDKApplication.user.getUser_name());
				// Reads the confirmation box at response time rather than using the submitted
				// newPassword value.
				LoginData data = new LoginData(SDKApplication.user.getUser_name(), confirmNewPasswordEdit.getText().toString().trim());
				loginDb.saveLogin(data); // 缓存登录信息
				
				toastValue(response.getMessage());
				pop();
			}

			@Override
			public void error() {
				
			}
			
		});
	}

	@Override
	public void listener() {
		sure.setOnClickListener(ChangePwd.this);
		left.setOnClickListener(ChangePwd.this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == sure) {
			requestChangePwd();
		} else if (v == left) {
			pop();
		}
	}
	
	public void requestChangePwd() {
		String password = passwordEdit.getText().toString().trim();
		String newPassword = newPasswordEdit.getText().toString().trim();
		String confirmNewPassword = confirmNewPasswordEdit.getText().toString().trim();
		if (Validator.checkResetPassword(context, password, newPassword, confirmNewPassword)) {
			// Only the current and new passwords are sent; the confirmation value is passed only
			// to the validator.
			ChangePwdParams params = new ChangePwdParams(password, newPassword);
			httpTask.postWithDialog(params);
		}
	}
	
	@Override
	protected void pop() {
		((FloatActivity) getActivity()).closeFragments();
	}

	@Override
	protected String tag() {
		return ChangePwd.class.getSimpleName();
	}

}
