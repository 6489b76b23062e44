/*
 * Lets the logged-in user bind an email address to the account, and sets a password in the same
 * request if the account has none. onCreate reads the Phone, key and Come extras, shows a spinner
 * and asks the server whether a password exists; if it does not, the password fields appear and
 * miMaFouBoolean becomes false, which changes both validation and the bind URL. The code button
 * requests an email code and starts a 60-second countdown, while the bind button validates input
 * and posts the bind request. Network callbacks and timer ticks send integer codes to the handler,
 * which shows toasts or the countdown text.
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

public class Change_BangDIngEamil extends Activity{
	private Button btn_yanzhema,btn_bangDing_OK;
	private Timer time;
	/**
	 * These come from the launching intent and are passed back unchanged when leaving; come also
	 * picks the page opened after a successful bind.
	 */
	private String phone,key,come;
	private Button btn_fanhui;
	private ProgressDialog bar;
	private RequestQueue mQueue;
	private EditText edt_phonel,edt_mima,edt_mima2,edt_yanzhenma;
	/**
	 * err is written by a response callback just before code 1001 is sent, so the handler can
	 * toast the server's own message.
	 */
	private String user_phone,user_Mima,user_Mima2,YanZhenMa,err;
	/**
	 * Stays hidden unless the password check reports that no password is set.
	 */
	private LinearLayout lyt_mima;
	// 记录密码设置否
	private Boolean miMaFouBoolean = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_bang_ding_phone);
		// Must run first, because it creates mQueue and finds the views that the listeners and the
		// password check below rely on.
		SetView();
		// 获取信息
		phone=this.getIntent().getExtras().getString("Phone");
		key=this.getIntent().getExtras().getString("key");
		come = this.getIntent().getExtras().getString("Come");
		// This spinner is closed by either callback of the password check request.
		ShowProgressDialog();
		// 判断是否已设置密码
		PanduanShiFouSheZhiMiMa();
		// 绑定邮箱
		btn_bangDing_OK_Onclick();
		// 获取验证码
		btn_yanzhema_OnClick();
		// 返回
		btn_fanhui.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Returns to the phone-binding page with the original extras, with key sent under
				// the name "type".
				Intent intent = new Intent();
				intent.putExtra("Phone", phone);
				intent.putExtra("type", key);
				intent.putExtra("Come", come);
				intent.setClass(Change_BangDIngEamil.this, BangdingShouJiHao_HavePhone.class);
				startActivity(intent);
				Change_BangDIngEamil.this.finish();	
			}
		});
	}
	public void onResume() {
		super.onResume();
		// UMENG负责Session的集成统计 
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getSimpleName());

	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (time != null) {
			time.cancel();
		}
		// mQueue is created in SetView during onCreate, so it exists here; stopping it halts its
		// request dispatchers.
		mQueue.stop();
	}
	// 按下返回键返回上一页面
	public boolean onKeyDown(int keyCode,KeyEvent event){
		boolean flag ;
		// The hardware back key does the same navigation as the on-screen back button instead of
		// the default behaviour.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
						Intent intent = new Intent();
						intent.putExtra("Phone", phone);
						intent.putExtra("type", key);
						intent.putExtra("Come", come);
						intent.setClass(Change_BangDIngEamil.this, BangdingShouJiHao_HavePhone.class);
						startActivity(intent);
						Change_BangDIngEamil.this.finish();	
						flag = false;
		}else{
			flag =super.onKeyDown(keyCode, event);
			
		}
		return flag;
	}
	// 显示转圈
	private void ShowProgressDialog(){
		// 实例化
		bar = new ProgressDialog(this);
		// 提示信息
		bar.setMessage("正在加载数据····");
		// 非确定进度模式关闭
		bar.setIndeterminate(false);
		// 点击外部不取消
		bar.setCanceledOnTouchOutside(false);
		// 显示提示条
		bar.show();
	}
	// 对URL参数进行编码
	private static String encodeParam(String value) {
		try {
			// UTF-8 is a charset every Java platform must support, so the fallback that returns
			// the raw value is not expected to run.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	//获取验证码
	private void btn_yanzhema_OnClick() {
		btn_yanzhema.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String eamil = edt_phonel.getText().toString();
						if(eamil.equals("")){
							handler.sendEmptyMessage(2001);
						}
						else{
									// Disabled before the countdown starts so repeated taps cannot
									// launch more requests or timers; every failure path calls
									// rebackButton to enable it again.
									btn_yanzhema.setClickable(false);
									// 设置定时器
									pickTime(60);
									// 发送验证码
									String urlString = httpUrl.BangdingEamil_sendYZM+encodeParam(eamil)+"&access-token=" 
									        +DengLuUserXinXi.gettoken()+"&type="+"1";
									// Volley runs these callbacks on the main thread. Code "0"
									// with data "true" means sent (3002); any other data means not
									// sent (3001); a non-zero code carries its message in err
									// (1001). Each failure also restores the button.
									JsonObjectRequest geteamilyanzhengma = new JsonObjectRequest(urlString, null, new Response.Listener<JSONObject>() {
												@Override
												public void onResponse(JSONObject response) {
													try {
														if(response.getString("code").equals("0")){
															if(response.getString("data").equals("true")){
																handler.sendEmptyMessage(3002);
															}else{
																handler.sendEmptyMessage(3001);
																rebackButton();
															}
														}else{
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
									mQueue.add(geteamilyanzhengma);
							
						}
					}
				});
	}
	// 绑定邮箱
	private void btn_bangDing_OK_Onclick() {
		btn_bangDing_OK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shown before validation, so each early exit below has to dismiss it itself.
				ShowProgressDialog();
				// 获取用户邮箱、验证码、密码
				user_phone =edt_phonel.getText().toString();
				YanZhenMa=edt_yanzhenma.getText().toString();
				user_Mima=edt_mima.getText().toString();
				user_Mima2=edt_mima2.getText().toString();
				// 输入密码
				if(miMaFouBoolean==false){
						if(user_Mima.equals("") || user_Mima2.equals("")){
							bar.dismiss();
							handler.sendEmptyMessage(2004);
							return;
						}
						else{
							// 判断密码是否一致
							if(user_Mima.equals(user_Mima2)){
								
							}else{
								bar.dismiss();
								handler.sendEmptyMessage(2005);
								return;
							}
						}
				}	
				// Checked after the password step: an empty email gives 2001, then an empty code
				// gives 2006, and only then is a request sent.
				if(user_phone.equals("")){
					bar.dismiss();
					handler.sendEmptyMessage(2001);
				}else{
					if(YanZhenMa.equals("")){
						bar.dismiss();
						handler.sendEmptyMessage(2006);
					}else{
							String urL;
							// 已设置密码
							if(miMaFouBoolean==true){
								 urL=httpUrl.BangdingEamil+encodeParam(user_phone)+"&vcode="+
										  encodeParam(YanZhenMa)+"&access-token="+DengLuUserXinXi.gettoken(); 
							}
							else{
								// 未设置密码，同时设置密码
								 urL=httpUrl.BangdingEamil+encodeParam(user_phone)+"&vcode="+
										  encodeParam(YanZhenMa)+"&password="+encodeParam(user_Mima)+"&access-token="+DengLuUserXinXi.gettoken();
							}
							
							JsonObjectRequest bangdingeanil  = new JsonObjectRequest(urL,null,new Response.Listener<JSONObject>() {
								
								@Override
								public void onResponse(JSONObject response) {
									bar.dismiss();
									try {
											// On code "0" and data "true", the new email is stored
											// in DengLuUserXinXi before leaving the page, so later
											// screens read the updated value.
											if(response.getString("code").equals("0")){
												// 判断
												if(response.getString("data").equals("true")){
													handler.sendEmptyMessage(4001);
													DengLuUserXinXi.setEmail(user_phone);
													// 假如是从主页过来的就跳转到账户安全页面
													if(come.equals("Z")){
														Intent intent = new Intent();
														intent.setClass(Change_BangDIngEamil.this, ZhangHuAnQuan_Activity.class);
														startActivity(intent);
														Change_BangDIngEamil.this.finish();	
													}
													// 跳转到用户资料
													else{
														Intent intent = new Intent();
														intent.putExtra("uid", DengLuUserXinXi.getUserID());
														intent.setClass(Change_BangDIngEamil.this, UserZiLiaoActivity.class);
														startActivity(intent);
														Change_BangDIngEamil.this.finish();	
													}
												}else{
													handler.sendEmptyMessage(4002);
												}
											}else{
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
							mQueue.add(bangdingeanil);
							
					}
				}
				
			}
		});
	}

	// 判断是否已设置密码，未设置则显示密码输入框
	private void PanduanShiFouSheZhiMiMa() {
		// The token is appended straight onto the base URL with no other parameters.
		String urlString = httpUrl.PanDuan_SheZhiMiMaFou+DengLuUserXinXi.gettoken();
		JsonObjectRequest panduan_mimashezhi  = new JsonObjectRequest(urlString,null,new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						bar.dismiss();
						try {
								if(response.getString("code").equals("0")){
									// Data "1" means a password exists, and the default true flag
									// stays; any other value, such as "0", reveals the password
									// fields and switches bind validation and URL to the
									// set-password form.
									if(response.getString("data").equals("1")){
									}else{
										lyt_mima.setVisibility(View.VISIBLE);
										miMaFouBoolean = false;
									}
								}else{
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
				

	/*
	 * 按钮的倒计时效果
	 */
	public void pickTime(int jishiTime) {
		// Each call creates a new Timer that fires at once and then every 1000 ms, sending the
		// current count and then decrementing it. With 60 the messages are 60, 59, …, 0, and 0
		// makes the handler call rebackButton, which cancels this timer. Only the latest Timer is
		// kept in time.
		time = new Timer();
		time.schedule(new TimerTask() {
			int jishi = jishiTime;
			public void run() {
				handler.sendEmptyMessage(jishi--);
			}
		}, 0, 1000);
	}
	/*
	 * Handler函数
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Fixed codes are all 1001 or above, so countdown values from 0 to 60 never collide
			// with them; 0 ends the countdown and any unmatched value is shown as seconds left.
			if (msg.what == 0) {
				rebackButton();	
			}else if(msg.what == 1001){
				Toast.makeText(Change_BangDIngEamil.this, err, Toast.LENGTH_SHORT).show();;
			}
			else if(msg.what == 1002){
				Toast.makeText(Change_BangDIngEamil.this, "JSON解析错误", Toast.LENGTH_SHORT).show();;
			}
			else if(msg.what==1003){
				Toast.makeText(Change_BangDIngEamil.this, "访问出错",Toast.LENGTH_SHORT).show();;
			}
			else if(msg.what==3001){
				Toast.makeText(Change_BangDIngEamil.this, "邮箱验证码发送失败",Toast.LENGTH_SHORT).show();;
			}
			else if(msg.what==3002){
				Toast.makeText(Change_BangDIngEamil.this, "邮箱验证码已发送",Toast.LENGTH_SHORT).show();;
			}
			else if(msg.what==2001){
				Toast.makeText(Change_BangDIngEamil.this, "请填写邮箱",Toast.LENGTH_SHORT).show();;
			}
			else if(msg.what==2004){
				Toast.makeText(Change_BangDIngEamil.this, "请填写密码",Toast.LENGTH_SHORT).show();;
			}
			else if(msg.what==2005){
				Toast.makeText(Change_BangDIngEamil.this, "两次密码填写不正确",Toast.LENGTH_SHORT).show();;
			}
			else if(msg.what==2006){
				Toast.makeText(Change_BangDIngEamil.this, "请填写验证码",Toast.LENGTH_SHORT).show();;
			}
			else if(msg.what==4001){
				Toast.makeText(Change_BangDIngEamil.this, "邮箱绑定成功",Toast.LENGTH_SHORT).show();;
			}
			else if(msg.what==4002){
				Toast.makeText(Change_BangDIngEamil.this, "邮箱绑定失败",Toast.LENGTH_SHORT).show();;
			}
			
			else {
				// Timer ticks arrive here via the handler, so the button text is set on the main
				// thread; for example, message 42 shows "42秒".
				btn_yanzhema.setText(msg.what + "秒");
			}
		}
	};

	/*
	 * 恢复按钮内容
	 */
	public void rebackButton() {
		// 把按钮的不可点击取消
		btn_yanzhema.setText("获取验证码");
		// Cancelling here stops the countdown both when it reaches 0 and when a send fails partway
		// through; calling cancel on an already cancelled Timer has no effect.
		btn_yanzhema.setClickable(true);
		if (time != null) {
			time.cancel();
		}
	}
	//  设置控件
	private void SetView(){
		// The queue is created here, before onCreate issues its first request.
		mQueue = Volley.newRequestQueue(this);
		lyt_mima = (LinearLayout)findViewById(R.id.bangdingshoujiaho_lyt_mima);
		edt_phonel = (EditText)findViewById(R.id.edt_bangdingphone_phone);
		edt_yanzhenma = (EditText)findViewById(R.id.edt_bangdingshoujihao_yanzhengma);
		edt_mima = (EditText)findViewById(R.id.edt_bangdingshoujiaho_mima);
		edt_mima2 = (EditText)findViewById(R.id.edt_bangdingshoujiaho_mima2);
		btn_yanzhema = (Button)findViewById(R.id.btn_bangdingphone_yanzhengma);
		btn_fanhui = (Button) findViewById(R.id.lBTn_BangDIngPhone_fanhui);
		btn_bangDing_OK = (Button)findViewById(R.id.btn_bangding);
		// The layout is shared with phone binding, so the title, hint and notice text are
		// rewritten here for email.
		TextView txt_bangdingeamil_tishi = (TextView)findViewById(R.id.txt_bangdingeamil_tishi);
		TextView txt_title = (TextView)findViewById(R.id.title_bangdingphone_text);
		txt_title.setText("邮箱绑定");
		edt_phonel.setHint("请输入邮箱号");
		txt_bangdingeamil_tishi.setText("如果您确定要绑定当前邮箱，我们将对当前邮箱进行绑定！");
	}
	
}
