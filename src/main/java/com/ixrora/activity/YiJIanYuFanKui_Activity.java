/*
 * onClick checks the trimmed text, and if it is not empty, FanKui posts it with Volley to the
 * feedback URL plus the token held in MyApplication. The callbacks decide the outcome directly.
 * Code "0" thanks the user and closes, another code shows the server's err, an unreadable reply
 * shows a parse-error toast, and a network error shows its own toast. The queue made in onCreate
 * is stopped in onDestroy.
 */
package com.ixrora.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.util.MyApplication;
import com.ixrora.util.httpUrl;
import com.example.yunjiebid.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feedback form: posts the text as "content" to service/feedback.
 */
public class YiJIanYuFanKui_Activity extends Activity implements OnClickListener {
	private EditText edt_YiJian;
	private RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yijianfankui);
		mQueue = Volley.newRequestQueue(this);
		edt_YiJian = (EditText) findViewById(R.id.edt_YiJian);
		findViewById(R.id.yijianfankui_back).setOnClickListener(this);
		findViewById(R.id.btn_YiJian_tijiao).setOnClickListener(this);
	}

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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the dispatcher threads that newRequestQueue started in onCreate.
		mQueue.stop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yijianfankui_back:
			finish();
			break;
		case R.id.btn_YiJian_tijiao:
			// Because of trim, whitespace-only input counts as empty and is never sent. The
			// trimmed text is what gets posted.
			String txt = edt_YiJian.getText().toString().trim();
			if (txt.equals("")) {
				Toast.makeText(this, "请填写您的意见", Toast.LENGTH_SHORT).show();
			} else {
				FanKui(txt);
			}
			break;
		default:
			break;
		}
	}

	// 提交意见
	private void FanKui(String txt) {
		// MyApplication.token is appended as is to the URL string.
		String url = httpUrl.YiJianYuFanKui + MyApplication.token;
		Map<String, String> params = new HashMap<String, String>();
		params.put("content", txt);
		JsonObjectRequest objRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params),
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject obj) {
						try {
							// A reply missing code or err throws JSONException and ends at the
							// parse-error toast.
							if (obj.getString("code").equals("0")) {
								Toast.makeText(YiJIanYuFanKui_Activity.this, "提交成功，感谢您的反馈", Toast.LENGTH_SHORT).show();
								// Only success closes the screen, so after any error the typed
								// text stays for another try.
								finish();
							} else {
								Toast.makeText(YiJIanYuFanKui_Activity.this, obj.getString("err"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(YiJIanYuFanKui_Activity.this, "解析错误", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(YiJIanYuFanKui_Activity.this, "网络有点不好~", Toast.LENGTH_SHORT).show();
					}
				});
		mQueue.add(objRequest);
	}
}
