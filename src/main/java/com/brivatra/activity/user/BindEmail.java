/*
 * Lets a signed-in user attach an email address to the account. Pressing confirm reads and trims
 * the password and email, checks them with Validator.checkBindEmail, and posts them with a
 * progress dialog. On success the response callback copies the email kept in the field onto
 * SDKApplication.user, toasts the server message and pops the fragment. The back control instead
 * closes every fragment through FloatActivity.
 */
package com.brivatra.activity.user;

import android.view.View;
import android.widget.EditText;

import com.brivatra.SDKApplication;
import com.brivatra.activity.BaseFragment;
import com.brivatra.activity.FloatActivity;
import com.brivatra.activity.validator.Validator;
import com.brivatra.task.HttpTask;
import com.brivatra.task.callback.OnJsonResponseParser;
import com.brivatra.task.http.BindEmailParams;
import com.brivatra.task.http.RespResponse;
import com.brivatra.utils.ResUtil;

/**
 * 
 * 用户绑定邮箱
 * 
 */
public class BindEmail extends BaseFragment {
	private EditText passwordEdit, emailEdit;
	private View sure, left;
	private HttpTask<RespResponse> httpTask;
	/**
	 * Holds the email from the last submitted click, so the success callback stores the value that
	 * was sent rather than rereading the input box.
	 */
	private String email;
	
	@Override
	public int layout() {
		return findLayout("sea_game_activity_user_bind_email");
	}
	
	@Override
	public int title() {
		return findString("sea_game_hint_bind_email");
	}

	@Override
	public void initView() {
		passwordEdit = (EditText) findView("sea_game_input_password");
		emailEdit = (EditText) findView("sea_game_input_email");
		sure = findView("sea_game_sure");
		left = findView("sea_game_left_layout");
	}

	@Override
	public void initData() {
		// Built once in initData with the localized request tip; every later confirm click reuses
		// this task and its parser.
		httpTask = new HttpTask<RespResponse>(context, context.getString(ResUtil.string(context, "sea_game_tip_request")));
		httpTask.setOnJsonResponseParser(new OnJsonResponseParser<RespResponse>() {

			@Override
			public void response(RespResponse response) {
				SDKApplication.user.setEmail(email);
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
		sure.setOnClickListener(BindEmail.this);
		left.setOnClickListener(BindEmail.this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == sure) {
			String password = passwordEdit.getText().toString().trim();
			email = emailEdit.getText().toString().trim();
			// Nothing is posted when validation fails; the validator receives the trimmed values
			// with password first, then email.
			if (Validator.checkBindEmail(context, password, email)) {
				BindEmailParams params = new BindEmailParams(password, email);
				httpTask.postWithDialog(params);
			}
		} else if (v == left) {
			close();
		}
	}
	
	@Override
	protected void close() {
		((FloatActivity) getActivity()).closeFragments();
	}

	@Override
	protected String tag() {
		return BindEmail.class.getSimpleName();
	}

}
