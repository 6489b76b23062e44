/*
 * Shows a fixed help layout with a back view that closes the screen, and reports page start and
 * end to the analytics agent on resume and pause.
 */
package com.ixrora.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.example.yunjiebid.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Help page: how to find bids, how points are earned and spent, subscriptions and contacts.
 */
public class User_SheZhi_BangZhu_Activity extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shezhi_bangzhu);
		// Only the back view gets this listener, so onClick only has to check for that one id.
		findViewById(R.id.bangzhu_back).setOnClickListener(this);
	}

	/**
	 * Page start here and page end in onPause must pair up, so every resume is matched by a pause.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	public void onClick(View v) {
		if (v.getId() == R.id.bangzhu_back) {
			finish();
		}
	}
}
