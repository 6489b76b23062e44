/*
 * Lets the user unbind the phone number or email from their account after confirming with a
 * verification code. The extra "key" chooses the mode: "P" sends and checks the code through the
 * SMS SDK, and "E" asks the server to email a code. A successful SMS check, or the email path
 * directly, leads to `JieChuBangDingclass`, which posts the unbind request and then navigates by
 * the "Come" extra. A one-second timer counts down on the send-code button through `handler`, and
 * `rebackButton` cancels it and re-enables the button.
 */
package com.ixrora.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs the extras "Phone", "key" and "Come". Missing ones cause null dereferences in onCreate or
 * later comparisons.
 */
public class JieChuBangDing extends Activity {
	//框架网络链接
	private RequestQueue mQueue;
	//验证码编辑框
	private EditText  edt_yanzhengma;
	//返回、获取验证码、解除绑定按钮 
	private Button btn_fanhuiButton,btn_yanzhenmaButton,btn_jieChuBangDing;
	/**
	 * `txt_phoneTextView` holds the bound phone or email and is the source of the address sent to
	 * the SMS SDK and the email endpoint.
	 */
	private TextView txt_eamil_phone,txt_phoneTextView;
	//手机号或邮箱
	private String type;
	//解除绑定成功之后的位置来源
	private String Come;
	//错误信息
	private String err;
	// 计时器
	private Timer time;
	//加载进度
	private ProgressDialog bar;
	/**
	 *  MOB_SMS_SDK  获取短信的回调函数
	 */
	
