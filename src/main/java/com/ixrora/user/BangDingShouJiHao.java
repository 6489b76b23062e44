/*
 * Binds a phone number to the logged-in account in three network steps. On open it asks whether
 * the account already has a password and shows the password fields if it has none. The code button
 * asks whether the number is already bound and, if it is free, has SMSSDK send a code while a
 * countdown runs on the button. The bind button checks the input and submits the code to SMSSDK,
 * and that callback's success sends the binding request. Toasts and countdown ticks all go through
 * handler by message number.
 */
package com.ixrora.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.activity.WeiDu_ZhuCeActivity;
import com.ixrora.entity.DengLuUserXinXi;
import com.ixrora.util.httpUrl;
import com.example.yunjiebid.R;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds a phone number: bind-check, an SMSSDK code, then bind-mobile (with a password when the
 * account has none). Change_BangDingShouJiHao reuses it for a new number.
 */
public class BangDingShouJiHao extends Activity {
	/**
	 * Password block, made visible only when the check finds the account has no password.
	 */
	private LinearLayout lyt_mima;
	private EditText edt_phonel, edt_yanzhenma, edt_mima, edt_mima2;
	private Button btn_yanzhema, btn_fanhui, btn_bangDing_OK;
	protected TextView title;
	private RequestQueue mQueue;
	/**
	 * user_phone and user_Mima are captured on the bind click and read later by BangDingPhone; err
	 * holds the last server message, which message 1001 shows.
	 */
	private String user_phone, user_Mima, err;
	// 记录是否已设置密码
	private Boolean miMaFouBoolean = true;
	/**
	 * Each ShowProgressDialog call replaces this with a new dialog, so only the latest dialog can
	 * be dismissed through it.
	 */
	private ProgressDialog bar;
	/**
	 * Countdown from pickTime; rebackButton and onDestroy cancel it.
	 */
	private Timer time;
	private EventHandler eh;
	protected String Come;

