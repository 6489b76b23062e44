/*
 * Shows one post from a friends feed in detail: its text, author, time, picture grid, optional
 * video, the avatars of users who liked it, and its comments, and lets the user like it, share it,
 * comment on it or reply to a comment. onCreate reads the feed object and an index into its list,
 * and init wires every view from that entry. Comment lists come from a GET that rebinds the
 * comment adapter, and posting a comment refetches that list. The fields name, aid and rid are
 * shared state set by the comment and reply taps and read when the send button posts, so a reply
 * target must be chosen before sending. Likes are toggled in the local feed model first, then
 * reported to the server.
 */
package com.ixrora.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.entity.Circle_friends;
import com.ixrora.entity.CommentsList;
import com.ixrora.entity.DengLuUserXinXi;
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
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Activity and click handler for every tappable control in the detail screen; all adapters below
 * read the same circle_friends entry at position count.
 */
@SuppressLint("CutPasteId")
public class DynamicActivity extends Activity implements View.OnClickListener {

	private MyGridView DongtaiXiang_Zan_TouXiang;
	private ImageView textPinglun2; // 评论
	private TextView infoName; // 姓名
	private TextView infoTime; // 时间
	private RequestQueue mQueue; // 网络引擎
	private Circle_friends circle_friends; // 从朋友圈传递过来的数据
	private ImageView dongtaiheard;// 动态分享用户头像
	private TextView gongsi; // 公司
	private Myadpter myadpter;// 显示图片
	private MyGridViewAdpter gridViewAdpter;
	private MyinItListView listView;
	private TextView dongtaiText;
	private RelativeLayout include_back;// 返回
	private ImageView Pinglundongtaiheard;// 发布评论头像、
	private TextView xiePingLun;
	private MyinItListView PingLunListView;
	private MyReviewAdpter myReviewAdpter;// 评论信息的适配器
	private ShowUtils showUtils;// 显示对话框
	private EditText commentEdit;
	private LinearLayout inputText;// 回复评论
	private ScrollView scrollView1;// 触摸时收起输入框
	private ImageView textFenXiang;// 分享
	private Button commentButton;
	private ImageView textDianZan;// 点赞
	private LinearLayout commentLinear;// 发布评论输入栏
	private CommentsList commentsList; // 评论列表数据
	private VideoView video;
	private String userName = ""; // 获取用户的姓名
	/**
	 * Index of the shown post inside circle_friends.getData().getList(); every lookup in this
	 * class uses it, so it must be a valid index into that list.
	 */
	private int count = 0;
	/**
	 * Users known to the feed, passed in under "list"; author names, job titles and avatars for
	 * the poster, likers and commenters are all found here by user id.
	 */
	private List<friendsUserId> userids = new ArrayList<friendsUserId>();
	/**
	 * Id of the comment being replied to; empty when commenting directly on the post.
	 */
	private String rid = "";
	/**
	 * Id of the post being commented on; empty when replying to a comment.
	 */
	private String aid = "";
	/**
	 * Display name put into the reply hint by ShowEdiText.
	 */
	private String name = "";
	private View rootView;
	private ImageView xiepinglunImage4;// 分享按钮
	/**
	 * True while the not-liked icon is showing, so it holds the opposite of whether the current
	 * user has liked the post; each like tap flips it together with the icon.
	 */
	boolean isLiked = false;// 点赞

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking is paired with onPause: onPageStart here, onPageEnd there, both keyed by
		// the simple class name.
		MobclickAgent.onResume(this); // 友盟统计
		MobclickAgent.onPageStart(this.getClass().getSimpleName()); // 友盟统计

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 友盟统计
		MobclickAgent.onPageEnd(this.getClass().getSimpleName()); // 友盟统计
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = getLayoutInflater().inflate(
				R.layout.activity_dongtaixiangxixinxi, null);
		setContentView(rootView);
		// Defaults to 0 when the caller passes no index, which shows the first post of the list.
		count = getIntent().getIntExtra("count", 0);
		circle_friends = (Circle_friends) getIntent().getSerializableExtra(
				"res");
		mQueue = Volley.newRequestQueue(this);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the request queue's dispatchers so no further queued like, comment or list
		// requests are processed after the screen is gone.
		mQueue.stop();
	}

	public void init() {
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		// Any touch on the scroll area hides the keyboard and swaps the full comment bar back to
		// the short input row; returning false lets the ScrollView still scroll.
		scrollView1.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				onFocusChange(false);
				commentLinear.setVisibility(View.GONE);
				inputText.setVisibility(View.VISIBLE);

				return false;
			}
		});
		xiePingLun = (TextView) findViewById(R.id.editTextView);
		xiePingLun.setOnClickListener(this);// 输入文本点击弹起软件盘

		Pinglundongtaiheard = (ImageView) findViewById(R.id.Pinglundongtaiheard);
		video = (VideoView) findViewById(R.id.faxianvideo);
		showUtils = new ShowUtils(this, "评论中...");
		gongsi = (TextView) findViewById(R.id.gongsi);
		dongtaiheard = (ImageView) findViewById(R.id.dongtaiheard);
		include_back = (RelativeLayout) findViewById(R.id.include_back);
		include_back.setOnClickListener(this);
		PingLunListView = (MyinItListView) findViewById(R.id.PingLunListView);
		myReviewAdpter = new MyReviewAdpter(); // 评论适配
		commentEdit = (EditText) findViewById(R.id.commentEdit);
		inputText = (LinearLayout) findViewById(R.id.inputText);
		commentButton = (Button) findViewById(R.id.commentButton);
		commentButton.setOnClickListener(this);
		textPinglun2 = (ImageView) findViewById(R.id.xiepinglunImage2);
		textFenXiang = (ImageView) findViewById(R.id.xiepinglunImage4);
		textDianZan = (ImageView) findViewById(R.id.xiepinglunImage5);
		xiepinglunImage4 = (ImageView) findViewById(R.id.xiepinglunImage4);
		xiepinglunImage4.setOnClickListener(this);// 分享
		textPinglun2.setOnClickListener(this);
		textFenXiang.setOnClickListener(this);
		textDianZan.setOnClickListener(this);
		commentLinear = (LinearLayout) findViewById(R.id.fabuPingLuns);// 在回复框中
		infoName = (TextView) findViewById(R.id.infoName);
		infoTime = (TextView) findViewById(R.id.time);
		// Must be read before the adapters are created, since userName, zanList and the avatar
		// adapter all search this list.
		userids = (List<friendsUserId>) getIntent()
				.getSerializableExtra("list");
		gridViewAdpter = new MyGridViewAdpter();
		myadpter = new Myadpter();
		listView = (MyinItListView) findViewById(R.id.lsitViewFordongtai);
		listView.setFocusable(false);
		listView.setAdapter(myadpter);
		DongtaiXiang_Zan_TouXiang = (MyGridView) findViewById(R.id.DongtaiXiang_Zan_TouXiang);
		DongtaiXiang_Zan_TouXiang.setFocusable(false);
		dongtaiText = (TextView) findViewById(R.id.dongtaiText);
		dongtaiText.setText(circle_friends.getData().getList().get(count)
				.getText());
		DongtaiXiang_Zan_TouXiang.setAdapter(gridViewAdpter);
		// Starts the asynchronous comment fetch; the comment adapter is only attached once the
		// response has filled commentsList.
		GetCommentList(circle_friends.getData().getList().get(count).getId());
		infoName.setText(userName());
		infoTime.setText(JudgMentTime.timeLogic(circle_friends.getData()
				.getList().get(count).getCreated_at()));
		ImageViewAware imageViewAware = new ImageViewAware(dongtaiheard, false);
		// Looks up the poster among the known users; the header avatar, the own avatar beside the
		// comment bar and the job text are set only when the poster is found.
		int index = zanList(circle_friends.getData().getList().get(count)
				.getUser_id());
		if (index != -1) {
			ImageLoader.getInstance().displayImage(
					DengLuUserXinXi.getHeapic_url(),
					Pinglundongtaiheard, ImageLoad.optionsTow());// 个人头像
			ImageLoader.getInstance().displayImage(
					userids.get(index).getHeadpic(), imageViewAware,
					ImageLoad.optionsTow());
			gongsi.setText(userids.get(index).getJob());
		}
		startVoide();
		// A post the current user already liked shows the blue icon with isLiked false, so the
		// next tap goes to the unliked branch in onClick.
		if (ifZan(count)) {
			textDianZan.setImageResource(R.drawable.xiaoxi_zanblue);
			isLiked = false;
		} else {
			textDianZan.setImageResource(R.drawable.faxian_xiangxi_dianzan);
			isLiked = true;
		}
	}

	public void startVoide() {
		// The video view is shown and playback starts only for a non-empty video URL; otherwise it
		// is hidden.
		if (circle_friends.getData().getList().get(count).getVideo().length() > 0) {
			video.setVisibility(View.VISIBLE);
			video.setFocusable(true);
			video.setMediaController(new MediaController(this));
			Uri uri = Uri.parse(circle_friends.getData().getList().get(count)
					.getVideo());
			video.setVideoURI(uri);
			video.start();
		} else {
			video.setVisibility(View.GONE);
		}
	}

	/**
	 * Linear search by user id; returns the list position of the first match, or -1 when the id is
	 * absent, for example zanList("7") is 2 if the third user has id "7".
	 */
	public int zanList(String id) {
		for (int i = 0; i < userids.size(); i++) {
			if (userids.get(i).getUser_id().equals(id)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 评论 post
	 */
	public void httpMeaage(String text, String aid, String rid) {
		// Builds a JSON body with the post id (aid), the replied comment id (rid) and the text;
		// callers leave one of aid or rid empty to choose between commenting and replying.
		String url = httpUrl.Review + MyApplication.token;
		Map<String, String> params = new HashMap<String, String>();
		params.put("about", "post");
		params.put("aid", aid);
		params.put("rid", rid);
		params.put("cont", text);// 评论内容
		params.put("nm", "");
		JSONObject param = new JSONObject(params);
		JsonObjectRequest objRequest = new JsonObjectRequest(Method.POST, url,
				param, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject obj) {
						System.out.println("----------:" + obj);
						// On success the list is fetched again so the new comment appears, then
						// the progress dialog opened by the send button is closed.
						GetCommentList(circle_friends.getData().getList()
								.get(count).getId());
						showUtils.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showUtils.dismiss();
						Toast.makeText(DynamicActivity.this, "评论失败",
								Toast.LENGTH_SHORT).show();
						error.getMessage();
					}
				});
		// 20000 ms timeout, one retry, backoff multiplier 10: Volley grows the timeout by timeout
		// times multiplier, so the retry waits 20000 + 200000 = 220000 ms.
		objRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 10.0f));
		mQueue.add(objRequest);
	}

	/*
	 * 获取评论
	 */
	public void GetCommentList(String m) {
		// Requests the comments of post m with the query flags notchs=1 and order=1, appending the
		// session token.
		String url = httpUrl.ReviewList + m + "&notchs=1&order=1"
				+ "&access-token=" + MyApplication.token;
		JsonObjectRequest objRequest = new JsonObjectRequest(Method.GET, url,
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						System.out.println("请求结果:" + response);
						Gson gson = new Gson();
						Type type = new TypeToken<CommentsList>() {
						}.getType();
						// Gson maps the whole response into CommentsList; setting the adapter
						// again afterwards makes the list redraw with the new data.
						commentsList = gson.fromJson(response.toString()
								.trim(), type);
						PingLunListView.setAdapter(myReviewAdpter);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("请求错误:" + error.toString());
					}
				});
		objRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 10.0f));
		mQueue.add(objRequest);
	}

	// 在接口被回调后调用该方法唤起发布评论窗口
	public void ShowEdiText() {
		// Opens the full comment bar with the hint showing the current name, focuses the text
		// field and asks for the keyboard.
		commentEdit.setHint(" 回复: " + name);
		commentLinear.setVisibility(View.VISIBLE);
		inputText.setVisibility(View.GONE);
		commentEdit.setFocusable(true);
		commentEdit.requestFocus();
		onFocusChange(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_back:
			this.finish();
			break;
		case R.id.editTextView:// 发布评论按钮
			// 直接评论动态：name为动态发布者，aid为动态id
			name = userName();
			aid = circle_friends.getData().getList().get(count).getId();
			rid = "";
			ShowEdiText();
			break;
		case R.id.xiepinglunImage2:// 回复评论按钮
			// Same target as the text tap; aid and rid are set after ShowEdiText because only the
			// send button reads them.
			name = userName();
			ShowEdiText();
			aid = circle_friends.getData().getList().get(count).getId();
			rid = "";
			break;
		case R.id.xiepinglunImage4:
			OnekeyShare oks = new OnekeyShare();
			// 分享的标题
			oks.setTitle("维度发现");
			// 标题的网络链接
			oks.setTitleUrl(circle_friends.getData().getList().get(count)
					.getShare_url());
			// 分享文本
			oks.setText("维度，提高你的维度");
			// 图片的本地路径
			oks.setImagePath("");
			// 分享链接
			oks.setUrl(circle_friends.getData().getList().get(count).getShare_url());
			oks.setLatitude(23.122620f);
			oks.setLongitude(113.372340f);
			// 启动分享GUI
			oks.setSilent(false);
			oks.show(this);
			break;
		case R.id.xiepinglunImage5:// 点赞
			// The icon and flag flip first, then Zan changes the local like list; Zan returns true
			// when it removed the user's like, which selects the dislike URL, otherwise the like
			// URL.
			if (isLiked) {
				textDianZan.setImageResource(R.drawable.xiaoxi_zanblue);
				isLiked = false;// 点赞
			} else {
				textDianZan.setImageResource(R.drawable.faxian_xiangxi_dianzan);
				isLiked = true;
			}
			if (Zan(count)) {
				String url = httpUrl.Dislike
						+ circle_friends.getData().getList().get(count)
								.getId() + "&type=post&access-token="
						+ MyApplication.token;
				sendHtpp(url);
			} else {
				String url = httpUrl.Like_Post
						+ circle_friends.getData().getList().get(count)
								.getId() + "&type=post&access-token="
						+ MyApplication.token;
				sendHtpp(url);
			}
			// Redraws the liker avatar grid, whose size follows the zan_uids list that Zan just
			// changed.
			gridViewAdpter.notifyDataSetChanged();
			break;
		case R.id.commentButton:// 发布
			// Hides the keyboard and the full bar, shows the progress dialog, then posts; aid and
			// rid are passed by value, so clearing them afterwards does not affect the request
			// already built.
			onFocusChange(false);
			commentLinear.setVisibility(View.GONE);
			inputText.setVisibility(View.VISIBLE);
			showUtils.ShowProgressDialog();
			httpMeaage(commentEdit.getText().toString(), aid, rid);
			commentEdit.setText("");
			aid = "";
			rid = "";

			break;
		}
	}

	/**
	 * Returns the real name of the post's author from userids, or null when the author is not in
	 * that list.
	 */
	public String userName() {
		for (int i = 0; i < userids.size(); i++) {
			if (userids
					.get(i)
					.getUser_id()
					.equals(circle_friends.getData().getList().get(count)
							.getUser_id())) {
				return userids.get(i).getRealname();
			}
		}
		return null;
	}

	/**
	 * 已赞过则取消赞并返回true，否则点赞并返回false
	 */
	public boolean Zan(int postion) {
		// Searches the post's liker ids for the current user; on a hit it removes that entry,
		// lowers the like count by one and returns at once, so the index shift from removal is
		// never seen by the loop.
		for (int i = 0; i < circle_friends.getData().getList().get(postion)
				.getZan_uids().size(); i++) {
			if (circle_friends.getData().getList().get(postion).getZan_uids()
					.get(i).equals(MyApplication.userid)) {
				System.out.println("取消赞");
				circle_friends.getData().getList().get(postion).getZan_uids()
						.remove(i);
				circle_friends
						.getData()
						.getList()
						.get(postion)
						.setZans(
								(Integer.parseInt(circle_friends.getData()
										.getList().get(postion).getZans()) - 1)
										+ "");
				return true;
			}
		}
		// No existing like was found: the count goes up by one, for example "5" to "6", and the
		// current user's id is appended to the liker list.
		circle_friends.getData().getList().get(postion)
				.setZans((Integer.parseInt(circle_friends.getData().getList().get(postion).getZans()) + 1) + "");
		circle_friends.getData().getList().get(postion).getZan_uids()
				.add(MyApplication.userid);
		System.out.println("点赞完成~");
		return false;

	}

	/**
	 * 判断自己是否对个个赞进行赞过
	 */
	public boolean ifZan(int postion) {
		// Read-only check of the same liker list Zan changes; used once in init to choose the
		// starting icon.
		for (int i = 0; i < circle_friends.getData().getList().get(postion)
				.getZan_uids().size(); i++) {
			if (circle_friends.getData().getList().get(postion).getZan_uids()
					.get(i).equals(MyApplication.userid)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 唤起或者关闭软键盘
	 * 
	 * @param hasFocus
	 *            true 弹出软键盘，false 关闭软键盘
	 */
	private void onFocusChange(final boolean hasFocus) {
		final boolean isFocus = hasFocus;
		(new Handler()).postDelayed(new Runnable() { // 绑定一个定时器
					public void run() {
						InputMethodManager imm = (InputMethodManager) commentEdit
								.getContext().getSystemService(
										INPUT_METHOD_SERVICE);
						if (isFocus) {
							imm.toggleSoftInput(0,
									InputMethodManager.HIDE_NOT_ALWAYS); // 弹出输入法
						} else {
							imm.hideSoftInputFromWindow(
									commentEdit.getWindowToken(), 0); // 关闭软键盘
						}
					}
				}, 500);
	}

	/**
	 * Fire-and-forget GET for the like and dislike URLs; the response is only logged and the local
	 * model is not rolled back on error.
	 */
	public void sendHtpp(String publicUrl) {
		StringRequest request = new StringRequest(Method.GET, publicUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						System.out.println("赞的 返回结果" + s);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.i("aa", "get请求失败" + volleyError.toString());
					}
				});
		mQueue.add(request);
	}

	private Handler replyHandler = new Handler() {
		public void handleMessage(Message m) {
			// Message 18 comes from a comment tap; because it is handled after onItemClick
			// returns, name, rid and aid are already updated when ShowEdiText builds the hint.
			if ((m.what == 18)) {
				ShowEdiText();
			}
		}
	};

	// 朋友动点信息图片九宫格
	class Myadpter extends BaseAdapter {

		@Override
		public int getCount() {
			// One cell per picture URL of the shown post.
			return circle_friends.getData().getList().get(count).getPics()
					.size();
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
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			if (view == null) {
				view = getLayoutInflater().inflate(
						R.layout.adpter_activity_dongtai, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) view
						.findViewById(R.id.DongTaiImage);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Views are recycled through the ViewHolder, so the image URL is set on every call,
			// not only when the cell is first inflated.
			ImageLoader.getInstance().displayImage(
					circle_friends.getData().getList().get(count).getPics()
							.get(position), holder.imageView, ImageLoad.options());
			return view;
		}

		class ViewHolder {
			ImageView imageView;
		}
	}

	// 点赞详情头像
	class MyGridViewAdpter extends BaseAdapter {

		@Override
		public int getCount() {
			// One avatar per user id in the post's liker list, which Zan adds to and removes from.
			return circle_friends.getData().getList().get(count).getZan_uids()
					.size();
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
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			if (view == null) {
				view = getLayoutInflater().inflate(
						R.layout.fragment_adpter_dianzans_image, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) view.findViewById(R.id.dianzans);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// When the liker is not among the known users the image view is left untouched, so a
			// recycled cell keeps whatever it showed before.
			int index = zanList((String) circle_friends.getData().getList()
					.get(count).getZan_uids().get(position));
			if (index != -1) {
				ImageLoader.getInstance().displayImage(
						userids.get(index).getHeadpic(), holder.imageView,
						ImageLoad.optionsTow());
			}

			return view;
		}

		class ViewHolder {
			ImageView imageView;
		}
	}

	class MyReviewAdpter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads commentsList directly, so this adapter is only attached after GetCommentList
			// has filled it.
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
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.adpter_pinglun,
						null);
				holder = new ViewHolder();
				holder.touxiang = (ImageView) view
						.findViewById(R.id.imageView1);
				holder.name = (TextView) view.findViewById(R.id.textView1);
				holder.content = (TextView) view.findViewById(R.id.conment);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.content.setText(commentsList.getData().getList().get(position)
					.getCont());
			ImageViewAware imageViewAware = new ImageViewAware(holder.touxiang,
					false);
			// Finds the commenter among the known users to set name and avatar; a non-empty
			// reply_uname turns the label into the form "Name    回复 : Other", otherwise only the
			// name is shown.
			for (int i = 0; i < userids.size(); i++) {
				if (commentsList.getData().getList().get(position).getUid()
						.equals(userids.get(i).getUser_id())) {
					if (!commentsList.getData().getList().get(position)
							.getReply_uname().equals("")) {

						holder.name.setText(userids.get(i).getRealname()
								+ "   "
								+ " 回复 : "
								+ commentsList.getData().getList().get(position)
										.getReply_uname());
					} else
						holder.name.setText(userids.get(i).getRealname());
					// Overwrites the userName field with the last commenter drawn, so its value
					// depends on which rows were rendered most recently.
					userName = userids.get(i).getRealname();
					ImageLoader.getInstance().displayImage(
							userids.get(i).getHeadpic(), imageViewAware,
							ImageLoad.optionsTow());
				}
			}
			// Installs the row click handler on the list; it is set again on every getView call,
			// each time replacing the previous one.
			PingLunListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int positions, long id) {
							replyHandler.sendEmptyMessage(18);
							for (int i = 0; i < userids.size(); i++) {
								if (commentsList.getData().getList()
										.get(positions).getUid()
										.equals(userids.get(i).getUser_id())) {
									// The reply hint uses the tapped comment's author; if that
									// author is not in userids, name keeps its earlier value.
									name = userids.get(i).getRealname();
								}
							}
							// A reply targets the tapped comment's id and clears aid, so the send
							// button posts a reply rather than a new comment on the post.
							rid = commentsList.getData().getList().get(positions)
									.getId();
							aid = "";
						}
					});

			return view;
		}

		class ViewHolder {
			ImageView touxiang;
			TextView name;
			MyinItListView listView;
			TextView content;
		}
	}
}
