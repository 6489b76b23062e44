/*
 * Runs a one-to-one chat screen. onCreate reads the peer's user id, name, messageid and ontop from
 * the launching Intent, starts the shared LocationClient, then init wires the views and fires two
 * Volley requests. GetHuanXinId resolves the peer's chat id and avatar; on a "0" code it stores
 * them and calls SenEmMessage, which loads the stored conversation into messages1 for
 * ChatListAdpter to render through the Handler H. Outgoing text, picture, voice and card messages
 * all pass through sendMesaage, which on success reloads the list and posts a summary to the
 * backend via httpMeaage. While resumed, myReceiver refreshes the list for broadcasts naming the
 * current peer, and every onPause posts a read mark.
 */
package com.ixrora.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.location.Poi;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.ixrora.entity.DengLuUserXinXi;
import com.ixrora.user.UserMingPianJia;
import com.ixrora.user.UserZiLiaoActivity;
import com.ixrora.util.DateUtils;
import com.ixrora.util.GalleryPhoto;
import com.ixrora.util.ImageLoad;
import com.ixrora.util.MyApplication;
import com.ixrora.util.httpUrl;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.example.yunjiebid.R;
import com.nickming.view.AudioRecordButton;
import com.nickming.view.MediaManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.rockerhieu.emojicon.EmojiconGridFragment.OnEmojiconClickedListener;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.EmojiconsFragment.OnEmojiconBackspaceClickedListener;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私聊
 */
