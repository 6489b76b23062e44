/*
 * Loads a paged feed of posts from the server and shows it in a pull-to-refresh list, with likes,
 * comments, pictures, video, sharing and deleting. volleyGet fetches one page, and Gson turns it
 * into circle_friends. The same body is then read again with org.json to fill userids and comments
 * from the users and comments maps. myFindOneAdapter binds one row per post and gives each row
 * nested adapters: GridViewImageAdpter for pictures, GridViewAdpter for liker avatars and
 * PingLunAdpter for comments. All of these look users and comments up by id in the shared lists. A
 * successful comment or delete resets page and page2 and reloads the feed from the first page.
 */
package com.ixrora.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.activity.DynamicActivity;
import com.ixrora.activity.ImageLook;
import com.ixrora.activity.XuanZheHangYe;
import com.ixrora.entity.Circle_friends;
import com.ixrora.entity.comments;
import com.ixrora.entity.friendsUserId;
import com.ixrora.entity.list;
import com.ixrora.user.UserZiLiaoActivity;
import com.ixrora.util.HttpService;
import com.ixrora.util.ImageLoad;
import com.ixrora.util.JudgMentTime;
import com.ixrora.util.MyApplication;
import com.ixrora.util.ShowUtils;
import com.ixrora.util.httpUrl;
import com.example.view.MyGridView;
import com.example.view.myListView;
import com.example.yunjiebid.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.com.cctest.view.XListView;
import org.com.cctest.view.XListView.IXListViewListener;
import org.json.JSONObject;

/**
 * Acts as the click listener for the header button and the send-comment button, and as the
 * XListView listener that receives pull-to-refresh and load-more callbacks.
 */
