/*
 * Shows the signed-in user's friends and forwards the text passed in the intent to whichever
 * friend is tapped. onCreate starts volleyGet, whose response fills friendsList and builds the
 * adapter. A tap then runs a chain: GetHuanXinId asks the server for the friend's chat username,
 * sendMesaage sends the message through the Easemob chat SDK, and its success callback calls
 * httpMeaage to report the forward to the server. One progress dialog in showUtils covers each
 * stage, and every request goes through the single mQueue.
 */
package com.ixrora.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.entity.FriendsList;
import com.ixrora.util.ImageLoad;
import com.ixrora.util.MyApplication;
import com.ixrora.util.ShowUtils;
import com.ixrora.util.httpUrl;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.example.yunjiebid.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Forwarding extends Activity {

	/**
	 * Set only by volleyGet's success listener. The adapter is built from this same object, so a
	 * row's position indexes the same entry the click listener reads.
	 */
	FriendsList friendsList;
	/**
	 * Created in onCreate and stopped in onDestroy. The friend-list, chat-id and notice requests
	 * are all queued here.
	 */
	private RequestQueue mQueue;
	private ShowUtils showUtils;
	private ListView listView;
	/**
	 * Replaced in onCreate by the "txt" intent extra. It is sent unchanged as the chat text and as
	 * the server notice's msg.
	 */
	private String txt = "";
	/**
	 * Overwritten with the "username" from each chat-id lookup, so it holds the most recently
	 * tapped friend's id.
	 */
	private String HuanXinId = "";
	private BaseAdpeter adpeter;// 好友列表适配器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forwarding);
		txt = getIntent().getStringExtra("txt");
		mQueue = Volley.newRequestQueue(this);
		showUtils = new ShowUtils(Forwarding.this, "加载中...");

		listView = (ListView) findViewById(R.id.ForListView);

		// The dialog is shown before the request is queued. Either volleyGet listener dismisses
		// it.
		this.showUtils.ShowProgressDialog();
		volleyGet();
		// 返回--------------------------
		findViewById(R.id.lBTNADDFRIEND_fanhui).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
               // The dialog stays up through the id lookup, the chat send and the server notice.
               // The success listener in httpMeaage and any failure along the way dismiss it.
               showUtils.ShowProgressDialog();
               // friendsList is already set here, because rows exist only after the success
               // listener has attached an adapter built from it.
               GetHuanXinId(friendsList.getData().get(position).getUser_id());
			}

		});
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// 友盟
		MobclickAgent.onResume(this);
		// The page name is the class's simple name, "Forwarding", and it is paired with onPageEnd
		// in onPause.
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers, so requests still queued are not run after the activity
		// is gone.
		mQueue.stop();
	}

	// 获取好友
	private void volleyGet() {
		String url;

		// The token is appended to the base URL as-is, with no encoding or separator added.
		url = httpUrl.Friends_List + MyApplication.token;
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				url, new Response.Listener<String>() {

					@Override
					public void onResponse(String s) {
						Gson g = new Gson();
						Type type = new TypeToken<FriendsList>() {
						}.getType();
						// Gson maps the whole response body onto FriendsList, whose getData() list
						// drives both the rows and the click lookups.
						friendsList = g.fromJson(s, type);
						adpeter = new BaseAdpeter(friendsList);
						listView.setAdapter(adpeter);
						showUtils.dismiss();
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.i("aa", "get请求失败" + volleyError.toString());
						showUtils.dismiss();
						Toast.makeText(Forwarding.this, "网络异常", Toast.LENGTH_SHORT).show();
					}
				});
		mQueue.add(stringRequest);
	}

	// 点击发消息的时候 获取环信ID
	public void GetHuanXinId(final String toUserId) {
		String url = httpUrl.Made_ring_letter_ID + MyApplication.token;
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", toUserId);
		// The request body is {"uid": toUserId}.
		JSONObject param = new JSONObject(params);
		JsonObjectRequest objRequest = new JsonObjectRequest(Request.Method.POST, url,
				param, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						System.out.println("---环信Id--:" + obj);

						try {
							// Only code "0" goes on to sending. Any other code ends the chain here
							// and shows the server's err.
							if (obj.getString("code").toString().equals("0")) {
								// The chat username is read from data.username. A missing key
								// throws JSONException, which the catch below handles like a
								// network error.
								JSONObject j = obj.getJSONObject("data");
								HuanXinId = j.getString("username");
								System.out.println(HuanXinId + "环信ID");

								// Only the "txt" type is used from this screen. The length 0.0f
								// matters only for voice messages.
								sendMesaage(txt, HuanXinId, "txt", 0.0f,toUserId);

							} else {
								showUtils.dismiss();
								Toast.makeText(Forwarding.this, obj.getString("err"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							showUtils.dismiss();
							Toast.makeText(Forwarding.this, "网络异常", Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showUtils.dismiss();
						Toast.makeText(Forwarding.this, "网络异常", Toast.LENGTH_SHORT).show();
					}
				});
		// Sets a 20000 ms first timeout and a backoff multiplier of 10. Volley grows the timeout
		// by timeout times multiplier on each retry, so the next attempt waits 20000 + 200000 =
		// 220000 ms.
		objRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 10.0f));
		mQueue.add(objRequest);
	}

	// 通知服务器转发的消息
	public void httpMeaage(String toUserId, final String txt) {
		String url = httpUrl.Message_Sen + MyApplication.token;
		System.out.println(url);
		Map<String, String> params = new HashMap<String, String>();
		// The request body is {"msg": txt, "uid": toUserId}, where msg is the text or a
		// placeholder label chosen in sendMesaage.
		params.put("msg", txt);
		params.put("uid", toUserId);
		JSONObject param = new JSONObject(params);
		JsonObjectRequest objRequest = new JsonObjectRequest(Request.Method.POST, url,
				param, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						System.out.println("---聊天消息发送--:" + obj);
                     showUtils.dismiss();
                     Toast.makeText(Forwarding.this, "转发成功", Toast.LENGTH_SHORT).show();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.getMessage();
						showUtils.dismiss();
						Toast.makeText(Forwarding.this, "转发失败，可能是因为网络原因~", Toast.LENGTH_SHORT).show();
					}
				});
		objRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 10.0f));
		mQueue.add(objRequest);
	}

	// 发送消息（文本、图片、名片、语音）
	public void sendMesaage(final String text, String Id, final String type,
			float len,final String toUserId) {
		// 发送消息
		System.out.println(Id);
		// The message stays null unless type is one of "txt", "image", "mingpian" or "voice", so
		// callers must pass one of those four.
		EMMessage message = null;
		EMConversation conversation = EMChatManager.getInstance()
				.getConversation(Id);
		// For "image" and "voice", text is a file path, not message text. For "voice", len is cast
		// to int, so 3.7 becomes 3.
		if (type.equals("txt")) {
			message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			TextMessageBody txtBody = new TextMessageBody(text);
			message.addBody(txtBody);
		} else if (type.equals("image")) {
			message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);

			ImageMessageBody iamgeBody = new ImageMessageBody(new File(text));
			message.addBody(iamgeBody);
		} else if (type.equals("mingpian")) {
			message = EMMessage.createSendMessage(EMMessage.Type.TXT);

			TextMessageBody txtBody = new TextMessageBody(text);
			message.addBody(txtBody);
			// A "mingpian" message is an ordinary text message marked by this extra attribute.
			message.setAttribute("mingpian", "名片");
		} else if (type.equals("voice")) {
			message = EMMessage.createSendMessage(EMMessage.Type.VOICE);

			VoiceMessageBody body = new VoiceMessageBody(new File(text),
					(int) len);
			message.addBody(body);
		}

		// Sets the recipient to the chat id looked up by GetHuanXinId.
		message.setReceipt(Id);
		// The message is added to the local conversation for that chat id before it is sent.
		conversation.addMessage(message);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onError(int arg0, String arg1) {
				System.out.println("消息发送失败" + arg1);
				// The chat SDK may call back off the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						showUtils.dismiss();
						Toast.makeText(Forwarding.this, "转发失败，可能是因为网络原因~", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onProgress(int arg0, String arg1) {
				System.out.println("消息发送中" + arg1);
			}

			@Override
			public void onSuccess() {
				System.out.println("消息发送成功");

				// The server is told only after the chat send succeeds. A text sends its own
				// content, and other types send a bracketed label.
				if (type.equals("txt")) {
					httpMeaage(toUserId, text);
				} else if (type.equals("image")) {
					httpMeaage(toUserId, "[图片]");

				} else if (type.equals("mingpian")) {
					httpMeaage(toUserId, "[名片]");

				} else if (type.equals("voice")) {
					httpMeaage(toUserId, "[语音]");
				}
			}
		});
	}

	/**
	 * Builds rows from friendsList.getData(). getItem returns null and getItemId returns 0, so
	 * callers must index the list by position, as the click listener does.
	 */
	class BaseAdpeter extends BaseAdapter {
		FriendsList friendsList;

		public BaseAdpeter(FriendsList friendsList) {

			this.friendsList = friendsList;
		}

		public FriendsList getFriendsList() {
			return friendsList;
		}

		public void setFriendsList(FriendsList friendsList) {
			this.friendsList = friendsList;
		}

		@Override
		public int getCount() {
			// One row per friend, so an empty data list shows no rows.
			return friendsList.getData().size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled view already carries its ViewHolder as its tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				convertView = Forwarding.this.getLayoutInflater().inflate(
						R.layout.item_phone_item, null);

				holder = new ViewHolder();

				holder.name = (TextView) convertView
						.findViewById(R.id.item_phone_txt_name);
				holder.touxiang = (ImageView) convertView
						.findViewById(R.id.friendImage);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.name.setText(friendsList.getData().get(position)
					.getRealname());

			// The avatar is loaded through ImageLoader into a view wrapper, so a recycled row is
			// bound to the load for its current position.
			ImageAware imageAware = new ImageViewAware(holder.touxiang, false);
			ImageLoader.getInstance().displayImage(
					friendsList.getData().get(position).getHeadpic(),
					imageAware, ImageLoad.options());
			return convertView;
		}

		/**
		 * Caches the two child views of a row so rebinding skips lookups.
		 */
		class ViewHolder {
			ImageView touxiang;
			TextView name;
		}
	}
}