public class privateMessage extends FragmentActivity implements
		OnClickListener, OnEmojiconClickedListener,
		OnEmojiconBackspaceClickedListener, OnRefreshListener {
	/**
	 * Set to the most recently created chat screen in onCreate; nothing in this class clears it.
	 */
	public static Activity instance = null;
	private SwipeRefreshLayout mSwipeLayout;
	/**
	 * Page number GetChatMessage puts in its URL next to a page size of 5; nothing in this class
	 * changes it, so every call asks for page 1.
	 */
	private int COUNT = 1;
	private ImageView send_Message, emoji;
	private EditText myInputMessage;
	/**
	 * Backend user id of the peer, used for GetHuanXinId, GetChatMessage, Haveread, httpMeaage,
	 * the Blacklist extras and the profile link of peer rows.
	 */
	private String toUserId;
	private ListView chatlistView;
	private TextView textview1;
	private String name;
	private FrameLayout emojicons;
	/**
	 * Copied once from MyApplication.token in onCreate. GetHuanXinId and httpMeaage use this copy,
	 * while Haveread and GetChatMessage read MyApplication.token at call time, so a token change
	 * after onCreate reaches only the latter two.
	 */
	private String UserToken;
	private RequestQueue mQueue;
	private ChatListAdpter chatAdpter;
	/**
	 * Filled from the "username" field of the GetHuanXinId response; sendMesaage uses it as both
	 * conversation id and receipt, and myReceiver compares incoming broadcasts against it.
	 */
	private String HuanXinId = "";
	/**
	 * Peer avatar URL from the "headpic" field of the same response; peer rows display it and the
	 * Blacklist screen receives it.
	 */
	private String TouXiang = "";
	private ImageView image_album, image_shooting, button_send_yuyin,
			image_rivate_chat_photo;
	/**
	 * messageid and ontop come from the launching Intent and are only passed on to the Blacklist
	 * screen.
	 */
	private String messageid = "";
	private String ontop = "";
	private RelativeLayout include_backs,edRelativeLayout;
	private RelativeLayout include_arror;
	private ImageView mapImage, image_mingpian;
	/**
	 * Record button shown only in voice mode; its finish callback sends the recording as a voice
	 * message.
	 */
	private AudioRecordButton button;
	// 正在播放语音动画的控件
	private View viewanim;
	// true: 文字输入模式; false: 语音输入模式
	private boolean bool = true;
	/**
	 * 声明LocationClient类
	 */
	public LocationClient mLocationClient = null;
	/**
	 * Passed to the location options in initLocation.
	 */
	private LocationMode tempMode = LocationMode.Hight_Accuracy;
	/**
	 * sendMesaage reads these three fields while building an image message, so they are copied
	 * onto every image message it creates.
	 */
	private String locaName = ""; // 位置名称
	/**
	 * After a map pick only locaName is cleared, so latitude and longitude keep the last picked
	 * values and ride along with later album or camera images.
	 */
	private String longitude = ""; // 经度
	private String latitude = ""; // 纬度
	// 新消息广播的过滤器
	private IntentFilter filter;

	/**
	 * Order matters here: mQueue and filter must exist before init and onResume, because init
	 * queues requests on mQueue at once and onResume registers myReceiver with filter. The
	 * location client is the application's shared instance, configured by initLocation before
	 * start and requestLocation.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_private_chat);
		instance = this;
		// 1.获取上个界面传递的值
		toUserId = getIntent().getStringExtra("userid");
		name = getIntent().getStringExtra("name");
		UserToken = MyApplication.token;
		messageid = getIntent().getStringExtra("messageid");
		ontop = getIntent().getStringExtra("ontop");
		mQueue = Volley.newRequestQueue(this);
		// 注册广播(实例化过滤器并设置要过滤的广播)
		filter = new IntentFilter("messages");
		mLocationClient = ((MyApplication) getApplication()).mLocationClient;
		initLocation();
		mLocationClient.start();
		mLocationClient.requestLocation();
		init();
	}

	/**
	 * Looks up each view and attaches this activity as click listener, then starts GetHuanXinId
	 * and GetChatMessage. The two requests run independently on mQueue, so their responses can
	 * arrive in either order.
	 */
	public void init() {
		mapImage = (ImageView) findViewById(R.id.map);
		mapImage.setOnClickListener(this);
		image_mingpian = (ImageView) findViewById(R.id.image_mingpian);
		image_mingpian.setOnClickListener(this);
		include_arror = (RelativeLayout) findViewById(R.id.include_arror);
		include_arror.setOnClickListener(this);
		button = (AudioRecordButton) findViewById(R.id.recordButton);
		button_send_yuyin = (ImageView) findViewById(R.id.button_send_yuyin);
		button_send_yuyin.setOnClickListener(this);
		emoji = (ImageView) findViewById(R.id.emoji);
		emoji.setOnClickListener(this);
		emojicons = (FrameLayout) findViewById(R.id.emojicons);
		include_backs = (RelativeLayout) findViewById(R.id.include_backs);
		include_backs.setOnClickListener(this);
		textview1 = (TextView) findViewById(R.id.textview1);
		image_album = (ImageView) findViewById(R.id.image_album);
		image_album.setOnClickListener(this);
		image_shooting = (ImageView) findViewById(R.id.image_shooting);
		image_shooting.setOnClickListener(this);
		image_rivate_chat_photo = (ImageView) findViewById(R.id.gengduoPrivateMessage);
		image_rivate_chat_photo.setOnClickListener(this);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		edRelativeLayout = (RelativeLayout) findViewById(R.id.edRelativeLayout);
		// 设置下拉刷新监听
		mSwipeLayout.setOnRefreshListener(this);
		chatlistView = (ListView) findViewById(R.id.listview);
		send_Message = (ImageView) findViewById(R.id.button_send_message);
		send_Message.setOnClickListener(this);
		myInputMessage = (EditText) findViewById(R.id.edittext_input_private_chat);
		// 安页面赋值
		textview1.setText(name);
		// The adapter is attached before any data exists; getCount reports 0 while messages1 is
		// still null.
		chatAdpter = new ChatListAdpter();
		chatlistView.setAdapter(chatAdpter);
		// 1.获取环信id
		GetHuanXinId(toUserId);
		// 2.获取我和某人的聊天记录
		GetChatMessage(MyApplication.token, toUserId);
		// ListVIew点击事件
		chatlistView.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// 隐藏键盘图片,修改i的值
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						myInputMessage.getWindowToken(), 0);
				image_album.setVisibility(View.GONE);
				image_shooting.setVisibility(View.GONE);
				emojicons.setVisibility(View.GONE);
				mapImage.setVisibility(View.GONE);
				image_mingpian.setVisibility(View.GONE);
				i = 0;
				// Returning false lets the ListView still receive the touch, so scrolling works as
				// usual.
				return false;
			}
		});
		//发送语音
		button.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener()
		{
			@Override
			public void onFinished(float seconds, String filePath)
			{
				// Recorder only pairs the seconds with the file path; sendMesaage truncates the
				// seconds to an int, so a 2.7 s recording is sent with length 2.
				Recorder recorder = new Recorder(seconds, filePath);
				sendMesaage(recorder.getFilePathString(), HuanXinId,
						"voice", recorder.getTime());
				System.out.println(recorder.getFilePathString()+"语音路径"+recorder.getTime()+"时间");
			}
		});
		// 文本输入框监听事件(实现粘贴功能)
		myInputMessage.setOnTouchListener(new OnTouchListener() {
			long sysDate = 0;

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					sysDate = System.currentTimeMillis();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {

					if (System.currentTimeMillis() - sysDate > 700) {
						showPopupWindowPaste(v);
						return true;
					}
					return false;
				}
				return false;
			}
		});
		// 监听文本输入框改变事件
		jianting();
	}

	/**
	 * Shared by the paste and copy/forward popups; each show replaces the field, and every dismiss
	 * call acts on whichever popup the field holds at that moment.
	 */
	PopupWindow popupWindow;

	/**
	 * Shows a one-item popup above the input; tapping it replaces the whole input text with
	 * MyApplication.copy, the value stored by the copy action of showPopupWindow, rather than
	 * inserting at the cursor.
	 */
	private void showPopupWindowPaste(View view) {

		View contentView = LayoutInflater.from(this).inflate(
				R.layout.itempats, null);
		LinearLayout paste = (LinearLayout) contentView
				.findViewById(R.id.pats);
		paste.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 把复制的内容粘贴到输入框
				myInputMessage.setText(MyApplication.copy);
				popupWindow.dismiss();
			}
		});

		// Passing true makes the popup focusable, so it receives key and touch events ahead of the
		// activity while shown.
		popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);

		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);

		popupWindow.setTouchInterceptor(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("popupTouch", "onTouch : ");
				return false;
			}
		});

		popupWindow.setBackgroundDrawable(null);

		// 获取控件位置
		int[] location = new int[2];
		view.getLocationOnScreen(location);

		// Positions the popup half the anchor's width to the left of it and roughly one anchor
		// height above it. For an input at screen (100, 800) sized 400 x 60, the popup opens at x
		// = 100 - 200 = -100 and y = 800 - 60 + 5 = 745.
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY,
				location[0] - view.getWidth() / 2, location[1]
						- view.getHeight() + 5);

		// With a null background, the content view's own listener handles dismissal: a press
		// outside the popup's bounds or an ACTION_OUTSIDE event closes it, and other events go to
		// the content view. For a 200 x 80 popup, a down at (210, 40) fails x < 200 and dismisses
		// it.
		contentView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				boolean result = true;

				int x = (int) event.getX();
				int y = (int) event.getY();

				if ((event.getAction() == MotionEvent.ACTION_DOWN)
						&& ((x < 0) || (x >= popupWindow.getWidth()) || (y < 0) || (y >= popupWindow
								.getHeight()))) {
					popupWindow.dismiss();
				} else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
				} else {
					result = contentView.onTouchEvent(event);
				}

				return result;
			}
		});

	}

	/**
	 * 发送已读消息
	 */
	public void Haveread(String toUserId) {
		String url = httpUrl.HAVEREAD + MyApplication.token;
		Map<String, String> params = new HashMap<>();
		params.put("target", toUserId);
		JSONObject param = new JSONObject(params);
		JsonObjectRequest request = new JsonObjectRequest(JsonObjectRequest.Method.POST, url, param,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject obj) {
						System.out.println("---已读设置--:" + obj);
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error.getMessage();
					}
				});
		// Volley retry policy: 20000 ms initial timeout, one retry, backoff multiplier 10, so the
		// retry's timeout grows to 20000 + 20000 * 10 = 220000 ms. The other requests in this
		// class use the same values.
		request.setRetryPolicy(new DefaultRetryPolicy(20000,1,10));
		mQueue.add(request);
	}

	// 是否显示图片分享表情
	private int i;

	/**
	 * Tapping the input closes the emoji panel. The text watcher swaps the send button and the
	 * more button: empty text shows more and hides send, any other text does the reverse. Clearing
	 * the input after a send therefore brings the more button back.
	 */
	public void jianting() {
		myInputMessage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				emojicons.setVisibility(View.GONE);
			}
		});
		// 发送按钮的显示和隐藏
		myInputMessage.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().equals("")) {
					System.out.println("等于空");
					send_Message.setVisibility(View.GONE);
					image_rivate_chat_photo.setVisibility(View.VISIBLE);
				} else {
					System.out.println("不等于空");
				send_Message.setVisibility(View.VISIBLE);
				image_rivate_chat_photo.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * 获取个人聊天信息全信息
	 */
	public void GetChatMessage(String token, String id) {
		String url = httpUrl.IP + httpUrl.Personalchats + "with=" + id
				+ "&page=" + COUNT + "&psize=5" + "&access-token=" + token;
		JsonObjectRequest objRequest = new JsonObjectRequest(com.android.volley.Request.Method.GET,
				url, null, new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						System.out.println("请求结果:" + response);
						Intent intent1 = new Intent();
						intent1.setAction("nums");
						sendBroadcast(intent1);
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("请求错误:" + error.toString());
					}
				});
		objRequest.setRetryPolicy(new DefaultRetryPolicy(20000,1,10));
		mQueue.add(objRequest);
	}

	/**
	 * 获取环信ID
	 */
	public void GetHuanXinId(String toUserId) {
		String url = httpUrl.Made_ring_letter_ID + UserToken;
		Map<String, String> params = new HashMap<>();
		params.put("uid", toUserId);
		JSONObject param = new JSONObject(params);
		JsonObjectRequest objRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST,
				url, param, new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject obj) {
						System.out.println("---环信Id--:" + obj);
						try {
							if (obj.getString("code").toString().equals("0")) {
								JSONObject j = obj.getJSONObject("data");
								HuanXinId = j.getString("username");
								// 拿到某人的头像
								TouXiang = j.getString("headpic");
								// 加载会话消息
								SenEmMessage(HuanXinId);
							}
						} catch (JSONException e) {
							Toast.makeText(privateMessage.this, "网络异常",
									Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(privateMessage.this, "网络异常",
								Toast.LENGTH_SHORT).show();
					}
				});
		objRequest.setRetryPolicy(new DefaultRetryPolicy(20000,1,10));
		mQueue.add(objRequest);
	}

	/**
	 * 通过Volley框架把聊天消息提交到后台
	 */
	public void httpMeaage(String toUserId, final String txt) {
		String url = httpUrl.Message_Sen + UserToken;
		System.out.println(url);
		Map<String, String> params = new HashMap<>();
		params.put("msg", txt);
		params.put("uid", toUserId);
		JSONObject param = new JSONObject(params);
		JsonObjectRequest objRequest = new JsonObjectRequest(JsonObjectRequest.Method.POST, url, param,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject obj) {
						
						System.out.println("---聊天消息发送--:" + obj);
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error.getMessage();
					}
				});
		objRequest.setRetryPolicy(new DefaultRetryPolicy(20000,1,10));
		mQueue.add(objRequest);
	}

	/**
	 * Copy/forward popup for a text row. Copy stores txt in the static MyApplication.copy, which
	 * the paste popup later reads, while forward starts Forwarding with txt under the "txt" extra.
	 */
	private void showPopupWindow(View view, final String txt) {

		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(this).inflate(R.layout.itemcopy,
				null);
		LinearLayout copy = (LinearLayout) contentView.findViewById(R.id.copy);
		LinearLayout zhuanfa = (LinearLayout) contentView
				.findViewById(R.id.zhuafa);

		copy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 复制消息
				MyApplication.copy = txt;
				Toast.makeText(privateMessage.this, "复制成功", Toast.LENGTH_SHORT)
						.show();
				popupWindow.dismiss();
			}
		});

		zhuanfa.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 转发消息
				Intent i = new Intent(privateMessage.this, Forwarding.class);
				// 把消息给转发列表
				i.putExtra("txt", txt);
				startActivity(i);
			}
		});
		popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);

		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);

		popupWindow.setTouchInterceptor(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("popupTouch", "onTouch : ");

				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});

		popupWindow.setBackgroundDrawable(null);

		// 获取控件位置
		int[] location = new int[2];
		// 获取控件在窗口中的位置
		view.getLocationOnScreen(location);

		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0]
				- view.getWidth() / 2, location[1] - view.getHeight() + 5);

		contentView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				boolean result = true;

				int x = (int) event.getX();
				int y = (int) event.getY();

				// 以下判断是否按在外边
				if ((event.getAction() == MotionEvent.ACTION_DOWN)
						&& ((x < 0) || (x >= popupWindow.getWidth()) || (y < 0) || (y >= popupWindow
								.getHeight()))) {
					popupWindow.dismiss();
				} else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
				} else {
					result = contentView.onTouchEvent(event);
				}

				return result;
			}
		});

	}

	/**
	 * 启动导航
	 */
	public void startNavi(LatLng pt1, LatLng pt2, String start, String end) {

		// 构建 导航参数
		System.out.println("开始" + start + "结束" + end);

		NaviParaOption para = new NaviParaOption().startPoint(pt1).endPoint(pt2)
				.startName(start).endName(end);

		try {

			BaiduMapNavigation.openBaiduMapNavi(para, this);

		} catch (Exception e) {

			e.printStackTrace();

		}
	}

	/**
	 * 图片可以选择照片跟拍照
	 * 
	 * @param context
	 */
	private void showPicturePicker(Context context, int num) {
		switch (num) {
		case 0:
			getImageFromCamera();
			break;
		case 1:
			Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
			openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");// 相册
			startActivityForResult(openAlbumIntent, 1);
			break;
		}
	}

	/*
	 * 拍照获取
	 */
	protected void getImageFromCamera() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent getImageByCamera = new Intent(
					"android.media.action.IMAGE_CAPTURE");
			startActivityForResult(getImageByCamera, 0);
		} else {
			Toast.makeText(getApplicationContext(), "请确认已经插入SD卡",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Request codes: 0 camera, 1 album, 2 card, 3 map. Any result other than RESULT_OK is ignored,
	 * and each accepted result ends in a sendMesaage call addressed to HuanXinId.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case 1:

				// Any failure resolving the album path sends nothing and shows a toast.
				try {
					// 相册获取
					String url = GalleryPhoto.getPath(privateMessage.this,
							data.getData());
					// 把图片获取的路径给消息框
					sendMesaage(url, HuanXinId, "image",0);
				} catch (Exception e) {
					Toast.makeText(privateMessage.this, "图片获取失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 0:
				// The camera result comes in one of two forms: with no Uri, the "data" Bitmap is
				// saved through GalleryPhoto.saveMyBitmap and that path is sent; otherwise the Uri
				// is resolved to a file path.
				String path = "";
				Uri uri = data.getData();
				if (uri == null) {
					// 拍照
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						Bitmap photo = (Bitmap) bundle.get("data"); // 获取相机返回的数据，并转换为Bitmap图片格式
						// 保存拍照的图片
						path = GalleryPhoto.saveMyBitmap("image", photo);
					}
				} else {
					path = GalleryPhoto.getPath(privateMessage.this,
							data.getData());
					System.out.println(path + "图片路径");
				}
				// 发送消息(把路径发出去)
				sendMesaage(path, HuanXinId, "image",0);
				System.out.println(path);
				break;
			case 2:

				// 名片
				Map<String, String> map = new HashMap<>();
				map.put("name", data.getStringExtra("name"));
				map.put("job", data.getStringExtra("job"));
				map.put("touxiang", data.getStringExtra("touxiang"));
				map.put("id", data.getStringExtra("id"));
				map.put("company", data.getStringExtra("company"));
				// 发送消息(以Map集合格式发伤)
				sendMesaage(map.toString(), HuanXinId, "mingpian",0);
				System.out.println("返回的数据" + map.toString());
				break;

			case 3:

				System.out.println("进入~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~"
						+ data.getStringExtra("path"));
				// 位置坐标
				longitude = data.getStringExtra("longitude");
				latitude = data.getStringExtra("latitude");
				locaName = data.getStringExtra("name");
				// 地图
				sendMesaage(data.getStringExtra("path"), HuanXinId, "image",0);
				locaName = "";
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 发送消息 消息类型(路径,发送的)
	 */
	public void sendMesaage(final String text, final String Id,
			final String type,float len) {

		System.out.println(Id);
		EMMessage message = null;
		// 获取与聊天人的会话对象
		EMConversation conversation = EMChatManager.getInstance()
				.getConversation(Id);
		if (type.equals("txt")) {
			// 创建一条文本消息
			message = EMMessage.createSendMessage(Type.TXT);
			// 设置消息body
			TextMessageBody txtBody = new TextMessageBody(text);
			message.addBody(txtBody);
		} else if (type.equals("image")) {
			// 创建一个图片消息
			message = EMMessage.createSendMessage(Type.IMAGE);
			ImageMessageBody iamgeBody = new ImageMessageBody(new File(text));
			// locaName starts as "" and is never set to null here, so image messages always carry
			// the three location attributes. A map pick (request 3) sets the place for its own
			// image only. The adapter treats an empty locaName as a plain picture.
			if (locaName != null) {
				message.setAttribute("locaName", locaName); 
				message.setAttribute("latitude", latitude); 
				message.setAttribute("longitude", longitude); 
			}
			message.addBody(iamgeBody);
		} else if (type.equals("mingpian")) {
			message = EMMessage.createSendMessage(Type.TXT);
			// 设置消息body
			TextMessageBody txtBody = new TextMessageBody(text);
			message.addBody(txtBody);
			message.setAttribute("mingpian", "名片");
		} else if(type.equals("voice")) {
			// 语音消息
			message = EMMessage.createSendMessage(Type.VOICE);
			VoiceMessageBody body = new VoiceMessageBody(new File(text), (int)len);
			message.addBody(body);
		}
		// 设置接收人
		message.setReceipt(Id);
		// 把消息加入到此会话对象中
		conversation.addMessage(message);
		// 发送消息
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onError(int arg0, String arg1) {
				System.out.println("消息发送失败" + arg1);
			}

			@Override
			public void onProgress(int arg0, String arg1) {
				System.out.println("消息发送中" + arg1);
			}

			@Override
			public void onSuccess() {
				System.out.println("消息发送成功");
				SenEmMessage(Id);
				// 同步到后台
				if (type.equals("txt")) {
					httpMeaage(toUserId, text);
				} else if (type.equals("image")) {

					httpMeaage(toUserId, "[图片]");
				} else if (type.equals("mingpian")) {
					httpMeaage(toUserId, "[名片]");
				} else if(type.equals("voice")) {
					httpMeaage(toUserId, "[语音]");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_backs:
			finish();
			break;
		case R.id.include_arror:
			//进入其它设置页面
			Intent blacklistIntent = new Intent(this,Blacklist.class);
			blacklistIntent.putExtra("uid", toUserId);
			blacklistIntent.putExtra("messageid", messageid);
			blacklistIntent.putExtra("ontop", ontop);
			blacklistIntent.putExtra("name", name);
			blacklistIntent.putExtra("TouXiang", TouXiang);
			startActivity(blacklistIntent);
			break;
		case R.id.button_send_yuyin:
			// bool true switches to voice mode: the text row and emoji button hide, the record
			// button shows and the icon becomes a keyboard. Otherwise the text controls return.
			// Each tap flips bool.
			if(bool) {
				edRelativeLayout.setVisibility(View.GONE);
			emoji.setVisibility(View.GONE);
			button.setVisibility(View.VISIBLE);
			myInputMessage.setVisibility(View.GONE);
			button_send_yuyin.setImageResource(R.drawable.xiaoxi_jianpan);
			bool =false;
			}else  {
			edRelativeLayout.setVisibility(View.VISIBLE);
			button_send_yuyin.setImageResource(R.drawable.xiaoxi_yuyin);
				button.setVisibility(View.GONE);
				myInputMessage.setVisibility(View.VISIBLE);
				emoji.setVisibility(View.VISIBLE);
				bool = true;
			}
			break;
		case R.id.emoji:
			// 隐藏键盘图片,修改i的值
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(
					myInputMessage.getWindowToken(), 0);
			image_album.setVisibility(View.GONE);
			image_shooting.setVisibility(View.GONE);
			emojicons.setVisibility(View.VISIBLE);
			mapImage.setVisibility(View.GONE);
			image_mingpian.setVisibility(View.GONE);
			i = 0;
			setEmojiconFragment(true);
			break;
		case R.id.gengduoPrivateMessage:
			// Toggle driven by i: with i = 0 a tap shows the four attachment buttons and sets i =
			// 1; the next tap hides them and sets i = 0.
			if (i == 0) {
				emojicons.setVisibility(View.GONE);
				image_album.setVisibility(View.VISIBLE);
				image_shooting.setVisibility(View.VISIBLE);
				mapImage.setVisibility(View.VISIBLE);
				image_mingpian.setVisibility(View.VISIBLE);
				i = 1;
			} else {
				image_album.setVisibility(View.GONE);
				image_shooting.setVisibility(View.GONE);
				mapImage.setVisibility(View.GONE);
				image_mingpian.setVisibility(View.GONE);
				i = 0;
			}
			break;
		case R.id.button_send_message:
			// 发送消息
			if (!myInputMessage.getText().toString().equals("")) {
				sendMesaage(myInputMessage.getText().toString(), HuanXinId,
						"txt",0);
				myInputMessage.setText("");
			}
			break;

		case R.id.image_album:
			// 图片点击事件
			showPicturePicker(privateMessage.this, 1);
			break;

		case R.id.image_shooting:
			showPicturePicker(privateMessage.this, 0);
			break;
		case R.id.map:
			// 百度地图
			Intent i = new Intent(this, BaiduMap.class);
			startActivityForResult(i, 3);
			break;
		case R.id.image_mingpian:
			// 名片夹: the chosen card comes back as request 2
			startActivityForResult(new Intent(this, UserMingPianJia.class).putExtra("type", "mingpian"), 2);
			break;
		}
	}

	/**
	 * Replaces the contents of the emojicons container and commits; init never shows the panel,
	 * only the emoji button does.
	 */
	private void setEmojiconFragment(boolean useSystemDefault) {
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.emojicons,
						EmojiconsFragment.newInstance(useSystemDefault))
				.commit();
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		// Both emoji callbacks come from the fragment and edit myInputMessage through the
		// library's helpers, which in turn fires the text watcher.
		EmojiconsFragment.backspace(myInputMessage);
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(myInputMessage, emojicon);
	}

	@Override
	public void onRefresh() {
		// Stops the spinner at once; pulling down loads no older messages.
		mSwipeLayout.setRefreshing(false);
	}

	/**
	 * Rows shown by the adapter, null until the first load. It is only assigned inside a runnable
	 * run by H, so it changes on the main thread.
	 */
	List<EMMessage> messages1;
	@SuppressLint("HandlerLeak")
	Handler H = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 20:
				chatAdpter.notifyDataSetChanged();
				chatlistView.setSelection(chatlistView.getCount() - 1);
				break;
			}
		};
	};

	/**
	 * Loads up to 1000 messages from the local store with a null start id on the calling thread,
	 * then posts a runnable to H. The runnable assigns messages1 before sending what 20, so the
	 * refresh and scroll always see the new list.
	 */
	public void SenEmMessage(String id) {
		// 获取环信对象
		EMConversation conversation = EMChatManager.getInstance()
				.getConversation(id);
		// 从数据库加载此会话的消息(最多1000条)
		final List<EMMessage> loaded = conversation.loadMoreMsgFromDB(null, 1000);
		H.post(new Runnable() {
			@Override
			public void run() {
				messages1 = loaded;
				H.sendEmptyMessage(20);
			}
		});
		new Thread(new Runnable() {

			@Override
			public void run() {
			}
		}).start();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics page start here pairs with the page end in onPause.
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
		// 注册广播
		
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(myReceiver, filter);
	}
	@Override
	protected void onPause() {
		// 发送已读消息
		Haveread(toUserId);
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
		unregisterReceiver(myReceiver);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 消息列表适配器
	 * 
	 */
	class ChatListAdpter extends BaseAdapter {
		/**
		 * Rows whose sender equals MyApplication.userName get type 0 and the item_my_news layout;
		 * all others get type 1 and item_you_news. getView inflates with the same test, so a
		 * recycled convertView always has the layout its type expects.
		 */
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;

		@Override
		public int getCount() {
			return messages1 != null ? messages1.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public boolean isEnabled(int position) {
			// Returning false makes rows non-selectable as list items; the listeners set on the
			// child views still fire.
			return false;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			return messages1.get(position).getFrom().equals(MyApplication.userName) ? IMVT_COM_MSG
					: IMVT_TO_MSG;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates by sender and caches the child views in a ViewHolder on the row. privateMap
			// exists only in the own-message layout, so it stays null for peer rows.
			ViewHolder holder = null;
			if (convertView == null) {
				// 别人发送的用item_you_news, 自己发送的用item_my_news
				if (!messages1.get(position).getFrom()
						.equals(MyApplication.userName)) {
					holder = new ViewHolder();
					convertView = getLayoutInflater().inflate(
							R.layout.item_you_news, parent, false);
					holder.tvSendTime = (TextView) convertView
							.findViewById(R.id.textview_you_news_time);
					holder.tvContent = (TextView) convertView
							.findViewById(R.id.text_you_news_content);
					holder.image_my_news_portrait = (ImageView) convertView
							.findViewById(R.id.image_you_news_portrait);
					holder.imageUrl = (ImageView) convertView
							.findViewById(R.id.privateImage);
					holder.frameLayout = (RelativeLayout) convertView
							.findViewById(R.id.recorder_length);
					holder.lengs = (TextView) convertView
							.findViewById(R.id.lengs);
					holder.image_my_news_portrait.setTag("my");
				} else {
					holder = new ViewHolder();
					convertView = getLayoutInflater().inflate(
							R.layout.item_my_news, parent, false);
					holder.tvSendTime = (TextView) convertView
							.findViewById(R.id.textview_my_news_time);
					holder.tvContent = (TextView) convertView
							.findViewById(R.id.text_my_news_content);
					holder.image_my_news_portrait = (ImageView) convertView
							.findViewById(R.id.image_my_news_portrait);
					holder.imageUrl = (ImageView) convertView
							.findViewById(R.id.privateImage);
					holder.frameLayout = (RelativeLayout) convertView
							.findViewById(R.id.recorder_length);
					holder.lengs = (TextView) convertView
							.findViewById(R.id.lengs);
					holder.privateMap = (TextView) convertView
							.findViewById(R.id.privateMapText);
					holder.image_my_news_portrait.setTag("you");
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ImageAware imageAware = new ImageViewAware(holder.image_my_news_portrait,
	                false);
			// Peer rows show TouXiang; own rows show the avatar from DengLuUserXinXi.
			if (!messages1.get(position).getFrom().equals(MyApplication.userName)) {
				ImageLoader.getInstance().displayImage(TouXiang, imageAware, ImageLoad.options());
			} else {
				ImageLoader.getInstance().displayImage(
						DengLuUserXinXi.getHeapic_url(), imageAware,
						ImageLoad.options());
			}
			
			String mingpian = "";
			// The message time in milliseconds is turned into a string before being handed to
			// DateUtils.time.
			holder.tvSendTime.setText(DateUtils.time(messages1.get(position).getMsgTime()+""));
			if (mingpian != null) {
				System.out.println(mingpian + "哈哈");
			}
			// Because rows are recycled, each type branch sets the visibility of all three content
			// views: text, image and the voice bar.
			if (messages1.get(position).getType().toString().equals("TXT")) {
				holder.tvContent.setVisibility(View.VISIBLE);
				TextMessageBody msg = (TextMessageBody) messages1.get(position)
						.getBody();
				holder.tvContent.setText(msg.getMessage());
				holder.imageUrl.setVisibility(View.GONE);
				holder.frameLayout.setVisibility(View.GONE);
			} else if (messages1.get(position).getType().toString()
					.equals("IMAGE")) {
				// getStringAttribute throws EaseMobException when the attribute is absent;
				// locaName then stays null and no place label is written.
				String locaName = null;
				holder.frameLayout.setVisibility(View.GONE);
				holder.tvContent.setVisibility(View.GONE);
				try {
					locaName = messages1.get(position).getStringAttribute("locaName").toString();
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
				// 只有自己发送的布局有位置名称控件
				if(locaName!=null && holder.privateMap != null) {
					holder.privateMap.setText(locaName);
				}
				ImageMessageBody msg = (ImageMessageBody) messages1.get(position)
						.getBody();
				// 取本地
				String imageUrls;
				if (messages1.get(position).getFrom()
						.equals(MyApplication.userName)) {
					imageUrls = ImageDownloader.Scheme.FILE.wrap(msg.getLocalUrl());
				} else {
					// 取远程
					imageUrls = msg.getRemoteUrl();
				}
				ImageLoader.getInstance().displayImage(imageUrls, holder.imageUrl,
						ImageLoad.options());
				holder.imageUrl.setVisibility(View.VISIBLE);
			} else if (messages1.get(position).getType().toString()
					.equals("VOICE")) {
				holder.imageUrl.setVisibility(View.GONE);
				holder.tvContent.setVisibility(View.GONE);
				holder.frameLayout.setVisibility(View.VISIBLE);
				VoiceMessageBody voice = ((VoiceMessageBody) messages1.get(
						position).getBody());
				// The length is shown followed by two quotes, so a 2-second clip reads "2 ''".
				holder.lengs.setText(voice.getLength()+" ''");
			}
			// Every row gets this listener, though the voice bar is hidden for text and image
			// rows. A tap starts the sender-specific animation, plays the clip from its local path
			// through MediaManager and sets the sender's static icon when playback completes.
			holder.frameLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v)
				{
					if(messages1.get(position).getFrom().equals(MyApplication.userName)) {
						if(viewanim!=null) {
						viewanim = null;
						}
						viewanim = v.findViewById(R.id.id_recorder_anim);
						viewanim.setBackgroundResource(R.drawable.play);
						final AnimationDrawable drawable = (AnimationDrawable) viewanim.getBackground();
					        	drawable.start();
					        	VoiceMessageBody voice = ((VoiceMessageBody) messages1.get(position).getBody());
					        	MediaManager.playSound(voice.getLocalUrl(),
					                new MediaPlayer.OnCompletionListener()
					                {
					                    @Override
					                    public void onCompletion(MediaPlayer mp)
					                    {
					                        viewanim.setBackgroundResource(R.drawable.xiaoxi_bofangme);
					                    }
					                });
					} else {
						if(viewanim!=null) {
						viewanim = null;
						}
						viewanim = v.findViewById(R.id.id_recorder_anim);
						viewanim.setBackgroundResource(R.drawable.play_you);
						final AnimationDrawable drawable = (AnimationDrawable) viewanim.getBackground();
					        drawable.start();
					        VoiceMessageBody voice = ((VoiceMessageBody) messages1.get(position).getBody());
					        MediaManager.playSound(voice.getLocalUrl(),
					                new MediaPlayer.OnCompletionListener()
					                {
					                    @Override
					                    public void onCompletion(MediaPlayer mp)
					                    {
					                        viewanim.setBackgroundResource(R.drawable.xiaoxi_bofang);
					                    }
					                });
					}
				}
				});

			// Read after the type branches have run, so for a text row it holds that row's
			// message, which the copy/forward popup receives.
			final String content = holder.tvContent.getText().toString();
			// Navigation runs only when the image carries a non-empty locaName. The stored
			// coordinates are parsed into mLon2 and mLat2, the start point comes from
			// MyApplication.bdLocation, and startNavi gets locationName and the last POI name as
			// its two labels.
			holder.imageUrl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String locationName = null;
					try {
						locationName = messages1.get(position).getStringAttribute("locaName").toString();
					} catch (EaseMobException e1) {
						e1.printStackTrace();
					}
					if(locationName != null && !locationName.equals("")) {
					try {
						// If parsing or the attribute lookup fails, the error is printed and mLon2
						// and mLat2 keep whatever they held before.
						mLon2 = Double.parseDouble(messages1.get(position).getStringAttribute("longitude").toString());
						mLat2 = Double.parseDouble(messages1.get(position).getStringAttribute("latitude").toString());
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (EaseMobException e) {
						e.printStackTrace();
					}
					LatLng pt1 = new LatLng(MyApplication.bdLocation.getLatitude(),MyApplication.bdLocation.getLongitude());
					System.out.println(pt1.latitude + "~~~~~" + pt1.longitude);
					LatLng pt2 = new LatLng(mLat2, mLon2);
					System.out.println(pt2.latitude + "~~~~~" + pt2.longitude);
					String name = null;
					List<Poi> list = MyApplication.bdLocation.getPoiList();
					if (list != null) {
						System.out.println(list.size() + "地点");
						// The loop keeps only the last POI's name; name stays null when the list
						// is null or empty.
						for (Poi p : list) {
							name = p.getName();
						}
					}
					
					startNavi(pt1, pt2, locationName, name);
					}
				}
			});
			holder.tvContent.setOnTouchListener(new OnTouchListener() {
				// sysDate is taken on ACTION_DOWN. Releasing the text more than 2500 ms later
				// opens the copy/forward popup.
				// Returning true consumes every touch on the text.
				long sysDate = 0;

				@SuppressLint({ "ClickableViewAccessibility", "ShowToast" })
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						sysDate = System.currentTimeMillis();
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						if (System.currentTimeMillis() - sysDate > 2500) {
							showPopupWindow(v, content);
						}
					}
					return true;
				}
			});

			// A portrait tap opens the profile of the peer (toUserId) on peer rows, or of the
			// signed-in user (MyApplication.userid) on own rows.
			holder.image_my_news_portrait.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 跳转到个人资料
					Intent i = new Intent(privateMessage.this,
							UserZiLiaoActivity.class);
					if (!messages1.get(position).getFrom()
							.equals(MyApplication.userName)) {
						i.putExtra("uid", toUserId);
					} else {
						i.putExtra("uid", MyApplication.userid);
					}
					startActivity(i);
				}
			});
			return convertView;
		}

		/**
		 * Holds one row's child views; privateMap is filled only for own rows.
		 */
		class ViewHolder {
			public String isComMsg = "";
			public TextView tvSendTime;
			public TextView privateMap;
			public TextView tvContent;
			public ImageView imageUrl;
			public RelativeLayout frameLayout;
			public ImageView image_my_news_portrait;
			public TextView lengs;
		}
	}
	/**
	 * Boxed coordinates of the last tapped location image, written and read only by the image
	 * click handler.
	 */
	Double mLon2;
	Double mLat2;

	// 收到新消息广播后刷新UI
	BroadcastReceiver myReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {

	    	String name = intent.getStringExtra("userName");
	    	// 动态注册的广播接收器接收到广播后 UI也跟着刷新
	    	if(name.equals(HuanXinId)) {
	    		SenEmMessage(name);
		    	// 3.获取我和某人的聊天记录
				GetChatMessage(MyApplication.token, toUserId);
	    		}
	        }
	    };

	/**
	 * 配置定位参数
	 */
	private void initLocation()
	{
		// Location options: accuracy mode from tempMode, GPS on, the location process kept alive
		// on stop, simulated GPS results rejected, and a location description and nearby POIs
		// requested. The image tap handler reads a POI list from MyApplication.bdLocation.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);//设置定位模式
		option.setOpenGps(true);//使用gps
		option.setIgnoreKillProcess(true);//stop时不杀死定位进程
		option.setEnableSimulateGps(false);//不使用gps仿真结果
		option.setIsNeedLocationDescribe(true);//需要位置描述
		option.setIsNeedLocationPoiList(true);//需要周边POI
		mLocationClient.setLocOption(option);
	}


	/**
	 * Holds the seconds and file path passed to the record finish callback; sendMesaage later
	 * truncates the float time to int.
	 */
	class Recorder
	{
		float time;
		String filePathString;

		public Recorder(float time, String filePathString)
		{
			super();
			this.time = time;
			this.filePathString = filePathString;
		}

		public float getTime()
		{
			return time;
		}

		public void setTime(float time)
		{
			this.time = time;
		}

		public String getFilePathString()
		{
			return filePathString;
		}

		public void setFilePathString(String filePathString)
		{
			this.filePathString = filePathString;
		}
	}

}
