/*
 * Binds an email address to the logged-in account, on a layout shared with phone binding and
 * relabelled for email. onCreate shows a progress dialog and asks the server whether the account
 * already has a password. If it does not, the password fields appear and miMaFouBoolean turns
 * false, so binding must also send two matching passwords. The code button requests a verification
 * code by email and starts a 60-second countdown on a Timer whose ticks go through the handler;
 * rebackButton ends it. After a successful bind, the new email is stored locally. The back button,
 * the back key and a successful bind all return to the screen chosen by the "Come" extra.
 */
package com.ixrora.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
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

public class BangDingEamil extends Activity
{
	private LinearLayout lyt_mima;
	private EditText edt_phonel, edt_yanzhenma, edt_mima, edt_mima2;
	private Button btn_yanzhema, btn_fanhui, btn_bangDing_OK;
	private RequestQueue mQueue;
	private String user_phone, YanZhenMa, user_Mima, user_Mima2, err;
	/**
	 * True means the account already has a password, so the bind request omits one. It stays true
	 * until the server says otherwise.
	 */
	private Boolean miMaFouBoolean = true;
	private ProgressDialog bar;

	private Timer time;

	/**
	 * Codes 1001 to 4002 show toasts; any other value is a countdown tick. With a 60-second
	 * countdown, the ticks run from 60 to 0 and never reach the toast codes. For example, tick 59
	 * sets the button to "59秒", and tick 0 restores the button and cancels the timer.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (msg.what == 0)
			{
				rebackButton();
			}
			else if (msg.what == 1001)
			{
				Toast.makeText(BangDingEamil.this, err, Toast.LENGTH_SHORT).show();
			}
			else if (msg.what == 1002)
			{
				Toast.makeText(BangDingEamil.this, "解析错误", Toast.LENGTH_SHORT).show();
			}
			else if (msg.what == 1003)
			{
				Toast.makeText(BangDingEamil.this, "访问出错", Toast.LENGTH_SHORT).show();
			}
			else if (msg.what == 3001)
			{
				Toast.makeText(BangDingEamil.this, "邮箱验证码发送失败", Toast.LENGTH_SHORT).show();
			}
			else if (msg.what == 3002)
			{
				Toast.makeText(BangDingEamil.this, "邮箱验证码已发送", Toast.LENGTH_SHORT).show();
			}
			else if (msg.what == 2001)
			{
				Toast.makeText(BangDingEamil.this, "请填写邮箱", Toast.LENGTH_SHORT).show();
			}
			else if (msg.what == 2004)
			{
				Toast.makeText(BangDingEamil.this, "请填写密码", Toast.LENGTH_SHORT).show();
			}
			else if (msg.what == 2005)
			{
				Toast.makeText(BangDingEamil.this, "两次密码填写不正确", Toast.LENGTH_SHORT).show();
			}
			else if (msg.what == 2006)
			{
				Toast.makeText(BangDingEamil.this, "请填写验证码", Toast.LENGTH_SHORT).show();
			}
			else if (msg.what == 4001)
			{
				Toast.makeText(BangDingEamil.this, "邮箱绑定成功", Toast.LENGTH_SHORT).show();
			}
			else if (msg.what == 4002)
			{
				Toast.makeText(BangDingEamil.this, "邮箱绑定失败", Toast.LENGTH_SHORT).show();
			}
			else
			{
				btn_yanzhema.setText(msg.what + "秒");
			}

		};
	};
	/**
	 * "Z" sends the user back to the account security screen; any other value goes to the current
	 * user's profile.
	 */
	private String Come;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_bang_ding_phone);
		SetView(); // 获取控件
		Bundle bundle = this.getIntent().getExtras();
		Come = bundle.getString("Come");
		// The dialog shown here is dismissed by both callbacks of PanduanShiFouSheZhiMiMa.
		ShowProgressDialog();
		PanduanShiFouSheZhiMiMa();
		btn_bangDing_OK_Onclick();
		// 点击获取验证码按钮
		btn_yanzhema_OnClick();

		btn_fanhui.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (Come.equals("Z"))
				{
					Intent intent = new Intent();
					intent.setClass(BangDingEamil.this, ZhangHuAnQuan_Activity.class);
					startActivity(intent);
					finish();
				}
				else
				{
					Intent intent = new Intent();
					intent.putExtra("uid", DengLuUserXinXi.getUserID());
					intent.setClass(BangDingEamil.this, UserZiLiaoActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Cancelling the timer stops it from posting ticks after the activity is destroyed.
		if (time != null)
		{
			time.cancel();
		}
		mQueue.stop();
	}

	private void ShowProgressDialog()
	{
		bar = new ProgressDialog(this);
		bar.setMessage("正在加载数据······");
		bar.setIndeterminate(false);
		bar.setCanceledOnTouchOutside(false);
		bar.show();
	}

	private void btn_yanzhema_OnClick()
	{
		btn_yanzhema.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				String eamil = edt_phonel.getText().toString();
				if (eamil.equals(""))
				{
					handler.sendEmptyMessage(2001);
				}
				else
				{
					// Disabling the button blocks repeat requests until rebackButton runs, either
					// on tick 0 or on a failure.
					btn_yanzhema.setClickable(false);
					pickTime(60);
					// The email is URL-encoded; type is fixed at "1" and the token is appended as
					// is.
					String urlString = httpUrl.BangdingEamil_sendYZM + encodeParam(eamil) + "&access-token="
							+ DengLuUserXinXi.gettoken() + "&type="+"1";
					JsonObjectRequest geteamilyanzhengma = new JsonObjectRequest(urlString, null,
							new Response.Listener<JSONObject>()
							{

								@Override
								public void onResponse(JSONObject response)
								{
									try
									{
										// Success needs both code "0" and data "true". Every other
										// outcome shows a toast and restores the button at once.
										if (response.getString("code").equals("0"))
										{
											if (response.getString("data").equals("true"))
											{
												handler.sendEmptyMessage(3002);
											}
											else
											{
												handler.sendEmptyMessage(3001);
												rebackButton();
											}
										}
										else
										{
											err = response.getString("err");
											handler.sendEmptyMessage(1001);
											rebackButton();
										}
									}
									catch (JSONException e)
									{
										e.printStackTrace();
										handler.sendEmptyMessage(1002);
										rebackButton();
									}
								}
							}, new Response.ErrorListener()
							{

								@Override
								public void onErrorResponse(VolleyError error)
								{
									handler.sendEmptyMessage(1003);
									rebackButton();
								}
							});
					mQueue.add(geteamilyanzhengma);
				}
			}
		});
	}

	private void btn_bangDing_OK_Onclick()
	{
		btn_bangDing_OK.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The dialog opens before validation, so each early exit must dismiss it. Password
				// checks come first, then email, then code. For example, an empty email with
				// mismatched passwords reports 2005, not 2001.
				ShowProgressDialog();
				String urL = null;
				user_phone = edt_phonel.getText().toString();
				YanZhenMa = edt_yanzhenma.getText().toString();

				user_Mima = edt_mima.getText().toString();
				user_Mima2 = edt_mima2.getText().toString();
				if (!miMaFouBoolean)
				{
					if (user_Mima.equals("") || user_Mima2.equals(""))
					{
						bar.dismiss();
						handler.sendEmptyMessage(2004);
						return;
					}
					else
					{
						if (!user_Mima.equals(user_Mima2))
						{
							bar.dismiss();
							handler.sendEmptyMessage(2005);
							return;
						}
					}
				}

				if (user_phone.equals(""))
				{
					bar.dismiss();
					handler.sendEmptyMessage(2001);
				}
				else if (YanZhenMa.equals(""))
				{
					bar.dismiss();
					handler.sendEmptyMessage(2006);
				}
				else
				{
					// The password is sent only when the account has none yet.
					if (miMaFouBoolean)
					{
						urL = httpUrl.BangdingEamil + encodeParam(user_phone) + "&vcode=" + encodeParam(YanZhenMa)
								+ "&access-token=" + DengLuUserXinXi.gettoken();
					}
					else
					{
						urL = httpUrl.BangdingEamil + encodeParam(user_phone) + "&vcode=" + encodeParam(YanZhenMa)
								+ "&password=" + encodeParam(user_Mima) + "&access-token=" + DengLuUserXinXi.gettoken();
					}

					JsonObjectRequest bangdingeanil = new JsonObjectRequest(urL, null, new Response.Listener<JSONObject>()
					{
						@Override
						public void onResponse(JSONObject response)
						{
							bar.dismiss();
							try
							{
								if (response.getString("code").equals("0"))
								{
									if (response.getString("data").equals("true"))
									{
										handler.sendEmptyMessage(4001);
										// The local email is updated only after the server
										// confirms the bind, and before leaving the screen.
										DengLuUserXinXi.setEmail(user_phone);
										if (Come.equals("Z"))
										{
											Intent intent = new Intent();
											intent.setClass(BangDingEamil.this, ZhangHuAnQuan_Activity.class);
											startActivity(intent);
											finish();
										}
										else
										{
											Intent intent = new Intent();
											intent.putExtra("uid", DengLuUserXinXi.getUserID());
											intent.setClass(BangDingEamil.this, UserZiLiaoActivity.class);
											startActivity(intent);
											finish();
										}
									}
									else
									{
										handler.sendEmptyMessage(4002);
									}
								}
								else
								{
									err = response.getString("err");
									handler.sendEmptyMessage(1001);
								}
							}
							catch (JSONException e)
							{
								e.printStackTrace();
								handler.sendEmptyMessage(1002);
							}
						}
					}, new Response.ErrorListener()
					{

						@Override
						public void onErrorResponse(VolleyError error)
						{
							bar.dismiss();
							handler.sendEmptyMessage(1003);
						}
					});
					mQueue.add(bangdingeanil);
				}
			}
		});
	}

	private void PanduanShiFouSheZhiMiMa()
	{
		String urlString = httpUrl.PanDuan_SheZhiMiMaFou + DengLuUserXinXi.gettoken();
		JsonObjectRequest panduan_mimashezhi = new JsonObjectRequest(urlString, null, new Response.Listener<JSONObject>()
		{

			@Override
			public void onResponse(JSONObject response)
			{
				bar.dismiss();
				try
				{
					if (response.getString("code").equals("0"))
					{
						// A data value of "1" means a password exists; any other value reveals the
						// password fields.
						if (!response.getString("data").equals("1"))
						{
							lyt_mima.setVisibility(View.VISIBLE);
							miMaFouBoolean = false;
						}
					}
					else
					{
						err = response.getString("err");
						handler.sendEmptyMessage(1001);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					handler.sendEmptyMessage(1002);
				}
			}
		}, new Response.ErrorListener()
		{

			@Override
			public void onErrorResponse(VolleyError error)
			{
				bar.dismiss();
				handler.sendEmptyMessage(1003);
			}
		});
		mQueue.add(panduan_mimashezhi);
	}

	/**
	 * The Timer runs on its own thread, so it only posts numbers to the handler and never touches
	 * views. Each tick is sent immediately and then every 1000 ms.
	 */
	public void pickTime(final int jishiTime)
	{
		time = new Timer();
		time.schedule(new TimerTask()
		{
			// Post-decrement sends the starting value first: 60, 59, and so on down to 0.
			int jishi = jishiTime;

			@Override
			public void run()
			{
				// 每秒发送剩余秒数，发送0时恢复按钮
				handler.sendEmptyMessage(jishi--);
			}
		}, 0, 1000);
	}

	/**
	 * UTF-8 is a required charset on every Java platform, so the checked exception is rethrown
	 * unchecked rather than handled.
	 */
	private static String encodeParam(String value)
	{
		try
		{
			return URLEncoder.encode(value, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Runs both from the handler on tick 0 and directly from failure callbacks. A repeated
	 * Timer.cancel has no further effect.
	 */
	public void rebackButton()
	{
		btn_yanzhema.setText("获取验证码");
		btn_yanzhema.setClickable(true);
		if (time != null)
		{
			time.cancel();
		}
	}

	/**
	 * Also creates the request queue, so it must run before PanduanShiFouSheZhiMiMa and any button
	 * request. The title, hint and tip are rewritten because the layout is shared with phone
	 * binding.
	 */
	private void SetView()
	{
		mQueue = Volley.newRequestQueue(this);

		lyt_mima = (LinearLayout) findViewById(R.id.bangdingshoujiaho_lyt_mima);

		edt_phonel = (EditText) findViewById(R.id.edt_bangdingphone_phone);

		edt_yanzhenma = (EditText) findViewById(R.id.edt_bangdingshoujihao_yanzhengma);

		edt_mima = (EditText) findViewById(R.id.edt_bangdingshoujiaho_mima);

		edt_mima2 = (EditText) findViewById(R.id.edt_bangdingshoujiaho_mima2);

		btn_yanzhema = (Button) findViewById(R.id.btn_bangdingphone_yanzhengma);

		btn_fanhui = (Button) findViewById(R.id.lBTn_BangDIngPhone_fanhui);

		btn_bangDing_OK = (Button) findViewById(R.id.btn_bangding);
		
		TextView txt_bangdingeamil_tishi=(TextView) findViewById(R.id.txt_bangdingeamil_tishi);

		TextView title = (TextView) findViewById(R.id.title_bangdingphone_text);
		title.setText("邮箱绑定");

		edt_phonel.setHint("请输入邮箱号");
		txt_bangdingeamil_tishi.setText("如果您确定要绑定当前邮箱，我们将对当前邮箱进行绑定！");

	}

	/**
	 * Back opens the origin screen explicitly instead of relying on the back stack. Returning
	 * false after finish reports the key as not consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (Come.equals("Z"))
			{
				Intent intent = new Intent();
				intent.setClass(this, ZhangHuAnQuan_Activity.class);
				startActivity(intent);
				finish();
			}
			else
			{
				Intent intent = new Intent();
				intent.putExtra("uid", DengLuUserXinXi.getUserID());
				intent.setClass(this, UserZiLiaoActivity.class);
				startActivity(intent);
				finish();
			}
			return false;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
}
