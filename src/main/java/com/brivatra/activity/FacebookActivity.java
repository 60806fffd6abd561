/*
 * Has no view of its own; it sits between the SDK's login screen and the server. onCreate prepares
 * the server request, registers the Facebook callback and starts the sign-in, and onActivityResult
 * hands Facebook's answer to callbackManager. On success the Facebook id and name go to the
 * server, and the user it returns is stored locally, made the current user and reported to the
 * game and to the SDK.
 */
package com.brivatra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivatra.SDKApplication;
import com.brivatra.apis.Apis;
import com.brivatra.db.LoginData;
import com.brivatra.db.LoginDb;
import com.brivatra.task.HttpTask;
import com.brivatra.task.callback.OnJsonResponseParser;
import com.brivatra.task.http.LoginByFacebookParams;
import com.brivatra.task.http.UserResponse;
import com.brivatra.task.model.User;
import com.brivatra.utils.DBUtil;
import com.brivatra.utils.ResUtil;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collections;

/**
 * Facebook login: signs in with Facebook, then logs in to the server with the Facebook id. A
 * cancelled or failed sign-in closes this page with nothing sent.
 */
public class FacebookActivity extends Activity {

	private CallbackManager callbackManager;
	private HttpTask<UserResponse> httpTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The request is ready before the sign-in starts, since onSuccess posts through it.
		httpTask = new HttpTask<UserResponse>(this, getString(ResUtil.string(this, "sea_game_tip_loading")));
		httpTask.setOnJsonResponseParser(new OnJsonResponseParser<UserResponse>() {
			@Override
			public void response(UserResponse response) {
				User user = response.getData();
				// Stores the token, then replaces any saved account of this name with one holding
				// an empty password, so the saved list holds each name once.
				DBUtil.setToken(FacebookActivity.this, user.getToken());
				LoginDb loginDb = LoginDb.getIntance();
				loginDb.deleteByName(user.getUser_name());
				loginDb.saveLogin(new LoginData(user.getUser_name(), ""));
				DBUtil.setFbLoginAcount(FacebookActivity.this, user.getUser_name());
				DBUtil.setLastLoginType(FacebookActivity.this, "3");
				SDKApplication.user = user;
				// Both the SDK's window and this page are finished before the game and the SDK
				// hear of the login.
				if (SDKApplication.rootActivity != null) {
					SDKApplication.rootActivity.finish();
				}
				finish();
				SDKApplication.apis.doCallback(Apis.KEY_LOGIN, JSON.toJSONString(user));
				SDKApplication.selfs.doLoginCallback(user);
			}

			@Override
			public void error() {
				// A failed server login only closes this page; SDKApplication.user keeps its
				// earlier value.
				finish();
			}
		});

		// Created before the sign-in starts, because onActivityResult passes every result to it.
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult result) {
				String fbId = result.getAccessToken().getUserId();
				JSONObject fbInfo = new JSONObject();
				fbInfo.put("id", fbId);
				// The id is sent twice: as its own field and, with the profile's name, inside this
				// JSON.
				fbInfo.put("name", Profile.getCurrentProfile().getName());
				httpTask.postWithDialog(new LoginByFacebookParams(fbId, fbInfo.toJSONString()));
			}

			@Override
			public void onCancel() {
				finish();
			}

			@Override
			public void onError(FacebookException error) {
				Toast.makeText(FacebookActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
				finish();
			}
		});
		// Only the public profile is asked for; the id and name used above come from it.
		LoginManager.getInstance().logInWithReadPermissions(this, Collections.singletonList("public_profile"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without this call the FacebookCallback above would never hear the sign-in's outcome.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
}
