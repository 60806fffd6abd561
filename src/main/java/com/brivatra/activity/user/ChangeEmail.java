/*
 * Replaces the user's bound email address. initData shows the current address from
 * SDKApplication.user, partly masked, inside a formatted hint. Submitting, by the confirm button
 * or the keyboard Done action on the password box, validates the new email and password and posts
 * the old email, the new email and the password. On success the callback reads the email box
 * again, stores it on SDKApplication.user, toasts the message and calls pop, which here closes all
 * fragments through FloatActivity; the back control does the same.
 */
package com.brivatra.activity.user;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.brivatra.task.HttpTask;
import com.brivatra.task.callback.OnJsonResponseParser;
import com.brivatra.task.http.ChangeEmailParams;
import com.brivatra.task.http.RespResponse;
import com.brivatra.utils.ResUtil;
import com.brivatra.utils.StringUtil;

/**
 * 
 * 修改绑定邮箱
 * 
 */
public class ChangeEmail extends BaseFragment {
	private EditText emailEdit, passwordEdit;
	private View sure, left;
	private TextView emailText;
	private HttpTask<RespResponse> httpTask;
	
	@Override
	public int layout() {
		return findLayout("sea_game_activity_user_change_email");
	}
	
	@Override
	public int title() {
		return findString("sea_game_hint_reset_email");
	}

	@Override
	public void initView() {
		emailEdit = (EditText) findView("sea_game_input_email");
		passwordEdit = (EditText) findView("sea_game_input_password");
		sure = findView("sea_game_sure");
		left = findView("sea_game_left_layout");
		emailText = (TextView) findView("sea_game_user_email");
		passwordEdit.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag = false;
				// Only the Done action is consumed; other actions return false and are left to the
				// default editor handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					requestChangeEmail();
					flag = true;
				}
				return flag;
			}
		});
	}

	@Override
	public void initData() {
		emailText.setText(descEmail(SDKApplication.user.getEmail()));
		httpTask = new HttpTask<RespResponse>(context, context.getString(ResUtil.string(context, "sea_game_tip_request")));
		httpTask.setOnJsonResponseParser(new OnJsonResponseParser<RespResponse>() {

			@Override
			public void response(RespResponse response) {
				// The email is read from the box when the response arrives, so text edited while
				// the request runs is what gets stored.
				SDKApplication.user.setEmail(emailEdit.getText().toString().trim());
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
		sure.setOnClickListener(ChangeEmail.this);
		left.setOnClickListener(ChangeEmail.this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == sure) {
			requestChangeEmail();
		} else if (v == left) {
			pop();
		}
	}
	
	public void requestChangeEmail() {
		String password = passwordEdit.getText().toString().trim();
		String email = emailEdit.getText().toString().trim();
		// Validator.checkResetEmail takes the email before the password, the reverse order of the
		// bind screen's check.
		if (Validator.checkResetEmail(context, email, password)) {
			// The current address is taken from SDKApplication.user at send time as the old email.
			ChangeEmailParams params = new ChangeEmailParams(SDKApplication.user.getEmail(), email, password);
			httpTask.postWithDialog(params);
		}
	}
	
	@Override
	protected void pop() {
		((FloatActivity) getActivity()).closeFragments();
	}

	private Spanned descEmail(String email) {
		Spanned spanned = null;
		if (StringUtil.isNotEmpty(email)) {
			int sep = email.indexOf("@");
			int maskStart = sep / 4;
			int maskEnd = maskStart + sep / 2;
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < email.length(); i++) {
				if (i >= maskStart && i <= maskEnd) {
					buffer.append("*");
				} else {
					buffer.append(email.charAt(i));
				}
			}
			spanned = Html.fromHtml(String.format(findStringValue("sea_game_hint_user_old_email"), "<font color=\"#d55a52\">" + buffer.toString() + "</font>"));
		} else {
			// An empty address yields an empty span, so the hint line shows nothing.
			spanned = new SpannableString("");
		}
		return spanned;
	}
	
	@Override
	protected String tag() {
		return ChangeEmail.class.getSimpleName();
	}
	
}
