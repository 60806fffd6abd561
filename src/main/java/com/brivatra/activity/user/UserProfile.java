/*
 * Shows the signed-in user's account page. setUserInfo reads SDKApplication.user both in initData
 * and in every onResume, so changes made in child screens show on return. Clicks route each row to
 * its child fragment, copy "name(id)" to the clipboard, open the configured fan page, or post a
 * logout through the HttpTask built in initData. A logout reply clears the stored token, closes
 * the screen and notifies the host; an error only closes the screen.
 */
package com.brivatra.activity.user;

import android.content.ActivityNotFoundException;
import android.view.View;
import android.widget.TextView;

import com.brivatra.SDKApplication;
import com.brivatra.activity.BaseFragment;
import com.brivatra.apis.Apis;
import com.brivatra.task.HttpTask;
import com.brivatra.task.callback.OnJsonResponseParser;
import com.brivatra.task.http.LogoutParams;
import com.brivatra.task.http.RespResponse;
import com.brivatra.task.model.User;
import com.brivatra.utils.AppUtil;
import com.brivatra.utils.DBUtil;
import com.brivatra.utils.LocalUtil;
import com.brivatra.utils.ResUtil;
import com.brivatra.utils.StringUtil;

public class UserProfile extends BaseFragment {

	private TextView accountText,emailText,
					 passwordText,updateText,fansText,orderText;
	private View changeAccount;
	private View firstLayout;
	private View closeButton;
	private View copyButton;
	private HttpTask<RespResponse> httpTask;
	//用户类型
	private static final String USER_TYPE_GUEST= "1";
	private static final String USER_TYPE_SEAGA= "2";
	private static final String USER_TYPE_FACEBOOK= "3";
	
	
	@Override
	public int layout() {
		
		return findLayout("sea_game_activity_user_center");
	}

	@Override
	public int title() {
		
		return findString("sea_game_hint_user_center");
	}

	@Override
	public void initView() {
		accountText = (TextView)findView("sea_game_user_account");
		copyButton = findView("sea_game_copy");
		closeButton = findView("sea_game_right_layout");
		firstLayout = findView("sea_game_layout");
		updateText = (TextView)findView("sea_game_update_account");
		passwordText = (TextView)findView("sea_game_password");
		emailText = (TextView)findView("sea_game_email");
		fansText = (TextView)findView("sea_game_fans_text");	
		changeAccount = findView("sea_game_user_exit");
		orderText = (TextView)findView("sea_game_order_list");
	}

	@Override
	public void initData() {
		setUserInfo();
		
		
		//登出
		httpTask = new HttpTask<RespResponse>(context, 
				context.getString(ResUtil.string(context, "sea_game_tip_request")));
		//登出成功后提示
		httpTask.setOnJsonResponseParser(new OnJsonResponseParser<RespResponse>() {

			@Override
			public void response(RespResponse response) {	

				// The token is cleared first, then the screen closes, then both host callbacks
				// fire with the logout.
				DBUtil.setToken(context, "");
				close();
				//向调用方传递登出信息
				SDKApplication.apis.doCallback(Apis.KEY_LOGOUT, "");
				SDKApplication.selfs.doLogoutCallback();
			}

			@Override
			public void error() {
				
				close();
				
			}
		});
	}

	@Override
	public void listener() {
		changeAccount.setOnClickListener(this);
		copyButton.setOnClickListener(this);
		emailText.setOnClickListener(this);
		fansText.setOnClickListener(this);
		passwordText.setOnClickListener(this);
		updateText.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		orderText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		if(v == changeAccount){
			//退出账号
			LogoutParams params = new LogoutParams();
			httpTask.postWithDialog(params);
			
		}else if(v == fansText){
			//获取粉丝墙地址
			String fansUrl = SDKApplication.config.getFans_url();
			// An empty fans_url makes the tap do nothing; a missing handler activity is caught and
			// logged instead of crashing.
			if( StringUtil.isNotEmpty(fansUrl)){
				try {
					context.startActivity(AppUtil.newFacebookIntent(context, fansUrl));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
			
		}else if(v == copyButton){
			//复制UID
			LocalUtil.copy(context, 
					SDKApplication.user.getUser_name() + "(" + SDKApplication.user.getUser_id() + ")");
			toast("sea_game_hint_copy_success");
			
		}else if(v == emailText){
			//绑定邮箱
			if(emailText.getText().equals(findStringValue("sea_game_hint_safety_email"))){
				addFragment(new BindEmail(), BindEmail.class.getSimpleName());
			}else{
				addFragment(new ChangeEmail(), ChangeEmail.class.getSimpleName());
			}

		}else if(v == updateText){
			//升级账号
			addFragment(new UpgradeUser(), UpgradeUser.class.getSimpleName());
			
		}else if(v == passwordText){
			//修改密码
			addFragment(new ChangePwd(), ChangePwd.class.getSimpleName());
		
		}else if(v == orderText){
			//订单记录
			addFragment(new OrderList(), OrderList.class.getSimpleName());
			
		}else if(v == closeButton){
			//关闭当前页面
			close();
		}
		
	}
	
	/**
	 * Facebook and guest accounts get a fixed label instead of the name and hide firstLayout. Type
	 * "2" shows the rows, hides the upgrade entry and picks the email label from the stored email.
	 */
	private void setUserInfo() {
		
		User user = SDKApplication.user;
		//显示用户名
		accountText.setText(user.getUser_name());
		if(USER_TYPE_FACEBOOK.equals(user.getUser_type())){
			accountText.setText("Facebook");
			//facebook账号 不显示邮箱及密码
			firstLayout.setVisibility(View.GONE);
		}else if(USER_TYPE_GUEST.equals(user.getUser_type())){
			accountText.setText("Guest");
			//游客账号 不显示邮箱及密码
			firstLayout.setVisibility(View.GONE);
		}else if(USER_TYPE_SEAGA.equals(user.getUser_type())){
			firstLayout.setVisibility(View.VISIBLE);
			updateText.setVisibility(View.GONE);
			
			// The email is trimmed first, so a whitespace-only email counts as unbound.
			if(StringUtil.isEmpty(user.getEmail().trim())){
				//未绑定邮箱，显示绑定安全邮箱
				emailText.setText(findString("sea_game_hint_safety_email"));
			}else{
				//重置安全邮箱
				emailText.setText(findString("sea_game_hint_reset_email"));
			}
		}
	}
	
	@Override
	public void onResume() {
		// Re-reads the user on every return, for example after BindEmail or UpgradeUser changes
		// SDKApplication.user.
		super.onResume();
		setUserInfo();
	}
	
	@Override
	protected String tag() {
		
		return  UserProfile.class.getSimpleName();
	}

}
