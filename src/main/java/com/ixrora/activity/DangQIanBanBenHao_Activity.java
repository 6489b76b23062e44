/*
 * About screen with three rows: back closes it, the rating row opens this app's page in the
 * device's app store, and the welcome row opens HuanYingYe_Activity. Each page view is reported to
 * the Umeng analytics agent in onResume and onPause.
 */
package com.ixrora.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.example.yunjiebid.R;
import com.umeng.analytics.MobclickAgent;

public class DangQIanBanBenHao_Activity extends Activity implements
		OnClickListener {
	private LinearLayout ly_back, ly_pingfen, ly_huanyingye;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dangqianbanbenhao);
		initview();
	}

	private void initview() {
		ly_pingfen = (LinearLayout) findViewById(R.id.ly_pingfen);
		ly_huanyingye = (LinearLayout) findViewById(R.id.ly_huanyingye);
		ly_back = (LinearLayout) findViewById(R.id.dangqianbanben_back);
		ly_back.setOnClickListener(this);
		ly_pingfen.setOnClickListener(this);
		ly_huanyingye.setOnClickListener(this);
	}

	/**
	 * Reports page start and session resume to the analytics agent; onPause reports the matching
	 * end.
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

	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.dangqianbanben_back:
			finish();
			break;
		case R.id.ly_pingfen:
			// The market: scheme opens the store entry keyed by this app's package name.
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			// Starts the store app in its own task, separate from this app's back stack.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(i);
			} catch (ActivityNotFoundException e) {
				// No app on the device can open the store link.
			}
			break;
		case R.id.ly_huanyingye:
			Intent intent = new Intent(this, HuanYingYe_Activity.class);
			// The "AC" extra with value "D" tells the welcome screen it was opened from here.
			intent.putExtra("AC", "D");
			startActivity(intent);
			break;
		}
	}
}
