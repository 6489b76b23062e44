/*
 * Displays the URL from the web_url extra in an embedded WebView with JavaScript on, under a title
 * bar whose back button closes the screen.
 */
package com.ixrora.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.yunjiebid.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 广告页: the page of a banner ad (extra "web_url") in a WebView; links stay in it.
 */
public class ShangJi_GuangGao_TiaoZhuan_activity extends Activity {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shangji_guanggao);
		((TextView) findViewById(R.id.title_text)).setText("详情");
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.guanggao_webview);
		// Pages that rely on scripts need this, and the annotation on onCreate silences the lint
		// warning it raises.
		webView.getSettings().setJavaScriptEnabled(true);
		// Setting a client keeps link taps from being handed to another app. The system back key
		// is not overridden, so it closes the screen rather than going back through page history.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("web_url"));
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}
}
