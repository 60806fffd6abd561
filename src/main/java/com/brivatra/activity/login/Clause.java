/*
 * Shows the user terms in a WebView, choosing a localized page from the country string returned by
 * the SDK's apis object. The confirm button and the back area both pop this screen. close instead
 * shuts every fragment through the hosting FloatActivity.
 */
package com.brivatra.activity.login;

import android.view.View;
import android.webkit.WebView;

import com.brivatra.SDKApplication;
import com.brivatra.activity.BaseFragment;
import com.brivatra.activity.FloatActivity;

public class Clause extends BaseFragment {

	private WebView webView;
	private View left;
	private View sure;

	@Override
	public int layout() {
		return findLayout("sea_game_activity_login_clause");
	}

	@Override
	public int title() {
		return findString("sea_game_hint_user_clause");
	}
	
	@Override
	public void initView() {
		sure = findView("sea_game_sure");
		left = findView("sea_game_left_layout");
		webView = (WebView) findView("sea_game_web");
	}

	@Override
	public void initData() {
		String url = null;

		String country = SDKApplication.apis.getLocalCountry(context);
		// endsWith matches the trailing region code, so both "zh_CN" and "CN" pick this branch. TW
		// and HK share one page, and any country not listed gets the English page.
		if (country.endsWith("CN")) {
			url = "http://docs.example/privacy-policy-CN.html";
		} else if (country.endsWith("TW") || country.endsWith("HK")) {
			url = "http://docs.example/privacy-policy-TW.html";
		} else if (country.endsWith("VN")) {
			url = "http://docs.example/privacy-policy-VN.html";
		}else if (country.endsWith("TH")) {
			url = "http://docs.example/privacy-policy-TH.html";
		}else if (country.endsWith("ID")) {
			url = "http://docs.example/privacy-policy-ID.html";
		}else if (country.endsWith("ES")) {
			url = "http://docs.example/privacy-policy-ES.html";
		}else {
			url = "http://docs.example/privacy-policy-EN.html";
		}
		
		webView.loadUrl(url);
	}

	@Override
	public void listener() {
		sure.setOnClickListener(this);
		left.setOnClickListener(this);
	}

	/**
	 * Every registered click, whether on sure or on left, only pops this screen.
	 */
	@Override
	public void onClick(View v) {
		pop();
	}

	@Override
	protected String tag() {
		return null;
	}

	/**
	 * Casts the host activity, so this fragment must be hosted by a FloatActivity.
	 */
	@Override
	protected void close() {
		((FloatActivity) getActivity()).closeFragments();
	}

}
