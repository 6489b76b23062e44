/*
 * Shows a user's profile page: onCreate binds the views, shows a progress dialog, reads the "uid"
 * extra and wires different click actions depending on whether that uid is the logged-in user, and
 * then SetData fetches the profile through Volley. A successful response is parsed once and handed
 * to both tab fragments, fills the header text, and starts avatar and background image loading.
 * Network callbacks and worker threads post numbered messages to the Handler, which applies images
 * and shows toasts on the main thread. Images picked or shot come back through onActivityResult
 * with request code 1 (background), 2 (avatar from album) or 3 (avatar from camera) and are
 * uploaded as the string ImageLoad.sendPhoto builds. The fragments report edits back through
 * XiuGaiZiLiaos and XiuGaiZiLiao_Name.
 */
package com.ixrora.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.activity.privateMessage;
import com.ixrora.entity.DengLuUserXinXi;
import com.ixrora.util.ImageLoad;
import com.ixrora.util.MyApplication;
import com.ixrora.util.httpUrl;
import com.example.yunjiebid.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户资料主页
 */
@SuppressLint("CommitTransaction")
public class UserZiLiaoActivity extends Activity implements OnClickListener,
		TabHost_BeiJinZiLiao_Activity.XiuGaiZiLiao, Tabhost_UserZiliao_Activity.XiuGaiZiLiao_name {

	/**
	 * Id of the profile being viewed, taken from the "uid" extra; comparing it with
	 * DengLuUserXinXi.getUserID() selects own-profile or other-user mode, and it is sent as the
	 * uid query parameter and in friend requests.
	 */
	private String uid;
	/**
	 * Created in SetView, so SetView must run before any request is queued; stopped in onDestroy.
	 */
	private RequestQueue mQueue;
	/**
	 * Shown in onCreate before the profile request; each success, failure and error branch of
	 * SetData dismisses it.
	 */
	private ProgressDialog bar;
	/**
	 * Stays null until SetData parses a code "0" response, which is why the private-message click
	 * returns early and erweimaClick is only wired after a successful parse.
	 */
	private UserZiLiaoListentiy ListUserZiLiao;
	private View constview;
	/**
	 * Written by the background download thread and by onActivityResult, then read on the main
	 * thread when message 1003 applies it to the header.
	 */
	private Drawable drawables;
	/**
	 * Avatar picked from the album, applied to imag_touxiang by message 1303; the download thread
	 * in message 1002 uses its own local variable of the same name and leaves this field alone.
	 */
	private Bitmap bitmap;
	private String bg_url;
	private PopupWindow popupWindow;
	private String TX_image_url;
	/**
	 * Server error text, stored before message 1401 is sent so the Handler can show it.
	 */
	private String err;
	/**
	 * Starts as "1" and becomes "0" in onCreate when the profile belongs to another user.
	 */
	private String edt_fou = "1";
	/**
	 * Stays true unless SetData sees an is_friend value other than "1"; it picks which screen the
	 * private-message icon opens.
	 */
	private Boolean B_friend = true;
	private Button btnfanhui;
	private TextView txtName, txtcompany_name, txtjob, txtfangke, txtfriend,
			txtmeili;
	private LinearLayout lyt_hed, ly_jibenziliao, ly_beijingziliao;
	private ImageView imag_touxiang, img_add, img_sixin, img_erweima;
	/**
	 * Created up front so SetView can register this activity as their callback and SetData can
	 * give them the profile before either is attached.
	 */
	private TabHost_BeiJinZiLiao_Activity frm_beijinziliao = new TabHost_BeiJinZiLiao_Activity();
	private Tabhost_UserZiliao_Activity frm_jibenziliao = new Tabhost_UserZiliao_Activity();
	private View v2, v1;

	/**
	 * Created during construction on the main thread, so every handleMessage runs there and may
	 * touch views even when a worker thread or network callback sent the message.
	 */
	private Handler handler = new Handler() {

		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			if (msg.what == 1001) {
				Toast.makeText(UserZiLiaoActivity.this, "code==1",
						Toast.LENGTH_SHORT).show();
			}
			if (msg.what == 1003) {
				lyt_hed.setBackground(drawables);
			}
			if (msg.what == 1303) {
				imag_touxiang.setImageBitmap(bitmap);
			}
			// Message 1002 follows a successful profile parse; the background is fetched on a new
			// thread and handed back through drawables and message 1003, while an empty bg_url
			// skips the download and leaves the header background unchanged.
			if (msg.what == 1002) {
				// 后台线程下载背景图片
				new Thread() {
					public void run() {
						if (!bg_url.equals("")) {
							Bitmap bitmap = ImageLoad.returnBitMap(bg_url);
							drawables = new BitmapDrawable(bitmap);
							handler.sendEmptyMessage(1003);
						}

					}
				}.start();
			}

			if (msg.what == 1000) {
				Toast.makeText(UserZiLiaoActivity.this, "解析错误",
						Toast.LENGTH_SHORT).show();
			}
			if (msg.what == 1400) {
				Toast.makeText(UserZiLiaoActivity.this, "更换背景成功",
						Toast.LENGTH_SHORT).show();
			}
			if (msg.what == 1402) {
				Toast.makeText(UserZiLiaoActivity.this, "背景更换失败",
						Toast.LENGTH_SHORT).show();
			}
			if (msg.what == 1401) {
				Toast.makeText(UserZiLiaoActivity.this, err, Toast.LENGTH_SHORT)
						.show();
			}
			if (msg.what == 1500) {
				Toast.makeText(UserZiLiaoActivity.this, "访问出错",
						Toast.LENGTH_SHORT).show();
			}
			if (msg.what == 1404) {
				Toast.makeText(UserZiLiaoActivity.this, "更换头像失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * SetView comes first because it binds the views and creates mQueue that the rest of onCreate
	 * uses, and the progress dialog is up before SetData queues its request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_zi_liao);
		SetView();
		ShowProgressDialog();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Requires a "uid" extra in the launching intent.
		uid = bundle.get("uid").toString();
		// Own profile: the header can change its background, img_add and the avatar both open the
		// avatar popup, and the private-message icon is hidden.
		if (uid.equals(DengLuUserXinXi.getUserID())
				|| DengLuUserXinXi.getUserID().equals(uid)) {
			
			lyt_hed_clickListener();
			img_add.setBackgroundResource(R.drawable.gerenziliao_shexiang);
			
			img_add.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ShezhiTouXiang();
				}
			});
			imag_touxiang.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ShezhiTouXiang();
				}
			});
			
			
			img_sixin.setVisibility(View.GONE);
		} else {
			// Another user's profile: img_add opens an add-friend dialog whose typed text becomes
			// the request message, and img_sixin opens a chat screen.
			edt_fou = "0";
			img_add.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog alert = new AlertDialog.Builder(
							UserZiLiaoActivity.this).create();
					final EditText editText = new EditText(
							UserZiLiaoActivity.this);
					editText.setBackgroundResource(R.color.white);
					alert.setView(editText);
					alert.setTitle("添加好友");
					alert.setButton(DialogInterface.BUTTON_POSITIVE, "添加",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The entered text is trimmed and sent as the msg field
									// together with the viewed uid.
									SendFriend(uid, editText.getText().toString().trim());
									dialog.dismiss();
								}
							});
					alert.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									dialog.dismiss();
								}
							});
					if (!alert.isShowing()) {
						alert.show();
					}
				}
			});

			img_sixin.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Taps before the profile has loaded are ignored because the extras are read
					// from ListUserZiLiao.
					if (ListUserZiLiao == null) {
						return;
					}
					// Friends go to privateMessage with extras userid, name and touxiang;
					// non-friends go to USer_SiXin_Activity with NAME and ID.
					if (B_friend) {
						Intent chat = new Intent();
						chat.putExtra("userid", uid);
						chat.putExtra("name", ListUserZiLiao.getData()
								.getRealname());
						chat.putExtra("touxiang", ListUserZiLiao.getData()
								.getHeadpic());
						chat.setClass(UserZiLiaoActivity.this,
								privateMessage.class);
						startActivity(chat);
					} else {
						try {
							Intent intet = new Intent();
							String name = ListUserZiLiao.getData()
									.getRealname();
							String id = ListUserZiLiao.getData().getUser_id();
							intet.putExtra("NAME", name);
							intet.putExtra("ID", id);
							intet.setClass(UserZiLiaoActivity.this,
									USer_SiXin_Activity.class);
							startActivity(intet);
						} catch (Exception e) {
							e.printStackTrace();

						}

					}

				}
			});
		}
		SetData();
		btnfanhui.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UserZiLiaoActivity.this.finish();
			}
		});
		// The popup is only needed once a tap calls ShezhiTouXiang, which cannot happen before
		// onCreate returns.
		initPopWindow();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts Umeng session and page tracking, paired with onPageEnd in onPause under the same
		// simple class name.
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
		// Stops the dispatcher threads of the queue created in SetView.
		mQueue.stop();
	}

	private void initPopWindow()

	{

		// Inflated once; ShezhiTouXiang looks up the three action texts inside this same view each
		// time it runs.
		constview = getLayoutInflater().inflate(
				R.layout.popwindow_touxiang, null);

		popupWindow = new PopupWindow(constview, LayoutParams.MATCH_PARENT,

				LayoutParams.WRAP_CONTENT);
		
		popupWindow.setAnimationStyle(R.style.AnimationDOWN_IN_DOWN_OUT);

	}

	/**
	 * Opens the avatar popup at the bottom of the window, dims the activity to half opacity until
	 * the popup is dismissed, and routes its three actions to onClick.
	 */
	private void ShezhiTouXiang()

	{

		
		popupWindow.setOutsideTouchable(true);
		
		popupWindow.setFocusable(true);

		// The isShowing guard keeps a second tap from calling showAtLocation on a popup that is
		// already open.
		if (!popupWindow.isShowing()) {
			
			// On older platform versions a PopupWindow only dismisses on outside touches when it
			// has a background drawable, so one is set before showing.
			popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popwindow_addhaoyou_bg));
			
			backgroundAlpha(0.5f);//透明度
			
			popupWindow.setOnDismissListener(new poponDismissListener());

			popupWindow.showAtLocation(imag_touxiang, Gravity.BOTTOM, 0,
					0);

		}

		TextView txtpaizhao = (TextView) constview
				.findViewById(R.id.txt_paizhao);

		TextView txtxiangce = (TextView) constview.findViewById(R.id.txt_xiangce);

		TextView txtquxiao = (TextView) constview
				.findViewById(R.id.txt_quxiao);

		// All three actions route to this activity's onClick, cases txt_paizhao, txt_xiangce and
		// txt_quxiao.
		txtpaizhao.setOnClickListener(this);

		txtxiangce.setOnClickListener(this);
		

		txtquxiao.setOnClickListener(this);

	}

	/**
	 * Sets the alpha of the whole activity window: 0.5 while the popup is open and back to 1 when
	 * it closes.
	 */
	public void backgroundAlpha(float bgAlpha) {

		WindowManager.LayoutParams lp = getWindow().getAttributes();

		lp.alpha = bgAlpha; // 0.0-1.0

		getWindow().setAttributes(lp);

	}

	/**
	 * Runs on every dismissal, whether from one of the three actions or a touch outside, so the
	 * dimming never stays on.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {

			backgroundAlpha(1f);

		}

	}

	private void ShowProgressDialog() {

		bar = new ProgressDialog(this);

		bar.setMessage("正在加载数据····");

		bar.setIndeterminate(false);

		bar.setCanceledOnTouchOutside(false);

		bar.show();

	}

	/**
	 * Attaches the basic-info fragment only after SetData has given it the profile.
	 */
	private void setDefaultFragment() {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.id_content, frm_jibenziliao);
		transaction.commit();
	}
	/**
	 * Called only from the success branch of SetData, so ListUserZiLiao is already set when the QR
	 * icon is tapped; the user id, avatar and name go to User_erweima as extras.
	 */
	public void erweimaClick()
	{
		img_erweima.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intents = new Intent();
				Bundle bunkle = new Bundle();
				bunkle.putString("UserId", ListUserZiLiao.getData().getUser_id());
				bunkle.putString("headpic", ListUserZiLiao.getData().getHeadpic());
				bunkle.putString("Name", ListUserZiLiao.getData().getRealname());
				intents.putExtras(bunkle);
				intents.setClass(UserZiLiaoActivity.this, User_erweima.class);
				UserZiLiaoActivity.this.startActivity(intents);
			}
		});
	}

	/**
	 * onCreate already calls this only for the own profile, and the uid check here repeats that
	 * test.
	 */
	private void lyt_hed_clickListener() {
		if (uid.equals(DengLuUserXinXi.getUserID())) {
			lyt_hed.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog dialog = new AlertDialog.Builder(
							UserZiLiaoActivity.this).create();

					// The dialog has a single button, which opens the album with request code 1 so
					// the result is treated as a background image.
					dialog.setButton(DialogInterface.BUTTON_POSITIVE, "更换背景图片",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									getImageFromAlbum();
									dialog.dismiss();

								}
							});
					if (!dialog.isShowing()) {
						dialog.show();
					}
					// Window size and offset are applied after show(); width 550 and height 200
					// are pixels and y of -150 moves the dialog upward from its default centred
					// position.
					WindowManager.LayoutParams params = dialog.getWindow()
							.getAttributes();
					params.width = 550;
					params.height = 200;
					params.y = -150;

					dialog.getWindow().setAttributes(params);
				}
			});
		}
	}

	/**
	 * Request code 1 tells onActivityResult that the picked image is a new header background.
	 */
	protected void getImageFromAlbum() { // 打开相册
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, 1);

	}

	/**
	 * Same picker as getImageFromAlbum, but request code 2 marks the image as a new avatar.
	 */
	protected void getImageTouXiangFromAlbum() { // 打开相册
		Intent intent = new Intent();

		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, 2);
	}

	/**
	 * A resultCode of -1 equals Activity.RESULT_OK, so cancelled pickers and cameras change
	 * nothing.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String Photo_Data_liu;
		switch (requestCode) {
		case 1:
			if (resultCode == -1) {
				Uri uri = data.getData();
				Log.e("uri", uri.toString());
				ContentResolver cr = UserZiLiaoActivity.this
						.getContentResolver();
				try {
					// The new background is shown at once through message 1003, before the upload
					// completes and whatever the server answers.
					Bitmap bitmap = ImageLoad.decodeUri(cr, uri);
					drawables = new BitmapDrawable(bitmap);
					Photo_Data_liu = ImageLoad.sendPhoto(bitmap);
					Seng_BG_Server(Photo_Data_liu);
					handler.sendEmptyMessage(1003);
				} catch (Exception e) {
					Log.e("Exception", e.getMessage(), e);
				}
			}
			break;
		case 2:

			if (resultCode == -1) {
				Uri uri = data.getData();

				Log.e("uri", uri.toString());

				ContentResolver cr = UserZiLiaoActivity.this
						.getContentResolver();

				try {

					// Stored in the field so message 1303 can display it on the avatar view.
					bitmap = ImageLoad.decodeUri(cr, uri);

					drawables = new BitmapDrawable(bitmap);
					Photo_Data_liu = ImageLoad.sendPhoto(bitmap);
					Seng_TX_Server(Photo_Data_liu);
					handler.sendEmptyMessage(1303);
				} catch (Exception e) {
					Log.e("Exception", e.getMessage(), e);
				}
			}
			break;
		// The camera returns only a thumbnail Bitmap in the "data" extra; it is set on the avatar
		// directly because this callback already runs on the main thread.
		case 3:
			if (resultCode == -1) {
				Bundle bundle = data.getExtras(); // 获取相机返回的数据，并转换为Bitmap图片格式
				Bitmap bm = (Bitmap) bundle.get("data");
				Photo_Data_liu = ImageLoad.sendPhoto(bm);
				Seng_TX_Server(Photo_Data_liu);
				imag_touxiang.setImageBitmap(bm); // 显示图片
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Posts {"pcode": photo} to httpUrl.Seng_UserHeadPic plus the token, without the httpUrl.IP
	 * prefix the other requests use; a code of "1" shows the avatar-failure toast, other codes
	 * show nothing, and a missing code or network error shows 1500.
	 */
	private void Seng_TX_Server(String photo_Data_liu) {
		String url = httpUrl.Seng_UserHeadPic
				+ DengLuUserXinXi.gettoken();
		Map<String, String> param = new HashMap<String, String>();
		param.put("pcode", photo_Data_liu);
		JSONObject params = new JSONObject(param);
		JsonObjectRequest changePhoto = new JsonObjectRequest(Method.POST, url,
				params, new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							String code = response.getString("code");
							if (code.equals("1")) {
								handler.sendEmptyMessage(1404);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(1500);
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						handler.sendEmptyMessage(1500);
					}
				});
		mQueue.add(changePhoto);
	}

	/**
	 * Posts {"pic": photo}; code "0" with data "true" gives 1400, code "0" with any other data
	 * gives 1402, another code shows the server's err text through 1401, unreadable JSON gives
	 * 1000, and network errors give 1500.
	 */
	private void Seng_BG_Server(String photo_Data_liu) {
		String url = httpUrl.IP + httpUrl.Send_BG_photo
				+ DengLuUserXinXi.gettoken();
		Map<String, String> params = new HashMap<String, String>();
		params.put("pic", photo_Data_liu);
		JSONObject params_obj = new JSONObject(params);
		JsonObjectRequest send_bg_photo = new JsonObjectRequest(Method.POST,
				url, params_obj, new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject obj) {
						try {
							String code = obj.getString("code");
							if (code.equals("0")) {
								String sucess = obj.getString("data");
								if (sucess.equals("true")) {
									handler.sendEmptyMessage(1400);
								} else {
									handler.sendEmptyMessage(1402);
								}
							} else {
								err = obj.getString("err");
								handler.sendEmptyMessage(1401);
							}
						} catch (JSONException e) {
							handler.sendEmptyMessage(1000);
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("提交错误------" + error.getMessage());
						handler.sendEmptyMessage(1500);
					}
				});
		mQueue.add(send_bg_photo);
	}

	/**
	 * Uses MyApplication.token rather than DengLuUserXinXi.gettoken(), and both callbacks only
	 * print to standard output, so the user sees no result.
	 */
	private void SendFriend(String id, String msg) {
		String url = httpUrl.ApplicationAddFriend + MyApplication.token;
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", id);
		params.put("msg", msg);
		JSONObject params_obj = new JSONObject(params);
		JsonObjectRequest sendFrinend = new JsonObjectRequest(Method.POST, url,
				params_obj, new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject obj) {
						System.out.println("添加----------:" + obj);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("添加错误------" + error.getMessage());
					}
				});
		mQueue.add(sendFrinend);
	}

	/**
	 * Builds a GET URL of IP + SelectUserProfile + token + "&uid=" + uid; the response is checked
	 * with org.json first and, only when code is "0", parsed again as a whole by Gson into
	 * UserZiLiaoListentiy.
	 */
	private void SetData() {

		String TOKEN = DengLuUserXinXi.gettoken();

		String url = httpUrl.IP + httpUrl.SelectUserProfile + TOKEN + "&uid="
				+ uid;

		// This StringRequest constructor has no method argument, so Volley sends a GET.
		StringRequest resetpwd = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("com.example.yunjiebid", response);
						try {
							JSONObject object = new JSONObject(response);
							String code = object.getString("code");
							if (code.equals("0")) {
								Gson gson = new Gson();
								Type type = new TypeToken<UserZiLiaoListentiy>() {
								}.getType();
								ListUserZiLiao = gson.fromJson(response
										.toString().trim(), type);
								// Both fragments receive the same profile object before
								// setDefaultFragment attaches the first one.
								frm_beijinziliao
										.setListUserZiLiaos(ListUserZiLiao);
								frm_jibenziliao
										.setListUserZiLiaos(ListUserZiLiao);
								setDefaultFragment();
								String is_friend = ListUserZiLiao.getData()
										.getIs_friend();

								// Already a friend: the add icon is hidden; otherwise B_friend is
								// cleared so the message icon opens USer_SiXin_Activity.
								if (is_friend.equals("1")) {
									img_add.setVisibility(View.GONE);
								} else {
									B_friend = false;
								}

								txtName.setText(ListUserZiLiao.getData()
										.getRealname().toString());

								txtcompany_name.setText(ListUserZiLiao
										.getData().getCompany_name());

								txtjob.setText(ListUserZiLiao.getData()
										.getJob());
								txtfangke.setText(ListUserZiLiao.getData()
										.getViss());
								txtfriend.setText(ListUserZiLiao.getData()
										.getFriends());
								txtmeili.setText(ListUserZiLiao.getData()
										.getMeilis());

								TX_image_url = ListUserZiLiao.getData()
										.getHeadpic();

								bg_url = ListUserZiLiao.getData().getBg();

								// The avatar loads through Universal Image Loader, while the
								// background goes through the thread started by message 1002.
								ImageLoader.getInstance().displayImage(
										TX_image_url, imag_touxiang,
										ImageLoad.optionsTow());
								handler.sendEmptyMessage(1002);

								// The progress dialog is dismissed on success, on a non-zero code,
								// on a parse exception, and on a network error.
								bar.dismiss();
								erweimaClick();
							} else {
								// A non-zero code dismisses the dialog and shows the 1001 toast.
								bar.dismiss();
								handler.sendEmptyMessage(1001);

							}
						} catch (Exception e) {
							// Any exception in parsing or filling the views, including a missing
							// field, ends here with the 1500 toast.
							e.printStackTrace();
							bar.dismiss();

							handler.sendEmptyMessage(1500);

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("com.example.yunjiebid", String.valueOf(error.getMessage()));
						bar.dismiss();
						handler.sendEmptyMessage(1500);
					}
				});
		mQueue.add(resetpwd);
	}

	private void SetView() {
		btnfanhui = (Button) findViewById(R.id.lBTNuserZL_fanhui);
		mQueue = Volley.newRequestQueue(this);
		txtName = (TextView) findViewById(R.id.txt_ZL_UserName);
		txtcompany_name = (TextView) findViewById(R.id.txt_ZL_UserGongSi);
		txtjob = (TextView) findViewById(R.id.txt_ZL_UserZhiWei);
		txtfangke = (TextView) findViewById(R.id.txt_ZL_userFangKeCount);
		txtfriend = (TextView) findViewById(R.id.txt_ZL_userFriendCount);
		txtmeili = (TextView) findViewById(R.id.txt_ZL_userMeiLiCount);
		imag_touxiang = (ImageView) findViewById(R.id.img_ZL_userTouxiang);
		lyt_hed = (LinearLayout) findViewById(R.id.llyt_userziliao_hed);
		img_add = (ImageView) findViewById(R.id.userzilaio_img_add);
		img_sixin = (ImageView) findViewById(R.id.userziliao_img_sixin);
		img_erweima = (ImageView) findViewById(R.id.img_erweima);
		ly_jibenziliao = (LinearLayout) findViewById(R.id.ly_jibenziliao);
		ly_beijingziliao = (LinearLayout) findViewById(R.id.ly_beijinziliao);
		v1 = findViewById(R.id.view_beijingziliao);
		v2 = findViewById(R.id.view_jibenziliao);
		ly_beijingziliao.setOnClickListener(this);
		ly_jibenziliao.setOnClickListener(this);
		// Registers this activity as the edit callback for both fragments, which call
		// XiuGaiZiLiaos and XiuGaiZiLiao_Name.
		frm_beijinziliao.setXiugaiziliao(this);
		frm_jibenziliao.setXiugaiziliao(this);
	}

	/**
	 * Shared by the two tabs and the popup actions; a transaction is begun on every click and
	 * committed at the end, so the popup cases commit an empty one.
	 */
	@Override
	public void onClick(View v) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();

		switch (v.getId()) {
		case R.id.ly_jibenziliao:
			// The two tab views are toggled so only the one for the selected tab is visible.
			v2.setVisibility(View.VISIBLE);
			v1.setVisibility(View.INVISIBLE);
			if (frm_jibenziliao == null) {
				frm_jibenziliao = new Tabhost_UserZiliao_Activity();
			}
			transaction.replace(R.id.id_content, frm_jibenziliao);
			break;
		case R.id.ly_beijinziliao:
			v1.setVisibility(View.VISIBLE);
			v2.setVisibility(View.INVISIBLE);
			if (frm_beijinziliao == null) {
				frm_beijinziliao = new TabHost_BeiJinZiLiao_Activity();
			}
			transaction.replace(R.id.id_content, frm_beijinziliao);
			break;
		case R.id.txt_paizhao:

			popupWindow.dismiss();

			// Without EXTRA_OUTPUT the camera returns a thumbnail in the result's "data" extra,
			// which case 3 of onActivityResult reads.
			Intent itent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			startActivityForResult(itent, 3);

			break;

		case R.id.txt_xiangce:

			// Opens the album with request code 2, handled as an avatar in onActivityResult.
			getImageTouXiangFromAlbum();
			popupWindow.dismiss();
			break;

		case R.id.txt_quxiao:

			popupWindow.dismiss();

			break;
		default:
			break;
		}
		transaction.commit();
	}

	/**
	 * Only the keys "company_name" and "job" update the header; content for any other key is
	 * ignored here.
	 */
	@Override
	public void XiuGaiZiLiaos(String content, String key) {
		if (key.equals("company_name")) {
			txtcompany_name.setText(content);
		} else if (key.equals("job")) {
			txtjob.setText(content);
		}
	}

	/**
	 * Mirrors a name edited in the basic-info fragment into the header.
	 */
	@Override
	public void XiuGaiZiLiao_Name(String content) {
		txtName.setText(content);

	}
}