public class MyFindFragmentHangye extends Fragment implements OnClickListener,
		IXListViewListener {
	private View view;
	private RelativeLayout hangye;
	private XListView listview;
	private myFindOneAdapter adapter;
	private GridViewAdpter gridViewAdpter;
	private GridViewImageAdpter gridViewImageAdpter;
	/**
	 * Directory under external storage where post videos are fetched to. A video is looked up
	 * there by the last path segment of its URL.
	 */
	private String  inPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/downloads/weidu/";
	LayoutInflater inflater;
	/**
	 * Value sent as the page parameter. Refresh sets it to 0, and load-more copies page2 into it.
	 */
	private int page = 0;
	/**
	 * Counts pages for load-more. After a refresh page2 is 1, so the first load-more sets both
	 * page2 and page to 2.
	 */
	private int page2 = 1;
	/**
	 * Whole feed as parsed by Gson. getData() stays null until a page has been parsed, which keeps
	 * getCount at 0.
	 */
	private Circle_friends circle_friends = new Circle_friends();
	/**
	 * Every loaded comment, each with its id taken from its key in the comments JSON map. pinglun
	 * searches it.
	 */
	private List<comments> comments = new ArrayList<comments>();
	/**
	 * User profiles from the users JSON map. zanList, userName and the row binding search it by
	 * user_id.
	 */
	private List<friendsUserId> userids = new ArrayList<friendsUserId>();
	List<comments> selectComment=new ArrayList<comments>();
	private RequestQueue mQueue;
	/**
	 * Holds the position of the row that getView bound most recently. The image click handler
	 * reads it when it runs, not per row, so it sees whichever row was bound last. Each
	 * GridViewAdpter copies it when created.
	 */
	private int gridViewImageAdpterCount = 0;
	/**
	 * Raw body of the last feed response. It is only assigned, never read.
	 */
	private String res = "";
	ImageLoader imageLoader = ImageLoader.getInstance();
	LinearLayout commentLinear;
	Button commentButton;
	EditText commentEditText;
	/**
	 * Id of the post whose comment field was tapped last. httpMeaage sends it as aid.
	 */
	private String id="";
	private PingLunAdpter plAdpter=new PingLunAdpter();
	  private ShowUtils showUtils;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With ADJUST_RESIZE the window is resized, not covered, when the keyboard opens for the
		// comment field.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.inflater = inflater;
		view = inflater.inflate(R.layout.findfragment, null);
	
		// Every request in this fragment goes through this queue, so it must exist before init
		// sends the first request.
		mQueue = Volley.newRequestQueue(getActivity());
		init();
		return view;
	}

	public void onResume() {
		super.onResume();
		// Page statistics start here and end in onPause, so each visible period is counted once.
		MobclickAgent.onPageStart(this.getClass().getSimpleName()); // 统计页面
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the queue together with the view. Requests still queued are not dispatched after
		// this.
		mQueue.stop();
	}

	@SuppressLint("ClickableViewAccessibility")
	public void init() {

		// The header area opens XuanZheHangYe through onClick.
		hangye = (RelativeLayout) view.findViewById(R.id.button1);
		hangye.setOnClickListener(this);
		hangye.setVisibility(View.VISIBLE);
		showUtils = new ShowUtils(getActivity(), "正在加载...");
		// The dialog stays up until the first response or error calls dismiss.
		showUtils.ShowProgressDialog();
		commentLinear = (LinearLayout) view.findViewById(R.id.findPingLuns);
		commentButton = (Button) view.findViewById(R.id.findcommentButton);
		commentEditText = (EditText) view.findViewById(R.id.findcommentEditText);
		commentButton.setOnClickListener(this);
		adapter = new myFindOneAdapter();
		gridViewAdpter = new GridViewAdpter();
		listview = (XListView) view.findViewById(R.id.fabuListView);
		// Enables the footer, so swiping up calls onLoadMore and pulling down calls onRefresh.
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		// The adapter is attached before any data arrives. getCount returns 0 until circle_friends
		// has data.
		listview.setAdapter(adapter);
		// The first request uses page 0, so it replaces circle_friends and clears the lookup
		// lists.
		volleyGet();
		listview.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Intent intent = new Intent();
				intent.setAction("showMain");
				onFocusChange(false);
				commentLinear.setVisibility(View.GONE);
				getActivity().sendBroadcast(intent);
				return false;
			}
		});
	}

	/*
	 * 通过volley 请求数据
	 */
	private void volleyGet() {
		// URL is the base, a literal "2", the user id, a page size of 10, the page number and the
		// token.
		String url = httpUrl.Query_circle_of_friends + "2" + "&uid="
				+ MyApplication.userid + "&psize=10" + "&page=" + page
				+ "&access-token=" + MyApplication.token;
		System.out.println(url);
		StringRequest stringRequest = new StringRequest(Method.GET, url,
				new Listener<String>() {
					@Override
					public void onResponse(String s) {
						try {
							res = s;
							System.out.println(s + "朋友圈");
							Gson g = new Gson();
							Type type = new TypeToken<Circle_friends>() {
							}.getType();
							// Gson fills the post list. The users and comments maps are objects
							// keyed by id, so they are read below by iterating their keys with
							// org.json.
							Circle_friends cf = g.fromJson(s, type);
							// An empty page changes no data, but the dialog and the loading
							// indicators are still ended below. After such a load-more, page2
							// keeps its increased value.
							if (cf.getData().getList().size() > 0) {
								// Only page 0 replaces circle_friends as a whole and clears userids
								// and comments; later pages append to them, and the lookups by id
								// return the first match found.
								if (page == 0) {
									circle_friends = cf;
									userids.clear();
									comments.clear();
									JSONObject jsonObject = new JSONObject(s);
									JSONObject dataJsonObject = jsonObject
											.getJSONObject("data");
									JSONObject user = dataJsonObject
											.getJSONObject("users");
									// Each key of data.users gives one friendsUserId. getString
									// throws on a missing field, which jumps to the catch and
									// leaves the lists only partly filled.
									Iterator<?> userkeys = user.keys();
									while (userkeys.hasNext()) {
										friendsUserId friendsuserId = new friendsUserId();
										Object key = userkeys.next();
										System.out.println(key + "usrKEY");
										JSONObject u = user.getJSONObject(key
												.toString());
										String userid = u.getString("user_id");
										System.out.println(userid + "USERID");
										String realname = u
												.getString("realname");

										String headpic = u.getString("headpic");
										String job = u.getString("job");
										String company = u.getString("company");
										friendsuserId.setJob(job);
										friendsuserId.setCompany(company);
										friendsuserId.setHeadpic(headpic);
										friendsuserId.setRealname(realname);
										friendsuserId.setUser_id(userid);
										userids.add(friendsuserId);
									}
									JSONObject array = dataJsonObject
											.getJSONObject("comments");

									// The comment id is the map key, not a field inside the
									// comment object.
									Iterator<?> keys = array.keys();
									while (keys.hasNext()) {
										comments com1 = new comments();
										Object key = keys.next();
										com1.setId(key.toString());
										JSONObject j = array
												.getJSONObject(key.toString());
										String userid = j.getString("user_id");
										String reply_uid = j
												.getString("reply_uid");
										String content = j
												.getString("content");
										String nm = j.getString("nm");
										String created_at = j
												.getString("created_at");
										com1.setCreated_at(created_at);
										com1.setReply_uid(reply_uid);
										com1.setContent(content);
										com1.setUser_id(userid);
										com1.setNm(nm);

										comments.add(com1);
									}

								} else {
									// Posts from later pages are appended to the existing list. If
									// the existing list is null, nothing from this page is added.
									if (circle_friends.getData().getList() != null) {
										for (int i = 0; i < cf.getData()
												.getList().size(); i++) {
											circle_friends
													.getData()
													.getList()
													.add(cf.getData().getList()
															.get(i));
										}
										JSONObject jsonObject = new JSONObject(s);
										JSONObject dataJsonObject = jsonObject
												.getJSONObject("data");
										JSONObject user = dataJsonObject
												.getJSONObject("users");
										Iterator<?> userkeys = user.keys();
										while (userkeys.hasNext()) {
											friendsUserId friendsuserId = new friendsUserId();
											Object key = userkeys.next();
											System.out.println(key + "usrKEY");
											JSONObject u = user
													.getJSONObject(key
															.toString());
											String userid = u
													.getString("user_id");
											System.out.println(userid
													+ "USERID");
											String realname = u
													.getString("realname");

											String headpic = u
													.getString("headpic");
											String job = u.getString("job");
											String company = u
													.getString("company");
											friendsuserId.setJob(job);
											friendsuserId.setCompany(company);
											friendsuserId.setHeadpic(headpic);
											friendsuserId.setRealname(realname);
											friendsuserId.setUser_id(userid);
											userids.add(friendsuserId);
										}
										JSONObject array = dataJsonObject
												.getJSONObject("comments");

										Iterator<?> keys = array.keys();
										while (keys.hasNext()) {
											comments com1 = new comments();
											Object key = keys.next();
											com1.setId(key.toString());
											JSONObject j = array
													.getJSONObject(key
															.toString());
											String userid = j
													.getString("user_id");
											String reply_uid = j
													.getString("reply_uid");
											String content = j
													.getString("content");
											String nm = j.getString("nm");
											String created_at = j
													.getString("created_at");
											com1.setCreated_at(created_at);
											com1.setReply_uid(reply_uid);
											com1.setContent(content);
											com1.setUser_id(userid);
											com1.setNm(nm);

											comments.add(com1);
										}

									}

								}
							
							}
						
						} catch (Exception e) {
							// A failure while parsing is only printed. The steps below still run,
							// so the list shows whatever was parsed before the failure.
							e.printStackTrace();
						}
						showUtils.dismiss();
						adapter.notifyDataSetChanged();
						onLoad();
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						showUtils.dismiss();
						// After a failed load-more, page2 is moved back one step. For example, 2
						// goes back to 1, so the next load-more asks for page 2 again.
						if (page > 0) {
							page2--;
						}
						onLoad();
						Toast.makeText(getActivity(), "请检查网络是否通畅", Toast.LENGTH_SHORT).show();
						Log.i("aa", "get请求失败" + volleyError.toString());
					}
				});
		mQueue.add(stringRequest);
	}

	/*
	 * 删除发现记录
	 */
	public void DelectFind(String id) {
		// The token is appended to the URL and the post id goes in the JSON body. On success the
		// feed reloads from the first page.
		String url = httpUrl.DELECTFIND
				+ MyApplication.token;
		// The body is {"id": id}, built from a map through the JSONObject constructor.
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		JSONObject param = new JSONObject(params);
		JsonObjectRequest objRequest = new JsonObjectRequest(Method.POST, url,
				param, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						System.out.println("----------:" + obj);
						// The feed is reloaded from the first page, so the local list, already
						// shortened by the delete click, is replaced with the server's list.
						page = 0;
						page2 = 1;
						volleyGet();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						Toast.makeText(getActivity(), "网络状态有点不好~", Toast.LENGTH_SHORT)
								.show();
						showUtils.dismiss();
						error.getMessage();
					}
				});
		// 20-second timeout with Volley's default retry count and a backoff multiplier of 10. If
		// Volley retries, the next timeout is 20000 + 20000 × 10 = 220000 ms.
		objRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				10.0f));
		mQueue.add(objRequest);
	}

	/**
	 * Linear search of comments by id. It returns the first match, or null when no loaded comment
	 * has that id.
	 */
	public comments pinglun(String id) {
		for (int i = 0; i < comments.size(); i++) {
			if (comments.get(i).getId().equals(id)) {
				comments comments1 = comments.get(i);
				return comments1;
			}

		}
		return null;
	}

	// 返回用户在集合中的位置
	public int zanList(String id) {
		// Returns the index in userids of the first user with that user_id, or -1. Callers must
		// check for -1 before calling get.
		for (int i = 0; i < userids.size(); i++) {
			if (userids.get(i).getUser_id().equals(id)) {
				return i;
			}
		}

		return -1;
	}

	// 是否点赞过
	public boolean ifZan(int postion) {
		// True when the current user's id is in the post's zan_uids. An empty list gives false.
		boolean b = false;
		for (int i = 0; i < circle_friends.getData().getList().get(postion)
				.getZan_uids().size(); i++) {
			if (circle_friends.getData().getList().get(postion).getZan_uids()
					.get(i).equals(MyApplication.userid)) {
				b = true;
				break;
			} else {
				b = false;
			}
		}
		return b;
	}
	// 如果点击点赞

	public boolean Zan(int postion) {

		for (int i = 0; i < circle_friends.getData().getList().get(postion)
				.getZan_uids().size(); i++) {
			if (circle_friends.getData().getList().get(postion).getZan_uids()
					.get(i).equals(MyApplication.userid)) {
				// 取消赞
				System.out.println("取消赞");
				circle_friends.getData().getList().get(postion).getZan_uids()
						.remove(i);
				int zanCount = Integer.parseInt(circle_friends.getData()
						.getList().get(postion).getZans());

				circle_friends
						.getData()
						.getList()
						.get(postion)
						.setZans(String.valueOf(zanCount - 1) + "");

				return true;
			}
		}
		int zanCount = Integer.parseInt(circle_friends.getData().getList()
				.get(postion).getZans());

		circle_friends.getData().getList().get(postion)
				.setZans(String.valueOf(zanCount + 1) + "");
		circle_friends.getData().getList().get(postion).getZan_uids()
				.add(MyApplication.userid);

		System.out.println("点赞完成~");
		return false;

	}

	// 发送点赞请求
	public void sendHtpp(String url) {
		// Sends the like or unlike GET. The result is only logged, and the local change made by
		// Zan stays even if the request fails.
		StringRequest stringRequest = new StringRequest(Method.GET, url,
				new Listener<String>() {
					@Override
					public void onResponse(String s) {
						System.out.println("赞的 返回结果" + s);
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.i("aa", "get请求失败" + volleyError.toString());
					}
				});
		mQueue.add(stringRequest);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Dismisses any dialog still showing and then reloads from the first page, which clears
		// and rebuilds the lookup lists.
		showUtils.dismiss();
		page = 0;
		page2 = 1;
		volleyGet();
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore() {
		// page2 is incremented before it is copied to page, so the request asks for the next page
		// after the last one counted.
		page2++;
		page = page2;
		volleyGet();
	}

	/**
	 * Ends both the refresh and the load-more indicator whichever one started, and is called after
	 * every feed response or error.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
	}

	/*
	 * 图片首次显示时淡入
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * URIs already faded in, shared by every instance. Entries are never removed, so each URI
		 * fades at most once while the process lives.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		AnimateFirstDisplayListener() {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/*
	 * 以下是发现的第一类（发现视图的主布局）
	 */
	/*
	 * 创建动态视图 viewholder
	 */

	class myFindOneAdapter extends BaseAdapter  {
		

		@Override
		public int getCount() {
			// Returns 0 until data has arrived, so the list can be attached before the first
			// response.
			return circle_friends.getData() == null ? 0 : circle_friends
					.getData().getList().size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Must be set before the like grid adapter below is created.
			gridViewImageAdpterCount = position;
			final viewHolder holder;
			// Recycled rows reuse their holder, so every visibility and text that depends on the
			// post has to be set again on each bind.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_dynamic_discovery, parent, false);
				holder = new viewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.dynamic_discovery_user_nickname);
				holder.message = (TextView) convertView
						.findViewById(R.id.dynamic_discovery_user_content);
				holder.portrait = (ImageView) convertView
						.findViewById(R.id.dynamic_discovery_user_portrait);
				holder.gridView = (MyGridView) convertView
						.findViewById(R.id.dynamic_discovery_user_album_gridview);
				holder.ablumImage = (MyGridView) convertView
						.findViewById(R.id.dynamic_discovery_user_interest_gridview);
				holder.video = (VideoView) convertView
						.findViewById(R.id.faxianvideo);
				holder.ZAN_Count = (TextView) convertView
						.findViewById(R.id.ZAN_Count);
				holder.dynamic_discovery_user_time = (TextView) convertView
						.findViewById(R.id.dynamic_discovery_user_time);
				holder.ZAN_IMAGE = (ImageView) convertView
						.findViewById(R.id.ZAN_IMAGE);
				holder.ZAN = (RelativeLayout) convertView.findViewById(R.id.ZAN);
				holder.relative_praise = (RelativeLayout) convertView
						.findViewById(R.id.relative_praise);
				holder.Job = (TextView) convertView.findViewById(R.id.dyJob);
				holder.commentEdit=(TextView) convertView.findViewById(R.id.editTextView);
				holder.pingLunListView=(myListView) convertView.findViewById(R.id.pinglunListView);
				holder.pingLunImage=(ImageView) convertView.findViewById(R.id.pingLunImage);
				holder.lookMore=(TextView) convertView.findViewById(R.id.lookMore);
				holder.delect=(TextView) convertView.findViewById(R.id.delect);
				convertView.setTag(holder);
			} else {

				holder = (viewHolder) convertView.getTag();

			}
			
			// Image loading pauses while the nested grids scroll or fling.
			holder.gridView.setOnScrollListener(new PauseOnScrollListener(
					imageLoader, true, true));
           holder.ablumImage.setOnScrollListener(new PauseOnScrollListener(
					imageLoader, true, true));
           // Disabled so the nested comment list does not handle item clicks.
           holder.pingLunListView.setEnabled(false);
           
           // The delete control is shown only on the current user's own posts.
           if (circle_friends.getData().getList().get(position).getUser_id().equals(MyApplication.userid)) {
			       holder.delect.setVisibility(View.VISIBLE);
		   }else{
			       holder.delect.setVisibility(View.GONE);
		   }
           holder.delect.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The delete request is sent, the post is removed locally at once and the list is
				// redrawn. On success the server reload replaces the list again.
				DelectFind(circle_friends.getData().getList().get(position).getId());
				circle_friends.getData().getList().remove(position);
				adapter.notifyDataSetChanged();
			}
		});
           // 评论数据
           
            if (circle_friends.getData().getList().get(position).getComment_ids().size()>0) {
            	holder.pingLunImage.setVisibility(View.VISIBLE);
            	holder.lookMore.setVisibility(View.VISIBLE);
            	
            	// Each bind gives this row its own selectComment list and plAdpter, filled with this
            	// post's comments. Comment ids that have no loaded comment are skipped.
            	selectComment=new ArrayList<comments>();
            		// Collects the loaded comments whose ids are in this post's comment_ids, in
            		// comment_ids order.
            		for (int i = 0; i < circle_friends.getData().getList().get(position).getComment_ids().size(); i++) {
                		
            			comments c=pinglun(circle_friends.getData().getList().get(position).getComment_ids().get(i));
            			if (c!=null) {
            				selectComment.add(c);
            			}
                		
                	}
	
			holder.pingLunListView.setVisibility(View.VISIBLE);
		    plAdpter=new PingLunAdpter();
		    plAdpter.setPinglun(selectComment);
			holder.pingLunListView.setAdapter(plAdpter);
			}else{
				 holder.pingLunImage.setVisibility(View.GONE);
	            	holder.lookMore.setVisibility(View.GONE);
	            	holder.pingLunListView.setVisibility(View.GONE);
			}
            holder.commentEdit.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Remembers the post for httpMeaage, then opens the comment bar and the
					// keyboard.
					id = circle_friends.getData().getList().get(position).getId();
					show();
				}
			});
			holder.relative_praise.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
                    // Shares the post's share_url as both the title link and the page URL through
                    // the share dialog.
                    OnekeyShare oks = new OnekeyShare();
                    oks.setTitle("维度发现");
                    oks.setTitleUrl(circle_friends.getData().getList().get(position).getShare_url());
                    // text是分享文本
                    oks.setText("维度，提高你的维度");
                    // imagePath是图片的本地路径
                    oks.setImagePath("");
                    oks.setUrl(circle_friends.getData().getList().get(position).getShare_url());
                    //latitude是纬度信息
                    oks.setLatitude(23.122620f);
                    //longitude是经度信息
                    oks.setLongitude(113.372340f);
                    oks.setSilent(false);

                    // 启动分享GUI
                    oks.show(getActivity());
				}
			});

			holder.portrait.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Opens the poster's profile, passing the poster's user id as "uid".
					Intent i = new Intent(getActivity(), UserZiLiaoActivity.class);
					i.putExtra("uid", circle_friends.getData().getList().get(position).getUser_id());
					startActivity(i);
				}
			});
			/*
			 * 是否有视频有的话，显示控件
			 */
			if (circle_friends.getData().getList().get(position).getVideo()
					.length() > 0) {
				holder.video.setVisibility(View.VISIBLE);
				holder.video.setFocusable(true);
				String path = circle_friends.getData().getList().get(position)
						.getVideo();
				// The file name is the part after the last '/'. For example, ".../v/b.mp4" gives
				// "b.mp4", which plays from inPath only if that file already exists.
				HttpService.Dowload(path, inPath);
                   String filePath=path.substring(path.lastIndexOf("/") + 1,path.length());
                 	if (new File(inPath+filePath).exists()) {
                 		holder.video.setVideoPath(inPath+filePath);
                 		 holder.video.start();
					}
               
				 // Returning true marks the player error as handled, so VideoView shows no error
				 // dialog and does not call its completion listener.
				 holder.video.setOnErrorListener(new OnErrorListener() {
					
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						return true;
					}
				});
			} else {
				holder.video.setVisibility(View.GONE);
			}
			/*
			 * 是否有图片，有的话进行适配
			 */
			if (circle_friends.getData().getList().get(position).getPics() != null) {
				if (circle_friends.getData().getList().get(position).getPics()
						.size() >= 1) {
					gridViewImageAdpter = new GridViewImageAdpter(
							circle_friends.getData().getList().get(position)
									.getPics());
					

					holder.ablumImage.setVisibility(View.VISIBLE);
					int size = circle_friends.getData().getList().get(position)
							.getPics().size();
					int gridWith;
			    	DisplayMetrics dm = new DisplayMetrics();  
			        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm); 
			        // Several pictures get columns 90% of the screen width, and a single picture
			        // gets the full width. On a 1080-pixel screen with 3 pictures, columns are 972
			        // wide in a 3240-wide grid with 1-pixel spacing.
			        if (size > 1) {
			        	  gridWith= (int) (dm.widthPixels * 0.90);
						} else {
							gridWith = dm.widthPixels;
						}

			       
			        int screenWidth = dm.widthPixels;
			        System.out.println(screenWidth+"长度");
			         float density = dm.density;
				     int allWidth =  screenWidth * size;  
     				    int columnWidth =gridWith;   
				    
				    int columnSpace =1;
				    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, LinearLayout.LayoutParams.MATCH_PARENT);
					holder.ablumImage.setLayoutParams(params);
					holder.ablumImage.setColumnWidth(columnWidth);
					holder.ablumImage.setHorizontalSpacing(columnSpace);
					holder.ablumImage.setStretchMode(GridView.NO_STRETCH);
					// One column per picture lays the grid out as a single horizontal strip.
					holder.ablumImage.setNumColumns(size);

					holder.ablumImage.setAdapter(gridViewImageAdpter);
				} else {
					holder.ablumImage.setVisibility(View.GONE);

				}
			}

			// 判断是否点赞
			if (ifZan(position)) {
				holder.ZAN_IMAGE.setImageResource(R.drawable.xiaoxi_zanblue);
			} else {
				holder.ZAN_IMAGE.setImageResource(R.drawable.faxian_xiangxi_dianzan);
			}

			holder.ZAN.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Zan returns true when it removed a like, so true sends Dislike and false
					// sends Like_Post. The redraw then updates the count and the avatar grid.
					Boolean b = Zan(position);
					if (b) {
						String url = httpUrl.Dislike
								+ circle_friends.getData().getList()
										.get(position).getId()
								+ "&type=post&access-token="
								+ MyApplication.token;
						holder.ZAN_IMAGE
								.setImageResource(R.drawable.faxian_xiangxi_dianzan);
						sendHtpp(url);
					} else {
						String url = httpUrl.Like_Post
								+ circle_friends.getData().getList()
										.get(position).getId()
								+ "&type=post&access-token="
								+ MyApplication.token;
						holder.ZAN_IMAGE.setImageResource(R.drawable.xiaoxi_zanblue);
						sendHtpp(url);
					}
					adapter.notifyDataSetChanged();
				}
			});

			// Each row gets its own GridViewAdpter, which keeps the row bound when it was
			// created.
			if (circle_friends.getData().getList().get(position).getZan_uids() != null) {
				if (circle_friends.getData().getList().get(position)
						.getZan_uids().size() > 0) {
					holder.gridView.setVisibility(View.VISIBLE);
					holder.gridView.setAdapter(new GridViewAdpter());
				} else {
					holder.gridView.setVisibility(View.GONE);
					
				}
			}

			// Shows created_at as text from JudgMentTime.timeLogic.
			holder.dynamic_discovery_user_time
					.setText(JudgMentTime.timeLogic(circle_friends.getData()
							.getList().get(position).getCreated_at()));

			// This local id hides the field of the same name and holds an index into userids. The
			// job text is set only when the poster is found.
			int id = zanList(circle_friends.getData().getList().get(position)
					.getUser_id());
			if (id != -1) {
				
				holder.Job.setText(userids.get(id).getJob());
			}
            
			holder.ZAN_Count.setText(circle_friends.getData().getList()
					.get(position).getZans());

			holder.message.setText(circle_friends.getData().getList()
					.get(position).getText());

			// Every matching user entry is applied in turn, so the name and avatar of the last
			// match are the ones that stay.
			for (int i = 0; i < userids.size(); i++) {

				if (userids
						.get(i)
						.getUser_id()
						.equals(circle_friends.getData().getList()
								.get(position).getUser_id())) {

					holder.name.setText(userids.get(i).getRealname());
					imageLoader.displayImage(userids.get(i).getHeadpic().trim(),
							holder.portrait, ImageLoad.optionsTow());

				}
			}
			//点击进入详情布局
			listview.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					if (position != 0) {
						Intent i = new Intent(getActivity(), DynamicActivity.class);
						i.putExtra("count", position - 1);

						Bundle b = new Bundle();
						// The whole feed and the user list are passed as Serializable extras, so
						// both must stay serializable.
						b.putSerializable("res", circle_friends);
						b.putSerializable("list", (Serializable) userids);

						i.putExtras(b);
						startActivity(i);
					}
				}
			});

			return convertView;
		}

		class viewHolder {

			ImageView portrait;
			ImageView ZAN_IMAGE;
			TextView name;
			TextView message;
			MyGridView gridView;
			MyGridView ablumImage;
			VideoView video;
			TextView PINGLING_Count;
			TextView ZAN_Count;
			TextView dynamic_discovery_user_time;
			RelativeLayout ZAN;
			RelativeLayout relative_praise;
			TextView Job;
			TextView lookMore;
			TextView commentEdit;
			myListView pingLunListView;
			ImageView pingLunImage;
			TextView delect;

		}
	}

	/*
	 * 以下是发现视图活动图片布局内部的适配器
	 */
	class GridViewImageAdpter extends BaseAdapter {
		private List<String> cir;

		public GridViewImageAdpter(List<String> c) {
			this.cir = c;
		}

		@Override
		public int getCount() {
			return cir.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			final String cf = cir.get(position);

			ViewHolder h;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.fragment_adpter_poto_image, parent, false);
				h = new ViewHolder();
				h.imageAblbum = (ImageView) convertView.findViewById(R.id.iamge);
				convertView.setTag(h);
			} else {
				h = (ViewHolder) convertView.getTag();

			}
			
			h.imageAblbum.setTag(cf);
			if ((cf).equals(h.imageAblbum.getTag())) {
			imageLoader.displayImage(cf, h.imageAblbum,
					ImageLoad.options());
			}
			// Opens ImageLook with this post's URL list. The cast requires cir to be an ArrayList,
			// or it throws ClassCastException.
			h.imageAblbum.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ArrayList<String> l=(ArrayList<String>) cir;
					
					System.out.println(circle_friends.getData().getList().get(gridViewImageAdpterCount).getPics().size()+"!!");
					Intent i=new Intent(getActivity(),ImageLook.class);
					i.putStringArrayListExtra("imageArrayUrl", l);
					startActivity(i);
					
				}
			});

			 
			return convertView;
		}

		class ViewHolder {

			ImageView imageAblbum;

			ImageAware aware;
		}
	}

	/*
	 * 以下是发现视图点赞头像的适配器
	 */
	class GridViewAdpter extends BaseAdapter {

		private final int row = gridViewImageAdpterCount;

		@Override
		public int getCount() {
			// The count comes from the post of the row this adapter was created for.
			return circle_friends.getData().getList()
					.get(row).getZan_uids().size();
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

			// Maps the liker's user id to a userids index. A liker not found there gets no headpic
			// URL.
			int i = zanList(circle_friends.getData().getList()
					.get(row).getZan_uids().get(position));
			String c = "";
			if (i != -1) {
				c = userids.get(i).getHeadpic();
			}
			Viewholder h;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.fragment_adpter_dianzans_image, null);
				h = new Viewholder();
				h.DianZanImage = (ImageView) convertView
						.findViewById(R.id.dianzans);
				convertView.setTag(h);
			} else {
				h = (Viewholder) convertView.getTag();
			}
			h.DianZanImage.setTag(c);
			if (c.equals(h.DianZanImage.getTag())) {
				// Passing false tells the image loader not to measure the view's actual size when
				// it decodes.
				ImageAware a = new ImageViewAware(h.DianZanImage, false);
				imageLoader.displayImage(c, a, ImageLoad.optionsTow());
			}

			return convertView;
		}

		class Viewholder {
			ImageView DianZanImage;
		}
	}
	
	/**
	 * Lists a post's comments in the feed row.
	 */
	class PingLunAdpter extends BaseAdapter  {

		private List<comments> pinglun;
		
		public List<comments> getPinglun() {
			return pinglun;
		}

		public void setPinglun(List<comments> pinglun) {
			this.pinglun = pinglun;
		}

		@Override
		public int getCount() {
			
			// Shows at most three comments. A list of 5 gives 3 rows, and a list of 2 gives 2.
			return pinglun.size()<=3?pinglun.size():3;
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
			// A new row view is inflated on each call, and convertView is not reused.
			View view=inflater.inflate(R.layout.item_pinglun, null);
			TextView name=(TextView) view.findViewById(R.id.plName);
			TextView content=(TextView) view.findViewById(R.id.plContent);
				if (pinglun.get(position)!=null) {
					content.setText(pinglun.get(position).getContent());
					name.setText(userName(pinglun.get(position).getUser_id())+":");
				}
				
				return view;
		}
       
	}
	/**
	 * Returns the realname of the first user with that id, or null when none is loaded.
	 */
	public String userName(String id){
		for (int i = 0; i < userids.size(); i++) {
			
			if (userids.get(i).getUser_id().equals(id)) {
				return userids.get(i).getRealname();
				
			}
		}
		return null;
	}
	/*
	 * 以下是评论相关，显示软件盘，评论aid 文章信息id 和目标用户rid
	 */
	public void show() {
		commentLinear.setVisibility(View.VISIBLE);
		Intent intent2 = new Intent();
		intent2.setAction("refs");
		getActivity().sendBroadcast(intent2);
		commentEditText.setFocusable(true);
		commentEditText.requestFocus();
		onFocusChange(true);
		
	}

	/* 控制软键盘为弹出，还是关闭 */

	private void onFocusChange(boolean hasFocus) {
		// The work is posted with no delay through a Handler on the calling thread's looper, so it
		// runs after the current event has finished. True toggles the soft keyboard, and false
		// hides it from the edit field's window.
		final boolean isFocus = hasFocus;
		(new Handler()).postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) commentEditText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				if (isFocus) {
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				} else {
					imm.hideSoftInputFromWindow(commentEditText.getWindowToken(),
							0);
				}
			}
		}, 0L);
	}

	/**
	 * 提交评论
	 * 
	 * @param text
	 *            评论的内容
	 * @param aid
	 *            文章的id
	 * @param rid
	 *            目标用户的id
	 */
	public void httpMeaage(final String text, final String aid,
			final String rid) {
		// The token goes in the URL and the comment in the JSON body. On success the feed reloads
		// from the first page.
		String url = httpUrl.Review
				+ MyApplication.token;
		// The body holds about "post", the post id as aid, the target user as rid, the text as
		// cont and an empty nm.
		Map<String, String> params = new HashMap<String, String>();
		params.put("about", "post");
		params.put("aid", aid);
		params.put("rid", rid);
		params.put("cont", text);
		params.put("nm", "");
		JSONObject param = new JSONObject(params);
		JsonObjectRequest objRequest = new JsonObjectRequest(Method.POST, url,
				param, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						System.out.println("----------:" + obj);
						// On success the feed reloads from the first page, so the new comment
						// appears in the row's comment list.
						page = 0;
						page2 = 1;
						volleyGet();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						Toast.makeText(getActivity(), "评论失败", Toast.LENGTH_SHORT).show();
						showUtils.dismiss();
						error.getMessage();
					}
				});
		objRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				10.0f));
		mQueue.add(objRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			Intent i = new Intent(getActivity(), XuanZheHangYe.class);
			startActivity(i);
			break;
		case R.id.findcommentButton:
			// The dialog is dismissed here for empty input, or otherwise by the reload's response
			// or by an error.
			showUtils.ShowProgressDialog();
			Intent intent = new Intent();
			intent.setAction("showMain");
			getActivity().sendBroadcast(intent);

			commentLinear.setVisibility(View.GONE);
			String content = commentEditText.getText().toString();
			// Only a completely empty field is skipped. Text of spaces alone is still sent.
			if (!content.equals("")) {
				httpMeaage(content, id, "");
			} else {
				showUtils.dismiss();
			}
			// The keyboard is hidden and the field cleared whether or not the comment was sent.
			onFocusChange(false);
			commentEditText.setText("");
			
			break;
		}
	}
}
