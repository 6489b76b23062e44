/*
 * Settings screen whose rows each close the screen, open another screen, clear the image caches,
 * or log the user out. onCreate inflates the layout and initview makes this activity the click
 * listener for all seven rows, so onClick dispatches every tap by view id. Clearing the cache
 * shows a progress dialog and defers the real work to a 3500 ms delayed task. Logout rewrites the
 * "userInfo" preferences and restarts the login screen in a fresh task, and onResume/onPause
 * report page start and end to the analytics agent.
 */
package com.ixrora.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixrora.activity.DangQIanBanBenHao_Activity;
import com.ixrora.activity.WeiDu_LoginActivity;
import com.ixrora.activity.YiJIanYuFanKui_Activity;
import com.example.yunjiebid.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class User_SheZhi_Activity extends Activity implements View.OnClickListener {
	/**
	 * Row containers looked up once in initview; each one's only role is as a click target routed
	 * through onClick.
	 */
	private LinearLayout gerenshezhi_back, ly_zhanghuanquan, ly_qinglihuancun,
			ly_yijianyufankui, ly_dangqianbanben, ly_help, ly_zuxiao;
	/**
	 * Replaced with a new dialog on every cache-clear tap; the delayed task reads whichever
	 * instance was stored last.
	 */
	private ProgressDialog bar;

	/**
	 * Assigned only in the logout branch; nothing else in this class reads it.
	 */
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gerenshezhi);
		initview();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	/**
	 * Overrides Activity.onPause without the annotation; super.onPause must still be called first
	 * or the framework throws.
	 */
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

	/**
	 * Only outside touches are blocked, so Back can still cancel the dialog before the delayed
	 * task runs.
	 */
	private void ShowProgressDialog() {
		bar = new ProgressDialog(this);
		bar.setMessage("正在清理缓存····");
		bar.setIndeterminate(false);
		bar.setIndeterminateDrawable(this.getResources().getDrawable(
				R.drawable.animdraw2));
		bar.setCanceledOnTouchOutside(false);
		bar.show();

	}

	/** 初始化控件 */
	private void initview() {
		gerenshezhi_back = (LinearLayout) findViewById(R.id.gerenshezhi_back);
		gerenshezhi_back.setOnClickListener(this);
		ly_zhanghuanquan = (LinearLayout) findViewById(R.id.ly_zhanghuanquan);
		ly_qinglihuancun = (LinearLayout) findViewById(R.id.ly_qinglihuancun);
		ly_yijianyufankui = (LinearLayout) findViewById(R.id.ly_yijianyufankui);
		ly_dangqianbanben = (LinearLayout) findViewById(R.id.ly_dangqianbanben);
		ly_help = (LinearLayout) findViewById(R.id.ly_bangzhu);
		ly_zuxiao = (LinearLayout) findViewById(R.id.ly_zuxiao);
		ly_help.setOnClickListener(this);
		ly_zhanghuanquan.setOnClickListener(this);
		ly_qinglihuancun.setOnClickListener(this);
		ly_yijianyufankui.setOnClickListener(this);
		ly_dangqianbanben.setOnClickListener(this);
		ly_zuxiao.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gerenshezhi_back:
			finish();
			break;
		case R.id.ly_zhanghuanquan:
			Intent ZHAQ = new Intent();
			ZHAQ.setClass(this, ZhangHuAnQuan_Activity.class);
			startActivity(ZHAQ);

			break;
		case R.id.ly_qinglihuancun:
			ShowProgressDialog();
			
			// After 3500 ms, clears the image loader's caches, dismisses the dialog and shows the
			// success toast. The isShowing check skips all three if the dialog is already gone.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (bar.isShowing()) {

					ImageLoader.getInstance().clearMemoryCache();
					ImageLoader.getInstance().clearDiskCache();
					bar.dismiss();
					Toast.makeText(User_SheZhi_Activity.this, "已成功清理缓存", Toast.LENGTH_SHORT).show();
					}

				}
			}, 3500);

			break;
		case R.id.ly_yijianyufankui:
			Intent Yijian = new Intent();
			Yijian.setClass(this, YiJIanYuFanKui_Activity.class);
			startActivity(Yijian);
			break;
		case R.id.ly_dangqianbanben:
			Intent banben = new Intent();
			banben.setClass(this, DangQIanBanBenHao_Activity.class);
			startActivity(banben);
			break;
		case R.id.ly_bangzhu:
			Intent help=new Intent();
			help.setClass(this, User_SheZhi_BangZhu_Activity.class);
			startActivity(help);
			break;
		// Logout writes three separate commits: ISCHECK false, the four stored credential strings
		// emptied, then AUTO_ISCHECK true, each saved synchronously before the next runs.
		case R.id.ly_zuxiao:
			sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			sp.edit().putBoolean("ISCHECK", false).commit();
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("USER_NAME", "");
			editor.putString("PASSWORD", "");
			editor.putString("Token", "");
			editor.putString("UserID", "");
			editor.commit();
			sp.edit().putBoolean("AUTO_ISCHECK", true).commit();
			Intent logoutIntent = new Intent(User_SheZhi_Activity.this,
					WeiDu_LoginActivity.class);
			// NEW_TASK with CLEAR_TASK removes every activity in the current task, this one
			// included, so Back from the login screen cannot return here.
			logoutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(logoutIntent);
			break;

		}
	}

}
