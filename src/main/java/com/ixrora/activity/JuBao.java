/*
 * Lets the user report another user, whose id arrives in the "uid" intent extra. The activity
 * handles clicks on the back row and seven reason rows. onClick reads the clicked row's first
 * child text as the reason and sends it through GetHuanXinId; jubao3 instead opens a dialog from
 * Show for typed text. GetHuanXinId posts the target id, a fixed type and the content, and closes
 * the screen only when the reply code is "0".
 */
package com.ixrora.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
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
 * 举报类型
 */
public class JuBao extends Activity implements View.OnClickListener {
	private RequestQueue mQueue;
	private RelativeLayout jubao1, jubao2, jubao3, jubao4, jubao5, jubao6,
			jubao7;
	/**
	 * Replaced in onCreate by the intent extra, which is null if the extra is absent.
	 */
	private String uid = "";
	private RelativeLayout include_backs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jubaotype);
		mQueue = Volley.newRequestQueue(this);//创建请求队列
		uid = getIntent().getStringExtra("uid");
		initView();

	}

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
		// Stops the queue's dispatchers when the screen is destroyed.
		mQueue.stop();
	}

	/**
	 * 初始化view
	 */
	public void initView() {
		include_backs = (RelativeLayout) findViewById(R.id.include_backs);
		// This activity is the listener for every row, and onClick dispatches on the view id.
		include_backs.setOnClickListener(this);

		jubao1 = (RelativeLayout) findViewById(R.id.jubao1);
		jubao2 = (RelativeLayout) findViewById(R.id.jubao2);
		jubao3 = (RelativeLayout) findViewById(R.id.jubao3);
		jubao4 = (RelativeLayout) findViewById(R.id.jubao4);
		jubao5 = (RelativeLayout) findViewById(R.id.jubao5);
		jubao6 = (RelativeLayout) findViewById(R.id.jubao6);
		jubao7 = (RelativeLayout) findViewById(R.id.jubao7);

		jubao1.setOnClickListener(this);
		jubao2.setOnClickListener(this);
		jubao3.setOnClickListener(this);
		jubao4.setOnClickListener(this);
		jubao5.setOnClickListener(this);
		jubao6.setOnClickListener(this);
		jubao7.setOnClickListener(this);

	}

	/**
	 * 举报操作
	 */
	public void GetHuanXinId(String toUserId, String txt) {
		// The token is concatenated directly onto JUBAO, with no parameter name added here.
		String url = httpUrl.JUBAO + MyApplication.token + "";
		Map<String, String> params = new HashMap<String, String>();
		params.put("subject_uid", toUserId);//被举报用户id
		// The type is always "1", whichever reason row was used.
		params.put("cont_type", "1");//举报类型
		params.put("content", txt);//具体信息
		JSONObject param = new JSONObject(params);
		JsonObjectRequest objRequest = new JsonObjectRequest(Request.Method.POST, url,
				param, new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject obj) {
						System.out.println("举报返回:" + obj);
						try {
							// Only code "0" counts as success and closes the screen. Any other
							// code shows the failure toast and keeps the screen open. A missing
							// code throws and shows the failure toast.
							if (obj.getString("code").toString().equals("0")) {
								Toast.makeText(JuBao.this, "举报成功",
										Toast.LENGTH_SHORT).show();
								finish();
							} else {
								Toast.makeText(JuBao.this, "举报失败",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Toast.makeText(JuBao.this, "举报失败",
									Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						// The error detail is read and discarded; the user sees only the failure
						// toast, and the screen stays open.
						error.getMessage();
						Toast.makeText(JuBao.this, "举报失败",
								Toast.LENGTH_SHORT).show();
					}
				});
		// Same policy as the notice screen: 20000 ms timeout and backoff multiplier 10.
		objRequest.setRetryPolicy(new DefaultRetryPolicy(20000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,10.0F));
		mQueue.add(objRequest);
	}

	/**
	 * The reason is read before the switch on every click, including the back row. This requires
	 * each clicked view to be a ViewGroup whose first child is a TextView.
	 */
	@Override
	public void onClick(View v) {
		// Every reason except jubao3 sends its row's label as the content. jubao3 first asks for
		// free text.
		String reason = ((TextView) ((ViewGroup) v).getChildAt(0)).getText().toString();
		switch (v.getId()) {
		case R.id.include_backs:
			finish();
			break;
		case R.id.jubao1:
			GetHuanXinId(uid, reason);
			break;
		case R.id.jubao2:
			GetHuanXinId(uid, reason);
			break;
		case R.id.jubao3:
			// The row label is ignored here; the dialog's text is sent instead.
			Show();
			break;
		case R.id.jubao4:
			GetHuanXinId(uid, reason);
			break;
		case R.id.jubao5:
			GetHuanXinId(uid, reason);
			break;
		case R.id.jubao6:
			GetHuanXinId(uid, reason);
			break;
		case R.id.jubao7:
			GetHuanXinId(uid, reason);
			break;
		}
	}

	public void Show() {
		// A new dialog holding one EditText is built on every call.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		final EditText editText = new EditText(this);
		editText.setBackgroundResource(R.color.white);
		dialog.setView(editText);
		dialog.setTitle("请输入举报内容");
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, "举报",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The typed text is sent as entered, even when empty.
						GetHuanXinId(uid, editText.getText().toString());
					}
				});
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// The dialog was just created, so this check passes and it is shown.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

}
