/*
 * Shows one post from a friends-circle feed passed in the launching Intent, and lets the user
 * comment on it, reply to comments, like or unlike it, and share it. onCreate reads the post data
 * ("res"), the post index ("count") and the author list ("list"), creates a Volley queue, and
 * calls init, which fills the views, starts any video and fetches the comments. Three adapters
 * read shared state: the post at index count (pictures and liker avatars) and the fetched
 * commentsList (comment rows). A like first changes the local post through Zan and then sends the
 * request, and sendHtpp reverses that change if the request fails. The aid and rid fields, set by
 * the comment icon or by tapping a comment, decide whether the send button posts a comment on the
 * post or a reply to a comment.
 */
package com.ixrora.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.entity.Circle_friends;
import com.ixrora.entity.CommentsList;
import com.ixrora.entity.friendsUserId;
import com.ixrora.entity.list;
import com.ixrora.util.ImageLoad;
import com.ixrora.util.JudgMentTime;
import com.ixrora.util.MyApplication;
import com.ixrora.util.MyinItListView;
import com.ixrora.util.ShowUtils;
import com.ixrora.util.httpUrl;
import com.example.view.MyGridView;
import com.example.yunjiebid.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 页面名字:TongZhiDynamicActivity 
 * 类的描述:通知详细状态
 */