	/**
	 * SMSSDK callbacks: a checked code sends the binding request, a sent code is toasted, a failure
	 * toasts the SDK's detail.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Unpacks what the EventHandler in onCreate stored: arg1 is the event, arg2 the result
			// and obj the data.
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			if (result == SMSSDK.RESULT_COMPLETE) {
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					// The code was accepted. The dialog opened by the bind click stays up until
					// BangDingPhone's response dismisses it.
					BangDingPhone();
				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					Toast.makeText(BangDingShouJiHao.this, "验证码已经发送", Toast.LENGTH_SHORT).show();
				}
			} else {
				// Every failed event, whether a code request or a code check, ends up here.
				bar.dismiss();
				try {
					Throwable throwable = (Throwable) data;
					// The SDK's error message is read as JSON with a detail field. Data that is
					// not a Throwable, or a message that is not JSON, falls through to the generic
					// access-error toast. An empty detail shows nothing.
					JSONObject object = new JSONObject(throwable.getMessage());
					String des = object.optString("detail");
					if (!TextUtils.isEmpty(des)) {
						Toast.makeText(BangDingShouJiHao.this, des, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(1003);
				}
			}
		}
	};

	/**
	 * 0 restores the code button, 1001 and above are messages, any other value is a countdown second.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				rebackButton();
			} else if (msg.what == 1001) {
				Toast.makeText(BangDingShouJiHao.this, err, Toast.LENGTH_SHORT).show();
			} else if (msg.what == 1002) {
				Toast.makeText(BangDingShouJiHao.this, "解析错误", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 1003) {
				Toast.makeText(BangDingShouJiHao.this, "访问出错", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 2001) {
				Toast.makeText(BangDingShouJiHao.this, "请填写手机号", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 2002) {
				Toast.makeText(BangDingShouJiHao.this, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 2003) {
				Toast.makeText(BangDingShouJiHao.this, "该手机号已被绑定", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 2004) {
				Toast.makeText(BangDingShouJiHao.this, "请填写密码", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 2005) {
				Toast.makeText(BangDingShouJiHao.this, "两次密码填写不正确", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 2006) {
				Toast.makeText(BangDingShouJiHao.this, "请填写验证码", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 4001) {
				Toast.makeText(BangDingShouJiHao.this, "手机号绑定成功", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 4002) {
				Toast.makeText(BangDingShouJiHao.this, "手机号绑定失败", Toast.LENGTH_SHORT).show();
			} else {
				// Countdown tick. The values run from 60 down to 1 and stay below 1001, so they
				// never clash with the message codes; 0 is caught first and resets the button.
				btn_yanzhema.setText(msg.what + "秒");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_bang_ding_phone);
		// SMSSDK is set up and its handler registered before any code can be requested.
		SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
		eh = new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				// Packs each SMSSDK event into a Message so that mHandler, created with this
				// screen on the main thread, can touch the views.
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				mHandler.sendMessage(msg);
			}
		};
		SMSSDK.registerEventHandler(eh);
		SetView();
		// "Z" returns to ZhangHuAnQuan_Activity, anything else to UserZiLiaoActivity.
		Come = getIntent().getExtras().getString("Come");
		// This dialog covers the password check, and that check's response dismisses it.
		ShowProgressDialog();
		PanduanShiFouSheZhiMiMa();
		btn_yanzhema.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = edt_phonel.getText().toString().trim();
				// An empty number and a malformed number are both refused here, before any request
				// is made.
				if (phone.equals("")) {
					handler.sendEmptyMessage(2001);
				} else if (!WeiDu_ZhuCeActivity.isMobileNO(phone)) {
					handler.sendEmptyMessage(2002);
				} else {
					// The button is disabled and the countdown started before the server check;
					// every failure path of YanZhengBangDing calls rebackButton to undo both.
					btn_yanzhema.setClickable(false);
					pickTime(60);
					YanZhengBangDing(phone);
				}
			}
		});
		btn_bangDing_OK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				user_phone = edt_phonel.getText().toString().trim();
				String YanZhenMa = edt_yanzhenma.getText().toString().trim();
				user_Mima = edt_mima.getText().toString();
				// Password fields are checked only when the account has none: both must be
				// non-empty and equal, or nothing is sent. Unlike the number and the code, they
				// are not trimmed.
				if (!miMaFouBoolean) {
					if (user_Mima.equals("") || edt_mima2.getText().toString().equals("")) {
						handler.sendEmptyMessage(2004);
						return;
					} else if (!user_Mima.equals(edt_mima2.getText().toString())) {
						handler.sendEmptyMessage(2005);
						return;
					}
				}
				if (user_phone.equals("")) {
					handler.sendEmptyMessage(2001);
				} else if (YanZhenMa.equals("")) {
					handler.sendEmptyMessage(2006);
				} else {
					// The dialog stays up through the code check and the binding request.
					ShowProgressDialog();
					// The number captured on this click is both the one whose code is checked and
					// the one BangDingPhone later binds.
					SMSSDK.submitVerificationCode("86", user_phone, YanZhenMa);
				}
			}
		});
		btn_fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fanhui();
			}
		});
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
	public void onDestroy() {
		// Cancelling first stops the timer thread from sending more ticks to this screen's
		// handler.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
		// Unregistering stops further SMSSDK events from being forwarded to this screen.
		SMSSDK.unregisterEventHandler(eh);
		mQueue.stop();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes through fanhui, which opens the next page and finishes, instead of the
			// default handling.
			fanhui();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Back goes where a success goes: the page the binding was started from.
	 */
	protected void fanhui() {
		tiaozhuan();
	}

	// 绑定成功后返回账户安全或个人资料
	private void tiaozhuan() {
		Intent intent = new Intent();
		// Come must be present in the starting intent. The profile page is given the logged-in
		// user's id under "uid".
		if (Come.equals("Z")) {
			intent.setClass(this, ZhangHuAnQuan_Activity.class);
		} else {
			intent.putExtra("uid", DengLuUserXinXi.getUserID());
			intent.setClass(this, UserZiLiaoActivity.class);
		}
		startActivity(intent);
		// Finishing removes this screen, so back from the next page does not return here.
		finish();
	}

	private void ShowProgressDialog() {
		bar = new ProgressDialog(this);
		bar.setMessage("正在加载数据······");
		bar.setIndeterminate(false);
		// A tap outside the dialog does not close it while a request is pending.
		bar.setCanceledOnTouchOutside(false);
		bar.show();
	}

