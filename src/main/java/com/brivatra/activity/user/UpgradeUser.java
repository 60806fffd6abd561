/*
 * Turns the current guest or Facebook-type account into a username/password account. It reads
 * account, password, confirmation and email, checks them with Validator, and posts them through
 * the one HttpTask built in initData. A boolean latch blocks repeat submissions until the request
 * fails. On success the callback replaces the stored login entry, updates the shared
 * SDKApplication.user, notifies the host through both callback channels, rebuilds the floating
 * button and opens the profile screen. SDKApplication.from, read in initData and cleared when
 * leaving, decides whether leaving closes the whole flow or only pops this fragment.
 */
package com.brivatra.activity.user;

import android.app.Activity;
import android.util.Log;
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
import com.brivatra.activity.login.Clause;
import com.brivatra.activity.validator.Validator;
import com.brivatra.apis.Apis;
import com.brivatra.apis.FloatingApi;
import com.brivatra.db.LoginData;
import com.brivatra.db.LoginDb;
import com.brivatra.task.HttpTask;
import com.brivatra.task.callback.OnJsonResponseParser;
import com.brivatra.task.http.BindGuestParams;
import com.brivatra.task.http.RespResponse;
import com.brivatra.utils.DBUtil;
import com.brivatra.utils.ResUtil;
import com.brivatra.utils.StringUtil;

public class UpgradeUser extends BaseFragment{
	
	private View clause;
	private EditText accountEdit,passwordEdit,emailEdit,confirmPasswordEdit;
	private View sure;
	private View left;
	private String email,password,username;
	private HttpTask<RespResponse> httpTask;
	//是否同意条款
	private boolean agree = true;
	private CheckBox brivatra_checkclause;
	//是否来自新手引导页
	private boolean fromGuide;
	//是否来自浮点
	private boolean fromFloat;
	//防止多次点击
	private boolean isAlreadyUpgrade = false;
	@Override
	public int layout() {
		return findLayout("sea_game_activity_user_update_account");
	}
	@Override
	public int title() {
		return findString("sea_game_hint_update_account");
	}
	
	@Override
	public void initView() {
		
		clause = findView("sea_game_user_clause");
		accountEdit = (EditText)findView("sea_game_input_account");
		passwordEdit = (EditText)findView("sea_game_input_password");
		confirmPasswordEdit = (EditText)findView("sea_game_input_confirm_password");
		emailEdit = (EditText)findView("sea_game_input_email");
		sure = findView("sea_game_sure");
		left = findView("sea_game_left_layout");
		// listener() attaches click handlers to views found here, so initView must have run first
		// or those fields are still null.
		brivatra_checkclause = (CheckBox)findView("brivatra_checkclause");
		//点击完成键执行提交
		emailEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
        
				// Only the Done IME action submits; any other action returns false and is left to
				// default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					requestUpgradeUser();
					handled = true;
                	
                }
                
