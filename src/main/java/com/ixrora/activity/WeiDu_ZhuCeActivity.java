/*
 * Runs a registration screen in which a phone number is verified by SMS code, the account is
 * created on the server, and the new user is logged in before the profile-completion screen opens.
 * The code button checks the number against the server, then asks SMSSDK to send a code while a
 * 60-second countdown runs on the button. The register button checks the fields and submits the
 * code to SMSSDK; its success callback posts the registration, and a success reply triggers Login.
 * SMSSDK callbacks reach mHandler, and timer ticks and network results reach handler, so all view
 * updates happen through those two handlers.
 */
package com.ixrora.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.entity.DengLuUserXinXi;
import com.ixrora.entity.EamilYanZhenMalist;
import com.ixrora.entity.ZiDiYi_Dialog;
import com.ixrora.util.MyApplication;
import com.ixrora.util.httpUrl;
import com.ixrora.util.webservice_httpclient;
import com.example.yunjiebid.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiDu_ZhuCeActivity extends Activity {
	private EditText txtPhoneOrEamil, txt_Name, txt_Pwd, txt_Pwd2,txt_YanZhengMa,txteamil;
	private Button btnZhuCe,btnFanHui, btnYanZhengMa;
	private RequestQueue mQueue;
	private ProgressDialog bar;
	private Timer time;
	/**
	 * Holds the trimmed inputs captured when the register button is pressed; BtnZhuCe and the 6000
	 * message read them later, after the SMS check and the registration reply.
	 */
	private String  PhoneOrEamil,Name, Pwd, Pwd2,YanZhengMa;
	EventHandler eh;// 定义EventHandler
	/**
	 * Replaced by the Gson result each time Judge_EamilPhone_exit gets a reply.
	 */
	EamilYanZhenMalist list = new EamilYanZhenMalist();
	private String Eamilmessg=null;
	/**
	 * Each flag records the last focus-loss or server check for its field: true when the value
	 * passed, false when it failed or is already taken.
	 */
	private Boolean bl_phone=false;
	private Boolean bl_name=false;
	private Boolean bl_pw=false;
	private Boolean bl_pw2=false;
	private Boolean bl_eamil=false;
	/**
	 * Receives SMSSDK results forwarded by the EventHandler in onCreate, with the event type in
	 * arg1, the result code in arg2 and the payload in obj. It is created on the main thread with
	 * the activity, so its toasts and dialog calls run there.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			Log.e("event", "event=" + event);
			// A completed code submission is the only way registration starts: BtnZhuCe is called
			// from here and from nowhere else.
			if (result == SMSSDK.RESULT_COMPLETE) {
				System.out.println("--------result"+event);
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {// 提交验证码成功
					BtnZhuCe();
				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					Toast.makeText(WeiDu_ZhuCeActivity.this, "验证码已经发送",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				// On failure, data is read as a Throwable whose message is JSON with "detail" and
				// "status". Any cast or parse error, or an empty detail, shows a generic toast.
				try {
				((Throwable) data).printStackTrace();
				Throwable throwable = (Throwable) data;
				JSONObject object = new JSONObject(throwable.getMessage());
				String des = object.optString("detail");// 错误描述
				object.optInt("status");// 错误代码
				// A non-empty server description is shown instead of the generic toast, and the
				// return skips that toast.
				if (!TextUtils.isEmpty(des)) {
					Toast.makeText(WeiDu_ZhuCeActivity.this, des,Toast.LENGTH_SHORT).show();
					bar.dismiss();
					return;
				}
					} catch (Exception e) {}
				// Reached when the failure payload has no detail or could not be read as JSON; the
				// null check covers failures from a code request made before any progress dialog
				// exists.
				Toast.makeText(WeiDu_ZhuCeActivity.this, "访问异常！",
						Toast.LENGTH_SHORT).show();
				if (bar != null) {
					bar.dismiss();
				}
			}
		}
	};

	/**
	 * Carries two kinds of message: countdown ticks, whose what value is the seconds left, and
	 * fixed status codes from the network callbacks. The countdown only sends values from 60 down
	 * to 0, so it never collides with 1012, 1014, 1401, 6000 or 7000.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Zero is the last countdown tick; rebackButton restores the label and cancels the
			// timer, which ends the ticks.
			if (msg.what == 0) {
				rebackButton();
			} else if (msg.what == 1012) {
				Toast.makeText(WeiDu_ZhuCeActivity.this, "验证码已发送！",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 1014) {
				Toast.makeText(WeiDu_ZhuCeActivity.this, "该手机号已注册！",
						Toast.LENGTH_SHORT).show();
				 rebackButton();
			} else if (msg.what == 1401) {
				Toast.makeText(WeiDu_ZhuCeActivity.this, "访问异常！",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 6000) {
				// Sent after a successful registration reply; the new account is logged in with
				// the phone number and password captured at submit time.
				Login(PhoneOrEamil, Pwd);
			} else if (msg.what == 7000) {
				// Common failure path for registration and login: it closes the progress dialog
				// that ShowProgressDialog opened before submitting.
				bar.dismiss();
				Toast.makeText(WeiDu_ZhuCeActivity.this, "访问异常！",
						Toast.LENGTH_SHORT).show();
			} else {
				// Any other value is a countdown tick, for example 42 shows "42秒".
				btnYanZhengMa.setText(msg.what + "秒");
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wei_du__zhu_ce);
		// The SDK must be initialised before the event handler is registered and before any code
		// is requested or submitted.
		SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY",
				"YOUR_SMSSDK_APP_SECRET");
		// 短信验证回调
		eh = new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {

				// Packs the SMSSDK callback into a Message so that mHandler does the UI work on
				// the main thread.
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				mHandler.sendMessage(msg);
			}

		};
		// Stays registered until onDestroy unregisters this same instance.
		SMSSDK.registerEventHandler(eh);
		mQueue = Volley.newRequestQueue(this);
		// setview must run first, because setdata attaches listeners to the views it looks up.
		setview();
		setdata();
	}
	public void onResume() {
		super.onResume();
	    //友盟统计
        	MobclickAgent.onResume(this);  
        	// The page name is the class's simple name; onPause closes the same page with
        	// onPageEnd.
        	MobclickAgent.onPageStart(this.getClass().getSimpleName()); //统计页面
	}
	 @Override
	 public void onPause() {
		super.onPause();
		//友盟统计
            	MobclickAgent.onPause(this);
          	MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	 }
	/**
	 * A new dialog replaces the field each time, so mHandler, handler and the network callbacks
	 * always dismiss the latest one.
	 */
	private void ShowProgressDialog() {
		bar = new ProgressDialog(this);
		bar.setMessage("正在提交数据····");
		bar.setIndeterminate(false);// 设置进度条是否为不明确
		// Touches outside the dialog do not close it, so it stays up until a success, failure or
		// error path dismisses it.
		bar.setCanceledOnTouchOutside(false);
		bar.show();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always goes to the login screen and ends this activity, instead of only closing it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//返回键跳转到登录页
			Intent intent = new Intent();
			intent.setClass(WeiDu_ZhuCeActivity.this, WeiDu_LoginActivity.class);
            startActivity(intent);
            WeiDu_ZhuCeActivity.this.finish();
			return false;
		} else
			return super.onKeyDown(keyCode, event);
	}
	  /* 验证账号、手机号或邮箱是否已注册 */
	  public void Yanzhengcunzai(String value, final String type) {  
		  // The query string is the check URL followed by the type ("username", "mobile" or
		  // "email") and then "&val=" with the raw value.
		  String uri=httpUrl.YanZhengzhanghao+type+"&val="+value;
		  JsonObjectRequest yanzhengzhanghao = new JsonObjectRequest(uri,  
		          null, new Response.Listener<JSONObject>() {  
		        	  
		              @Override  
		              public void onResponse(JSONObject response) {  
		            	  try {
		            	  // Only a reply whose code is "0" changes anything; other codes and
		            	  // request errors leave the field colour and flag as they were.
		            	  if(response.getString("code").equals("0")){
		            		// The string "false" in data means the value is not registered yet, so
		            		// the field is accepted and shown in black.
		            		if(response.getString("data").equals("false")){
		            			if(type.equals("username")){
		            				 bl_name=true;
		                             txt_Name.setTextColor(Color.BLACK);
		            			}else if(type.equals("email")){
								     bl_eamil=true;
		                             txteamil.setTextColor(Color.BLACK);
		            			}
		            			else if(type.equals("mobile")){
		            				 bl_phone=true;
		                             txtPhoneOrEamil.setTextColor(Color.BLACK);
		            			}
		            	     }else{
					            	// Any other data value means the value is taken: the matching
					            	// field turns red, its flag is cleared, and a toast names
					            	// which kind of value is already registered.
					            	if(type.equals("username")){
					                     bl_name=false;
					            		txt_Name.setTextColor(Color.RED);
		            				    Toast.makeText(WeiDu_ZhuCeActivity.this,"该账号已注册！", Toast.LENGTH_LONG).show();
					            	}else if(type.equals("mobile")){
					            		 bl_phone=false;
					            		txtPhoneOrEamil.setTextColor(Color.RED);
		            				    Toast.makeText(WeiDu_ZhuCeActivity.this,"该手机号已注册！", Toast.LENGTH_LONG).show();
					            	}else if(type.equals("email")){
					            		 bl_eamil=false;
					            		txteamil.setTextColor(Color.RED);
		            				    Toast.makeText(WeiDu_ZhuCeActivity.this,"该邮箱已注册！", Toast.LENGTH_LONG).show();
					            	}
		            	  }  }  } catch (JSONException e) {
		            		e.printStackTrace();
		            	} 
		              }  
		          }, new Response.ErrorListener() {  
		              @Override  
		              public void onErrorResponse(VolleyError error) {  
		              }  
		          });  
			    mQueue.add(yanzhengzhanghao);
	    } 
	/**
	 * Wires the per-field checks, which run when a field loses focus, and the three buttons. Empty
	 * fields are skipped by each focus check, so leaving a blank field never shows an error.
	 */
	private void setdata() {
		  //账号输入监听
		txt_Name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
                   // Checks run only on focus loss, so the server is queried once per edit rather
                   // than on every keystroke.
                   if(hasFocus == false){
            	       String  txt_NameString =  txt_Name.getText().toString().trim();
            	       if (!txt_NameString.equals("")){
            	    	   // Length is checked before the character check, for example "ab_1"
            	    	   // fails with the length message even though its characters are allowed.
            	    	   if(txt_NameString.length()<5){
            	    		   bl_name=false;
                               txt_Name.setTextColor(Color.RED);
            	    		   Toast.makeText(WeiDu_ZhuCeActivity.this, "账号长度不得小于5位！", Toast.LENGTH_SHORT).show();  
            	    	   }else{
					            	// The server lookup runs only for names of at least five
					            	// allowed characters; bl_name is set by its reply, not here.
					            	if (YanZhengZhangHao(txt_NameString)){
    	       	               	txt_Name.setTextColor(Color.BLACK);	
					               //判断账号是否已注册
					               Yanzhengcunzai(txt_NameString,"username");
            	    		     }else{
               	    		        bl_name=false;
          	            	        txt_Name.setTextColor(Color.RED);
     	    		                Toast.makeText(WeiDu_ZhuCeActivity.this, "账号只能由《字母,数字,_》组成", Toast.LENGTH_LONG).show(); 
     	            	    	}
            	    	 }
        	     }}}});
		//手机号输入监听
		txtPhoneOrEamil.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
                   if(hasFocus == false){
            	       String  txt_phoneString =  txtPhoneOrEamil.getText().toString().trim();
            	       if (!txt_phoneString.equals("")){
            	    	   // Only numbers that pass isMobileNO are sent to the server; the reply
            	    	   // sets bl_phone.
            	    	   if (isMobileNO(txt_phoneString)){
         	            	   txtPhoneOrEamil.setTextColor(Color.BLACK);	
         	            	   Yanzhengcunzai(txt_phoneString,"mobile");
        	    		     }else{
        	            	    bl_phone=false;
       	            	     txtPhoneOrEamil.setTextColor(Color.RED);
  	    		                Toast.makeText(WeiDu_ZhuCeActivity.this, "请输入正确的手机号！", Toast.LENGTH_LONG).show(); 
  	            	    	}
     	     }
		}}});
		//邮箱输入监听
		txteamil.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
                   if(hasFocus == false){
            	       String  txt_eamilString =  txteamil.getText().toString().trim();
            	       if (!txt_eamilString.equals("")){
            	    	   // Only addresses that pass isEmail are sent to the server; the reply
            	    	   // sets bl_eamil.
            	    	   if (isEmail(txt_eamilString)){
         	            	   txteamil.setTextColor(Color.BLACK);	
         	            	   Yanzhengcunzai(txt_eamilString,"email");
        	    		     }else{
        	            	    bl_eamil=false;
       	            	     txteamil.setTextColor(Color.RED);
  	    		                Toast.makeText(WeiDu_ZhuCeActivity.this, "请输入正确的邮箱！", Toast.LENGTH_LONG).show(); 
  	            	    	}
     	     }
		}}});
		txt_Pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// This local shadows the Pwd field, so the focus check never changes the value
				// captured at submit time.
				String Pwd=txt_Pwd.getText().toString().trim();
				if(hasFocus == false){
                if(!Pwd.equals("")){
					// Six characters is the lower bound, for example "12345" fails and "123456"
					// passes.
					if(Pwd.length()>=6){
						bl_pw=true;
						txt_Pwd.setTextColor(Color.BLACK);
					}else{
						bl_pw=false;
						txt_Pwd.setTextColor(Color.RED);
						Toast.makeText(WeiDu_ZhuCeActivity.this, "密码不得小于6位", Toast.LENGTH_LONG).show();
					}
				}
			}
		}});
		txt_Pwd2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String  Pwd = txt_Pwd.getText().toString().trim();
				String  rePwd = txt_Pwd2.getText().toString().trim();
				if(hasFocus == false){
				// The match is checked only when the first password is non-empty, and it compares
				// trimmed text from both fields.
				if(!Pwd.equals("")){
					if(Pwd.equals(rePwd)){
						bl_pw2=true;
						txt_Pwd2.setTextColor(Color.BLACK);
					}else{
						bl_pw2=false;
						txt_Pwd2.setTextColor(Color.RED);
						Toast.makeText(WeiDu_ZhuCeActivity.this, "密码不一致", Toast.LENGTH_LONG).show();
					}
				}
			}
		}});
		btnFanHui.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(WeiDu_ZhuCeActivity.this, WeiDu_LoginActivity.class);
				startActivity(intent);
				WeiDu_ZhuCeActivity.this.finish();
			}
		});
		btnYanZhengMa.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The button is locked and the countdown started before the input is checked, so
				// the empty-input branch must undo both through rebackButton.
				btnYanZhengMa.setClickable(false);
				pickTime(60);
				PhoneOrEamil = txtPhoneOrEamil.getText().toString();
				if (PhoneOrEamil.equals("")) {
					Toast.makeText(WeiDu_ZhuCeActivity.this, "请输入手机号",
							Toast.LENGTH_SHORT).show();
					rebackButton();
				} else {
					// The server existence check runs before any code is requested;
					// Judge_EamilPhone_exit calls PhoneYanzhengMa only for unregistered numbers.
					if (isMobileNO(PhoneOrEamil)) {
						btnYanZhengMa.setClickable(false);
						//判断电话号码是否已经注册
						Judge_EamilPhone_exit("mobile",PhoneOrEamil);
					} else {
						Toast.makeText(WeiDu_ZhuCeActivity.this,  "请输入正确的手机号格式",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		btnZhuCe.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// All fields are re-read and trimmed here, because the focus checks may not have
				// run for fields the user never left.
				PhoneOrEamil = txtPhoneOrEamil.getText().toString().trim();
				Name = txt_Name.getText().toString().trim();
				Pwd = txt_Pwd.getText().toString().trim();
				Pwd2 = txt_Pwd2.getText().toString().trim();
				YanZhengMa = txt_YanZhengMa.getText().toString().trim();
				if (PhoneOrEamil.equals("") || Name.equals("") || Pwd.equals("") || Pwd2.equals("") || YanZhengMa.equals("") ) {
					Toast.makeText(WeiDu_ZhuCeActivity.this, "请填写完整信息！",
							Toast.LENGTH_SHORT).show();
				} else {
					// The same length, match and character rules as the focus listeners are
					// enforced again; the bl_ flags are not consulted.
					if(Name.length()<5){
						Toast.makeText(WeiDu_ZhuCeActivity.this, "账号长度不得小于5位！", Toast.LENGTH_SHORT).show();
					}else if(Pwd.length()<6){
						Toast.makeText(WeiDu_ZhuCeActivity.this, "密码长度不得小于6位！",Toast.LENGTH_SHORT).show();										
					}else if(!Pwd.equals(Pwd2)){
						Toast.makeText(WeiDu_ZhuCeActivity.this, "两次密码不一致！",Toast.LENGTH_SHORT).show();					
					}else if(YanZhengMa.equals("")){
						Toast.makeText(WeiDu_ZhuCeActivity.this, "请填写验证码！",Toast.LENGTH_SHORT).show();
					}else{
						if (YanZhengZhangHao(Name)){
			            	ShowProgressDialog();
			         		// The progress dialog opens first, because mHandler and every later
			         		// failure path dismiss it. The country code is fixed at "86", and the
			         		// SMSSDK callback decides whether BtnZhuCe runs.
			         		SMSSDK.submitVerificationCode("86",PhoneOrEamil,YanZhengMa);// 使用sdkSMSSDK提交验证码
		            	}else{
     	    		        Toast.makeText(WeiDu_ZhuCeActivity.this, "账号只能由《字母,数字,_》组成", Toast.LENGTH_LONG).show(); 
             	    	}
						}
					}
				}
			});
	}
	
	
   //邮箱验证
	public  boolean isEmail(String email) {
		  String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		  Pattern p = Pattern.compile(regex);
		  Matcher m = p.matcher(email);
		  return m.matches();
	}
  //判断邮箱或电话号码是否已注册
	public void Judge_EamilPhone_exit(String typename, final String phoneOrEamil) {
		// Unlike Yanzhengcunzai, this URL is built from the base IP plus the check path, the type
		// and "&val=" with the value.
		String url = httpUrl.IP+httpUrl.PanDuan_EamilPhone_iext+typename+"&val="+phoneOrEamil;
		StringRequest req1 = new StringRequest(url,
				new Response.Listener<String>() {
					public void onResponse(String response) {
						Log.i("com.example.yunjiebid", response);
						Gson g = new Gson();
						Type type = new TypeToken<EamilYanZhenMalist>() {
						}.getType();
						// The whole reply is mapped onto EamilYanZhenMalist, and the decision
						// reads only its data string.
						list = g.fromJson(response, type);
						// The string "true" means the number is already registered: handler shows
						// the toast and resets the button, and the direct rebackButton call resets
						// it again.
						if (list.getData().equals("true")) {
							//注册异常，该手机号已经注册
							handler.sendEmptyMessage(1014);
							rebackButton();
						} else {
							//给该手机号发送验证码
							PhoneYanzhengMa(phoneOrEamil);
						}
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						// A network error shows a toast but leaves the button locked until the
						// countdown reaches zero.
						handler.sendEmptyMessage(1401);
						Log.i("com.example.yunjiebid", String.valueOf(error.getMessage()));
					}
				});
		mQueue.add(req1);
	}
    // 计时功能
	public void pickTime(final int jishiTime) {
		// Each call creates a new Timer and keeps only the latest in the field, which is the one
		// rebackButton and onDestroy cancel.
		time = new Timer();
		time.schedule(new TimerTask() {
			int jishi = jishiTime;
			@Override
			public void run() {
				// Sends the current count and then decrements it once a second, starting at once:
				// for 60 it sends 60, 59, … 0, and handler turns 0 into rebackButton.
				handler.sendEmptyMessage(jishi--);
			}
		}, 0, 1000);
	}
	// 验证码 当前手机发送验证码
	public void PhoneYanzhengMa(String Str_Phone) {
		// The code request uses the fixed country code "86"; its outcome arrives in mHandler,
		// which shows the "sent" toast.
		SMSSDK.getSupportedCountries();
		SMSSDK.getVerificationCode("86",Str_Phone);
		btnYanZhengMa.setClickable(false);
	}
	private void BtnZhuCe() {
		    String url = httpUrl.ZhuCeUser;
			// The email is read at request time rather than at submit time, and it is sent only
			// when non-empty; the other three values come from the fields captured at submit time.
			String eamil = txteamil.getText().toString();
			HashMap<String, String> properties = new HashMap<String, String>();
			properties.put("mobile", PhoneOrEamil);
			properties.put("username", Name);
			properties.put("password", Pwd);
			if (!TextUtils.isEmpty(eamil)) {
				properties.put("email", eamil);
			}
			JSONObject param = new JSONObject(properties);  
			JsonObjectRequest zhuce = new JsonObjectRequest(Request.Method.POST, url, param, new Response.Listener<JSONObject>() {  
                    @Override  
                    public void onResponse(JSONObject response) {  
                    	String code;
						try {
							code = response.getString("code");
							// Code "0" hands over to Login through handler rather than calling it
							// directly.
							if(code.equals("0")){
									handler.sendEmptyMessage(6000);
							}else if(code.equals("1")){
								bar.dismiss();
								String messg = response.getString("err");
								 ZiDiYi_Dialog.Builder builder = new ZiDiYi_Dialog.Builder(WeiDu_ZhuCeActivity.this);
								    builder.setMessage(messg);
								    builder.setTitle("提示");
								    builder.setPositiveButton("确定",
								            new android.content.DialogInterface.OnClickListener() {
								                public void onClick(DialogInterface dialog, int which) {
								                    dialog.dismiss();
								                }
								            });
								    builder.create().show();
								} else {
									handler.sendEmptyMessage(7000);
								}
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(7000);
						}
                    }  
                }, new Response.ErrorListener() {  
                    @Override  
                    public void onErrorResponse(VolleyError error) {  
                    	error.printStackTrace(); 
                    	handler.sendEmptyMessage(7000);
                    }  
                });  
			// The timeout is 500000 ms, which is 500 seconds, with one retry.
			zhuce.setRetryPolicy(new DefaultRetryPolicy(500000,1,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));//设置请求超时时间  
			mQueue.add(zhuce);
	}

	// 登录
	public void Login(String Name, String Pwd) {
		// Posts the account and password to user/login through webservice_httpclient; the reply
		// arrives in callBack.
		String GetOrPost = "Post";
		String methmode = "user/login";
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("account", Name);
		properties.put("password", Pwd);
		webservice_httpclient.callWebService(webservice_httpclient.WEB_SERVER_URL,
				GetOrPost, methmode, properties,
				new webservice_httpclient.WebServiceCallBack() {
					public void callBack(JSONObject result) {
						try {
							// A null result means the call produced no JSON and is treated like an
							// error through message 7000.
							if (result != null) {
									System.out.println("登录返回的数据");
								String code = result.getString("code");
								Log.i("sdfsd", "code=" + code);
								// On code "0", the token and uid go into both MyApplication and
								// DengLuUserXinXi, and the profile fields are copied into
								// DengLuUserXinXi. A missing key anywhere under data throws
								// JSONException, which falls to message 7000 before the screen
								// changes.
								if (code.equals("0")) {
									String Token = result.getJSONObject("data")
											.getString("token");
									MyApplication.token = Token;
									String UserID = result
											.getJSONObject("data").getString(
													"uid");
									MyApplication.userid = UserID;
									DengLuUserXinXi.Settoken(Token);
									DengLuUserXinXi.SetUserID(UserID);
									// The username comes from the nested easemob object inside
									// data, not from the account typed on this screen.
									String username = result.getJSONObject("data").getJSONObject("easemob").getString("username");
									MyApplication.userName = username;
									String realname = result
											.getJSONObject("data").getString(
													"realname");
									String heapic_url = result
											.getJSONObject("data").getString(
													"headpic");
									String company = result
											.getJSONObject("data").getString(
													"company");
									String job = result.getJSONObject("data")
											.getString("job");
									String mobile = result
											.getJSONObject("data").getString(
													"mobile");
									String email = result.getJSONObject("data")
											.getString("email");
									DengLuUserXinXi.setRealname(realname);
									DengLuUserXinXi.setUsername(username);
									DengLuUserXinXi.setCompany(company);
									DengLuUserXinXi.setJob(job);
									DengLuUserXinXi.setMobile(mobile);
									DengLuUserXinXi.setEmail(email);
									DengLuUserXinXi.setHeapic_url(heapic_url);
									// The progress dialog is closed only after every field has
									// been read, so a parse failure is still handled by the 7000
									// path, which closes it.
									bar.dismiss();
									Intent intent = new Intent();
									intent.setClass(WeiDu_ZhuCeActivity.this,
											ZhuCeWanShanXinXi_Activity.class);
									startActivity(intent);
									WeiDu_ZhuCeActivity.this.finish();
								} else {
									bar.dismiss();
									String err = result.getString("err");
									Toast.makeText(WeiDu_ZhuCeActivity.this,
											err, Toast.LENGTH_SHORT).show();
								}
							} else {
								// Also reached when the reply has no "code" or a success reply
								// lacks fields; message 7000 closes the dialog and shows the
								// generic toast.
								handler.sendEmptyMessage(7000);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(7000);
						}

					}
				});
	}
	// 用来判断账号是否只由字母、数字和下划线组成，若符合则返回值为true否则返回值为false
	public static boolean YanZhengZhangHao(String Str_zhanghao) {
		// Accepts one or more ASCII letters, digits or underscores, for example "user_01" passes
		// and "user-01" fails. Empty or null input returns false before the match.
		String telRegex = "^[0-9a-zA-Z_]{1,}$";
		if (TextUtils.isEmpty(Str_zhanghao)) {
			return false;
		} else {
			return Str_zhanghao.matches(telRegex);
		}
	}
	// 用来判断手机是否符合规定，若符合则返回值为true否则返回值为false
	public static boolean isMobileNO(String mobiles) {
		// matches() needs the whole string, so this takes exactly 11 digits starting with 1 and
		// then 3, 5, 7 or 8. For example "13812345678" passes, "12812345678" fails and
		// "1381234567" fails.
		String telRegex = "[1][3578]\\d{9}";
		if (TextUtils.isEmpty(mobiles)) {
			return false;
		} else {
			return mobiles.matches(telRegex);
		}
	}
	/**
	 * Called on the countdown's last tick, on an empty phone input and when the number is already
	 * registered; it cancels only the most recent timer.
	 */
	public void rebackButton(){
		btnYanZhengMa.setText("获取验证码");
		btnYanZhengMa.setClickable(true);
		if(time!=null){
			time.cancel();
		}
	}
	/**
	 * Must run before setdata and before any listener or handler touches these fields.
	 */
	private void setview() {
		txtPhoneOrEamil=(EditText) findViewById(R.id.edtzhuce_PhoneOrEamil);
		txt_Name=(EditText) findViewById(R.id.edtzhuce_name);
		txt_YanZhengMa=(EditText) findViewById(R.id.edtzhuce_yanzhengma);
		txt_Pwd=(EditText) findViewById(R.id.edtzhuce_mima);
		txt_Pwd2=(EditText) findViewById(R.id.edtzhuce_mima2);
		btnZhuCe=(Button) findViewById(R.id.btnzhucetijiao);
		btnFanHui=(Button) findViewById(R.id.lbutton_fanhui);
		btnYanZhengMa=(Button) findViewById(R.id.btnzhuce_Yanzhengma);
		txteamil=(EditText) findViewById(R.id.edtzhuce_eamils);
	}
	@Override
	public void onDestroy() {
		// The timer is cancelled first so that no tick reaches handler after the views are gone.
		if(time!=null){
			time.cancel();
		}
		super.onDestroy();
		// Unregistering the same EventHandler instance and stopping the queue end SMSSDK callbacks
		// and Volley requests for this activity.
		SMSSDK.unregisterEventHandler(eh);
		mQueue.stop();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
