/*
 * Runs a forgot-password screen that resets an account password by an email code or by an SMS
 * code. The get-code button starts a 60-second countdown and decides whether the input is an email
 * or a mobile number. It then asks the server whether that account exists, and either has the
 * server email a code or asks the SMS SDK to text one. The submit button checks the form and then
 * resets the password directly (email), or first verifies the SMS code through the SDK, whose
 * callback then starts the reset. Timer, network and SDK results all reach the UI as messages to
 * two main-thread handlers, which show toasts and restore the code button.
 */
package com.ixrora.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.entity.EamilYanZhenMalist;
import com.ixrora.entity.PanDuanPhoneOrEamil;
import com.ixrora.util.HttpService;
import com.ixrora.util.httpUrl;
import com.example.yunjiebid.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 
 * @目的:未读忘记密码页面
 */
public class WeiDuWangJiMiMaActivity extends Activity {
	private Button btnfanhui, btntijiao, btnYanzhenma;
	private EditText edt_PhoneOrEmail, edt_Yanzhenma, edt_newPwd, edt_newPwd2;
	private RequestQueue mQueue;
	private Timer time;
	/**
	 * Holds the latest parsed server reply; each of the three request paths overwrites it before
	 * reading its fields.
	 */
	EamilYanZhenMalist list = new EamilYanZhenMalist();
	/**
	 * Form values are copied here on each click so the SMS callback can later reset the password
	 * with the values captured at submit time; the two message strings are set just before the
	 * matching handler message is sent.
	 */
	private String Str_PhoneOrEamil, Str_pwd, Str_pwd2, str_edtYanzhenma,
			Eamilmessg = "", restpwdmessg = "";
	/**
	 * Set only by the get-code button and read on submit, so submit follows whatever type the last
	 * code request detected; if no code was requested it stays false and the email path is used.
	 */
	private Boolean b_phone = false;// 为True 是手机号码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wang_ji_mi_ma);
		SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
		// The SDK callback packs event, result and data into a message for mHandler, so they are
		// handled on the main thread, where toasts and the reset request are started.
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
		// 注册一个事件回调
		SMSSDK.registerEventHandler(eh);
		setView();
		setData();
	}

	@Override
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

	/**
	 * 
	 * @目的: 初始化布局
	 */
	private void setView() {
		mQueue = Volley.newRequestQueue(WeiDuWangJiMiMaActivity.this);
		btnfanhui = (Button) findViewById(R.id.lBTNwangjimima_fanhui);
		btntijiao = (Button) findViewById(R.id.btnWJMM_tijiao);
		btnYanzhenma = (Button) findViewById(R.id.btnWJMM_Yanzhengma);
		edt_PhoneOrEmail = (EditText) findViewById(R.id.edtWJMM_PhoneOrEamil);
		edt_newPwd = (EditText) findViewById(R.id.edtWJMM_newPWD);
		edt_newPwd2 = (EditText) findViewById(R.id.edtWJMM_newPWD2);
		edt_Yanzhenma = (EditText) findViewById(R.id.edtzhuce_yanzhengma);
	}

	/**
	 * 
	 * @目的:设置监听事件
	 */
	private void setData() {
		btnfanhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnYanzhenma.setOnClickListener(new View.OnClickListener() {// 获取验证码

					@Override
					public void onClick(View v) {
						// The countdown starts before any validation; every failing branch below
						// calls rebackButton to cancel it and restore the label.
						pickTime(60);
						Str_PhoneOrEamil = edt_PhoneOrEmail.getText()
								.toString();
						if (Str_PhoneOrEamil.equals("")) {
							Toast.makeText(getApplicationContext(),
									"请填写手机号/邮箱！", Toast.LENGTH_SHORT).show();
							rebackButton();
						} else if (PanDuanPhoneOrEamil
								.isEmail(Str_PhoneOrEamil)) {
							b_phone = false;
							Judge_EamilPhone_exit("email", Str_PhoneOrEamil);// 判断邮箱是否存在
						} else if (PanDuanPhoneOrEamil
								.isMobile(Str_PhoneOrEamil)) {
							b_phone = true;
							// Phone numbers must also pass isMobileNO before the existence check
							// is sent.
							if (!isMobileNO(Str_PhoneOrEamil)) {
								rebackButton();
								Toast.makeText(WeiDuWangJiMiMaActivity.this,
										"请输入正确的手机号格式", Toast.LENGTH_SHORT)
										.show();

							}else{
							Judge_EamilPhone_exit("mobile", Str_PhoneOrEamil);// 判断手机是否存在

							}
						} else {
							rebackButton();
							Toast.makeText(getApplicationContext(),
									"请输入正确的手机号或邮箱！", Toast.LENGTH_SHORT).show();
						}
					}
				});
		btntijiao.setOnClickListener(new View.OnClickListener() {// 提交验证码 修改密码

			@Override
			public void onClick(View v) {
				Str_PhoneOrEamil = edt_PhoneOrEmail.getText().toString();
				Str_pwd = edt_newPwd.getText().toString();
				Str_pwd2 = edt_newPwd2.getText().toString();
				str_edtYanzhenma = edt_Yanzhenma.getText().toString();

				// Checks run in this order and only the first failure is shown; length is checked
				// on the confirmation field, which must then equal the first entry, so both end up
				// at least six characters.
				if (Str_PhoneOrEamil.equals("")) {

					Toast.makeText(WeiDuWangJiMiMaActivity.this, "请填写手机号或邮箱！",
							Toast.LENGTH_SHORT).show();

				} else if (Str_pwd.equals("")) {

					Toast.makeText(WeiDuWangJiMiMaActivity.this, "请填写新密码！",
							Toast.LENGTH_SHORT).show();

				} else if (Str_pwd2.equals("")) {

					Toast.makeText(WeiDuWangJiMiMaActivity.this, "请确认新密码！",
							Toast.LENGTH_SHORT).show();

				} else if (str_edtYanzhenma.equals("")) {

					Toast.makeText(WeiDuWangJiMiMaActivity.this, "请填写验证码！",
							Toast.LENGTH_SHORT).show();

				} else if (Str_pwd2.length() < 6) {

					Toast.makeText(WeiDuWangJiMiMaActivity.this, "密码长度不得小于6位！",
							Toast.LENGTH_SHORT).show();

				} else if (!Str_pwd2.equals(Str_pwd)) {

					Toast.makeText(WeiDuWangJiMiMaActivity.this, "两次密码不一致！",
							Toast.LENGTH_SHORT).show();

				} else {
					if (b_phone) {// 如果是电话号码

						// This only starts SDK verification; the password reset happens later in
						// mHandler once the SDK reports the submit event complete.
						SMSSDK.submitVerificationCode("86", Str_PhoneOrEamil,
								str_edtYanzhenma);

					} else {// 如果是邮箱方式 ，直接修改密码
						ResetPassword(Str_PhoneOrEamil, Str_pwd,
								str_edtYanzhenma);
					}

				}

			}
		});

	}

	/**
	 * 
	 * @目的: 修改密码
	 * 
	 * @param PhoneOrEamil
	 * @param pwd
	 * @param YanZhenMa
	 */
	private void ResetPassword(String PhoneOrEamil, String pwd,
			String YanZhenMa) {
		// The encoded account is appended directly after the reset endpoint constant; encoding
		// keeps characters such as @ or & in the values from breaking the query string.
		String url = httpUrl.IP + httpUrl.resetpwd + Uri.encode(PhoneOrEamil)
				+ "&password=" + Uri.encode(pwd) + "&vcode=" + Uri.encode(YanZhenMa);
		StringRequest resetpwd = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.i("com.example.yunjiebid", response);
						Gson g = new Gson();
						Type type = new TypeToken<EamilYanZhenMalist>() {
						}.getType();
						list = g.fromJson(response, type);
						String code = list.getCode();
						// Code 1 carries a server error text shown through message 1014, code 0
						// means success, and any other code does nothing, leaving the countdown
						// running.
						if (code.equals("1")) {
							restpwdmessg = list.getErr();
							handler.sendEmptyMessage(1014);
						} else if (code.equals("0")) {
							handler.sendEmptyMessage(1015);
							finish();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure shows a toast but does not restore the code button.
						handler.sendEmptyMessage(1401);
						Log.i("com.example.yunjiebid", String.valueOf(error.getMessage())); // 网络连接错误
					}
				});
		mQueue.add(resetpwd);
	}

	/**
	 * 
	 * @目的: 判断邮箱或手机是否注册
	 */
	public void Judge_EamilPhone_exit(final String typename,
			final String phoneOrEamil) {
		// typename is either email or mobile, sent as the endpoint's type value, with the account
		// itself in val.
		String url = httpUrl.IP + httpUrl.PanDuan_EamilPhone_iext + Uri.encode(typename)
				+ "&val=" + Uri.encode(phoneOrEamil);

		StringRequest req = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.i("com.example.yunjiebid", response);
				Gson g = new Gson();
				Type type = new TypeToken<EamilYanZhenMalist>() {
				}.getType();
				list = g.fromJson(response, type);
				// The data field is compared with the string true; any other value is treated as
				// not registered.
				if (list.getData().equals("true")) {// 该邮箱或手机已注册
					if (typename.equals("email")) {// 邮箱方式找回
						FaSongYouXiangYanZhengMa(phoneOrEamil);// 发送邮箱验证码

					} else {// 电话方式找回
						PhoneYanzhengMa(phoneOrEamil);
					}

				} else {
					handler.sendEmptyMessage(1016);// 该用户未注册
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				handler.sendEmptyMessage(1401);
				Log.i("com.example.yunjiebid", String.valueOf(error.getMessage())); // 网络连接错误
			}
		});

		mQueue.add(req);
	}

	/**
	 * 
	 * @目的: 电话验证码类
	 * 
	 * @param Str_Phone
	 */
	public void PhoneYanzhengMa(String Str_Phone) {
		// The button stays unclickable until rebackButton runs, either when the countdown reaches
		// 0 or from an error branch.
		btnYanzhenma.setClickable(false);
		SMSSDK.getVerificationCode("86", Str_Phone);
	}

	/**
	 * 
	 * @目的: 处理短信SDK回调结果
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			Log.e("event", "event=" + event);

			if (result == SMSSDK.RESULT_COMPLETE) {
				System.out.println("--------result" + event);

				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {// 短信验证码
					ResetPassword(Str_PhoneOrEamil, Str_pwd, str_edtYanzhenma);

				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					// 验证码已发送
					Toast.makeText(WeiDuWangJiMiMaActivity.this, "验证码已经发送",
							Toast.LENGTH_SHORT).show();

				}
			} else {

				// On failure the SDK data is cast to a Throwable whose message is parsed as JSON.
				// A non-empty detail field is shown and the method returns without rebackButton,
				// so the countdown continues. If parsing fails or detail is empty, a generic toast
				// is shown and the button is restored.
				try {
					((Throwable) data).printStackTrace();
					Throwable throwable = (Throwable) data;

					JSONObject object = new JSONObject(throwable.getMessage());
					String des = object.optString("detail");
					object.optInt("status");
					if (!TextUtils.isEmpty(des)) {
						Toast.makeText(WeiDuWangJiMiMaActivity.this, des,
								Toast.LENGTH_SHORT).show();
						return;
					}
				} catch (Exception e) {

				}
				Toast.makeText(WeiDuWangJiMiMaActivity.this, "访问异常！",
						Toast.LENGTH_SHORT).show();
				rebackButton();

			}

		};
	};

	/**
	 * One handler serves both the countdown and the request results: the fixed codes 0, 1012 to
	 * 1016 and 1401 are result messages, and any other what is read as the seconds remaining.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 0) { // 终结获取验证码
				rebackButton();
			} else if (msg.what == 1012) {
				Toast.makeText(WeiDuWangJiMiMaActivity.this, "验证码已发送邮箱！",
						Toast.LENGTH_SHORT).show();

			} else if (msg.what == 1013) {
				Toast.makeText(WeiDuWangJiMiMaActivity.this, Eamilmessg,
						Toast.LENGTH_SHORT).show();
				rebackButton();

			} else if (msg.what == 1014) {
				Toast.makeText(WeiDuWangJiMiMaActivity.this, restpwdmessg,
						Toast.LENGTH_SHORT).show();
				rebackButton();

			} else if (msg.what == 1015) {
				Toast.makeText(WeiDuWangJiMiMaActivity.this, "重置密码成功！",
						Toast.LENGTH_SHORT).show();
				rebackButton();

			} else if (msg.what == 1016) {
				Toast.makeText(WeiDuWangJiMiMaActivity.this, "该用户未注册！",
						Toast.LENGTH_SHORT).show();
				rebackButton();

			} else if (msg.what == 1401) {
				Toast.makeText(WeiDuWangJiMiMaActivity.this, "访问异常！",
						Toast.LENGTH_SHORT).show();
			} else {
				// With pickTime(60) the timer posts 60, 59, down to 1, each landing here as a
				// button label, then 0, which resets the button and cancels the timer.
				btnYanzhenma.setText(msg.what + "秒");
			}
		};

	};

	/**
	 * 
	 * @目的: 开启计时
	 * 
	 * @param jishiTime
	 */
	public void pickTime(final int jishiTime) {
		// Cancelling the old timer first keeps two countdowns from posting to the handler at once
		// when the button is pressed again.
		if (time != null) {
			time.cancel();
		}
		time = new Timer();
		time.schedule(new TimerTask() {
			int jishi = jishiTime;

			@Override
			public void run() {
				// This runs on the timer thread, so the value goes through the handler; the
				// post-decrement sends the current count first, so the first tick is jishiTime
				// itself with no delay, then one less each second.
				handler.sendEmptyMessage(jishi--);
			}
		}, 0, 1000);
	}

	/**
	 * 
	 * @目的: 发送邮箱验证码
	 * 
	 * @param phoneOrEamil
	 */
	private void FaSongYouXiangYanZhengMa(final String phoneOrEamil) {
		btnYanzhenma.setClickable(false);// 防止发送者连续点击
		// The blocking HttpGet runs on a shared executor, so results reach the views only through
		// handler messages, never from this thread.
		httpUrl.executor_Service.execute(new Runnable() {

			@Override
			public void run() {
				String url = httpUrl.IP + httpUrl.BackPWD_SendEamil
						+ phoneOrEamil;
				String str = HttpService.getInstance().HttpGet(url);
				Gson g = new Gson();
				Type type = new TypeToken<EamilYanZhenMalist>() {
				}.getType();
				list = g.fromJson(str, type);
				// A null reply or missing code reports a network error; code 0 means the mail was
				// sent, and code 1 carries a server error text.
				if (list == null || list.getCode() == null) {
					handler.sendEmptyMessage(1401);
				} else {
					String Code = list.getCode();
					if (Code.equals("0")) {
						handler.sendEmptyMessage(1012);
					} else if (Code.equals("1")) {
						Eamilmessg = list.getErr();
						handler.sendEmptyMessage(1013);

					}
				}

			}
		});
	}

	/**
	 * 
	 * @目的: 终结获取验证码button
	 */
	public void rebackButton() {
		// Restores the label and clickability and stops the countdown so no further seconds
		// overwrite the label.
		btnYanzhenma.setText("获取验证码");
		btnYanzhenma.setClickable(true);
		if (time != null) {
			time.cancel();
		}
	}

	@Override
	public void onDestroy() {
		// Stops the countdown, the request queue and the SDK callbacks so none of them post to
		// this activity after it is destroyed.
		if (time != null) {
			time.cancel();
		}
		mQueue.stop();
		super.onDestroy();
		SMSSDK.unregisterAllEventHandler();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.wang_ji_mi_ma, menu);
		return true;
	}
	
	
	public static boolean isMobileNO(String mobiles) {
		// For example, 13812345678 matches: 1, then 3, then nine digits, eleven in all;
		// 12812345678 fails on the second digit, and a twelve-digit number fails on length.
		String telRegex = "[1][3578]\\d{9}";// "[1]"代表第1位为数字1，"[3578]"代表第二位可以为3、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

}