	// 判断是否已设置密码，未设置则显示密码输入框
	private void PanduanShiFouSheZhiMiMa() {
		// The access token is appended directly to the check endpoint.
		String urlString = httpUrl.PanDuan_SheZhiMiMaFou + DengLuUserXinXi.gettoken();
		JsonObjectRequest panduan_mimashezhi = new JsonObjectRequest(urlString, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				bar.dismiss();
				try {
					if (response.getString("code").equals("0")) {
						// Any data other than "1" means the account has no password, so the
						// password block is shown and the flag cleared; a bind then needs and
						// sends a password.
						if (!response.getString("data").equals("1")) {
							lyt_mima.setVisibility(View.VISIBLE);
							miMaFouBoolean = false;
						}
					} else {
						err = response.getString("err");
						handler.sendEmptyMessage(1001);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1002);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				bar.dismiss();
				handler.sendEmptyMessage(1003);
			}
		});
		mQueue.add(panduan_mimashezhi);
	}

	/**
	 * A number bound to an account (data "true") is refused; otherwise SMSSDK sends the code.
	 */
	private void YanZhengBangDing(final String phone) {
		// The number is appended directly to the endpoint.
		String urlString = httpUrl.YanZhengBangDing + phone;
		JsonObjectRequest yanzheng = new JsonObjectRequest(urlString, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					if (response.getString("code").equals("0")) {
						// "true" means the number is already taken, so the user is warned and the
						// button restored. Any other data lets SMSSDK send the code, and its
						// result comes back through mHandler.
						if (response.getString("data").equals("true")) {
							handler.sendEmptyMessage(2003);
							rebackButton();
						} else {
							SMSSDK.getVerificationCode("86", phone);
						}
					} else {
						err = response.getString("err");
						handler.sendEmptyMessage(1001);
						rebackButton();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1002);
					rebackButton();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				handler.sendEmptyMessage(1003);
				rebackButton();
			}
		});
		mQueue.add(yanzheng);
	}

	// 绑定手机号（未设置密码时同时设置密码）
	private void BangDingPhone() {
		// The number and token always go in the query; the password is added only when the account
		// has none.
		String urL = httpUrl.BangDing_Phone + user_phone + "&access-token=" + DengLuUserXinXi.gettoken();
		if (!miMaFouBoolean) {
			// Encoding keeps characters such as & or spaces in the password inside a single
			// parameter.
			urL = urL + "&password=" + encodeParam(user_Mima);
		}
		JsonObjectRequest bangding = new JsonObjectRequest(urL, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				bar.dismiss();
				try {
					if (response.getString("code").equals("0")) {
						if (response.getString("data").equals("true")) {
							handler.sendEmptyMessage(4001);
							// The stored mobile number changes only when the server answers
							// "true", before the screen leaves.
							DengLuUserXinXi.setMobile(user_phone);
							tiaozhuan();
						} else {
							handler.sendEmptyMessage(4002);
						}
					} else {
						err = response.getString("err");
						handler.sendEmptyMessage(1001);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1002);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				bar.dismiss();
				handler.sendEmptyMessage(1003);
			}
		});
		mQueue.add(bangding);
	}

	/**
	 * URL-encodes one query value as UTF-8. Java always supports UTF-8, so the exception branch is
	 * not expected to run.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Sends one tick at once and then one each second. With 60 the button shows 60秒 immediately,
	 * and message 0 arrives after 60 seconds to reset the button and cancel the timer. A cancelled
	 * Timer cannot be reused, which is why each call creates a new one.
	 */
	public void pickTime(final int jishiTime) {
		time = new Timer();
		time.schedule(new TimerTask() {
			int jishi = jishiTime;

			@Override
			public void run() {
				// Post-decrement sends the current value first, then counts down.
				handler.sendEmptyMessage(jishi--);
			}
		}, 0, 1000);
	}

	/**
	 * Restores the code button and stops the countdown; it is called at the end of the countdown
	 * and on every failed bind check.
	 */
	public void rebackButton() {
		btn_yanzhema.setText("获取验证码");
		btn_yanzhema.setClickable(true);
		if (time != null) {
			time.cancel();
		}
	}

	private void SetView() {
		// The request queue must exist before PanduanShiFouSheZhiMiMa runs, which is why onCreate
		// calls SetView first.
		mQueue = Volley.newRequestQueue(this);
		lyt_mima = (LinearLayout) findViewById(R.id.bangdingshoujiaho_lyt_mima);
		edt_phonel = (EditText) findViewById(R.id.edt_bangdingphone_phone);
		edt_yanzhenma = (EditText) findViewById(R.id.edt_bangdingshoujihao_yanzhengma);
		edt_mima = (EditText) findViewById(R.id.edt_bangdingshoujiaho_mima);
		edt_mima2 = (EditText) findViewById(R.id.edt_bangdingshoujiaho_mima2);
		btn_yanzhema = (Button) findViewById(R.id.btn_bangdingphone_yanzhengma);
		btn_fanhui = (Button) findViewById(R.id.lBTn_BangDIngPhone_fanhui);
		btn_bangDing_OK = (Button) findViewById(R.id.btn_bangding);
		// A subclass sets its own title here after super.onCreate.
		title = (TextView) findViewById(R.id.title_bangdingphone_text);
		title.setText(R.string.title_userziliao_bangdingshoujihao);
		edt_phonel.setHint("请输入手机号");
		TextView txt_tishi = (TextView) findViewById(R.id.txt_bangdingeamil_tishi);
		txt_tishi.setText("如果您确定要绑定当前手机号，我们将对当前手机号进行绑定！");
	}
}
