/*
 * A full-screen WebView showing the page at the URL extra; setting a plain WebViewClient keeps
 * followed links inside this WebView instead of handing them to a browser, and JavaScript is on
 * for the page's scripts.
 */
package com.brivatra.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a payment or service page inside the game: the intent's "URL" extra ("CHANNLID" names the
 * payment channel when there is one).
 */
public class SeagaWebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("URL"));
	}
}
