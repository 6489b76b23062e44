/*
 * Runs the login screen: a password login or a QQ, WeChat or Weibo sign-in gets a token and chat
 * credentials from the server, then a chain of steps prepares data and opens MainActivity. Each
 * step runs in a Volley or SDK callback and posts a numeric code to messageHandler, which starts
 * the next step. The order is: chat-server login (18), hot items (1000), recommended items (1300),
 * banner images and links (1200), then MainActivity. The fields username, userpwd and messg are
 * set in one callback and read when a later handler message runs. Any network or chat-login
 * failure posts 1500, which re-enables the login button and shows the network-error dialog.
 */
package com.ixrora.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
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
import com.ixrora.util.ShowUtils;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks for the three social-login icons; the other views get anonymous listeners
 * in setData.
 */
public class WeiDu_LoginActivity extends Activity implements View.OnClickListener {

	// 登陆
	private Button btnlogin;
	// 注册
	private TextView txtzhuce;
	// 用户填写的名字和密码
	private TextView userName;
	private TextView userPwd;
	// 忘记密码
	private TextView txtWangJiMiMa;
	// qq
	private ImageView imgQQ;
	// 微信
	private ImageView imgWeiXin;
	// 微博
	private ImageView imgWeiBo;
	/**
	 * Read from the input fields only when the login button is clicked. userlogin sends them and,
	 * on success, saves them to preferences.
	 */
	private String strUserName;
	private String strUserPwd;
	// 保存用户密码
	private SharedPreferences sp;
	/**
	 * Created in onCreate before any click can queue a request, and stopped in onDestroy.
	 */
	private RequestQueue mQueue;
	// 聊天服务器登录需要的用户名和密码
	private String username;
	private String userpwd;
	private ShowUtils showUtils;
	/**
	 * The server's "err" text. It is set just before message 1700 is posted, and the handler shows
	 * it as a toast.
	 */
	private String messg;

