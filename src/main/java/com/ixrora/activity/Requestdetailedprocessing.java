/*
 * Shows one incoming request from the values in the launching intent and lets the user accept or
 * refuse it. Both buttons go through Op, which posts the choice with Volley. Its callbacks pass a
 * message code to the handler, which shows the outcome: 1000 toasts success and closes, 1401 shows
 * the server's err text stored in the field just before, and 1500 reports a network failure. The
 * request queue created in onCreate is stopped in onDestroy.
 */
package com.ixrora.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.util.ImageLoad;
import com.ixrora.util.JudgMentTime;
import com.ixrora.util.MyApplication;
import com.ixrora.util.httpUrl;
import com.example.yunjiebid.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请详情: one request from the request list (extras time, name, message, image, id), accepted or
 * refused through msg/op.
 */
public class Requestdetailedprocessing extends Activity implements View.OnClickListener {
	private RequestQueue mQueue;
	/**
	 * Server error text from the last failed reply. It is set before message 1401 is sent so the
	 * handler can read it.
	 */
	private String err;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1000) {
				Toast.makeText(Requestdetailedprocessing.this, "处理成功", Toast.LENGTH_SHORT).show();
				finish();
			}
			if (msg.what == 1401) {
				Toast.makeText(Requestdetailedprocessing.this, err, Toast.LENGTH_SHORT).show();
			}
			if (msg.what == 1500) {
				Toast.makeText(Requestdetailedprocessing.this, "网络出错", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_requestdetailedprocessing);
		mQueue = Volley.newRequestQueue(this);
		((TextView) findViewById(R.id.title_text)).setText("申请详情");
		((TextView) findViewById(R.id.request_name)).setText(getIntent().getStringExtra("name"));
		((TextView) findViewById(R.id.request_time)).setText(JudgMentTime.XiaoXiTime(getIntent().getStringExtra("time")));
		((TextView) findViewById(R.id.request_message)).setText(getIntent().getStringExtra("message"));
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("image"),
				(ImageView) findViewById(R.id.request_head), ImageLoad.optionsTow());
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.request_agree).setOnClickListener(this);
		findViewById(R.id.request_refuse).setOnClickListener(this);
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
		case R.id.title_back:
			finish();
			break;
		case R.id.request_agree:
			// Accept sends agree "1" and refuse sends "0"; both take the same request path.
			Op("1");
			break;
		case R.id.request_refuse:
			Op("0");
			break;
		}
	}

	/** msg/op {id, data:"{\"agree\":\"1\"|\"0\"}"} (data is JSON text), as the request list sends it. */
	private void Op(String agree) {
		Map<String, String> agrees = new HashMap<String, String>();
		agrees.put("agree", agree);
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", getIntent().getStringExtra("id"));
		params.put("data", new JSONObject(agrees).toString());
		JsonObjectRequest objRequest = new JsonObjectRequest(Request.Method.POST,
				httpUrl.Requestdetailedprocessing + MyApplication.token, new JSONObject(params),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// Code "0" means success, and any other code reads err. A reply
							// missing code or err only logs the exception, and nothing is shown.
							if (response.getString("code").equals("0")) {
								handler.sendEmptyMessage(1000);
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
						handler.sendEmptyMessage(1500);
					}
				});
		// A 20-second timeout with one retry. The backoff multiplier of 10 gives the retry 20000 +
		// 20000×10 = 220000 ms.
		objRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 10));
		mQueue.add(objRequest);
	}
}
