/*
 * Runs the launch splash screen, then either opens the guide screen or tries an automatic sign-in
 * before opening the main screen. After a fixed delay, mHandler picks a branch from the
 * first-launch flag. On the sign-in branch, goHome reads the saved credentials, and a chain of
 * network calls follows, each advancing by posting a code to loginHandler: server login, then chat
 * login, then recommended bids, hot bids and banner ads. Results go into static holders
 * (MyApplication, DengLuUserXinXi, Shangji_VIewpager_data) for later screens. Failures lead back
 * to the login screen.
 */
package com.ixrora.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.entity.DengLuUserXinXi;
import com.ixrora.entity.Shangji_Bid;
import com.ixrora.entity.Shangji_VIewpager_data;
import com.ixrora.util.MyApplication;
import com.ixrora.util.httpUrl;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.example.yunjiebid.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LodingActivity extends Activity {
	/**
	 * Both branches wait this long, 3000 ms, before leaving the splash screen.
	 */
	private static final long SPLASH_DELAY_MILLIS = 3000;
	private static final int GO_HOME = 1000;
	private static final int GO_GUIDE = 1001;
	LayoutInflater inflater;
	private View rootView;
	private RequestQueue mQueue;
	private SharedPreferences preferences;
	/**
	 * Overwritten in onCreate from the "first_pref" file; this initial value is never read.
	 */
	boolean isFirstIn = false;
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	private SharedPreferences sp;
	/**
	 * Chat-server credentials taken from the login response in userlogin and read by
	 * huanxinLanded, so they must be set before message 18 is posted.
	 */
	private String username,userpwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(this);
		rootView = inflater.inflate(R.layout.loading, null);
		rootView.setBackgroundResource(R.drawable.qidongye);
		setContentView(rootView);
		mQueue = Volley.newRequestQueue(this);
		preferences = this.getSharedPreferences(
				SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		// 取得相应的值，如果没有该值，说明还未写入，用true作为默认值
		isFirstIn = preferences.getBoolean("isFirstIn", true);
		// "userInfo" holds the remember and auto-login flags plus the saved account, password,
		// token and uid; goHome reads it and userlogin writes it.
		sp = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		if (!isFirstIn) {
			mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
		} else {
			mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
		}
	}

	/**
	 * Drives the auto-login chain on the main thread. The normal order is 18 (chat login), 1003
	 * (recommended bids), 1002 (hot bids), 1000 (banner ads), and then MainActivity. Codes 3030
	 * (wrong account or password) and 1500 (any failed step) both end at the login screen. Because
	 * msg.what holds one value, each message fires at most one branch.
	 */
	Handler loginHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 18) {
				huanxinLanded();
			}
			if(msg.what == 1003){
				getTuijian_bid();
			}
			if(msg.what==1002){
				getHot_bid();
				// The splash background switches to the second image once the recommended bids
				// have loaded, while the hot-bid request is in flight.
				rootView.setBackgroundResource(
						R.drawable.qishiye2);
			}
			if(msg.what==1000){
				getHead_url();
			}
			if(msg.what == 3030){
				Toast.makeText(LodingActivity.this, "账户或密码错误！",Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(LodingActivity.this,WeiDu_LoginActivity.class);
				startActivity(intent);
				finish();
			}
			if(msg.what == 1500){
				Toast.makeText(LodingActivity.this, "自动登录失败",Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(LodingActivity.this,WeiDu_LoginActivity.class);
				startActivity(intent);
				finish();
			}
		}
	};

	/**
	 * Handles only the two delayed messages posted in onCreate.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 跳转到主页面
			case GO_HOME:
				goHome();
				break;
			// 跳转到引导页面
			case GO_GUIDE:
				goGuide();
				break;
			}
			super.handleMessage(msg);
		}
	};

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
		// Stops the queue's dispatchers so no further requests are processed after the activity is
		// gone.
		mQueue.stop();
	}

	private void goHome() {
		// Falls through to the login screen unless ISCHECK is true. Example: ISCHECK=true,
		// AUTO_ISCHECK=true, with a saved name and password, goes to userlogin. ISCHECK=true with
		// AUTO_ISCHECK=false goes to the login screen.
		if (!sp.getBoolean("ISCHECK", false)) {
			Intent intent = new Intent(LodingActivity.this,
					WeiDu_LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			if (sp.getBoolean("AUTO_ISCHECK", false)) {
				String strUserName = sp.getString("USER_NAME", "");
				String strUserPwd = sp.getString("PASSWORD", "");
				if (strUserName.equals("") || strUserPwd.equals("")) {
					// SharedPreferences中没有保存的账号或密码
					Intent intent = new Intent(LodingActivity.this,
							WeiDu_LoginActivity.class);
					startActivity(intent);
					finish();
				} else {
					userlogin(strUserName, strUserPwd);
				}

			} else {
				Intent intent = new Intent(LodingActivity.this,
						WeiDu_LoginActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}

	private void getTuijian_bid() {
		// The token is appended directly to the URL, so this step has to come after userlogin has
		// stored it in DengLuUserXinXi.
		String url = httpUrl.get_tuijianbid+DengLuUserXinXi.gettoken();
		StringRequest gettuijianbid = new StringRequest(
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Shangji_Bid tuijian_bid = new Shangji_Bid();
						Gson gson = new Gson();
						Type type = new TypeToken<Shangji_Bid>() {
						}.getType();
						// Gson maps the whole body onto Shangji_Bid, but only its data part is
						// kept for the viewpager screens.
						tuijian_bid = gson.fromJson(response, type);
						Shangji_VIewpager_data.setTuiJian_Bid(tuijian_bid.getData());
						loginHandler.sendEmptyMessage(1002);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loginHandler.sendEmptyMessage(1500);
					}
				});
		mQueue.add(gettuijianbid);
	}

	@SuppressWarnings("rawtypes")
	public void userlogin(final String strUserName, final String strUserPwd) {
		String methmode = "user/login";
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("account", strUserName);
		properties.put("password", strUserPwd);
		String url = httpUrl.IP + methmode;
		JSONObject param = new JSONObject(properties);
		JsonObjectRequest logn = new JsonObjectRequest(url, param,
				new Response.Listener<JSONObject>(){
					@Override
					public void onResponse(JSONObject response) {
						try {
							System.out.println(response.optString("code")+"登录返回的数据");
							String code = response.getString("code");
							Log.i("sdfsd", code);
							// "0" means success and "1" means wrong credentials, which posts 3030.
							if (code.equals("0")) {
								// The token and uid are copied into both MyApplication and
								// DengLuUserXinXi, because the later bid and ad requests append
								// the token from DengLuUserXinXi.
								String Token = response.getJSONObject("data").getString("token");
								MyApplication.token = Token;
								String UserID = response.getJSONObject("data").getString("uid");
								MyApplication.userid = UserID;
								DengLuUserXinXi.Settoken(Token);
								DengLuUserXinXi.SetUserID(UserID);
								
								// The nested "easemob" object supplies the chat login name and
								// password that huanxinLanded uses.
								username= response.getJSONObject("data").getJSONObject("easemob").getString("username");
								MyApplication.userName = username;
								userpwd= response.getJSONObject("data").getJSONObject("easemob").getString("password");
								
								String realname = response.getJSONObject("data").getString("realname");// 姓名
								String heapic_url = response.getJSONObject("data").getString("headpic");// 头像
								String company = response.getJSONObject("data")
										.getString("company");//公司
								String job = response.getJSONObject("data").getString("job");//职业
								String mobile = response.getJSONObject("data").getString("mobile");// 电话
								String email = response.getJSONObject("data").getString("email");// E-mail
																									
								DengLuUserXinXi.setRealname(realname);
								DengLuUserXinXi.setUsername(username);
								DengLuUserXinXi.setCompany(company);
								DengLuUserXinXi.setJob(job);
								DengLuUserXinXi.setMobile(mobile);
								DengLuUserXinXi.setEmail(email);
								DengLuUserXinXi.setHeapic_url(heapic_url);
								DengLuUserXinXi.setDiSanFang_Login(false);
								
								
								// Saves the credentials that just worked, plus the token and uid,
								// so that the next launch's goHome finds them.
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("USER_NAME", strUserName);
								editor.putString("PASSWORD", strUserPwd);
								editor.putString("Token", Token);
								editor.putString("UserID", UserID);
								editor.commit();
								// A separate commit turns auto-login on, so later launches take
								// the userlogin path if ISCHECK is also set.
								sp.edit().putBoolean("AUTO_ISCHECK", true).commit();// 登陆成功后，记住密码
								// Posted only after every field above is set, so the chat login
								// sees a filled username and userpwd.
								loginHandler.sendEmptyMessage(18);
							} else if(code.equals("1")){
								loginHandler.sendEmptyMessage(3030);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						loginHandler.sendEmptyMessage(1500);
					}
				});
		mQueue.add(logn);
	}

	private void getHead_url() {
		String url = httpUrl.get_head_guanggao+DengLuUserXinXi.gettoken();
		StringRequest getguanggao = new StringRequest(
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							
							// Fills two parallel arrays by index. Example: with two entries,
							// img[0] and url[0] come from the first object, and img[1] and url[1]
							// from the second.
							JSONArray data = jsonObject.getJSONArray("data");
							int length = data.length();
							String[] img = new String[length];
							String[] url = new String[length];
							for (int i = 0; i < length; i++) {
								JSONObject data_son = data.getJSONObject(i);
								img[i] = data_son.getString("img");
								url[i] = data_son.getString("url");
							}
							Shangji_VIewpager_data.setImg(img);
							Shangji_VIewpager_data.setUrl(url);
							// This is the final step of the chain and where the splash screen
							// hands over to MainActivity.
							Intent intent = new Intent();
							intent.setClass(LodingActivity.this, MainActivity.class);
							startActivity(intent);
							LodingActivity.this.finish();
						} catch (JSONException e) {
							e.printStackTrace();
							// A body that can't be parsed is treated like a network failure and
							// goes through the same 1500 path.
							loginHandler.sendEmptyMessage(1500);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loginHandler.sendEmptyMessage(1500);
					}
				});
		mQueue.add(getguanggao);
	}
	private void getHot_bid() {
		// Same pattern as getTuijian_bid, but success posts 1000 to fetch the banner ads next.
		String url = httpUrl.get_hotbid+DengLuUserXinXi.gettoken();
		StringRequest gethotbid = new StringRequest(
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Shangji_Bid hot_bid = new Shangji_Bid();
						Gson gson = new Gson();
						Type type = new TypeToken<Shangji_Bid>() {
						}.getType();
						hot_bid = gson.fromJson(response, type);
						Shangji_VIewpager_data.setHot_Bid(hot_bid.getData());
						loginHandler.sendEmptyMessage(1000);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loginHandler.sendEmptyMessage(1500);
					}
				});
		mQueue.add(gethotbid);
	}

	public void huanxinLanded() {
		System.out.println("环信登陆:用户名:"+username);
		// Signs in to the chat server with the credentials from the login response.
		EMChatManager.getInstance().login(username, userpwd, new EMCallBack() {// 回调
			@SuppressWarnings("static-access")
			@Override
			public void onSuccess() {
				// Switches to the UI thread to load groups and conversations before posting 1003,
				// so the bid requests start only after the chat data has loaded.
				runOnUiThread(new Runnable() {
					public void run() {
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();
						Log.d("main", "登陆聊天服务器成功！");
						loginHandler.sendEmptyMessage(1003);
					}
				});
			}

			// Progress updates are ignored.
			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {
				Log.d("main", "登陆聊天服务器失败！");
				// A chat-login failure aborts the whole chain, even though the server login
				// succeeded.
				loginHandler.sendEmptyMessage(1500);
			}
		});
	}

	private void goGuide() {
		Intent intent = new Intent(LodingActivity.this,
				HuanYingYe_Activity.class);// 进入另外一页面
		// Passes the extra "AC" with value "L" for the guide screen to read.
		intent.putExtra("AC", "L");
		startActivity(intent);
		finish();
	}
}