@SuppressLint("CutPasteId")
public class TongZhiDynamicActivity extends Activity implements View.OnClickListener {
	private View rootView;
	private ScrollView scrollView1;
	private RelativeLayout include_back;
	/**
	 * listView shows the post's pictures and PingLunListView shows its comments; both are set not
	 * focusable or filled through adapters in init.
	 */
	private MyinItListView listView, PingLunListView;
	private LinearLayout commentLinear;
	private TextView infoName, dongtaiText,infoTime,gongsi;  //发布人, 状态内容, 发布时间, 职位
	private LinearLayout inputText; // 输入框下方的三个图片
	private Button commentButton; //评论按钮
	private MyGridView DongtaiXiang_Zan_TouXiang;
	private EditText commentEdit;
	private ImageView textPinglun2, textFenXiang, textDianZan,xiepinglunImage4,dongtaiheard;
	private Myadpter myadpter;
	private MyReviewAdpter myReviewAdpter;
	private MyGridViewAdpter gridViewAdpter;
	private Circle_friends circle_friends;
	private CommentsList commentsList;
	private ShowUtils showUtils;
	private VideoView video;
	/**
	 * init replaces this list with the Intent's "list" extra, and every later lookup by user id
	 * searches it in order: author name, author avatar, liker avatars and comment names.
	 */
	private List<friendsUserId> userids = new ArrayList<friendsUserId>(); // 用户资料
	/**
	 * aid holds the post id when commenting on the post and rid holds a comment id when replying;
	 * the other one is left empty. Both are cleared after each send. userName is overwritten with
	 * each matched commenter name in the comment adapter.
	 */
	private String userName = "", rid = "", aid = "";
	private RequestQueue mQueue;
	/**
	 * Index of the shown post in circle_friends.getData().getList(). It defaults to 0 when the
	 * extra is absent, and every adapter and request reads it.
	 */
	private int count=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = getLayoutInflater().inflate(R.layout.activity_dongtaixiangxixinxi, null);
		setContentView(rootView);
		// The extras must be read before init, because init dereferences circle_friends at index
		// count straight away.
		count=getIntent().getIntExtra("count", 0);
		circle_friends = (Circle_friends) getIntent().getSerializableExtra("res");
		// The queue must exist before init, because init sends the comment list request.
		mQueue = Volley.newRequestQueue(this);
		init();
	}

	/**
	 * 
	 * 方法名:init 描述:初始化
	 */
	public void init() {
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		// Any touch on the scroll area closes the editor and the keyboard. Returning false lets
		// the ScrollView still scroll on that touch.
		scrollView1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				onFocusChange(false);
				commentLinear.setVisibility(View.GONE);
				inputText.setVisibility(View.VISIBLE);
				return false;
			}
		});
		video = (VideoView) findViewById(R.id.faxianvideo);
		showUtils = new ShowUtils(this, "评论中...");
		gongsi = (TextView) findViewById(R.id.gongsi);
		dongtaiheard = (ImageView) findViewById(R.id.dongtaiheard);
		include_back = (RelativeLayout) findViewById(R.id.include_back);
		include_back.setOnClickListener(this);
		PingLunListView = (MyinItListView) findViewById(R.id.PingLunListView); //评论listveiw
		myReviewAdpter = new MyReviewAdpter();
		commentEdit = (EditText) findViewById(R.id.commentEdit); //编辑框
		inputText = (LinearLayout) findViewById(R.id.inputText); 
		commentButton = (Button) findViewById(R.id.commentButton);
		commentButton.setOnClickListener(this);
		textPinglun2 = (ImageView) findViewById(R.id.xiepinglunImage2); // 评论
		textFenXiang = (ImageView) findViewById(R.id.xiepinglunImage4); // 转发
		textDianZan = (ImageView) findViewById(R.id.xiepinglunImage5); // 点赞
		xiepinglunImage4 = (ImageView) findViewById(R.id.xiepinglunImage4);
		xiepinglunImage4.setOnClickListener(this);
		textPinglun2.setOnClickListener(this);
		textFenXiang.setOnClickListener(this);
		textDianZan.setOnClickListener(this);
		commentLinear = (LinearLayout) findViewById(R.id.fabuPingLuns);
		infoName = (TextView) findViewById(R.id.infoName);
		infoTime = (TextView) findViewById(R.id.time);
		// Unchecked cast: the extra is expected to be a serializable List of friendsUserId.
		userids = (List<friendsUserId>) getIntent().getSerializableExtra("list"); // 用户资料
		gridViewAdpter = new MyGridViewAdpter(); // 点赞
		myadpter = new Myadpter(); // 图片
		listView = (MyinItListView) findViewById(R.id.lsitViewFordongtai);  //图片ListView
		listView.setFocusable(false);
		listView.setAdapter(myadpter);
		DongtaiXiang_Zan_TouXiang = (MyGridView) findViewById(R.id.DongtaiXiang_Zan_TouXiang);
		DongtaiXiang_Zan_TouXiang.setFocusable(false);
		dongtaiText = (TextView) findViewById(R.id.dongtaiText);
		dongtaiText.setText(circle_friends.getData().getList().get(count).getText());
		DongtaiXiang_Zan_TouXiang.setAdapter(gridViewAdpter);
		// The request is asynchronous. PingLunListView receives its adapter only in the response,
		// because MyReviewAdpter.getCount dereferences commentsList, which stays null until then.
		GetCommentList(circle_friends.getData().getList().get(count).getId());
		infoName.setText(userName());
		infoTime.setText(JudgMentTime.timeLogic(circle_friends.getData().getList().get(count).getCreated_at()));
		ImageAware dongtaiheardaware = new ImageViewAware(dongtaiheard, false);
		// This local count shadows the field. It holds the author's position in userids, or -1 if
		// the author is absent, in which case the avatar and job keep their layout defaults.
		int count = zanList(circle_friends.getData().getList().get(this.count).getUser_id());
		if (count != -1) {
			ImageLoader.getInstance().displayImage(userids.get(count).getHeadpic(),
					dongtaiheardaware, ImageLoad.optionsTow());
			gongsi.setText(userids.get(count).getJob());
		}
		startVoide();
		// The initial icon follows whether the current user id is already in zan_uids. zanToggle
		// true means the next tap shows the blue liked icon.
		if (ifZan(this.count)) {
			textDianZan.setImageResource(R.drawable.xiaoxi_zanblue);
			zanToggle = false;
		} else {
			textDianZan.setImageResource(R.drawable.faxian_xiangxi_dianzan);
			zanToggle = true;
		}
	}

	@Override
	public void onResume() {
		// 页面统计
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers so that no further queued requests run for this finished
		// activity.
		mQueue.stop();
	}

	/**
	 * 
	 * 方法名:startVoide 描述:有视频地址时播放视频，否则隐藏视频控件
	 */
	public void startVoide() {
		// An empty video string hides the player. getVideo is called without a null check, so it
		// must return a non-null string.
		if (circle_friends.getData().getList().get(count).getVideo().length() > 0) {
			video.setVisibility(View.VISIBLE);
			video.setFocusable(true);
			MediaController controller = new MediaController(this);
			video.setMediaController(controller);
			Uri uri = Uri.parse(circle_friends.getData().getList().get(count).getVideo());
			video.setVideoURI(uri);
			video.start();
		} else {
			video.setVisibility(View.GONE);
		}
	}

	/**
	 * 
	 * 方法名:zanList 描述:按用户id查找其在用户列表中的位置
	 * 
	 * @return 位置，找不到返回-1
	 */
	public int zanList(String id) {
		// Returns the first matching index. For example, with user ids [a, b, c] and id "b", the
		// loop breaks at i = 1 and returns 1; an id that is not present returns -1.
		int count = -1;
		for (int i = 0; i < userids.size(); i++) {
			if (userids.get(i).getUser_id().equals(id)) {
				count = i;
				break;
			}
		}
		return count;
	}

	/**
	 * 
	 * 方法名:httpMeaage 描述:评论
	 * 
	 * @param text
	 * @param aid
	 * @param rid
	 */
	public void httpMeaage(String text, String aid, String rid) {
		// The token goes in the URL, and the JSON body carries about=post, the post id (aid), the
		// replied comment id (rid), the text and an empty nm.
		String url = httpUrl.Review
				+ MyApplication.token;
		Map<String, String> params = new HashMap<String, String>();
		params.put("about", "post");
		params.put("aid", aid);
		params.put("rid", rid);
		params.put("cont", text);
		params.put("nm", "");
		JSONObject param = new JSONObject(params);
		JsonObjectRequest objRequest = new JsonObjectRequest(Request.Method.POST, url, param,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						System.out.println("----------:" + obj);
						// After a successful post, the whole comment list is fetched again so the
						// new comment appears. The progress dialog is dismissed in both the
						// success and the error path.
						GetCommentList(circle_friends.getData().getList().get(count).getId());
						showUtils.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(TongZhiDynamicActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
						error.getMessage();
						showUtils.dismiss();
					}
				});
		// Timeout of 20000 ms, one retry and backoff multiplier 10: Volley adds timeout ×
		// multiplier, so the retry waits 20000 + 200000 = 220000 ms.
		objRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 10f));
		mQueue.add(objRequest);
	}

	/**
	 * 
	 * 方法名:GetCommentList 描述:评论列表
	 * 
	 * @param aid
	 */
	public void GetCommentList(String aid) {
		String url = httpUrl.ReviewList
				+ aid + "&notchs=1"
				+ "&access-token=" + MyApplication.token;
		JsonObjectRequest objRequest = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						System.out.println("请求结果:" + response);
						Gson gson = new Gson();
						Type type = new TypeToken<CommentsList>() {
						}.getType();
						// Replaces the whole comment list and sets the adapter again, which makes
						// the list rebuild every row from the new data.
						commentsList = gson.fromJson(response.toString().trim(), type);
						PingLunListView.setAdapter(myReviewAdpter);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("请求错误:" + error.toString());
					}
				});
		objRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 10f));
		mQueue.add(objRequest);
	}

	// 评论消息处理
	private Handler editHandler = new Handler() {
		// Runs on the main thread. A message with what 18 (sent when a comment row is tapped)
		// opens the comment editor.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 18:
				ShowEdiText();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 
	 * 方法名:ShowEdiText 描述:显示编辑框
	 */
	public void ShowEdiText() {
		commentLinear.setVisibility(View.VISIBLE);
		inputText.setVisibility(View.GONE);
		// The field takes focus first; onFocusChange then raises the keyboard 500 ms later.
		commentEdit.setFocusable(true);
		commentEdit.requestFocus();
		onFocusChange(true);
	}

	/**
	 * 点赞开关
	 */
	boolean zanToggle = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_back:
			finish();
			break;
		case R.id.xiepinglunImage2: // 评论
			ShowEdiText();
			aid = circle_friends.getData().getList().get(count).getId();
			rid = "";
			break;
		case R.id.xiepinglunImage5: // 点赞
			// The icon flips right away. Zan then changes the local post and returns true if the
			// user had already liked it, which selects the Dislike URL; otherwise it selects the
			// Like_Post URL.
			if (zanToggle) {
				textDianZan.setImageResource(R.drawable.xiaoxi_zanblue);
				zanToggle = false;
			} else {
				textDianZan.setImageResource(R.drawable.faxian_xiangxi_dianzan);
				zanToggle = true;
			}
			if (Zan(count)) {
				String url = httpUrl.Dislike
						+ circle_friends.getData().getList().get(count).getId() + "&type=post&access-token="
						+ MyApplication.token;
				sendHtpp(url);
			} else {
				String url = httpUrl.Like_Post
						+ circle_friends.getData().getList().get(count).getId() + "&type=post&access-token="
						+ MyApplication.token;
				sendHtpp(url);
			}
			// Zan has just added or removed the user in zan_uids, so the liker avatar grid is
			// redrawn.
			gridViewAdpter.notifyDataSetChanged();
			break;
		case R.id.commentButton: // 发送评论
			// Sends the typed text with the current aid and rid, then clears them. A later send
			// therefore needs the comment icon or a comment row to be chosen again.
			onFocusChange(false);
			commentLinear.setVisibility(View.GONE);
			inputText.setVisibility(View.VISIBLE);
			showUtils.ShowProgressDialog();
			httpMeaage(commentEdit.getText().toString(), aid, rid);
			commentEdit.setText("");
			aid = "";
			rid = "";
			break;
		case R.id.xiepinglunImage4: // 分享
			// Shares the post's share_url as both the title link and the target link, with a fixed
			// title and text.
			OnekeyShare oks = new OnekeyShare();
			oks.setTitle("维度发现");
			oks.setTitleUrl(circle_friends.getData().getList().get(count).getShare_url());
			oks.setText("维度，提高你的维度");
			oks.setImagePath("");
			oks.setUrl(circle_friends.getData().getList().get(count).getShare_url());
			oks.setLatitude((float) 23.122620);
			oks.setLongitude((float) 113.372340);
			oks.setSilent(false);
			oks.show(this);
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * 方法名:userName 描述:获取发布人的姓名
	 * 
	 * @return
	 */
	public String userName() {
		// Returns the realname of the first user whose id matches the post's user_id, or null if
		// none matches; TextView.setText then shows empty text for null.
		String name = null;
		for (int i = 0; i < userids.size(); i++) {
			if (userids.get(i).getUser_id().equals(circle_friends.getData().getList().get(count).getUser_id())) {
				name = userids.get(i).getRealname();
				break;
			}
		}
		return name;
	}

	/**
	 * 
	 * 方法名:Zan 描述:true为取消赞 false为点赞
	 * 
	 * @param postion
	 *            当前位置
	 * @return
	 */
	public boolean Zan(int postion) {
		// Toggles the current user's like in local data. For example, with zans "5", zan_uids [u1,
		// u2] and current user u2, it removes u2, sets zans to "4" and returns true. If the user
		// is absent, it sets zans to "6", appends the user id and returns false. zans must parse
		// as an int, or Integer.parseInt throws.
		boolean isTrue = false;
		for (int i = 0; i < circle_friends.getData().getList().get(postion).getZan_uids().size(); i++) {
			if (circle_friends.getData().getList().get(postion).getZan_uids().get(i).equals(MyApplication.userid)) { // 取消赞
				System.out.println("取消赞");
				circle_friends.getData().getList().get(postion).getZan_uids().remove(i);
				int count = Integer.parseInt(circle_friends.getData().getList().get(postion).getZans());
				count--;
				circle_friends.getData().getList().get(postion).setZans(count + "");
				isTrue = true;
				break;
			} else {
				isTrue = false;
				continue;
			}
		}
		if (isTrue == false) { // 点赞
			int count = Integer.parseInt(circle_friends.getData().getList().get(postion).getZans());
			count++;
			circle_friends.getData().getList().get(postion).setZans(count + "");
			circle_friends.getData().getList().get(postion).getZan_uids().add(MyApplication.userid);
			System.out.println("点赞完成~");
		}
		return isTrue;
	}

	/**
	 * 
	 * 方法名:ifZan 描述:判断是否点赞
	 * 
	 * @param postion
	 * @return true点过 false 没点过
	 */
	public boolean ifZan(int postion) {
		// Read-only check: true as soon as the current user id appears in zan_uids, false for an
		// empty list.
		boolean isZan = false;
		for (int i = 0; i < circle_friends.getData().getList().get(postion).getZan_uids().size(); i++) {
			if (circle_friends.getData().getList().get(postion).getZan_uids().get(i).equals(MyApplication.userid)) {
				isZan = true;
				break;
			} else {
				isZan = false;
				continue;
			}
		}
		return isZan;
	}

	/**
	 * 
	 * 类名:MyGridViewAdpter 功能:点赞头像适配器
	 */
	class MyGridViewAdpter extends BaseAdapter {

		@Override
		public int getCount() {
			// One avatar cell for each user id that liked the post shown.
			return circle_friends.getData().getList().get(count).getZan_uids().size();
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
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.fragment_adpter_dianzans_image, null);
				viewHolder = new ViewHolder();
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.dianzans);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The outer class qualifier is needed because the local count shadows the field. The
			// local holds the liker's position in userids; avatars are loaded only for likers
			// found there.
			int count = zanList(circle_friends.getData().getList().get(TongZhiDynamicActivity.this.count).getZan_uids().get(position));
			if (count != -1) {
				ImageLoader.getInstance().displayImage(userids.get(count).getHeadpic(),
						viewHolder.imageView, ImageLoad.optionsTow());
			}
			return convertView;
		}

		/**
		 * 
		 * 类名:ViewHolder 功能:容器
		 */
		class ViewHolder {
			ImageView imageView;
		}
	}

	/**
	 * 
	 * 类名:Myadpter 功能:图片适配器
	 */
	class Myadpter extends BaseAdapter {

		@Override
		public int getCount() {
			return circle_friends.getData().getList().get(count).getPics().size();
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
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.adpter_activity_dongtai, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.DongTaiImage);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Loads each picture URL of the post into its recycled row.
			ImageLoader.getInstance().displayImage(circle_friends.getData().getList().get(count).getPics().get(position),
					holder.imageView, ImageLoad.options());
			return convertView;
		}

		/**
		 * 
		 * 类名:ViewHolder 功能:ViewHolder
		 */
		class ViewHolder {
			ImageView imageView;
		}
	}

	/**
	 * 
	 * 类名:MyReviewAdpter 功能:评论适配器
	 */
	class MyReviewAdpter extends BaseAdapter {

		@Override
		public int getCount() {
			// Only called after the list response has set commentsList, since the adapter is
			// attached in that response.
			return commentsList.getData().getList().size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.adpter_pinglun, null);
				viewHolder = new ViewHolder();
				viewHolder.touxiang = (ImageView) convertView.findViewById(R.id.imageView1);
				viewHolder.name = (TextView) convertView.findViewById(R.id.textView1);
				viewHolder.content = (TextView) convertView.findViewById(R.id.conment);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.content.setText(commentsList.getData().getList().get(position).getCont());
			ImageAware imageAware = new ImageViewAware(viewHolder.touxiang, false);
			// Rows are recycled, so the name is reset, any pending avatar load is cancelled and
			// the image is cleared before this row's data is bound.
			viewHolder.name.setText("");
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.touxiang);
			viewHolder.touxiang.setImageDrawable(null);
			for (int i = 0; i < userids.size(); i++) {
				if (commentsList.getData().getList().get(position).getUid().equals(userids.get(i).getUser_id())) {
					// A non-empty Reply_uname shows "name 回复 : replyName"; otherwise only the
					// commenter's name is shown.
					if (!commentsList.getData().getList().get(position).getReply_uname().equals("")) {
						viewHolder.name.setText(userids.get(i).getRealname() + "   " + " 回复 : "
								+ commentsList.getData().getList().get(position).getReply_uname());
					} else {
						viewHolder.name.setText(userids.get(i).getRealname());
					}
					userName = userids.get(i).getRealname();
					ImageLoader.getInstance().displayImage(userids.get(i).getHeadpic(),
							imageAware, ImageLoad.optionsTow());
				}
			}
			// The listener's own position parameter is the tapped row. It sets rid to that
			// comment's id and clears aid, so the next send is a reply, and it opens the editor
			// through editHandler.
			PingLunListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					editHandler.sendEmptyMessage(18);
					rid = commentsList.getData().getList().get(position).getId();
					aid = "";
				}
			});
			return convertView;
		}

		/**
		 * 
		 * 类名:ViewHolder 功能:容器
		 */
		class ViewHolder {
			ImageView touxiang;
			TextView name, content;
			MyinItListView listView;
		}
	}

	/**
	 * 类描述：延时弹出或隐藏软键盘
	 */
	private void onFocusChange(final boolean hasFocus) {
		final boolean isFocus = hasFocus;
		(new Handler()).postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) commentEdit.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (isFocus) {
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				} else {
					imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
				}
			}
		}, 500L);
	}

	/**
	 * 
	 * <p>
	 * 方法描述：
	 * </p>
	 * 点赞/取消赞请求
	 */
	public void sendHtpp(String url) {
		// The like count and list were already changed by Zan before this request is sent. The
		// response is only logged; an error reverts the local change.
		StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				System.out.println("赞的 返回结果" + s);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.i("aa", "get请求失败" + volleyError.toString());
				// Calling Zan again reverses the local toggle. For example, a failed like that had
				// raised zans to "6" and added the user goes back to "5" without the user.
				// zanToggle and the icon are then read again from ifZan so they match the restored
				// data.
				Zan(count);
				zanToggle = !ifZan(count);
				textDianZan.setImageResource(zanToggle ? R.drawable.faxian_xiangxi_dianzan : R.drawable.xiaoxi_zanblue);
				gridViewAdpter.notifyDataSetChanged();
			}
		});
		mQueue.add(request);
	}
}
