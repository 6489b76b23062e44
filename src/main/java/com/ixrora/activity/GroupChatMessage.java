/*
 * Group chat screen. It reads a conversation id, a server group id and a group name from the
 * launching intent. It asks the app server for the member list so that each sender id can be shown
 * with a real name and an avatar. It lists the conversation from EMChatManager's local store,
 * using one row layout for the user's own messages and another for everyone else's. Text and
 * images are sent through EMChatManager, and each successful send reloads the list and posts a
 * copy to the app server. While the screen is resumed, a broadcast receiver reloads the list when
 * a broadcast names this conversation, and every pause posts a read notice for the group.
 */
package com.ixrora.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.entity.GroupMembersList;
import com.ixrora.util.DateUtils;
import com.ixrora.util.GalleryPhoto;
import com.ixrora.util.ImageLoad;
import com.ixrora.util.MyApplication;
import com.ixrora.util.httpUrl;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.example.yunjiebid.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群聊
 */
public class GroupChatMessage extends FragmentActivity implements
		View.OnClickListener, EmojiconGridFragment.OnEmojiconClickedListener,
		EmojiconsFragment.OnEmojiconBackspaceClickedListener {

	private ListView chatlistView;
	private ImageView button_send_message;
	private EditText myInputMessage;
	private TextView textview1;
	private RelativeLayout back;
	private ImageView gengduo, emoji;
	private ImageView image_album, image_shooting;
	private FrameLayout emojicons;
	private RelativeLayout include_arror;
	/**
	 * Tracks whether the album and camera buttons are showing: 1 means shown and 0 means hidden.
	 * The more button toggles it, and opening the emoji panel or touching the list sets it back to
	 * 0.
	 */
	private int moreState;
	private ChatListAdpter adpter;
	private RequestQueue mQueue;
	private IntentFilter filter;
	/**
	 * HuanXinId keys the EMChatManager conversation used for loading and sending. groupID is sent
	 * to the app server and to the group info screen.
	 */
	private String HuanXinId, GroupName, groupID;
	/**
	 * Replaced on each reload by SenEmMessage, and read directly by the adapter. It is null until
	 * the first load, so getCount reports 0 until then.
	 */
	List<EMMessage> messages1;
	/**
	 * Filled by the member-list response and searched by IfOr and IfOrNamw. It is appended to and
	 * never cleared in this class.
	 */
	private List<GroupMembersList> Grouplist = new ArrayList<GroupMembersList>();

	/**
	 * The handler is built during construction on the main thread, so handleMessage runs there.
	 * Any message, whatever its what value, refreshes the list and scrolls to the newest row.
	 */
	@SuppressLint("HandlerLeak")
	Handler hd = new Handler() {
		@Override
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			adpter.notifyDataSetChanged();
			chatlistView.setSelection(chatlistView.getCount() - 1);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grout_chat);
		HuanXinId = getIntent().getStringExtra("messageId");
		groupID = getIntent().getStringExtra("GROUPID");
		GroupName = getIntent().getStringExtra("GroupName");
		System.out.println(GroupName + "群名称");
		// The queue must exist before getQunXinXi, which adds its request to it.
		mQueue = Volley.newRequestQueue(this);
		// The response listener uses adpter, which init creates next. Volley delivers responses on
		// the main thread, so they cannot arrive before onCreate returns.
		getQunXinXi();
		init();
		// Created here and used by onResume, which always runs after onCreate.
		filter = new IntentFilter("messages");
	}

	public void init() {
		// Created first because SenEmMessage, further down, queues a handler refresh that calls
		// adpter.
		adpter = new ChatListAdpter();
		include_arror = (RelativeLayout) findViewById(R.id.include_arror);
		back = (RelativeLayout) findViewById(R.id.include_backs);
		back.setOnClickListener(this);
		textview1 = (TextView) findViewById(R.id.textview1);
		textview1.setText(GroupName);
		TiaoZhuanChaKanQunXinXi();

		emojicons = (FrameLayout) findViewById(R.id.emojicons);
		image_album = (ImageView) findViewById(R.id.image_album);
		image_album.setOnClickListener(this);
		image_shooting = (ImageView) findViewById(R.id.image_shooting);
		image_shooting.setOnClickListener(this);

		chatlistView = (ListView) findViewById(R.id.listview);
		myInputMessage = (EditText) findViewById(R.id.edittext_input_private_chat);

		button_send_message = (ImageView) findViewById(R.id.button_send_message);
		button_send_message.setOnClickListener(this);
		gengduo = (ImageView) findViewById(R.id.gengduoPrivateMessage);
		gengduo.setOnClickListener(this);

		emoji = (ImageView) findViewById(R.id.emoji);
		emoji.setOnClickListener(this);
		// Loads the stored messages before the adapter is attached. The refresh queued through the
		// handler then draws them.
		SenEmMessage(HuanXinId);
		chatlistView.setAdapter(adpter);

		// Touching the list hides the keyboard and every panel. Returning false lets the list
		// still handle the touch and scroll.
		chatlistView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(myInputMessage.getWindowToken(), 0);
				image_album.setVisibility(View.GONE);
				image_shooting.setVisibility(View.GONE);
				emojicons.setVisibility(View.GONE);
				moreState = 0;
				return false;
			}
		});
		jianting();
	}

	public void jianting() {
		myInputMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				emojicons.setVisibility(View.GONE);
			}
		});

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
				// Swaps the buttons: an empty field shows the more button, and any text shows the
				// send button instead.
				if (s.toString().equals("")) {
					System.out.println("等于空");
					button_send_message.setVisibility(View.GONE);
					gengduo.setVisibility(View.VISIBLE);
				} else {
					System.out.println("不等于空");
					button_send_message.setVisibility(View.VISIBLE);
					gengduo.setVisibility(View.GONE);
				}
			}
		});
	}

	private void TiaoZhuanChaKanQunXinXi() {
		// Opens the group info screen, passing groupID under the key "QunId".
		include_arror.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent q = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("QunId", groupID);
				q.putExtras(bundle);
				q.setClass(GroupChatMessage.this, ChaKanQunXinXi.class);
				startActivity(q);
			}
		});
	}

	// 发送环信服务器的群聊消息
	public void sendGroupMesaage(final String text, final String Id,
			final String type) {

		// For "txt" the text becomes the message body. For "image" the text is used as a path to a
		// local file.
		EMMessage message = null;
		EMConversation conversation = EMChatManager.getInstance()
				.getConversation(Id);
		if (type.equals("txt")) {
			message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			TextMessageBody txtBody = new TextMessageBody(text);
			message.addBody(txtBody);
		} else if (type.equals("image")) {
			message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
			ImageMessageBody iamgeBody = new ImageMessageBody(new File(text));
			message.addBody(iamgeBody);
		}
		message.setChatType(EMMessage.ChatType.GroupChat);
		// Marks the message as a group chat and uses the conversation id as the recipient.
		message.setReceipt(Id);
		// The message goes into the local conversation before sending, so the reload after success
		// includes it.
		conversation.addMessage(message);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
				System.out.println("群消息发送成功");
				// The reload is posted with runOnUiThread so that its list work happens on the
				// main thread.
				runOnUiThread(new Runnable() {
					public void run() {
						SenEmMessage(Id);
					}
				});
				// A text message sends its own text to the app server, while an image sends a
				// fixed placeholder string.
				if (type.equals("txt")) {
					SenGroupsMEssage(groupID, text);
				} else {
					SenGroupsMEssage(groupID, "[图片]");
				}
			}

			@Override
			public void onProgress(int progress, String status) {
				System.out.println("群消息发送中" + status);
			}

			@Override
			public void onError(int code, String error) {
				// A failure is only logged, so no reload and no server copy follow.
				System.out.println("群消息发送失败" + error);
			}
		});

	}

	// 从本地加载群聊消息并刷新列表
	public void SenEmMessage(String id) {
		// Passes a null start id and a limit of 1000 to loadMoreGroupMsgFromDB, and the result
		// replaces messages1. The list returned by getAllMessages is not used.
		EMConversation conversation = EMChatManager.getInstance()
				.getConversation(id);
		conversation.getAllMessages();
		messages1 = conversation.loadMoreGroupMsgFromDB(null, 1000);
		// Posts to hd from a new thread, so the refresh runs later on the main thread instead of
		// inside this call. The value 18 is not checked by the handler.
		new Thread(new Runnable() {
			public void run() {
				hd.sendEmptyMessage(18);
			}
		}).start();

	}

	class ChatListAdpter extends BaseAdapter {
		/**
		 * View type 0 is for the user's own messages and 1 is for others. Both must stay below
		 * getViewTypeCount, which is 2.
		 */
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;

		@Override
		public int getCount() {
			return messages1 != null ? messages1.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Rows read messages1 by position directly, so nothing is returned here.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// Every row is disabled, so rows cannot be clicked or selected.
			return false;
		}

		@Override
		public int getItemViewType(int position) {
			// A message whose sender equals MyApplication.userName gets type 0, and any other
			// sender gets type 1. The list recycles views only within the same type, so a reused
			// row always has the matching layout.
			return !messages1.get(position).getFrom()
					.equals(MyApplication.userName) ? IMVT_TO_MSG
					: IMVT_COM_MSG;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder h;

			// New rows inflate item_you_news for others and item_my_news for the user's own
			// messages. The ids for time, content and portrait differ between the two layouts,
			// while privateImage, xiaoxiBag and personName share ids.
			if (convertView == null) {
				if (!messages1.get(position).getFrom()
						.equals(MyApplication.userName)) {
					h = new ViewHolder();
					convertView = getLayoutInflater().inflate(
							R.layout.item_you_news, parent, false);
					h.tvSendTime = (TextView) convertView
							.findViewById(R.id.textview_you_news_time);
					h.tvContent = (TextView) convertView
							.findViewById(R.id.text_you_news_content);
					h.image_my_news_portrait = (ImageView) convertView
							.findViewById(R.id.image_you_news_portrait);

					h.imageUrl = (ImageView) convertView
							.findViewById(R.id.privateImage);
					h.xiaoxiBag = (RelativeLayout) convertView
							.findViewById(R.id.xiaoxiBag);
					h.personName = (TextView) convertView
							.findViewById(R.id.personName);

				} else {
					h = new ViewHolder();
					convertView = getLayoutInflater().inflate(
							R.layout.item_my_news, parent, false);
					h.tvSendTime = (TextView) convertView
							.findViewById(R.id.textview_my_news_time);
					h.tvContent = (TextView) convertView
							.findViewById(R.id.text_my_news_content);
					h.image_my_news_portrait = (ImageView) convertView
							.findViewById(R.id.image_my_news_portrait);
					h.imageUrl = (ImageView) convertView
							.findViewById(R.id.privateImage);
					h.xiaoxiBag = (RelativeLayout) convertView
							.findViewById(R.id.xiaoxiBag);
					h.personName = (TextView) convertView
							.findViewById(R.id.personName);
				}
				convertView.setTag(h);
			} else {
				h = (ViewHolder) convertView.getTag();
			}

			// Both name and avatar come from Grouplist by sender id. Until the member list arrives
			// both are empty strings, and the per-member notify in getQunXinXi redraws the rows.
			String name = IfOrNamw(messages1.get(position).getFrom().toString());
			h.personName.setText(name);

			String url = IfOr(messages1.get(position).getFrom().toString());
			ImageAware aware = new ImageViewAware(h.image_my_news_portrait,
					false);
			ImageLoader.getInstance().displayImage(url, aware,
					ImageLoad.optionsTow());

			// The timestamp is concatenated with "" to become a String before DateUtils.time
			// formats it.
			h.tvSendTime.setText(DateUtils.time(messages1.get(position)
					.getMsgTime() + ""));

			// The type is compared by enum name, so only TXT and IMAGE messages set the content
			// views.
			if (messages1.get(position).getType().toString().equals("TXT")) {
				h.tvContent.setVisibility(View.VISIBLE);
				TextMessageBody msg = (TextMessageBody) messages1
						.get(position).getBody();
				h.tvContent.setText(msg.getMessage());
				h.imageUrl.setVisibility(View.GONE);
				h.xiaoxiBag.setVisibility(View.VISIBLE);
			} else if (messages1.get(position).getType().toString()
					.equals("IMAGE")) {
				h.xiaoxiBag.setVisibility(View.GONE);
				ImageMessageBody msg = (ImageMessageBody) messages1.get(
						position).getBody();
				String imageUrls;
				if (messages1.get(position).getFrom()
						.equals(MyApplication.userName)) {
					imageUrls = ImageDownloader.Scheme.FILE.wrap(msg
							.getLocalUrl());
				} else {
					imageUrls = msg.getRemoteUrl();
				}
				ImageLoader.getInstance().displayImage(imageUrls, h.imageUrl,
						ImageLoad.options());
				h.imageUrl.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		class ViewHolder {
			public TextView personName;
			public TextView tvSendTime;
			public TextView tvContent;
			public String isComMsg = "";
			public ImageView image_my_news_portrait;
			public ImageView imageUrl;
			public RelativeLayout xiaoxiBag;
		}
	}

	private void getQunXinXi() {

		// The token is appended to the URL, and the JSON body carries the group id and gfc set to
		// "2".
		String url = httpUrl.Group_Members_List
				+ MyApplication.token;
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", groupID);
		params.put("gfc", "2");
		JSONObject json = new JSONObject(params);
		JsonObjectRequest getqunxinxi = new JsonObjectRequest(Method.POST, url,
				json, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							String code = response.getString("code");

							// Only code "0" is parsed. data is an object keyed by member, and each
							// key plus that entry's user_id, realname and headpic builds one
							// GroupMembersList.
							if (code.equals("0")) {
								JSONObject data = response
										.getJSONObject("data");
								@SuppressWarnings("rawtypes")
								Iterator alistkeys = data.keys();
								while (alistkeys.hasNext()) {
									Object key = alistkeys.next();
									JSONObject jon = data.getJSONObject(key
											.toString());
									GroupMembersList groupMembersList = new GroupMembersList(
											code, key.toString(),
											jon.getString("user_id"),
											jon.getString("realname"),
											jon.getString("headpic"));
									Grouplist.add(groupMembersList);
									// Notifies after each member so visible rows pick up names and
									// avatars as soon as they are added.
									adpter.notifyDataSetChanged();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		mQueue.add(getqunxinxi);
	}

	// 向服务器发送群消息
	private void SenGroupsMEssage(String gid, String text) {

		// Posts the group id and text to the app server. The reply is only logged and errors are
		// ignored.
		String url = httpUrl.GroupNewSMessage
				+ MyApplication.token;
		Map<String, String> params = new HashMap<String, String>();
		params.put("gid", gid);
		params.put("content", text);
		JSONObject json = new JSONObject(params);
		JsonObjectRequest getqunxinxi = new JsonObjectRequest(Method.POST, url,
				json, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						System.out.println("群消息发送至服务器" + response.toString());
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		mQueue.add(getqunxinxi);
	}

	/**
	 * This is a linear search that returns the first member whose id matches. With three members
	 * and no match it returns "", which leaves the avatar without a URL.
	 */
	public String IfOr(String id) {
		String headpic = "";
		for (int i = 0; i < Grouplist.size(); i++) {
			if (Grouplist.get(i).getHuanXinId().equals(id)) {
				headpic = Grouplist.get(i).getHeadpic();
				break;
			}
		}
		return headpic;
	}

	/**
	 * Uses the same search as IfOr but returns the real name, or "" when no member matches.
	 */
	public String IfOrNamw(String id) {
		String realname = "";
		for (int i = 0; i < Grouplist.size(); i++) {
			if (Grouplist.get(i).getHuanXinId().equals(id)) {
				realname = Grouplist.get(i).getRealname();
				break;
			}
		}
		return realname;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_backs:
			finish();
			break;
		case R.id.emoji:
			// The emoji button hides the keyboard and the album and camera buttons, then shows the
			// emoji panel. It replaces the panel's fragment on every tap.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(myInputMessage.getWindowToken(), 0);
			image_album.setVisibility(View.GONE);
			image_shooting.setVisibility(View.GONE);
			emojicons.setVisibility(View.VISIBLE);
			moreState = 0;
			setEmojiconFragment(true);
			break;
		case R.id.gengduoPrivateMessage:
			emojicons.setVisibility(View.GONE);
			if (moreState == 0) {
				image_album.setVisibility(View.VISIBLE);
				image_shooting.setVisibility(View.VISIBLE);
				moreState = 1;
			} else {
				image_album.setVisibility(View.GONE);
				image_shooting.setVisibility(View.GONE);
				moreState = 0;
			}
			break;
		case R.id.button_send_message:
			// Empty input sends nothing, and the field is cleared in both cases.
			if (!myInputMessage.getText().toString().equals("")) {
				String text = myInputMessage.getText().toString();
				// the server copy is posted once the message has been sent
				sendGroupMesaage(text, HuanXinId, "txt");
			}
			myInputMessage.setText("");
			break;
		case R.id.image_album:
			showPicturePicker(GroupChatMessage.this, 1);
			break;
		case R.id.image_shooting:
			showPicturePicker(GroupChatMessage.this, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * 选择图片来源
	 * 
	 * @param context
	 * @param type
	 */
	private void showPicturePicker(Context context, int type) {

		// The request code equals the type, 0 for the camera and 1 for the album, and
		// onActivityResult switches on the same numbers.
		switch (type) {
		case 0:// 调用摄像机
			getImageFromCamera();
			break;
		case 1:// 调用手机相册
			Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
			openAlbumIntent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(openAlbumIntent, 1);
			break;

		default:
			break;
		}

	}

	/**
	 * 调用摄像机
	 */
	protected void getImageFromCamera() {
		// The camera only opens when external storage is mounted; otherwise a toast is shown.
		String extroStorageDirectory = Environment.getExternalStorageState();
		if (extroStorageDirectory.equals(Environment.MEDIA_MOUNTED)) {
			// No EXTRA_OUTPUT is passed, so the result may come back either as a data URI or as a
			// bitmap in the "data" extra. Case 0 below handles both.
			Intent getImageByCamera = new Intent(
					"android.media.action.IMAGE_CAPTURE");
			startActivityForResult(getImageByCamera, 0);
		} else {
			Toast.makeText(getApplicationContext(), "请确认已经插入SD卡",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 判断请求和返回结果
		if (resultCode == RESULT_OK) {
			Uri uri;
			switch (requestCode) {
			// 根据返回结果从不同的地方获取图片
			case 0:
				// A returned URI is resolved to a path. Otherwise the bitmap is saved through
				// GalleryPhoto and its path is used. The path stays "" if neither is present.
				String path = "";
				uri = data.getData();
				if (uri == null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						Bitmap photo = (Bitmap) bundle.get("data"); // get
																	// bitmap
						path = GalleryPhoto.saveMyBitmap("image", photo);
					}
				} else {
					path = GalleryPhoto.getPath(GroupChatMessage.this, uri);
				}
				sendGroupMesaage(path, HuanXinId, "image");
				// This redraws the current list right away. The new image appears after a
				// successful send, when SenEmMessage reloads the list.
				adpter.notifyDataSetChanged();
				chatlistView.setSelection(chatlistView.getCount() - 1);
				break;
			case 1:
				try {
					// The chosen image's URI is resolved to a file path, which is sent as an image
					// message.
					Uri selectuseImageUri = data.getData();
					String url = GalleryPhoto.getPath(GroupChatMessage.this,
							selectuseImageUri);
					sendGroupMesaage(url, HuanXinId, "image");
					adpter.notifyDataSetChanged();
					chatlistView.setSelection(chatlistView.getCount() - 3);

					break;
				} catch (Exception e) {
				}
			}
		}
	}

	private void setEmojiconFragment(boolean useSystemDefault) {
		// Using replace instead of add keeps a single emoji fragment in the container, however
		// many times the panel is opened.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.emojicons,
						EmojiconsFragment.newInstance(useSystemDefault))
				.commit();
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		// Backspace and emoji taps from the fragment edit the input field, which also triggers the
		// send and more button swap.
		EmojiconsFragment.backspace(myInputMessage);
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(myInputMessage, emojicon);
	}

	BroadcastReceiver myReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The null check runs first. Only broadcasts whose broadcastId equals this
			// conversation id reload the list.
			if (intent.getStringExtra("broadcastId") != null
					&& intent.getStringExtra("broadcastId").toString()
							.equals(HuanXinId)) {
				SenEmMessage(intent.getStringExtra("broadcastId"));
				adpter.notifyDataSetChanged();
				chatlistView.setSelection(chatlistView.getCount() - 1);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName()); // 统计页面
		MobclickAgent.onResume(this);

		// The highest priority matters only for ordered broadcasts, which deliver to this receiver
		// before lower-priority ones.
		filter.setPriority(Integer.MAX_VALUE);
		// Registered here and unregistered in onPause, so the receiver runs only while the screen
		// is resumed and each registration has a matching unregistration.
		registerReceiver(myReceiver, filter);
	}

	@Override
	protected void onPause() {
		// Posts the read notice on every pause, including when the screen finishes through the
		// back button.
		Haveread(groupID);
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
		unregisterReceiver(myReceiver);
	}
	
	/**
	 * Posts the group id to the read endpoint, appending the token to the URL. The reply is only
	 * logged.
	 */
	public void Haveread(String id) {
		System.out.println(id+"~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
		String url = httpUrl.GROUPHAVEREAD+ MyApplication.token;
		System.out.println(url);
		Map<String, String> params = new HashMap<String, String>();
		params.put("gid", id);
		JSONObject param = new JSONObject(params);
		JsonObjectRequest objRequest = new JsonObjectRequest(Method.POST,url,param,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						System.out.println("---聊天消息发送--:"+obj);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.getMessage();
					}
				});
		// The timeout is 20000 ms with 1 retry and a backoff multiplier of 10. The retry's timeout
		// is 20000 + 20000 × 10 = 220000 ms.
		objRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 10));
		mQueue.add(objRequest);
	}
}
