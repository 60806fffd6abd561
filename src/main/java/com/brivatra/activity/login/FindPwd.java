/*
 * Password-reset screen: it collects the account name, email and new password, checks them, and
 * posts them through an HttpTask that shows a progress dialog. initData creates that task, so it
 * must run before any submit. The sure button and the keyboard's done action on the password field
 * both call requestFindPwd. A response's message is shown as a toast, and error() does nothing.
 */
package com.brivatra.activity.login;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.brivatra.activity.BaseFragment;
import com.brivatra.activity.FloatActivity;
import com.brivatra.activity.validator.Validator;
import com.brivatra.task.HttpTask;
import com.brivatra.task.callback.OnJsonResponseParser;
import com.brivatra.task.http.FindPwdParams;
import com.brivatra.task.http.RespResponse;
import com.brivatra.utils.ResUtil;

public class FindPwd extends BaseFragment {

	private EditText usernameEdit, passwordEdit, emailEdit;
	private View left, sure;
	
	private HttpTask<RespResponse> httpTask;

	@Override
	public int layout() {
		return findLayout("sea_game_activity_login_forgot_password");
	}
	
	@Override
	public int title() {
		return findString("sea_game_hint_receive_password");
	}

	@Override
	public void initView() {
		usernameEdit = (EditText) findView("sea_game_input_account");
		passwordEdit = (EditText) findView("sea_game_input_new_password");
		emailEdit = (EditText) findView("sea_game_input_email");
		left = findView("sea_game_left_layout");
		sure = findView("sea_game_sure");
		// The done action on the new-password field submits the form just as sure does. Returning
		// true consumes the action; other actions fall through to the default handling.
		passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					requestFindPwd();
					return true;
				}
				return false;
			}
		});
	}
	
	@Override
	public void initData() {
		// The dialog text is loaded from a string resource found by name.
		httpTask = new HttpTask<RespResponse>(context, getActivity().getString(ResUtil.string(getActivity(), "sea_game_tip_sendEmail")));
		httpTask.setOnJsonResponseParser(new OnJsonResponseParser<RespResponse>(){

			@Override
			public void response(RespResponse response) {
				// The server's message is shown as it arrives.
				toastValue(response.getMessage());
			}

			@Override
			public void error() {
			}

		});
	}

	@Override
	public void listener() {
		sure.setOnClickListener(this);
		left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// BaseFragment's click handling runs first, then this screen's own buttons.
		super.onClick(v);
		
		if (v == sure) {
			requestFindPwd();
		} else if (v == left) {
			pop();
		}
	}

	@Override
	protected String tag() {
		return FindPwd.class.getSimpleName();
	}

	@Override
	protected void close() {
		((FloatActivity) getActivity()).closeFragments();
	}
	
	/**
	 * All three inputs are trimmed. A request is built and posted only when Validator accepts
	 * them; otherwise nothing is sent.
	 */
	public void requestFindPwd() {
		String username = usernameEdit.getText().toString().trim();
		String email = emailEdit.getText().toString().trim();
		String newPassword = passwordEdit.getText().toString().trim();
		if(Validator.checkReceivePassword(context, username, email, newPassword)) {
			FindPwdParams params = new FindPwdParams(username, email, newPassword);
			httpTask.postWithDialog(params);
		}
	}

}
