/*
 * Shows a paged feed of posts. Each page comes from a Volley GET, and its post list is merged with
 * separate user and comment maps, which are parsed by key into the userids and comments lists. The
 * fields circle_friends, userids and comments are the shared state: volleyGet replaces or extends
 * them, and the row adapter and the nested comment, liker-avatar and picture adapters read them by
 * index or id on every bind. Likes change in memory first and are then reported with a GET whose
 * reply is ignored, while the delete and comment POSTs reload the feed from page 0 on success. A
 * comment bar with keyboard control is opened by show and closed by a touch on the list or by the
 * send button.
 */
package com.ixrora.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import org.json.JSONObject;

/**
 * onClick handles the industry button and the comment send button, and XListView calls onRefresh
 * on pull-down and onLoadMore on pull-up.
 */
public class FindFragmentTwo extends Fragment implements View.OnClickListener,XListView.IXListViewListener {
	private View view;
	private XListView listview;
	private myFindOneAdapter adapter;
	private RequestQueue mQueue;
	/**
	 * Page number sent to the server: 0 makes the response replace all feed data, and any other
	 * value makes it append.
	 */
	private int page = 0;
	/**
	 * Counts load-more pages. onLoadMore increments it and copies it into page, and a failed
	 * append steps it back.
	 */
	private int page2 = 1;
	/**
	 * All posts shown in the list; the row adapter reports zero rows while this object has no
	 * data.
	 */
	private Circle_friends circle_friends = new Circle_friends();
	/**
	 * Comments from every loaded page, found by comment id through pinglun.
	 */
	private List<comments> comments = new ArrayList<comments>();
	/**
	 * Author and liker profiles from every loaded page; zanList and userName return the first
	 * entry whose user_id matches.
	 */
	private List<friendsUserId> userids = new ArrayList<friendsUserId>();
	List<comments> selectComment = new ArrayList<comments>();
	private ShowUtils showUtils;
	private GridViewAdpter gridViewAdpter;
	private GridViewImageAdpter gridViewImageAdpter;
	LayoutInflater inflater;
	private RelativeLayout hangye;
	/**
	 * Set to the row position at the start of each row bind and copied by GridViewAdpter when it
	 * is constructed, so each liker-avatar adapter is tied to the row that created it.
	 */
	private int gridViewImageAdpterCount = 0;
	/**
	 * Raw text of the last successful feed response.
	 */
	private String res = "";