	/**
	 * Built with the no-argument constructor, so it runs on the thread that creates the activity,
	 * the main thread. Callbacks from other threads can therefore reach the UI through it.
	 */
	Handler messageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1700) {
				Toast.makeText(WeiDu_LoginActivity.this, messg,
						Toast.LENGTH_SHORT).show();
			}
			if (msg.what == 2700) {
				Toast.makeText(WeiDu_LoginActivity.this, "登录失败",
						Toast.LENGTH_SHORT).show();
			}
			// 18 starts the post-login chain and is shared by the password and third-party paths.
			// Each later code is posted only by the success callback of the step before it.
			if (msg.what == 18) {
				huanxinLanded();
			}
			if (msg.what == 1000) {
				getHot_bid();
			}
			if (msg.what == 1300) {
				getTuijian_bid();
			}
			if (msg.what == 1200) {
				getHead_url();
			}
			// 1500 is the common failure code for every request and the chat login. It undoes the
			// "logging in" button state from the click handler, so the user can try again.
			if (msg.what == 1500) {
				btnlogin.setText("登录");
				btnlogin.setClickable(true);
				tishiDialog();
			}
		};
	};

	String shareAppCredentials = "微信：AppId : WECHAT_APP_ID   appSecret  :  WECHAT_APP_SECRET       "
			+ "QQ:AppKey : QQ_APP_KEY   appSecret : QQ_APP_SECRET "
			+ "新浪：AppKey : WEIBO_APP_KEY appSecret : WEIBO_APP_SECRET redirectUri: http://www.baidu.com";

	/**
	 * Tells the Umeng analytics agent that the session and this page have started, keyed by the
	 * class's simple name. onPause ends them.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
		MobclickAgent.onPageStart(this.getClass().getSimpleName()); // 统计页面
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue so that pending requests no longer run for a destroyed activity.
		mQueue.stop();
	}

	/**
	 * Third data step. It fetches recommended items with the stored token, stores the parsed data
	 * in the shared Shangji_VIewpager_data holder, then moves to the banner step.
	 */
	private void getTuijian_bid() {
		String get_tuijianbid_url = httpUrl.get_tuijianbid
				+ DengLuUserXinXi.gettoken();
		StringRequest gettuijianbid = new StringRequest(get_tuijianbid_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// This placeholder instance is replaced by the Gson result. Only the
						// parsed object's data is used.
						Shangji_Bid tuijian_bid = new Shangji_Bid();
						// 创建json解析工具类
						Gson gson = new Gson();
						// 创建TypeToken类，并使用getType()方法获取类型
						Type type = new TypeToken<Shangji_Bid>() {
						}.getType();
						// 调用工具类的方法，需要提供两个参数，第一个Json字符串，第二个GsonType
						tuijian_bid = gson.fromJson(response, type);

						// 获取到推荐商机的整体模块
						Shangji_VIewpager_data
								.setTuiJian_Bid(tuijian_bid.getData());
						// 1200 moves on to getHead_url, the last network step before navigation.
						messageHandler.sendEmptyMessage(1200);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						messageHandler.sendEmptyMessage(1500);
					}
				});
		mQueue.add(gettuijianbid);
	}

	/**
	 * Last step. It reads the "data" array of banner entries into two parallel arrays, so img[i]
	 * and url[i] belong to the same entry. For example, a response with two entries gives two
	 * arrays of length 2. It then opens MainActivity.
	 */
	private void getHead_url() {
		String getguanggao_url = httpUrl.get_head_guanggao
				+ DengLuUserXinXi.gettoken();
		StringRequest getguanggao = new StringRequest(getguanggao_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject JSON = new JSONObject(response);
							JSONArray data = JSON.getJSONArray("data");
							int data_length = data.length();
							String[] img = new String[data_length];
							String[] url = new String[data_length];
							for (int i = 0; i < data_length; i++) {
								JSONObject data_son = data.getJSONObject(i);
								img[i] = data_son.getString("img");
								url[i] = data_son.getString("url");
							}

							Shangji_VIewpager_data.setImg(img);
							Shangji_VIewpager_data.setUrl(url);
							// Any exception from dismissing is ignored, so navigation goes ahead.
							// On the password path this class never shows the progress dialog.
							try {
								showUtils.dismiss();
							} catch (Exception e) {
							}
							Intent intent = new Intent();
							intent.setClass(WeiDu_LoginActivity.this,
									MainActivity.class);
							startActivity(intent);
							// Finishing removes the login screen from the back stack, so Back from
							// MainActivity does not return here.
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
							// A missing "data", "img" or "url" key counts as a network failure and
							// resets the button.
							messageHandler.sendEmptyMessage(1500);
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						messageHandler.sendEmptyMessage(1500);
					}
				});
		mQueue.add(getguanggao);
	}

	/**
	 * Shows a generic "network error" alert with one button that only closes it.
	 */
	protected void tishiDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle("提示");
		dialog.setMessage("网络出错");
		dialog.setButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Sets this flag to true each time the screen is created, whatever was stored before.
		sp.edit().putBoolean("ISCHECK", true).commit();
		ShareSDK.initSDK(this, "SHARESDK_APP_KEY"); // 第一个参数填上下文，第二个参数填shareSDK网页上注册生成的AppKey
		showUtils = new ShowUtils(this, "第三方登陆中...");
		// The queue is created before setData attaches listeners, because every login path queues
		// requests on it.
		mQueue = Volley.newRequestQueue(this);
		// 初始化控件
		setView();
		// 添加监听
		setData();
		initpopwindow();
	}

	private void initpopwindow() {

	}

	/**
	 * First data step after the chat login. It fetches hot items, stores them in
	 * Shangji_VIewpager_data, then posts 1300 for the recommended items.
	 */
	private void getHot_bid() {
		String HOT_url = httpUrl.get_hotbid + DengLuUserXinXi.gettoken();
		StringRequest gethotbid = new StringRequest(HOT_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Shangji_Bid hot_bid = new Shangji_Bid();
						// 创建json解析工具类
						Gson gson = new Gson();
						// 创建TypeToken类，并使用getType()方法获取类型
						Type type = new TypeToken<Shangji_Bid>() {
						}.getType();
						// 调用工具类的方法，需要提供两个参数，第一个Json字符串，第二个GsonType
						hot_bid = gson.fromJson(response, type);

						// 获取到热门商机的整体模块
						Shangji_VIewpager_data.setHot_Bid(hot_bid.getData());
						messageHandler.sendEmptyMessage(1300);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						messageHandler.sendEmptyMessage(1500);
					}
				});
		mQueue.add(gethotbid);
	}

	private void setData() {
		// 跳转注册
		txtzhuce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(WeiDu_LoginActivity.this,
						WeiDu_ZhuCeActivity.class);
				startActivity(intent);
				// Registration closes the login screen. The forgot-password screen below is opened
				// on top of it, so Back returns here.
				finish();
			}
		});
		// 跳转找回密码
		txtWangJiMiMa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(WeiDu_LoginActivity.this,
						WeiDuWangJiMiMaActivity.class);
				startActivity(intent);
			}
		});
		// 系统登录
		btnlogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				CloseJianPan();
				// 登录的请求
				strUserName = userName.getText().toString();
				strUserPwd = userPwd.getText().toString();
				// Only empty strings are rejected. Input made only of spaces is still sent.
				if (strUserName.equals("") || strUserPwd.equals("")) {
					Toast.makeText(WeiDu_LoginActivity.this,
							"请输入用户名与密码！！！", Toast.LENGTH_SHORT).show();
				} else {
					btnlogin.setText("登录中...");
					// Disabling the button stops a second login request while one is running. It
					// is re-enabled on code "1", on a JSON parse failure, or by message 1500.
					btnlogin.setClickable(false);
					userlogin();
					messageHandler.sendEmptyMessage(1230);
				}

			}
		});

	}

	/**
	 * Hides the soft keyboard. peekDecorView returns null if the window has no decor view yet, and
	 * then nothing is done.
	 */
	public void CloseJianPan() {
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public void imgqq_login() {

	}

	// 用户系统登录
	public void userlogin() {
		// The path is appended to httpUrl.IP. The account and password go in a JSON body, and
		// Volley's JsonObjectRequest sends a request with a non-null body as POST.
		String methmode = "user/login";
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("account", strUserName);
		properties.put("password", strUserPwd);

		String url = httpUrl.IP + methmode;
		JSONObject param = new JSONObject(properties);
		JsonObjectRequest logn = new JsonObjectRequest(url, param,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							System.out.println(response + "登录返回的数据");
							String code = response.getString("code");
							Log.i("sdfsd", response.toString());
							// "0" means success and carries a "data" object; "1" carries an "err"
							// message for the user.
							if (code.equals("0")) {
								String Token = response.getJSONObject("data")
										.getString("token");
								// The token and user id go both to MyApplication and to
								// DengLuUserXinXi, because the later data requests read the token
								// from DengLuUserXinXi.
								MyApplication.token = Token;
								String UserID = response.getJSONObject("data")
										.getString("uid");
								MyApplication.userid = UserID;
								DengLuUserXinXi.Settoken(Token);
								DengLuUserXinXi.SetUserID(UserID);
								username = response
										.getJSONObject("data")
										.getJSONObject("easemob")
										.getString("username");
								MyApplication.userName = username;
								userpwd = response.getJSONObject("data")
										.getJSONObject("easemob")
										.getString("password");
								String realname = response.getJSONObject(
										"data").getString("realname");
								String heapic_url = response.getJSONObject(
										"data").getString("headpic");

								String company = response
										.getJSONObject("data").getString(
												"company");
								String job = response.getJSONObject("data")
										.getString("job");
								String mobile = response.getJSONObject("data")
										.getString("mobile");
								String email = response.getJSONObject("data")
										.getString("email");

								DengLuUserXinXi.setRealname(realname);
								DengLuUserXinXi.setUsername(username);
								DengLuUserXinXi.setCompany(company);
								DengLuUserXinXi.setJob(job);
								DengLuUserXinXi.setMobile(mobile);
								DengLuUserXinXi.setEmail(email);
								DengLuUserXinXi.setHeapic_url(heapic_url);
								DengLuUserXinXi.setDiSanFang_Login(false);
								// Saves the typed credentials, token and user id under "userInfo"
								// and marks auto-login as enabled.
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("USER_NAME", strUserName);
								editor.putString("PASSWORD", strUserPwd);
								editor.putString("Token", Token);
								editor.putString("UserID", UserID);
								editor.commit();
								sp.edit().putBoolean("AUTO_ISCHECK", true)
										.commit();
								// 环信开始登录
								messageHandler.sendEmptyMessage(18);
							} else if (code.equals("1")) {
								messg = response.getString("err");
								messageHandler.sendEmptyMessage(1700);
								// Volley delivers responses on the main thread, so the button can
								// be reset directly here.
								btnlogin.setText("登录");
								btnlogin.setClickable(true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							messageHandler.sendEmptyMessage(2700);
							btnlogin.setText("登录");
							btnlogin.setClickable(true);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						messageHandler.sendEmptyMessage(1500);
						error.printStackTrace();

					}
				});
		mQueue.add(logn);
	}

	/**
	 * Logs into the chat server with the credentials from the last login response. Success loads
	 * local groups and conversations and continues with 1000; failure posts 1500.
	 */
	public void huanxinLanded() {
		System.out.println("用户名:" + username);
		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(username, userpwd, new EMCallBack() {

			@Override
			public void onSuccess() {

				// The group and conversation loading and the next step are posted to the UI thread
				// rather than run in the SDK callback.
				runOnUiThread(new Runnable() {
					public void run() {
						// ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();
						Log.d("main", "登陆聊天服务器成功！");
						messageHandler.sendEmptyMessage(1000);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {
				Log.d("main", "登陆聊天服务器失败！");
				// A chat-login failure stops the chain the same way a network failure does,
				// although the app server login already succeeded.
				messageHandler.sendEmptyMessage(1500);
			}
		});
	}

	/**
	 * Binds the layout views; the three social icons use this activity as their click listener.
	 */
	private void setView() {
		btnlogin = (Button) findViewById(R.id.btnLogin);
		userName = (TextView) findViewById(R.id.edtUserName);
		userPwd = (TextView) findViewById(R.id.edtUserpaswd);
		txtzhuce = (TextView) findViewById(R.id.txtZhuCe);
		txtWangJiMiMa = (TextView) findViewById(R.id.txtWangJiPwsd);
		imgQQ = (ImageView) findViewById(R.id.login_imgQQ);
		imgQQ.setOnClickListener(this);
		imgWeiXin = (ImageView) findViewById(R.id.login_imgweixin);
		imgWeiXin.setOnClickListener(this);
		imgWeiBo = (ImageView) findViewById(R.id.login_imgWeiBo);
		imgWeiBo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each social login follows the same pattern: clear the cached platform account, attach a
		// listener, then ask the SDK for user info. On success, the listener passes the platform
		// user to httpSignLogin.
		switch (v.getId()) {
		case R.id.login_imgQQ:
			final Platform platform = ShareSDK.getPlatform(QZone.NAME);
			// Removing the stored account makes the SDK ask for authorization again instead of
			// reusing an earlier sign-in.
			platform.removeAccount(true);
			platform.setPlatformActionListener(new PlatformActionListener() {

				@Override
				public void onError(Platform arg0, int arg1, Throwable throwable) {
					System.out.println("第三方登陆失败" + arg0 + "!!!!!" + throwable
							+ "------" + arg1);
					Toast.makeText(WeiDu_LoginActivity.this, "QQ第三方登陆失败",
							2000).show();
				}

				@Override
				public void onComplete(final Platform arg0, int arg1,
						final HashMap<String, Object> res) {

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(WeiDu_LoginActivity.this,
									"QQ第三方登陆成功", 2000).show();
							try {
								// The QQ id comes from the platform's stored database. The
								// nickname and small avatar come from the returned map, and a
								// missing key throws and shows the error toast.
								String id = arg0.getDb().getUserId()
										.toString(); // 获取平台数据DB
								String name = res.get("nickname").toString();
								String profile_image_url = res.get(
										"figureurl_qq_1").toString();
								httpSignLogin("QQ", id, name, profile_image_url);

							} catch (Exception e) {
								System.out.println("第三方登陆异常");
								Toast.makeText(WeiDu_LoginActivity.this,
										"QQ第三方登陆成功异常", 2000).show();
							}
						}
					});
				}

				@Override
				public void onCancel(Platform arg0, int arg1) {
					Toast.makeText(WeiDu_LoginActivity.this, "QQ第三方取消", 2000)
							.show();
				}
			});
			platform.showUser(null);
			break;
		case R.id.login_imgweixin:
			Platform platform1 = ShareSDK.getPlatform(Wechat.NAME);
			platform1.removeAccount(true);
			platform1.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform platform, int res, Throwable t) {
					Log.e("****", t.toString());
					new Message().what = 1;
				}

				@Override
				public void onComplete(final Platform platform, final int i,
						final HashMap<String, Object> res) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try {
								// WeChat uses "unionid" as the user id. Any missing key is
								// silently ignored, so nothing happens.
								String id = res.get("unionid").toString();
								String name = res.get("nickname").toString();
								String profile_image_url = res
										.get("headimgurl").toString();
								System.out.println("微信第三方登陆成功");
								httpSignLogin("webchat", id, name,
										profile_image_url);
							} catch (Exception e) {
							}
						}
					});
				}

				@Override
				public void onCancel(Platform platform, int res) {
					Log.e("****", "onCancel");
					new Message().what = 3;
				}

			});
			// WeChat is authorized explicitly before the user-info request; QQ and Weibo only call
			// showUser.
			platform1.authorize();
			platform1.showUser(null);
			break;
		case R.id.login_imgWeiBo:

			// Weibo takes the id, name and icon from the platform's stored database instead of
			// from the result map.
			final Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
			weibo.removeAccount(true);
			weibo.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform platform, int res, Throwable t) {
					Log.e("****", t.toString());
					new Message().what = 1;
				}

				@Override
				public void onComplete(final Platform platform, final int i,
						final HashMap<String, Object> res) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							httpSignLogin("webchat", platform.getDb()
									.getUserId(), platform.getDb()
									.getUserName(), platform.getDb()
									.getUserIcon());

						}
					});
				}

				@Override
				public void onCancel(Platform platform, int res) {
					Log.e("****", "onCancel");
					new Message().what = 3;
				}

			});
			weibo.showUser(null);

			break;
		default:
			break;
		}
	}

	/** 提交数据进行第三方登陆 */
	public void httpSignLogin(String type, String uid, String nickname,
			String hpic) {
		// The progress dialog stays open through the chain and is dismissed in getHead_url, or
		// here on a failure response.
		showUtils.ShowProgressDialog();
		String url = httpUrl.Sign_in_with + MyApplication.token;
		System.out.println(url);
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("uid", uid);
		params.put("nickname", nickname);
		params.put("hpic", hpic);
		JSONObject param = new JSONObject(params);
		JsonObjectRequest objRequest = new JsonObjectRequest(Request.Method.POST, url,
				param, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						System.out.println("---第三方登陆--:" + obj);
						try {
							if (obj.get("code").toString().equals("0")) {
								JSONObject JSON = obj.getJSONObject("data");
								String Token = JSON.getString("token");
								String UserID = JSON.getString("uid");
								String realname = JSON.getString("realname");
								String heapic_url = JSON.getString("headpic");
								MyApplication.userid = JSON.getString("uid");
								MyApplication.token = JSON.getString("token");
								JSONObject j = JSON.getJSONObject("easemob");
								MyApplication.userName = j
										.getString("username");
								username = j.getString("username");
								userpwd = j.getString("password");
								String company = JSON.getString("company");
								String job = JSON.getString("job");
								String mobile = JSON.getString("mobile");
								String email = JSON.getString("email");
								DengLuUserXinXi.Settoken(Token);
								DengLuUserXinXi.SetUserID(UserID);
								DengLuUserXinXi.setRealname(realname);
								DengLuUserXinXi.setUsername(username);
								DengLuUserXinXi.setCompany(company);
								DengLuUserXinXi.setJob(job);
								DengLuUserXinXi.setMobile(mobile);
								DengLuUserXinXi.setEmail(email);
								DengLuUserXinXi.setHeapic_url(heapic_url);
								// This flag is true only on this path, which separates third-party
								// sessions from password logins; userlogin sets it to false.
								DengLuUserXinXi.setDiSanFang_Login(true);
								messageHandler.sendEmptyMessage(18);
							} else {
								// Any code other than "0" closes the progress dialog and shows the
								// generic login-failed toast.
								showUtils.dismiss();
								messageHandler.sendEmptyMessage(2700);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						String errorinfo = error.getMessage();
						showUtils.dismiss();
						messageHandler.sendEmptyMessage(1500);
					}
				});
		// 设置延时时间与操作次数
		objRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 10));
		// The retry policy above allows one retry and grows the timeout by 20000 × 10 ms. The
		// first try waits 20 s and the retry waits 220 s.
		mQueue.add(objRequest);
	}


	/**
	 * A standalone ShareSDK listener. On completion it reads the name, description and avatar URL
	 * from the result map; on error it clears the stored account and starts a new authorization.
	 */
	public class pla implements PlatformActionListener {

		// 当自定义的网络鉴权成功后，获取到授权用户的信息
		@Override
		public void onComplete(Platform plat, int action,
				HashMap<String, Object> res) {
			// 解析返回的数据，还原出文档中的接口中对应的数据
			res.get("id").toString();
			String name = res.get("name").toString();
			String description = res.get("description").toString();
			String profile_image_url = res.get("profile_image_url").toString();

			String userInfoStr = "ID: ;\n用户名： " + name + ";\n"
					+ "描述：" + description + ";\n" + "用户头像地址：" + profile_image_url;
			System.out.println("用户资料: ");
		}

		@Override
		public void onCancel(Platform arg0, int arg1) {
		}

		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			// A failed action drops the cached authorization and asks for it again.
			platform.removeAccount();
			platform.authorize();
			System.out.println("cuowu" + throwable);
		}

	}
}