                return handled;
                
            }
        });
		//同意条款按钮监听
		brivatra_checkclause.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				agree = isChecked;
			}
		});
	}

	
	@Override
	public void initData() {
		// "GUIDE" sets fromGuide and "FLOAT" sets fromFloat; any other value leaves both false, so
		// pop() falls back to super.pop().
		if( StringUtil.isNotEmpty(SDKApplication.from) ){
			String from = SDKApplication.from;
			if( StringUtil.isNotEmpty(from)){
				if("GUIDE".equals(from))
					fromGuide = true;
				if("FLOAT".equals(from))
					fromFloat = true;
			}
			
		}
		
		//请求服务器进行升级游客为Seaga账号
		httpTask = new HttpTask<RespResponse>(context, 
				context.getString(ResUtil.string(context, "sea_game_tip_request")));
		
		//升级成功后返回数据
		httpTask.setOnJsonResponseParser(new OnJsonResponseParser<RespResponse>() {

			@Override
			public void response(RespResponse response) {

				LoginDb loginDb = LoginDb.getIntance();
		        // Type "1" removes the saved guest account and "3" the saved Fb account, so the
		        // stored list holds the new username/password instead; any other type keeps
		        // existing entries.
		        if(DBUtil.getLastLoginType(getActivity()).equals("1")){
		        	 loginDb.deleteByName(DBUtil.getGuestLoginAcount(getActivity()));
		        	
		        }else if(DBUtil.getLastLoginType(getActivity()).equals("3")){
		        	
		        	loginDb.deleteByName(DBUtil.getFbLoginAcount(getActivity()));
		        	
		        }
		      
		        // username and password are the trimmed values captured in requestUpgradeUser just
		        // before posting.
		        LoginData loginData = new LoginData(username, password);		      
				loginDb.saveLogin(loginData);	
				
				//设置用户信息
				SDKApplication.user.setUser_name(username);	
			   	SDKApplication.user.setEmail(email);
			   	// "2" matches USER_TYPE_SEAGA in UserProfile, so the profile shows the
			   	// email/password rows and hides the upgrade entry.
			   	SDKApplication.user.setUser_type("2");
			   	
		        //升级成功后通知接入平台
			   	SDKApplication.apis.doCallback(Apis.KEY_UPDATE, 
						JSON.toJSONString(SDKApplication.user));     
			   	SDKApplication.selfs.doLoginCallback(SDKApplication.user);
			   	toastValue(response.getMessage());
			  
			   	Log.e("升级成功后提示信息", "--"+response.getMessage());
			   	//重新加载浮点
			   	updateFloat();
				//进入个人信息界面
				addFragment(new UserProfile(), UserProfile.class.getSimpleName());
				//关闭当前界面
				((FloatActivity)getActivity()).getCurrentStackFragment().goBack();
				// Cleared so a later opening of this screen does not inherit the guide or float
				// origin; pop() itself reads the fromGuide/fromFloat fields, not this value.
				SDKApplication.from = "";
			   	//关闭当前界面
			   	pop();
			}

			@Override
			public void error() {
				// Failure only reopens submission; the entered fields stay as typed so the user
				// can retry.
				isAlreadyUpgrade = false;
			}
		});
		
	}
	@Override
	public void listener() {
		sure.setOnClickListener(this);
		left.setOnClickListener(this);
		clause.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The agreement check applies to this button only.
		if(v == sure){
			if(agree == false){
				Toast.makeText(context, ResUtil.stringValue(context, "sea_game_hint_empty_checkbox_clause"),Toast.LENGTH_SHORT).show();
				return;
			}
			requestUpgradeUser();
			}else if(v == left){
				pop();
		}else if(v == clause){
			addFragment(new Clause(), Clause.class.getSimpleName());
		}
	}
	
	/**
	 * Trims all four inputs into fields, then validates them together. Only a valid set sets the
	 * latch and posts, so invalid input leaves submission open for another try.
	 */
	public void requestUpgradeUser(){
		if(!isAlreadyUpgrade){
			//获取帐号密码及确认密码输入内容
			username = accountEdit.getText().toString().trim();
			password = passwordEdit.getText().toString().trim();
			String conPwd =  confirmPasswordEdit.getText().toString().trim();
			email = emailEdit.getText().toString().trim();
			
			//检测帐号密码格式及输入框是否为空
			boolean valid = Validator.checkAccountUpdate(context, username, password, conPwd,email);
			if(valid){
				// Set before posting, so a second tap while the request runs hits the toast
				// branch.
				isAlreadyUpgrade = true;
				//请求网络
				BindGuestParams params = new BindGuestParams(username,password,email);				
				httpTask.postWithDialog(params);
			}
		}else{
			Toast.makeText(context, ResUtil.stringValue(context, "sea_game_tip_request"), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void pop() {
		// Opened from the guide or the floating menu, close() ends the flow instead of returning
		// to a previous fragment.
		if( fromGuide || fromFloat ){
			close();
		}else{
			super.pop();
		}
		SDKApplication.from = "";
	}
	
	@Override
	protected String tag() {

		return UpgradeUser.class.getSimpleName();
	}
	
	/**
	 * Tears down the floating window and rebuilds the menu. It shows the button again only when
	 * config float_button is non-empty and not "0": "1" shows it, while "0" or empty leaves it
	 * hidden. context must be an Activity, or the casts throw.
	 */
	private void updateFloat() {
		
		FloatingApi.windowManagerFinish();

		FloatingApi.setFloatMenu((Activity) context);
		//获取配置文件中的值
		String floatButton = SDKApplication.config.getFloat_button();
		
		//判断float_button选项是否为0(不显示),不为空则显示
		if ( StringUtil.isNotEmpty(floatButton) && !"0".equals(floatButton) ) 
		{
			FloatingApi.setFloatMenu((Activity) context);
			FloatingApi.showFloatingButton((Activity) context);

			FloatingApi.windowManagerStop();
		}
	}
}