	ImageLoader imageLoader = ImageLoader.getInstance();
	LinearLayout commentLinear;
	Button commentButton;
	EditText commentEditText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// ADJUST_RESIZE resizes the window when the soft keyboard opens instead of panning it, so
		// the comment edit box can stay in view while typing.
		this.getActivity().getWindow()
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Kept because the nested adapters inflate their rows long after onCreateView returns.
		this.inflater = inflater;
		view = inflater.inflate(R.layout.findfragment, null);
		// Each created view gets its own request queue, which onDestroyView stops.
		mQueue = Volley.newRequestQueue(getActivity());
		init();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the queue made in onCreateView so it dispatches nothing more once the view is
		// gone.
		mQueue.stop();
	}

	@SuppressLint("ClickableViewAccessibility")
	public void init() {
		hangye = (RelativeLayout) view.findViewById(R.id.button1);
		hangye.setOnClickListener(this);
		hangye.setVisibility(View.VISIBLE);
		showUtils = new ShowUtils(getActivity(), "正在加载...");
		// The dialog opened here is closed by the first feed response or error from volleyGet.
		showUtils.ShowProgressDialog();
		commentLinear = (LinearLayout) view.findViewById(R.id.findPingLuns);
		commentButton = (Button) view.findViewById(R.id.findcommentButton);
		commentEditText = (EditText) view.findViewById(R.id.findcommentEditText);
		commentButton.setOnClickListener(this);
		adapter = new myFindOneAdapter();
		gridViewAdpter = new GridViewAdpter();
		listview = (XListView) view.findViewById(R.id.fabuListView);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		listview.setAdapter(adapter);
		volleyGet();
		// Any touch on the feed hides the comment bar and the keyboard and broadcasts showMain.
		// Returning false leaves the touch to the list, so scrolling and item clicks still work.
		listview.setOnTouchListener(new View.OnTouchListener() {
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
	/**
	 * Id of the post chosen for commenting. A row's comment field sets it, and the send button
	 * passes it as aid.
	 */
	private String id = "";
	/**
	 * Requests ten posts for the current page with the session token in the query. The response
	 * handler then rebuilds or extends the shared lists and always finishes by closing the dialog,
	 * redrawing the list and stopping the pull indicators.
	 */
	private void volleyGet() {
		String url = httpUrl.Query_circle_of_friends + "2&psize=10&page="
				+ page + "&access-token=" + MyApplication.token;
		System.out.println(url);
		StringRequest stringRequest = new StringRequest(Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						try {
							res = s;
							System.out.println(s + "朋友圈");
							Gson g = new Gson();
							Type type = new TypeToken<Circle_friends>() {
							}.getType();
							// Gson fills the post list, while the users and comments maps are read
							// separately with JSONObject because their keys are ids. A post list
							// that comes back empty leaves all state as it was.
							Circle_friends cf = g.fromJson(s, type);
							if (cf.getData().getList().size() > 0) {
								// Page 0 replaces circle_friends and clears both lookup lists
								// before refilling them, so a refresh drops everything from
								// earlier pages.
								if (page == 0) {
									circle_friends = cf;
									userids.clear();
									comments.clear();
									JSONObject jsonObject = new JSONObject(s);
									JSONObject dataJsonObject = jsonObject.getJSONObject("data");
									JSONObject user = dataJsonObject.getJSONObject("users");
									// Each entry of the users object becomes one friendsUserId.
									// getString throws if one of the five fields is missing, which
									// ends parsing at that point and skips the remaining users and
									// comments.
									Iterator<?> userkeys = user.keys();
									while (userkeys.hasNext()) {
										friendsUserId friendsuserId = new friendsUserId();
										Object key = userkeys.next();
										System.out.println(key + "usrKEY");
										JSONObject u = user.getJSONObject(key.toString());
										String userid = u.getString("user_id");
										System.out.println(userid + "USERID");
										String realname = u.getString("realname");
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
									// The key of each comments entry is the comment id. It is
									// stored with setId so pinglun can match it against a post's
									// comment_ids.
									JSONObject array = dataJsonObject.getJSONObject("comments");
									Iterator<?> keys = array.keys();
									while (keys.hasNext()) {
										comments com = new comments();
										//存ID
										Object key = keys.next();
										com.setId(key.toString());
										JSONObject j = array.getJSONObject(key.toString());
										String userid = j.getString("user_id");
										String reply_uid = j.getString("reply_uid");
										String content = j.getString("content");
										String nm = j.getString("nm");
										String created_at = j.getString("created_at");
										com.setCreated_at(created_at);
										com.setReply_uid(reply_uid);
										com.setContent(content);
										com.setUser_id(userid);
										com.setNm(nm);
										comments.add(com);
									}
								} else {
									// Later pages append their posts, users and comments to what
									// is already held, without merging. A user seen on two pages
									// is therefore stored twice, and the lookups return the first
									// copy.
									if (circle_friends.getData().getList() != null) {
										for (int i = 0; i < cf.getData().getList().size(); i++) {
											circle_friends.getData().getList().add(cf.getData().getList().get(i));
										}
										JSONObject jsonObject = new JSONObject(s);
										JSONObject dataJsonObject = jsonObject.getJSONObject("data");
										JSONObject user = dataJsonObject.getJSONObject("users");
										Iterator<?> userkeys = user.keys();
										while (userkeys.hasNext()) {
											friendsUserId friendsuserId = new friendsUserId();
											Object key = userkeys.next();
											System.out.println(key + "usrKEY");
											JSONObject u = user.getJSONObject(key.toString());
											String userid = u.getString("user_id");
											System.out.println(userid + "USERID");
											String realname = u.getString("realname");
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
										JSONObject array = dataJsonObject.getJSONObject("comments");
										Iterator<?> keys = array.keys();
										while (keys.hasNext()) {
											comments com = new comments();
											//存ID
											Object key = keys.next();
											com.setId(key.toString());
											JSONObject j = array.getJSONObject(key.toString());
											String userid = j.getString("user_id");
											String reply_uid = j.getString("reply_uid");
											String content = j.getString("content");
											String nm = j.getString("nm");
											String created_at = j.getString("created_at");
											com.setCreated_at(created_at);
											com.setReply_uid(reply_uid);
											com.setContent(content);
											com.setUser_id(userid);
											com.setNm(nm);
											comments.add(com);
										}
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// These run after either branch and after a caught exception, so every
						// response closes the dialog and stops the indicators, even when parsing
						// failed partway.
						showUtils.dismiss();
						adapter.notifyDataSetChanged();
						onLoad();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						showUtils.dismiss();
						// Stepping page2 back lets the next load-more ask for the same page again:
						// if page 3 fails, page2 drops to 2 and the next onLoadMore requests 3. A
						// failed refresh (page 0) leaves page2 untouched.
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

	/**
	 * Posts the id in a JSON body with the token appended to the URL, and on success reloads the
	 * feed from page 0.
	 */
	public void DelectFind(String id) {
		String url = httpUrl.DELECTFIND + MyApplication.token;
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		JSONObject param = new JSONObject(params);
		JsonObjectRequest objRequest = new JsonObjectRequest(Method.POST, url,
				param, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						System.out.println("----------:" + obj);
						onRefresh();
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(getActivity(), "网络状态有点不好~", Toast.LENGTH_SHORT).show();
						showUtils.dismiss();
						error.getMessage();
					}
				});
		// With a 20000 ms timeout and backoff multiplier 10, Volley's first retry waits 20000 +
		// 20000 × 10 = 220000 ms.
		objRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				10.0f));
		mQueue.add(objRequest);
	}

	private PingLunAdpter plAdpter = new PingLunAdpter();

	/**
	 * Lists the first comments of one post. The row adapter builds a new instance with its own
	 * list for each row that has comments, and getView inflates a new view on every call without
	 * reusing convertView.
	 */
	class PingLunAdpter extends BaseAdapter {
		private List<comments> pinglun;

		public List<comments> getPinglun() {
			return pinglun;
		}

		public void setPinglun(List<comments> pinglun) {
			this.pinglun = pinglun;
		}

		@Override
		public int getCount() {
			// Caps the rows at three: 5 comments show 3 rows and 2 show 2. setPinglun must be
			// called before the list asks for a count, or size() is called on null.
			return pinglun.size() <= 3 ? pinglun.size() : 3;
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
			View view = inflater.inflate(R.layout.item_pinglun, null);
			TextView name = (TextView) view.findViewById(R.id.plName);
			TextView content = (TextView) view.findViewById(R.id.plContent);
			if (pinglun.get(position) != null) {
				content.setText(pinglun.get(position).getContent());
				// The author's name comes from userids through userName, which returns null for an
				// id not loaded.
				name.setText(userName(pinglun.get(position).getUser_id()) + ":");
			}
			return view;
		}
	}

	/**
	 * Linear search over all loaded comments; it returns null when no comment has this id, and the
	 * row adapter then skips that id.
	 */
	public comments pinglun(String id) {
		for (int i = 0; i < comments.size(); i++) {
			if (comments.get(i).getId().equals(id)) {
				return comments.get(i);
			}
		}
		return null;
	};

	/**
	 * Index in userids of the first profile with this user id, or -1; callers check for -1 before
	 * indexing.
	 */
	public int zanList(String id) {
		for (int i = 0; i < userids.size(); i++) {
			if (userids.get(i).getUser_id().equals(id)) {
				return i;
			}
		}
		return -1;
	};

	/**
	 * True when the signed-in user's id is among the post's liker ids. The post's zan_uids must be
	 * non-null, which the row adapter checks before calling.
	 */
	public boolean ifZan(int postion) {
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
	 * Toggles the signed-in user's like in memory and adjusts the zans count string. It returns
	 * true when a like was removed and false when one was added, and the click handler maps these
	 * to the Dislike and Like_Post requests. Example: zans "5" with the user present becomes "4"
	 * and returns true; with the user absent it becomes "6" and returns false. Integer.parseInt
	 * throws if zans is not a plain integer.
	 */
	public boolean Zan(int postion) {
		for (int i = 0; i < circle_friends.getData().getList().get(postion)
				.getZan_uids().size(); i++) {
			if (circle_friends.getData().getList().get(postion).getZan_uids()
					.get(i).equals(MyApplication.userid)) {
				System.out.println("取消赞");
				// Removal is by index, so only the first occurrence of the user's id goes.
				circle_friends.getData().getList().get(postion).getZan_uids()
						.remove(i);
				int zanCount = Integer.parseInt(circle_friends.getData().getList()
						.get(postion).getZans());
				circle_friends.getData().getList().get(postion)
						.setZans((zanCount - 1) + "");
				return true;
			}
		}
		int zanCount = Integer.parseInt(circle_friends.getData().getList()
				.get(postion).getZans());
		circle_friends.getData().getList().get(postion).setZans((zanCount + 1) + "");
		circle_friends.getData().getList().get(postion).getZan_uids()
				.add(MyApplication.userid);
		System.out.println("点赞完成~");
		return false;
	}

	/**
	 * Sends a GET whose reply is only printed. A failure is only logged, so the like already shown
	 * in memory stays as it is.
	 */
	public void sendHtpp(String url) {
		StringRequest stringRequest = new StringRequest(Method.GET, url,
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
		mQueue.add(stringRequest);
	}

	@Override
	public void onRefresh() {
		showUtils.dismiss();
		page = 0;
		page2 = 1;
		volleyGet();
	}

	@Override
	public void onLoadMore() {
		page2 += 1;
		page = page2;
		volleyGet();
	}

	private void onLoad() {
		// Both indicators are stopped whichever gesture started the request.
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
	}

	/**
	 * Binds one feed row per post, reading the post by position from circle_friends and the author
	 * and likers from userids. It attaches the nested adapters for comments, liker avatars and
	 * pictures, and sets per-row click handlers that capture the row position.
	 */
	class myFindOneAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			if (circle_friends.getData() == null) {
				return 0;
			}
			return circle_friends.getData().getList().size();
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
			// Must be assigned before the new GridViewAdpter further down, which copies this value
			// into its postIndex when constructed.
			gridViewImageAdpterCount = position;
			final viewHolder holder;
			// A recycled row reuses the holder kept in its tag. Every view below is rebound on
			// each call because a recycled row may have shown another post.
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
				holder.ablumImage = (MyGridView) convertView.findViewById(R.id.dynamic_discovery_user_interest_gridview);
				holder.video=(VideoView)convertView.findViewById(R.id.faxianvideo);
				holder.ZAN_Count = (TextView) convertView
						.findViewById(R.id.ZAN_Count);
				holder.dynamic_discovery_user_time = (TextView) convertView
						.findViewById(R.id.dynamic_discovery_user_time);
				holder.ZAN_IMAGE = (ImageView) convertView
						.findViewById(R.id.ZAN_IMAGE);
				holder.ZAN = (RelativeLayout) convertView
						.findViewById(R.id.ZAN);
				holder.relative_praise=(RelativeLayout)convertView.findViewById(R.id.relative_praise);
				holder.Job = (TextView) convertView.findViewById(R.id.dyJob);
				holder.commentEdit = (TextView) convertView
						.findViewById(R.id.editTextView);
				holder.pingLunListView = (myListView) convertView
						.findViewById(R.id.pinglunListView);
				holder.pingLunImage = (ImageView) convertView
						.findViewById(R.id.pingLunImage);
				holder.lookMore = (TextView) convertView
						.findViewById(R.id.lookMore);
				convertView.setTag(holder);
				holder.delect = (TextView) convertView.findViewById(R.id.delect);
			} else {
				holder = (viewHolder) convertView.getTag();
			}
			holder.gridView.setOnScrollListener(new PauseOnScrollListener(
					imageLoader, true, true));
			holder.ablumImage.setOnScrollListener(new PauseOnScrollListener(
					imageLoader, true, true));
			holder.pingLunListView.setEnabled(false);
			// The delete label only shows on posts whose user_id equals the signed-in user's id.
			if (circle_friends.getData().getList().get(position).getUser_id()
					.equals(MyApplication.userid)) {
				holder.delect.setVisibility(View.VISIBLE);
			} else {
				holder.delect.setVisibility(View.GONE);
			}
			holder.delect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Object post = circle_friends.getData().getList().get(position);
					final String postId = circle_friends.getData().getList().get(position).getId();
					new AlertDialog.Builder(getActivity())
							.setTitle("请选择")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The post and its id were read when delete was tapped, so a
									// list changed since then does not shift the post removed.
									DelectFind(postId);
									// The post disappears from the list at once. DelectFind's
									// success then reloads from page 0, while its error only shows
									// a toast, leaving the post gone from the screen.
									circle_friends.getData().getList()
											.remove(post);
									adapter.notifyDataSetChanged();
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
				}
			});
			// Rows with at least one comment id show the comment icon, the "look more" label and a
			// comment list; rows without hide all three.
			if (circle_friends.getData().getList().get(position)
					.getComment_ids().size() > 0) {
				holder.pingLunImage.setVisibility(View.VISIBLE);
				holder.lookMore.setVisibility(View.VISIBLE);
				// selectComment and plAdpter are made new each time a row with comments is drawn,
				// so each row keeps its own list and adapter.
				selectComment = new ArrayList<comments>();
				// Ids whose comment was not loaded are skipped, so the list can be shorter than
				// comment_ids. PingLunAdpter then shows at most three of the found comments.
				for (int i = 0; i < circle_friends.getData().getList()
						.get(position).getComment_ids().size(); i++) {
					comments c = pinglun(circle_friends.getData().getList()
							.get(position).getComment_ids().get(i));
					if (c != null) {
						selectComment.add(c);
					}
				}
				holder.pingLunListView.setVisibility(View.VISIBLE);
				plAdpter = new PingLunAdpter();
				plAdpter.setPinglun(selectComment);
				holder.pingLunListView.setAdapter(plAdpter);
			} else {
				holder.pingLunImage.setVisibility(View.GONE);
				holder.lookMore.setVisibility(View.GONE);
				holder.pingLunListView.setVisibility(View.GONE);
			}
			holder.commentEdit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Writes this row's post id into the fragment field, so the send button
					// comments on the post whose field was tapped last.
					id = circle_friends.getData().getList().get(position).getId();
					show();
				}
			});
			holder.relative_praise.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OnekeyShare oks = new OnekeyShare();
					oks.setTitle("维度发现");
					oks.setTitleUrl(circle_friends.getData().getList().get(position).getShare_url());
					oks.setText("维度，提高你的维度");
					oks.setImagePath("");
			        oks.setUrl(circle_friends.getData().getList().get(position).getShare_url());
			        oks.setLatitude(23.122620f);
			        oks.setLongitude(113.372340f);
			        oks.setSilent(false);
					oks.show(getActivity());
				}
			});
			holder.portrait.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(getActivity(), UserZiLiaoActivity.class);
					i.putExtra("uid", circle_friends.getData().getList()
							.get(position).getUser_id());
					startActivity(i);
				}
			});
			// getVideo must be non-null here; any non-empty string is parsed as the video URI.
			if (circle_friends.getData().getList().get(position).getVideo().length()>0) {
				holder.video.setVisibility(View.VISIBLE);
				holder.video.setFocusable(true);
				Uri uri=Uri.parse(circle_friends.getData().getList().get(position).getVideo());
				holder.video.setVideoURI(uri);
			}else{
				holder.video.setVisibility(View.GONE);
			}
			if (circle_friends.getData().getList().get(position).getPics() != null) {
				if (circle_friends.getData().getList().get(position).getPics().size() >= 1) {
					gridViewImageAdpter = new GridViewImageAdpter(
							circle_friends.getData().getList().get(position)
									.getPics());
					holder.ablumImage.setVisibility(View.VISIBLE);
					int size = circle_friends.getData().getList().get(position).getPics().size();
					int lh = 0;
					DisplayMetrics dm = new DisplayMetrics();
					getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
					// Example on a 1080-pixel-wide screen with 3 pictures: column width is 972 and
					// grid width is 3240, with three columns in one row. With 1 picture, both the
					// column and the grid are 1080 wide.
					if (size > 1) {
						lh = (int) (dm.widthPixels * 0.90);
					} else {
						lh = dm.widthPixels;
					}

					int length = dm.widthPixels;
					System.out.println(length + "长度");
					float density = dm.density;
					int gridviewWidth = size * (length);
					int itemWidth = (lh);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
					holder.ablumImage.setLayoutParams(params);
					holder.ablumImage.setColumnWidth(itemWidth);
					holder.ablumImage.setHorizontalSpacing(1);
					holder.ablumImage.setStretchMode(GridView.NO_STRETCH);
					holder.ablumImage.setNumColumns(size);
					holder.ablumImage.setAdapter(gridViewImageAdpter);
				}else{
					holder.ablumImage.setVisibility(View.GONE);
				}
			}
			// Because && short-circuits, ifZan only runs when zan_uids is non-null.
			if (circle_friends.getData().getList().get(position).getZan_uids() != null && ifZan(position)) {
				holder.ZAN_IMAGE.setImageResource(R.drawable.xiaoxi_zanblue);
			} else {
				holder.ZAN_IMAGE
						.setImageResource(R.drawable.faxian_xiangxi_dianzan);
			}
			holder.ZAN.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The icon changes right away. notifyDataSetChanged then rebinds the rows, so
					// the count text and the liker avatars follow the changed post.
					Boolean bool = Zan(position);
					if (bool) {
						String url = httpUrl.Dislike
								+ circle_friends.getData().getList()
										.get(position).getId() + "&type=post" + "&access-token="
										+ MyApplication.token;
						holder.ZAN_IMAGE
								.setImageResource(R.drawable.faxian_xiangxi_dianzan);
						sendHtpp(url);
					} else {
						String url = httpUrl.Like_Post
								+ circle_friends.getData().getList()
										.get(position).getId() + "&type=post" + "&access-token="
										+ MyApplication.token;
						holder.ZAN_IMAGE
								.setImageResource(R.drawable.xiaoxi_zanblue);
						sendHtpp(url);
					}
					adapter.notifyDataSetChanged();
				}
			});
			// The liker grid gets a new GridViewAdpter on each bind, which picks up this row from
			// gridViewImageAdpterCount set at the top of getView.
			if (circle_friends.getData().getList().get(position).getZan_uids() != null) {
				if (circle_friends.getData().getList().get(position)
						.getZan_uids().size() > 0) {
					holder.gridView.setVisibility(View.VISIBLE);
					holder.gridView.setAdapter(new GridViewAdpter());
				} else {
					holder.gridView.setVisibility(View.GONE);
				}
			}
			holder.dynamic_discovery_user_time
					.setText(JudgMentTime.timeLogic(circle_friends.getData()
							.getList().get(position).getCreated_at()));
			// This local id shadows the fragment's id field; here it is an index into userids, or
			// -1.
			int id = zanList(circle_friends.getData().getList().get(position)
					.getUser_id());
			if (id != -1) {
				holder.Job.setText(userids.get(id).getJob());
			}
			holder.ZAN_Count.setText(circle_friends.getData().getList()
					.get(position).getZans());
			holder.message.setText(circle_friends.getData().getList()
					.get(position).getText());
			// Each matching profile sets the name and the avatar, so when a user appears twice the
			// last match is the one shown.
			for (int i = 0; i < userids.size(); i++) {
				if (userids.get(i).getUser_id()
						.equals(circle_friends.getData().getList()
								.get(position).getUser_id())) {
					holder.name.setText(userids.get(i).getRealname());
					imageLoader.displayImage(userids.get(i).getHeadpic().trim(), holder.portrait,
							ImageLoad.optionsTow());
				}
			}
			// The feed's item listener is replaced on every row bind. Position 0 is ignored and p
			// - 1 is passed as count, so list positions run one ahead of post indexes. The whole
			// feed and the user list travel in the bundle as Serializable, so both must actually
			// be serializable at runtime.
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int p, long id) {
					if (p != 0) {
						Intent i = new Intent(getActivity(), DynamicActivity.class);
						i.putExtra("count", p - 1);
						Bundle b = new Bundle();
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
			TextView lookMore;
			TextView name;
			TextView message;
			ImageView portrait;
			MyGridView gridView;
			MyGridView ablumImage;
			VideoView video;
			TextView dynamic_discovery_user_time;
			TextView PINGLING_Count;
			TextView ZAN_Count;
			RelativeLayout ZAN;
			ImageView ZAN_IMAGE;
			TextView Job;
			TextView commentEdit;
			myListView pingLunListView;
			ImageView pingLunImage;
			TextView delect;
			RelativeLayout relative_praise;
		}
	}
	/**
	 * 赞的头像
	 */
	class GridViewAdpter extends BaseAdapter {
		/**
		 * Fixed at construction, so a later row bind changing gridViewImageAdpterCount does not
		 * move this adapter to another post.
		 */
		private final int postIndex = gridViewImageAdpterCount;

		/**
		 * The count comes from the post whose row created this adapter, through
		 * gridViewImageAdpterCount.
		 */
		@Override
		public int getCount() {
			return circle_friends.getData().getList()
					.get(postIndex).getZan_uids().size();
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
			/**
			 * 根据数组Url找出UID的头像
			 */
			int p = zanList(circle_friends.getData().getList()
					.get(postIndex).getZan_uids()
					.get(position));
			// The liker id is mapped through zanList to a profile; an unknown liker leaves c
			// empty, and that empty string is passed to the image loader.
			String c = "";
			if (p != -1) {
				c = userids.get(p).getHeadpic();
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
			// The avatar URL is stored as the image view's tag before the load starts.
			h.DianZanImage.setTag(c);
			if (c.equals(h.DianZanImage.getTag())) {
                ImageAware imageAware = new ImageViewAware(h.DianZanImage, false);
				imageLoader.displayImage(c, imageAware,
						ImageLoad.optionsTow());
			}
			return convertView;
		}

		class Viewholder {
			ImageView DianZanImage;
		}
	}

	/**
	 * 图片
	 */
	class GridViewImageAdpter extends BaseAdapter {
		/**
		 * Picture URLs of one post, shown one per column in the row's picture grid.
		 */
		private List<String> cir;

		public GridViewImageAdpter(List<String> c) {
			cir = c;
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
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			ViewHolder holder;
			final String cf = cir.get(position);
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.fragment_adpter_poto_image,
								parent, false);
				holder = new ViewHolder();
				holder.imageAblbum = (ImageView) convertView
						.findViewById(R.id.iamge);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.imageAblbum.setTag(cf);
			if (cf.equals(holder.imageAblbum.getTag())) {
				imageLoader.displayImage(cf, holder.imageAblbum, ImageLoad.options());
			}
			holder.imageAblbum.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The cast needs the list from getPics to be an ArrayList at runtime.
					// ImageLook receives every picture URL of the post, not the position of the
					// tapped one.
					ArrayList<String> l = (ArrayList<String>) cir;
					System.out.println(circle_friends.getData().getList().get(gridViewImageAdpterCount).getPics().size() + "!!");
					Intent i = new Intent(getActivity(), ImageLook.class);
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

	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading. displayedImages is
	 * static and synchronized, so every instance shares one record, and it grows by one entry per
	 * new URI.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());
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

	/**
	 * Opens the comment bar: it broadcasts refs, moves focus to the edit box and asks for the
	 * keyboard.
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

	/**
	 * Posting the change with zero delay runs it after the message being handled, such as the
	 * focus request in show, has finished. toggleSoftInput flips the keyboard's state rather than
	 * forcing it open.
	 */
	private void onFocusChange(final boolean hasFocus) {
		final boolean isFocus = hasFocus;
		(new Handler()).postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) commentEditText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				if (isFocus) {
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				} else {
					imm.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
				}
			}
		}, 0);
	}

	/**
	 * On success the feed is reloaded from the first page so the new comment appears.
	 */
	public void httpMeaage(String text, String aid,
			String rid) {
		// The body names the target post as aid and the reply target as rid, which the send button
		// leaves empty. The text goes in cont, nm is always empty, and the token rides in the URL.
		String url = httpUrl.Review + MyApplication.token;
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
						// The reload starts again from page 0, so the post list is
						// replaced.
						onRefresh();
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(getActivity(), "评论失败", Toast.LENGTH_SHORT).show();
						showUtils.dismiss();
						error.getMessage();
					}
				});
		objRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				10.0f));
		mQueue.add(objRequest);
	}

	/**
	 * Real name of the first profile with this id, or null when no profile matches.
	 */
	public String userName(String id) {
		for (int i = 0; i < userids.size(); i++) {
			if (userids.get(i).getUser_id().equals(id)) {
				return userids.get(i).getRealname();
			}
		}
		return null;
	};

	public void Dialog() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The industry button opens XuanZheHangYe.
		case R.id.button1:
			Intent i = new Intent(getActivity(), XuanZheHangYe.class);
			startActivity(i);
			break;
		// Send hides the bar and broadcasts showMain first. Only non-empty text is posted, with
		// the post id saved by the last comment-field tap; whitespace-only text still counts as
		// non-empty. The keyboard is hidden and the box cleared either way.
		case R.id.findcommentButton:
			Intent intent = new Intent();
			intent.setAction("showMain");
			getActivity().sendBroadcast(intent);
			commentLinear.setVisibility(View.GONE);
			String content = commentEditText.getText().toString();
			if (!"".equals(content)) {
				showUtils.ShowProgressDialog();
				httpMeaage(content, id, "");
			}
			onFocusChange(false);
			commentEditText.setText("");
			break;

		default:
			break;
		}
	}
}
