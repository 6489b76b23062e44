/*
 * Collects name, company and job after registration, and either posts them or skips straight to
 * the industry screen. SendXinXi shows a progress dialog, posts to the registration-info URL with
 * the token from DengLuUserXinXi, and dismisses the dialog in both callbacks. Success and skipping
 * both end in goXuanZeHangYe. Errors reach the handler as 1401 (server err, stored in the field
 * first) or 1500 (network).
 */
package com.ixrora.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.entity.DengLuUserXinXi;
import com.ixrora.util.MyApplication;
import com.ixrora.util.ShowUtils;
import com.ixrora.util.httpUrl;
import com.example.yunjiebid.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善信息: right after registering, the new user gives real name, company and job (user/reg-info),
 * or skips; either way the industry choice follows with ID "0" (not logged in). Back returns to
 * the login screen.
 */
public class ZhuCeWanShanXinXi_Activity extends Activity implements View.OnClickListener {
	private EditText edt_name, edt_company, edt_job;
	private RequestQueue mQueue;
	private ShowUtils showUtils;
	/**
	 * Holds the server's err text between the reply callback and message 1401.
	 */
	private String err;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1401) {
				Toast.makeText(ZhuCeWanShanXinXi_Activity.this, err, Toast.LENGTH_SHORT).show();
			}
			if (msg.what == 1500) {
				Toast.makeText(ZhuCeWanShanXinXi_Activity.this, "网络出错", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhucewanshanxinxi);
		mQueue = Volley.newRequestQueue(this);
		// The industry choice that follows reads MyApplication.dictionary.
		MyApplication.loadZiDian(mQueue);
		// One dialog instance is reused: SendXinXi shows it and each reply path dismisses it.
		showUtils = new ShowUtils(this, "提交中...");
		edt_name = (EditText) findViewById(R.id.edt_name);
		edt_company = (EditText) findViewById(R.id.edt_wanshan_company);
		edt_job = (EditText) findViewById(R.id.edt_wanshan_job);
		findViewById(R.id.btn_next).setOnClickListener(this);
		findViewById(R.id.hulue).setOnClickListener(this);
		findViewById(R.id.title_back).setOnClickListener(this);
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mQueue.stop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			// Only the real name is required. Company and job may be empty and are then sent as
			// empty strings.
			if (edt_name.getText().toString().trim().equals("")) {
				Toast.makeText(this, "请输入真实姓名", Toast.LENGTH_SHORT).show();
			} else {
				SendXinXi();
			}
			break;
		case R.id.hulue:
			goXuanZeHangYe();
			break;
		case R.id.title_back:
			// Routed through onBackPressed so the title button and the system back key behave the
			// same.
			onBackPressed();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called. Instead of just closing, this starts the login screen and then
		// finishes.
		startActivity(new Intent(this, WeiDu_LoginActivity.class));
		finish();
	}

	/** POST {realname, company, job}; code "0" goes on to the industries, otherwise err is shown. */
	private void SendXinXi() {
		showUtils.ShowProgressDialog();
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("realname", edt_name.getText().toString().trim());
		param.put("company", edt_company.getText().toString().trim());
		param.put("job", edt_job.getText().toString().trim());
		// The token goes in an access-token query parameter built here, as base URL +
		// "?access-token=" + token.
		String url = httpUrl.ZhuCe_wanshanxinxi + "?access-token=" + DengLuUserXinXi.gettoken();
		mQueue.add(new JsonObjectRequest(Request.Method.POST, url, new JSONObject(param),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Dismissed before parsing, so the dialog closes even when the reply
						// cannot be read.
						showUtils.dismiss();
						try {
							if (response.getString("code").equals("0")) {
								goXuanZeHangYe();
							} else {
								err = response.getString("err");
								handler.sendEmptyMessage(1401);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showUtils.dismiss();
						handler.sendEmptyMessage(1500);
					}
				}));
	}

	private void goXuanZeHangYe() {
		Intent intent = new Intent(this, XuanZheHangYeActivity.class);
		intent.putExtra("ID", "0");
		startActivity(intent);
		// Finishing after the start keeps this form out of the back stack, so backing out of the
		// industry choice doesn't return here.
		finish();
	}
}
