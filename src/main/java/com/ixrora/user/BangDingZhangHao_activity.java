/*
 * Lets the user bind an account name and, in one mode, set a password, then posts the result to
 * the server. The "SZ_PWD" intent extra chooses the mode. When it is "NO", the password fields are
 * shown, checked and sent. Otherwise only the username is sent. Btn_ok_click checks the input and
 * passes valid input to Senddatatoserver, which posts JSON through the Volley queue created in
 * onCreate and stopped in onDestroy. A response code of "0" closes the screen; any other code
 * shows the server's "err" text.
 */
package com.ixrora.user;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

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

public class BangDingZhangHao_activity extends Activity implements OnClickListener {
	private String SZ_PWD;
	private LinearLayout ly_mima;
	private EditText edt_zhanghao, edt_mima, edt_mima2;
	private Button btn_ok;
	private LinearLayout back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bangdingzhanghao);
		mQueue = Volley.newRequestQueue(this);
		// The launching intent must carry extras with "SZ_PWD". getExtras() gives null when there
		// are none, and the later equals calls need a non-null value.
		SZ_PWD = this.getIntent().getExtras().getString("SZ_PWD");
		initview();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers, so queued requests are not sent once the screen is gone.
		mQueue.stop();
	}

	private void initview() {
		back = (LinearLayout) findViewById(R.id.back);
		ly_mima = (LinearLayout) findViewById(R.id.ly_pwd);
		// The password block is made visible only in "NO" mode. In any other mode it keeps the
		// visibility set in the layout.
		if (SZ_PWD.equals("NO")) {
			ly_mima.setVisibility(View.VISIBLE);
		}
		edt_zhanghao = (EditText) findViewById(R.id.edt_zhanghao);
		edt_mima = (EditText) findViewById(R.id.edt_newpwd);
		edt_mima2 = (EditText) findViewById(R.id.edt_newpwd2);
		btn_ok = (Button) findViewById(R.id.btn_Ok);
		back.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_Ok:
			Btn_ok_click();
			break;

		default:
			break;
		}

	}

	/**
	 * 检测账号
	 */
	public static boolean YanZhengZhangHao(String Str_zhanghao) {
		// Allows one or more ASCII letters, digits or underscores. For example, "ab_12" matches,
		// but "ab-12" or a Chinese name does not.
		String telRegex = "^[0-9a-zA-Z_]{1,}$";
		if (TextUtils.isEmpty(Str_zhanghao))
			return false;
		else
			return Str_zhanghao.matches(telRegex);
	}

	private void Btn_ok_click() {
		String str_zhanghu, str_mima, str_miam2;
		str_zhanghu = edt_zhanghao.getText().toString().trim();
		str_mima = edt_mima.getText().toString().trim();
		str_miam2 = edt_mima2.getText().toString().trim();
		// The checks run in this order, and the first failure shows its toast and sends nothing.
		// For example, "ab_12" with "abc" and "abc" passes the account checks but stops at the
		// six-character rule.
		if (str_zhanghu.equals("")) {
			Toast.makeText(BangDingZhangHao_activity.this, "请填写账号", Toast.LENGTH_SHORT).show();
		} else if (!YanZhengZhangHao(str_zhanghu)) {
			Toast.makeText(BangDingZhangHao_activity.this, "账号只能由《字母,数字,_》组成", Toast.LENGTH_LONG).show();
		} else if (SZ_PWD.equals("NO")) {
			if (str_mima.equals("")) {
				Toast.makeText(BangDingZhangHao_activity.this, "请设置密码", Toast.LENGTH_SHORT).show();
			} else if (str_miam2.equals("")) {
				Toast.makeText(BangDingZhangHao_activity.this, "请确认您的密码", Toast.LENGTH_SHORT).show();
			} else if (str_mima.length() < 6) {
				Toast.makeText(BangDingZhangHao_activity.this, "密码不得少于6位", Toast.LENGTH_SHORT).show();
			} else {
				if (str_mima.equals(str_miam2)) {
					Senddatatoserver(str_zhanghu, str_mima);
				} else {
					Toast.makeText(BangDingZhangHao_activity.this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
				}

			}
		} else {
			// The empty string is never posted, because Senddatatoserver adds a password only in
			// "NO" mode.
			Senddatatoserver(str_zhanghu, "");
		}

	}

	/**
	 * 发送给服务器
	 */
	private void Senddatatoserver(String str_zhanghu, String str_mima) {
		// The token is appended straight onto the endpoint's base URL.
		String url = httpUrl.BangDingZhangHao + DengLuUserXinXi.gettoken();
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("username", str_zhanghu);
		if (SZ_PWD.equals("NO")) {
			param.put("password", str_mima);
		}

		// The body becomes, for example, {"username":"ab_12","password":"secret1"}, or just the
		// username outside "NO" mode.
		JSONObject params = new JSONObject(param);
		JsonObjectRequest bd_zhanghao = new JsonObjectRequest(Request.Method.POST, url, params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// If "code" or "err" is missing, getString throws, the catch below
							// logs it, and no toast appears.
							if (response.getString("code").equals("0")) {
								Toast.makeText(BangDingZhangHao_activity.this, "绑定账号成功", Toast.LENGTH_SHORT).show();
								BangDingZhangHao_activity.this.finish();
							} else {
								String err = response.getString("err");
								Toast.makeText(BangDingZhangHao_activity.this, err, Toast.LENGTH_SHORT).show();

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					// Network and HTTP failures land in this empty handler, so the screen stays
					// open with no message.
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		mQueue.add(bd_zhanghao);
	}

	/**
	 * Created in onCreate, used by Senddatatoserver and stopped in onDestroy.
	 */
	private RequestQueue mQueue;

}
