/*
 * Change-password screen that validates three fields and posts the old and new password to the
 * server. The button goes to SendPasswd, which hides the keyboard, checks the input and queues a
 * POST carrying the session token. Its callbacks close the dialog and signal results through
 * handler with codes 1000 (success), 1001 (server error text in err) or 1500 (parse or network
 * failure), and handleMessage turns each into a toast. On success the new password is also saved
 * to the "userInfo" preferences and the screen finishes.
 */
package com.ixrora.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.entity.DengLuUserXinXi;
import com.ixrora.util.httpUrl;
import com.example.yunjiebid.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class XiuGaiMiMa_Activity extends Activity implements View.OnClickListener {
	private RequestQueue mQueue;
	private LinearLayout back;
	private Button btn_xiugaipwd;
	private EditText newpwd, newpwd2, edt_oldpwd;
	private ProgressDialog bar;
	/**
	 * Written by the response callback just before message 1001 is sent, then read by
	 * handleMessage to show the server's text.
	 */
	private String err;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiugaimima);
		mQueue = Volley.newRequestQueue(this);
		initview();
		
		
		
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue so a pending change request is not dispatched after the screen closes.
		mQueue.stop();
	}

	private void initview() {
		back = (LinearLayout) findViewById(R.id.gerenshezhi_back);
		btn_xiugaipwd = (Button) findViewById(R.id.btn_xiugaimima);
		edt_oldpwd = (EditText) findViewById(R.id.edt_oldpwd);
		newpwd = (EditText) findViewById(R.id.edt_newpwd);
		newpwd2 = (EditText) findViewById(R.id.edt_newpwd2);
		btn_xiugaipwd.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	private void ShowProgressDialog() {
		bar = new ProgressDialog(this);
		bar.setMessage("正在加载数据····");
		bar.setIndeterminate(false);
		bar.setCanceledOnTouchOutside(false);
		bar.show();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gerenshezhi_back:
			finish();
			break;
		case R.id.btn_xiugaimima:
			SendPasswd();
			break;
		}
	}

	/** 将修改密码请求发送到服务器 */
	private void SendPasswd() {
		// Runs before validation so the keyboard is hidden whatever the outcome.
		CloseJianPan();
		String oldpwd = edt_oldpwd.getText().toString().trim();
		String str_newpwd = newpwd.getText().toString().trim();
		String str_newpwd2 = newpwd2.getText().toString().trim();
		// Checks run in order: any empty field, then mismatch, then length; trim makes "   " count
		// as empty, and "12345" in both new fields fails the 6-character minimum.
		if (oldpwd.equals("") || str_newpwd.equals("") || str_newpwd2.equals("")) {
			Toast.makeText(this, "请填写完整信息！", Toast.LENGTH_SHORT).show();
		}else{
		if (str_newpwd.equals(str_newpwd2)) {
			if (str_newpwd.length()<6) {
				Toast.makeText(this, "密码不得小于6位", Toast.LENGTH_SHORT).show();
			}else{
			ShowProgressDialog();
			String url = httpUrl.ChangePasswd
					+ DengLuUserXinXi.gettoken();
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("old", oldpwd);
			param.put("new", str_newpwd);
			// Request body is {"old": oldpwd, "new": str_newpwd}; the confirmation field is not
			// sent.
			JSONObject params = new JSONObject(param);
			JsonObjectRequest changemima = new JsonObjectRequest(
					Request.Method.POST, url, params,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							Log.i("返回数据++++", response.toString());
							try {
								// A "code" of "0" means success; a missing "code" or "err" key
								// throws JSONException and ends in the generic 1500 toast.
								if (response.getString("code").equals("0")) {

									bar.dismiss();
									// the next auto-login signs in with the new password
									getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("PASSWORD", str_newpwd).commit();
									// The message is queued before finish, and the handler still
									// runs on the main looper afterward, so the success toast
									// appears as the screen closes.
									handler.sendEmptyMessage(1000);
									finish();
								} else {
									bar.dismiss();
									err = response.getString("err");
									handler.sendEmptyMessage(1001);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								bar.dismiss();
								handler.sendEmptyMessage(1500);
							}

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							bar.dismiss();
							handler.sendEmptyMessage(1500);
						}
					});
			// Volley retry policy of 500000 ms timeout, one retry and backoff multiplier 1.0, so
			// the retry also waits 500000 ms.
			changemima.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
			mQueue.add(changemima);
		}
		} else {
			Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();

		}
		}

	}

	/**
	 * Created during field initialization on the main thread, so handleMessage runs on the UI
	 * thread where toasts can be shown.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			if (msg.what == 1500) {
				Toast.makeText(XiuGaiMiMa_Activity.this, "访问异常",
						Toast.LENGTH_SHORT).show();
			}
			if (msg.what == 1000) {
				Toast.makeText(XiuGaiMiMa_Activity.this, "修改密码成功",
						Toast.LENGTH_SHORT).show();
			}
			if (msg.what == 1001) {
				Toast.makeText(XiuGaiMiMa_Activity.this, err,
						Toast.LENGTH_SHORT).show();
			}

		};
	};
	
	public void CloseJianPan() {
		// peekDecorView returns null before the window's decor exists, in which case there is no
		// keyboard to hide.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);

		}

	}
}