	Handler mHandler = new Handler() {
		// Receives SMS SDK results that the event handler registered in onCreate reposts to the
		// main thread. arg1 is the event, arg2 the result and obj the payload.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			
			Log.e("event", "event=" + event);

			if (result == SMSSDK.RESULT_COMPLETE) { // 短信操作成功
				System.out.println("--------result"+event);
				
				// A successful code check is the step that starts the unbind request in phone
				// mode.
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					JieChuBangDingclass();
				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {// 获取验证码成功
					Toast.makeText(JieChuBangDing.this, "验证码已经发送", Toast.LENGTH_SHORT).show();
				} 
			} else {
				// On failure the SDK payload is cast to Throwable and its message is parsed as
				// JSON to find a "detail" text.
				if (bar != null && bar.isShowing()) {
					bar.dismiss();
				}
				try {
					((Throwable) data).printStackTrace();
					Throwable throwable = (Throwable) data;
					JSONObject object = new JSONObject(throwable.getMessage());					
					String des = object.optString("detail");
                    object.optInt("status");
					// When a detail text exists it is shown and the method returns early, so
					// neither the generic toast nor the button reset runs.
					if (!TextUtils.isEmpty(des)) {
						Toast.makeText(JieChuBangDing.this, des, Toast.LENGTH_SHORT).show();
						return;
					}
				} catch (Exception e) {
				}
				// Reached when the payload has no usable detail or could not be parsed as JSON.
				handler.sendEmptyMessage(1006);
				rebackButton();
			}
		}
	};

	/**
	 * Values 1001 to 3002 are fixed status toasts. Anything else is treated as a countdown second,
	 * which stays separate because the countdown starts at 60.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// 计时结束，恢复按钮
				rebackButton();
		    }else if (msg.what == 1001 ){
		    	Toast.makeText(JieChuBangDing.this, err, Toast.LENGTH_SHORT).show();
		    }	else if (msg.what == 1012 ){
		    		Toast.makeText(JieChuBangDing.this, "验证码已发送", Toast.LENGTH_SHORT).show();
		    }
		    	else if (msg.what == 1002 ){
		    	Toast.makeText(JieChuBangDing.this, "请填写验证码", Toast.LENGTH_SHORT).show();
		    	}else if (msg.what == 1003 ){
		    	Toast.makeText(JieChuBangDing.this, "JSON解析出错", Toast.LENGTH_SHORT).show();
		    	}else if (msg.what == 1004 ){
			    	Toast.makeText(JieChuBangDing.this, "解除绑定失败", Toast.LENGTH_SHORT).show();
			    	}else if (msg.what == 1005 ){
				    	Toast.makeText(JieChuBangDing.this, "成功解除绑定", Toast.LENGTH_SHORT).show();
				    	}else if (msg.what == 1006 ){
					    	Toast.makeText(JieChuBangDing.this, "访问出错", Toast.LENGTH_SHORT).show();
					}else if (msg.what == 3002 ){
				    	Toast.makeText(JieChuBangDing.this, "邮箱验证码发送成功", Toast.LENGTH_SHORT).show();
					}else if (msg.what == 3001 ){
				    	Toast.makeText(JieChuBangDing.this, "邮箱验证码发送失败", Toast.LENGTH_SHORT).show();
					}else {
		    	// Countdown values 60 down to 1 are shown as the button label.
		    	btn_yanzhenmaButton.setText(msg.what + "秒");
		      }
		}
	};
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jie_chu_bang_ding);
		
		// 初始化短信SDK
		SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY",
				"YOUR_SMSSDK_APP_SECRET");

		// SDK callbacks are copied into a Message and sent to `mHandler`, so the handling runs on
		// the main thread.
		EventHandler eh = new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				mHandler.sendMessage(msg);
			}
		};
		// Registration is undone in onDestroy with `unregisterAllEventHandler`.
		SMSSDK.registerEventHandler(eh);

		SetView();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// `type` and `Come` are compared with equals later without null checks, so both extras are
		// required.
		txt_phoneTextView.setText(bundle.getString("Phone"));
		type = bundle.getString("key");
		Come =  bundle.getString("Come");
		// Only "E" changes the label. Any other value keeps the phone wording from the layout.
		if (type.equals("E")) {
			txt_eamil_phone.setText("您当前的邮箱：");
		}

		// Going back starts the binding screen with the same phone, type and origin, so that
		// screen can rebuild its state.
		btn_fanhuiButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("Phone",
						txt_phoneTextView.getText().toString());
				intent.putExtra("type", type);
				intent.putExtra("Come", Come);
				intent.setClass(JieChuBangDing.this,
						BangdingShouJiHao_HavePhone.class);
				startActivity(intent);
				finish();
			}

		});
		// 发送验证码
		btn_yanzhenmaButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 先判断是手机还是邮箱
				if (type.equals("P")) {
					// 手机则获取短信验证码
					GetYanZhenMa();
				} else {
					// 邮箱则获取邮箱验证码
					GetYanZhengMaEamil();
				}

			}
		});

		// 解除绑定按钮
		btn_jieChuBangDing.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only an empty field is rejected here. The code itself is checked by the SDK or
				// the server.
				String yanZhengMaString = edt_yanzhengma.getText().toString();
				//判断是否为空
				if (yanZhengMaString.equals("")) {
					handler.sendEmptyMessage(1002);
				} else {
					ShowProgressDialog();
					YanZheng_YanZhengMa(yanZhengMaString);
				}

			}
		});

	}

	private void ShowProgressDialog() {
		bar = new ProgressDialog(this);
		bar.setMessage("正在加载数据·····");
		bar.setIndeterminate(false);
		bar.setCanceledOnTouchOutside(false);
		bar.show();
	}

	/**
	 * 
	 * <pre>
	 * 获取邮箱验证码
	 * </pre>
	 */
	private void GetYanZhengMaEamil() {
		// The button is disabled and the 60-second countdown starts before the request, and every
		// failure branch below calls rebackButton.
		btn_yanzhenmaButton.setClickable(false);
		pickTime(60);
		// The displayed email address, the token and type=2 form the query.
		String  urlString =httpUrl.BangdingEamil_sendYZM+txt_phoneTextView.getText().toString()
				+ "&access-token=" +DengLuUserXinXi.gettoken()
				+ "&type=" + "2";

		JsonObjectRequest geteamilyanzhengma = new JsonObjectRequest(urlString,
				null, new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject response) {
						try {
							// Success needs both code "0" and data "true". Code "0" with any other
							// data is reported as a failed send.
							if (response.getString("code").equals("0")) {
								if (response.getString("data").equals("true")) {
									handler.sendEmptyMessage(3002);
								} else {
									handler.sendEmptyMessage(3001);
									rebackButton();
								}
							} else {
								err = response.getString("err");
								handler.sendEmptyMessage(1001);
								rebackButton();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(1003);
							rebackButton();
						}
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						handler.sendEmptyMessage(1006);
						rebackButton();
					}
				});
		mQueue.add(geteamilyanzhengma);
	}
	
	/**
	 * 
	 * <pre>
	 * 解除绑定请求
	 * </pre>
	 */
	private void JieChuBangDingclass(){
		// *****************************************************************************************
		// 解除绑定
		String URL = httpUrl.JieChuBangDing
				+DengLuUserXinXi.gettoken();
		// The server's type field is "mobile" in phone mode and "email" for anything else, with
		// the entered code sent as vcode.
		HashMap<String, String> param = new HashMap<String, String>();
		if(type.equals("P")){
			param.put("type", "mobile");
		}else{
			 param.put("type", "email");
		}
		param.put("vcode", edt_yanzhengma.getText().toString());
		JSONObject params = new JSONObject(param);
		JsonObjectRequest jiechubangding = new JsonObjectRequest(
				Request.Method.POST, URL, params,
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject response) {
							// The dialog from the unbind button is dismissed first in the success
							// callback, so no branch leaves it showing.
							bar.dismiss();
							try {
								if (response.getString("code").equals("0")) {
									if (response.getString("data").equals("true")) {
									handler.sendEmptyMessage(1005);
									// Clears the locally cached phone or email so other screens
									// see the account as unbound.
									if(type.equals("P")){
										DengLuUserXinXi.setMobile("");
									}else{
										DengLuUserXinXi.setEmail("");
									}
									// "Z" returns to the account security screen. Any other origin
									// opens the user profile with the current user id.
									if(Come.equals("Z")){
										Intent intent = new Intent();
										intent.setClass(JieChuBangDing.this,ZhangHuAnQuan_Activity.class);
										startActivity(intent);
										finish();
									}else{
										Intent intent = new Intent();
										intent.putExtra("uid", DengLuUserXinXi.getUserID());
										intent.setClass(JieChuBangDing.this, UserZiLiaoActivity.class);
										startActivity(intent);
										finish();
									}
									}else{
										handler.sendEmptyMessage(1004);
									}
								}else{
									err = response.getString("err");
									handler.sendEmptyMessage(1001);
								}
							} catch (Exception e) {
								e.printStackTrace();
								handler.sendEmptyMessage(1006);
							}

					}
				}, new Response.ErrorListener() {

					public void onErrorResponse(VolleyError error) {
						Log.i("jiechubangding++++", error.toString());
						bar.dismiss();
						handler.sendEmptyMessage(1006);
					}
				});
		mQueue.add(jiechubangding);
	}

	// *****************************************************************************************
	/**
	 * <pre>
	 * 校验验证码后解除绑定
	 * yanZhengMaString：验证码
	 * </pre>
	 * 
	 * @param yanZhengMaString
	 */
	private void YanZheng_YanZhengMa(String yanZhengMaString) {
		// Email mode skips client-side checking and goes straight to the unbind request, so the
		// server alone checks the code.
		if (type.equals("E")) {
			JieChuBangDingclass();
		} else {
			// 不为空则提交验证
			String phoneString = txt_phoneTextView.getText().toString();
			// Uses country code 86. The result arrives in `mHandler`, which starts the unbind
			// request on success.
			SMSSDK.submitVerificationCode("86", phoneString, yanZhengMaString);
		}
	}

	// *****************************************************************************************
	/**
	 * 获取验证码
	 */
	private void GetYanZhenMa() {
		// 获取验证码
		String phoneString = txt_phoneTextView.getText().toString();
		// The countdown starts whether or not the send succeeds. A failure reaches `mHandler`,
		// which resets the button.
		SMSSDK.getVerificationCode("86", phoneString);
		btn_yanzhenmaButton.setClickable(false);
		pickTime(60);
	}

	// *****************************************************************************************
	/**
	 * <pre> 
	 *      pickTime    定时器
	 * </pre>
	 * 
	 * @param jishiTime
	 */
	public void pickTime(final int jishiTime) {

		// The task posts its counter once per second starting at once. With 60 it sends 60, 59,
		// and so on down to 0. The 0 message calls rebackButton, which cancels this timer. A
		// second call replaces `time`, so only the newest timer can be cancelled.
		time = new Timer();
		time.schedule(new TimerTask() {
			int jishi = jishiTime;

			public void run() {
				handler.sendEmptyMessage(jishi--);

			}
		}, 0, 1000);
	}

	/**
	 * Safe to call before any timer exists because of the null check. The first message handler
	 * and the countdown both call it.
	 */
	public void rebackButton() {
		// 恢复获取验证码按钮
		btn_yanzhenmaButton.setText("获取验证码");
		btn_yanzhenmaButton.setClickable(true);
		if (time != null) {
			time.cancel();
		}

	}

	/**
	 * The request queue is created here, so SetView must run before any request method.
	 */
	private void SetView() {
		mQueue = Volley.newRequestQueue(this);

		txt_phoneTextView = (TextView) findViewById(R.id.txt_JieChubangdingtishi_phone);
		txt_eamil_phone = (TextView) findViewById(R.id.txt_youxiangandphone);
		edt_yanzhengma = (EditText) findViewById(R.id.edt_JieChuBangDing_yanzhengma);

		btn_fanhuiButton = (Button) findViewById(R.id.lBTn_JieChuBangDing_fanhui);
		btn_yanzhenmaButton = (Button) findViewById(R.id.btn_JieChuBangDing_yanzhengma);
		btn_jieChuBangDing = (Button) findViewById(R.id.btn_JIeChubangding);

	}

	/**
	 * The back key does the same as the back button. Returning false after handling keeps the
	 * system from also finishing the screen.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("Phone",
					txt_phoneTextView.getText().toString());
			intent.putExtra("type", type);
			intent.putExtra("Come", Come);
			intent.setClass(JieChuBangDing.this,
					BangdingShouJiHao_HavePhone.class);
			startActivity(intent);
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	/**
	 * Cancels the countdown, stops the queue and removes the SDK callbacks, so no message reaches
	 * this screen after it is destroyed.
	 */
	public void onDestroy() {
		super.onDestroy();
		if (time != null) {
			time.cancel();
		}
		mQueue.stop();
		SMSSDK.unregisterAllEventHandler();
	}

}
