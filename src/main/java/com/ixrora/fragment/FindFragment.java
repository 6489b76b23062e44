/*
 * Shows a paged feed of posts with their likes, comments, pictures and videos, and lets the user
 * like, comment on, share and delete posts. A GET request is parsed by Gson into circle_friends,
 * while the keyed "users" and "comments" objects of the same response are walked with JSONObject
 * into the userids and comments lists. The row adapter then matches each post's user, liker and
 * comment IDs against those two lists by linear search. Page 0 replaces all three collections and
 * later pages append to them. Liking changes local state first and then sends a GET; commenting
 * and deleting POST and then reload page 0.
 */
package com.ixrora.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.activity.DynamicActivity;
import com.ixrora.activity.ImageLook;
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
import org.json.JSONObject;

/**
 * Acts as the XListView pull-to-refresh and load-more listener, and as the click listener for the
 * comment send button.
 */
@SuppressLint("InflateParams") public class FindFragment extends Fragment implements XListView.IXListViewListener, View.OnClickListener{
	private View view;
	/**
	 * page is the value sent in the request URL, and page2 counts the pages loaded. After a
	 * refresh page is 0 and page2 is 1, so the first load-more sets page2 to 2 and sends page=2.
	 */
	private int page=0,page2=1;//页码
	private XListView listview;
	private myFindOneAdapter adapter;
	Button commentButton;
	EditText commentEditText;
	LinearLayout commentLinear;
	LayoutInflater inflater;
	/**
	 * Starts with no data, so getCount in the row adapter returns 0 until the first response has
	 * been parsed.
	 */
	private Circle_friends circle_friends = new Circle_friends();
	private GridViewAdpter gridViewAdpter;
	/**
	 * All comments parsed from the responses loaded so far, keyed by the ID taken from the JSON
	 * key; pinglun searches this list.
	 */
	private List<comments> comments = new ArrayList<>();
	/**
	 * Filled from the "users" object of each response; zanList and userName match on user_id.
	 */
	private List<friendsUserId> userids = new ArrayList<>();//好友信息集合
	/**
	 * Replaced by a new list each time a row with comments is bound, so earlier rows keep their
	 * own lists.
	 */
	List<comments> selectComment = new ArrayList<>();//当前条目的评论集合
	private RequestQueue mQueue;
	/**
	 * Set to the row bound most recently in getView. The picture click handler reads it, so it
	 * follows that row and not its own.
	 */
	private int gridViewImageAdpterCount=0;
	private String res="";
	private GridViewImageAdpter gridViewImageAdpter;
	/**
	 * Folder under external storage where post videos are downloaded and then looked up by file
	 * name.
	 */
	private String inPath;
	ImageLoader imageLoader=ImageLoader.getInstance();
	private ShowUtils showUtils;
	/**
	 * The first response attaches the adapter to the list; later responses only notify it.
	 */
	boolean firstLoad=true;
	/**
	 * ID of the post whose comment editor was opened last; the send button posts the comment
	 * against it.
	 */
	private String id = "";
	//评论列表适配器
	private PingLunAdpter plAdpter = new  PingLunAdpter();
	/**
	 * Stores the inflater because all adapters in this fragment inflate their rows with it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		view = inflater.inflate(R.layout.findfragment, null);
		// One request queue per created view; onDestroyView stops it.
		mQueue = Volley.newRequestQueue(getActivity());
		init();
		return view;
	}
	  @Override
	    public void onResume() {
	        super.onResume();
	        // Umeng page tracking, paired with onPageEnd in onPause.
	        MobclickAgent.onPageStart(getClass().getSimpleName());
	    }
	    @Override
	    public void onPause() {
	        super.onPause();
	        MobclickAgent.onPageEnd(getClass().getSimpleName());
	    }
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stopping the queue halts its dispatchers, so requests still queued are not sent after
		// the view is gone.
		mQueue.stop();
	}
	/**
	 * 获取内存卡路径  
	 * 
	 * **/
	public String getInnerSDCardPath() {  
		// The path ends with a slash, so the row adapter appends a bare file name to it.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/downloads/weidu/";  
	} 
	
	/**
	 * Must run after the view is inflated, because every lookup here uses view; the progress
	 * dialog shown here is dismissed by volleyGet's callbacks.
	 */
	@SuppressLint("ClickableViewAccessibility") public void init(){
		inPath = getInnerSDCardPath(); 
		showUtils = new ShowUtils(getActivity(), "正在加载...");
		showUtils.ShowProgressDialog();
		commentLinear = (LinearLayout) view.findViewById(R.id.findPingLuns);
		commentButton = (Button) view.findViewById(R.id.findcommentButton);
		commentEditText = (EditText) view.findViewById(R.id.findcommentEditText);
		commentButton.setOnClickListener(this);
		adapter = new  myFindOneAdapter();
		gridViewAdpter = new GridViewAdpter();
		listview = (XListView) view.findViewById(R.id.fabuListView);
		// Enables the pull-up footer, which calls onLoadMore.
		listview.setPullLoadEnable(true);
	    listview.setXListViewListener(this);
		volleyGet();
		// Any touch on the list closes the comment panel and keyboard and broadcasts "showMain";
		// returning false lets the list still scroll and handle clicks.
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
	 * 朋友圈数据的获取和解析
	 * ***/
	private void volleyGet() {
		// Asks for 10 posts at the current page value, with the access token appended last.
		String url = httpUrl.Query_circle_of_friends + "1" + "&psize=10&page="+page+"&access-token=" + MyApplication.token;
		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						try
						{
							res = s;
							System.out.println(s+"朋友圈");
							Gson g = new Gson();
							Type type = new TypeToken<Circle_friends>() {}.getType(); 
							// Gson maps the posts; users and comments are read separately below
							// because they arrive as objects keyed by ID and not as arrays.
							Circle_friends	cf = g.fromJson(s, type);
							// An empty page leaves every collection unchanged, but the adapter is
							// still refreshed and the loading indicators stop. A null cf or data
							// throws, and the catch below handles it the same way.
							if(cf.getData().getList().size() > 0)
							{
								// Page 0 replaces the whole post list, and userids and comments
								// are cleared and refilled from this response.
								if(page == 0)
								{
									circle_friends = cf;
									userids.clear();
									comments.clear();
									// 获取json对象
									JSONObject jsonObject = new JSONObject(s);
									JSONObject dataJsonObject = jsonObject.getJSONObject("data");
									// 解析users
									JSONObject user = dataJsonObject.getJSONObject("users");
									// Each user entry must have all five string fields. getString
									// throws JSONException when one is missing, which stops
									// parsing the rest of the response and goes to the catch.
									Iterator<?> userkeys = user.keys();
									//遍历元素
									while (userkeys.hasNext()) {
										friendsUserId friendsuserId = new  friendsUserId();
										Object key = userkeys.next();
										System.out.println(key+"usrKEY");
										// 获取元素子项目
										JSONObject u =user.getJSONObject(key.toString());
										String userid = u.getString("user_id");// 获取用户ID
										System.out.println(userid+"USERID");
										String realname = u.getString("realname");// 获取用户姓名
										String headpic = u.getString("headpic");
										String job = u.getString("job");
										String company = u.getString("company");
										friendsuserId.setJob(job);
										friendsuserId.setCompany(company);
										friendsuserId.setHeadpic(headpic);
										friendsuserId.setRealname(realname);
										friendsuserId.setUser_id(userid);
										// 加到数组中去
										userids.add(friendsuserId);
									}

									// 解析comments 评论              	
									JSONObject array = dataJsonObject.getJSONObject("comments");
									Iterator<?> keys = array.keys();
									//遍历元素
									while (keys.hasNext()) {
										comments com = new comments();
										Object key = keys.next();
										// The comment ID is the JSON key, not a field, and pinglun
										// matches on it.
										com.setId(key.toString());
										// 获取元素子项目
										JSONObject j =array.getJSONObject(key.toString());
										String userid = j.getString("user_id");// 获取用户ID
										String reply_uid = j.getString("reply_uid");
										String content = j.getString("content");
										String nm = j.getString("nm");
										String created_at = j.getString("created_at");
										com.setCreated_at(created_at);
										com.setReply_uid(reply_uid);
										com.setContent(content);
										com.setUser_id(userid);
										com.setNm(nm);
										// 加到数组中去
										comments.add(com);

									}  
								}
								else
								{
									// A later page appends its posts, users and comments without
									// clearing. A user who appears on two pages is therefore added
									// twice, and lookups return the first match.
									if(circle_friends.getData().getList() != null)
									{
										for(int i = 0;i < cf.getData().getList().size();i++)
										{
											circle_friends.getData().getList().add(cf.getData().getList().get(i));
										}
										// 获取json对象
										JSONObject jsonObject = new JSONObject(s);
										JSONObject dataJsonObject = jsonObject.getJSONObject("data");
										// 解析users
										JSONObject user = dataJsonObject.getJSONObject("users");
										Iterator<?> userkeys = user.keys();
										//遍历元素
										while (userkeys.hasNext()) {
											friendsUserId friendsuserId = new  friendsUserId();
											Object key = userkeys.next();
											System.out.println(key+"usrKEY");
											// 获取元素子项目
											JSONObject u =user.getJSONObject(key.toString());
											String userid = u.getString("user_id");// 获取用户ID
											System.out.println(userid+"USERID");
											String realname = u.getString("realname");// 获取用户姓名
											String headpic = u.getString("headpic");
											String job = u.getString("job");
											String company = u.getString("company");
											friendsuserId.setJob(job);
											friendsuserId.setCompany(company);
											friendsuserId.setHeadpic(headpic);
											friendsuserId.setRealname(realname);
											friendsuserId.setUser_id(userid);
											// 加到数组中去
											userids.add(friendsuserId);
										}

										// 解析comments 评论              	
										JSONObject array = dataJsonObject.getJSONObject("comments");
										Iterator<?> keys = array.keys();
										//遍历元素
										while (keys.hasNext()) {
											comments com = new comments();
											Object key = keys.next();
											com.setId(key.toString());
											// 获取元素子项目
											JSONObject j =array.getJSONObject(key.toString());
											String userid = j.getString("user_id");// 获取用户ID
											String reply_uid = j.getString("reply_uid");
											String content = j.getString("content");
											String nm = j.getString("nm");
											String created_at = j.getString("created_at");
											com.setCreated_at(created_at);
											com.setReply_uid(reply_uid);
											com.setContent(content);
											com.setUser_id(userid);
											com.setNm(nm);
											// 加到数组中去
											comments.add(com);

										}  
										
									}
								}
								
							
							}
							} catch (Exception e) {
								e.printStackTrace();
							}
						// Runs after both a parsed response and a parse failure, so the dialog and
						// indicators always close on a response.
						showUtils.dismiss();
						if(firstLoad)
						{
							listview.setAdapter(adapter);
							firstLoad = false;
						}
						else
						{
							adapter.notifyDataSetChanged();
						}
						onLoad();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						showUtils.dismiss();
						// A failed load-more rolls page2 back so that the next pull asks for the
						// same page again. For example, page2 2 fails and becomes 1, and the next
						// load-more sets it back to 2.
						if(page > 0)
						{
							page2--;
						}
						onLoad();
						Toast.makeText(getActivity(), "请检查网络是否通畅", Toast.LENGTH_SHORT).show();
						Log.i("aa", "get请求失败" + volleyError.toString());
					}
				});
		mQueue.add(request);
	}

	//评论ID配置评论
	public comments pinglun(String id){
		// Linear search by comment ID that returns null when no comment matches; the row adapter
		// skips nulls.
		comments comments1 ;
		for(int i = 0 ;i < comments.size() ;i++){
			if(comments.get(i).getId().equals(id)){
				comments1 = comments.get(i);
				return comments1;
			}else{

			}
		}
		return null;
	}
	//根据好友ID查找用户在集合中的下标
	public int zanList(String id){
		for(int i = 0 ; i < userids.size();i++){
			if(userids.get(i).getUser_id().equals(id)){

				return i;
			}
		}
		return -1;
	}
	//点赞判断在点赞ID集合中是否有自己
	public boolean ifZan(int postion){
		for(int i = 0 ;i < circle_friends.getData().getList().get(postion).getZan_uids().size();i++){
			if(circle_friends.getData().getList().get(postion).getZan_uids().get(i).equals(MyApplication.userid)){
				return true;
			}
		}
		return false;
	}
	//点赞取消点赞事件
	public boolean Zan(int postion ){
		for(int i = 0 ;i < circle_friends.getData().getList().get(postion).getZan_uids().size();i++){
			if(circle_friends.getData().getList().get(postion).getZan_uids().get(i).equals(MyApplication.userid)){
				System.out.println("取消赞");
				//取消赞自己结合移除自己
				circle_friends.getData().getList().get(postion).getZan_uids().remove(i);
				int zancount = Integer.parseInt(circle_friends.getData().getList().get(postion).getZans());
				zancount = zancount -1;
				circle_friends.getData().getList().get(postion).setZans(zancount + "");
				return true;
			}
		}
		//没有自己，直接添加自己
		int zancount = Integer.parseInt(circle_friends.getData().getList().get(postion).getZans());
		zancount = zancount +1;
		circle_friends.getData().getList().get(postion).setZans(zancount + "");
		circle_friends.getData().getList().get(postion).getZan_uids().add(MyApplication.userid);
		System.out.println("点赞完成~");
		return false;
	}
	//点赞取消赞http访问
	public void sendHtpp(String url){

		StringRequest request = new StringRequest(Request.Method.GET, url,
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

	/**
	 * 下拉刷新
	 * ***/
	@Override
	public void onRefresh() 
	{
		// Closes any progress dialog before resetting both counters to the first-page state and
		// fetching again.
		showUtils.dismiss();
		page = 0;
		page2 =1;
		volleyGet();
	}
	/**
	 * 加载更多
	 * ***/
	@Override
	public void onLoadMore() 
	{
		page2++;
		page = page2;
		volleyGet();
	}
	/**
	 * 停止刷新
	 * ***/
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
	}
	/**
	 * Shows the comment panel, broadcasts "refs", focuses the input and opens the keyboard.
	 */
	public void show() {
		commentLinear.setVisibility(View.VISIBLE);
		Intent intent = new Intent();
		intent.setAction("refs");
		getActivity().sendBroadcast(intent);
		commentEditText.setFocusable(true);
		commentEditText.requestFocus();
		onFocusChange(true);
	}
	/**
	 * 获取评论焦点或者推出焦点
	 * ***/
	private void onFocusChange(boolean hasFocus){
		// The keyboard change runs 100 ms later on a Handler bound to the calling thread.
		// toggleSoftInput flips the keyboard state, so it opens it only if it was closed.
		final boolean isFocus = hasFocus;
		(new Handler()).postDelayed(new Runnable(){
			public void run() {
				InputMethodManager imm = (InputMethodManager)
						commentEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if(isFocus) imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
				else imm.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
			}
		}, 100);
	}
	/**
	 * 删除朋友圈消息
	 * ***/
	public void DelectFind(String id) {
		// On success, the feed is fetched again from page 0.
		String url = httpUrl.DELECTFIND + MyApplication.token;
		Map<String, String> params = new HashMap<>();
		params.put("id", id);
		JSONObject param = new JSONObject(params);
		JsonObjectRequest objRequest = new JsonObjectRequest(Request.Method.POST, url, param,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						System.out.println("----------:" + obj);
						page = 0;
						page2 = 1;
						volleyGet();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(getActivity(), "网络状态有点不好~", Toast.LENGTH_SHORT).show();
						showUtils.dismiss();
						error.getMessage();
					}
				});
		// 20000 ms timeout, one retry and a backoff multiplier of 10, so Volley's retry waits
		// 20000 + 20000 × 10 = 220000 ms.
		objRequest.setRetryPolicy(new DefaultRetryPolicy(
				20000, 1, 10));
		mQueue.add(objRequest);
	}
	/**
	 * 添加评论内容
	 * @param text（评论的内容）
	 * @param aid(朋友圈id)
	 * @param rid(父评论id 留空为回复主评论)
	 * ***/
	public void httpMeaage(String text,String aid,String rid){
		// Sends about "post", the post ID, the parent comment ID and the text as a JSON body, with
		// nm always empty. On success page 0 is reloaded so the new comment shows.
		String url = httpUrl.Review + MyApplication.token;
		Map<String, String> params = new HashMap<>();
		params.put("about", "post");
		params.put("aid", aid);
		params.put("rid", rid);
		params.put("cont", text);
		params.put("nm", "");
		JSONObject param = new JSONObject(params);
		JsonObjectRequest objRequest = new JsonObjectRequest( Request.Method.POST, url, param,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						System.out.println("----------:" + obj);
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
		objRequest.setRetryPolicy(new DefaultRetryPolicy(
				20000, 1, 10));
		mQueue.add(objRequest);
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.findcommentButton://评论按钮
			// The panel closes, the keyboard hides and the input clears whether or not anything is
			// sent. Empty text only dismisses the dialog shown here.
			showUtils.ShowProgressDialog();
			Intent intent = new Intent();
			intent.setAction("showMain");
			getActivity().sendBroadcast(intent);
			commentLinear.setVisibility(View.GONE);
			String content = commentEditText.getText().toString();
			if(!content.isEmpty()){
				httpMeaage(content, id, "");
			}else{
				showUtils.dismiss();
			}
			onFocusChange(false);
			commentEditText.setText("");
			break;
		default:
			break;
		}
	}
	//好友ID设置评论人名字
	public String userName(String id){
		for(int i = 0 ; i < userids.size();i++){
			if(userids.get(i).getUser_id().equals(id)){
				return userids.get(i).getRealname();
			}
		}
		return null;
	}
	/**
	 * 朋友圈数据列表
	 * **/
	class myFindOneAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Zero until a response has filled data; afterwards the number of posts loaded so far.
			return circle_friends.getData() == null?0 : circle_friends.getData().getList().size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		@SuppressLint({ "NewApi", "InflateParams" }) @Override
		public  View getView(final int position, View convertView, ViewGroup parent) 
		{
			gridViewImageAdpterCount = position;
			viewHolder holder;
			// Views are reused: a recycled row's holder is taken from its tag, so every field
			// below must be reset for the new position.
			if(convertView == null)
			{
				convertView = inflater.inflate(R.layout.item_dynamic_discovery, parent, false);
				holder =  new viewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.dynamic_discovery_user_nickname);
				holder.message = (TextView) convertView.findViewById(R.id.dynamic_discovery_user_content);
				holder.portrait = (ImageView) convertView.findViewById(R.id.dynamic_discovery_user_portrait);
				holder.gridView = (MyGridView) convertView.findViewById(R.id.dynamic_discovery_user_album_gridview);
				holder.ablumImage = (MyGridView) convertView.findViewById(R.id.dynamic_discovery_user_interest_gridview);
				holder.video = (VideoView) convertView.findViewById(R.id.faxianvideo);
				holder.ZAN_Count = (TextView) convertView.findViewById(R.id.ZAN_Count);
				holder.dynamic_discovery_user_time = (TextView) convertView.findViewById(R.id.dynamic_discovery_user_time);
				holder.ZAN_IMAGE = (ImageView) convertView.findViewById(R.id.ZAN_IMAGE);
				holder.ZAN = (RelativeLayout) convertView.findViewById(R.id.ZAN);
				holder.relative_praise = (RelativeLayout) convertView.findViewById(R.id.relative_praise);



				holder.Job = (TextView ) convertView.findViewById(R.id.dyJob);
				holder.commentEdit = (TextView) convertView.findViewById(R.id.editTextView); //编辑textView	
				holder.pingLunListView = (myListView) convertView.findViewById(R.id.pinglunListView);
				holder.pingLunImage = (ImageView) convertView.findViewById(R.id.pingLunImage);//评论图片
				
				holder.lookMore = (TextView) convertView.findViewById(R.id.lookMore);
				holder.delect = (TextView) convertView.findViewById(R.id.delect);
				convertView.setTag(holder);
			}
			else
			{
				holder = (viewHolder) convertView.getTag();
			}
			// Pauses image loading while the inner picture and liker grids scroll.
			holder.gridView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
			holder.ablumImage.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
			holder.pingLunListView.setEnabled(false);
			// The delete button shows only on the current user's own posts.
			if(circle_friends.getData().getList().get(position).getUser_id().equals(MyApplication.userid)){
				holder.delect.setVisibility(View.VISIBLE);
			}else{
				holder.delect.setVisibility(View.GONE);
			}
			holder.delect.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					// Captures the post object, so the local removal removes this post even if
					// positions shift before the dialog is confirmed. DelectFind then reloads page
					// 0 when the server succeeds.
					final Object post = circle_friends.getData().getList().get(position);
					final String postId = circle_friends.getData().getList().get(position).getId();
					new AlertDialog.Builder(getActivity()).setTitle("请选择")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							//删除此条朋友圈
							DelectFind(postId);
							circle_friends.getData().getList().remove(post);
							adapter.notifyDataSetChanged();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
				}
			});
			//显示评论列表
			if(circle_friends.getData().getList().get(position).getComment_ids().size() > 0){
				holder.pingLunImage.setVisibility(View.VISIBLE);
				holder.lookMore.setVisibility(View.VISIBLE);
				// Each bind gives this row its own comment list and adapter, filled with this
				// post's comments.
				selectComment = new ArrayList<>();
				// Comment IDs with no parsed comment are skipped, so the row may show fewer
				// comments than IDs.
				for(int i = 0;i < circle_friends.getData().getList().get(position).getComment_ids().size() ;i++){
					comments c = pinglun(circle_friends.getData().getList().get(position).getComment_ids().get(i));
					if(c != null){
						selectComment.add(c);
					}
				}
				holder.pingLunListView.setVisibility(View.VISIBLE);
				//评论数量添加到评论的适配器中去
				plAdpter = new PingLunAdpter();
				plAdpter.setPinglun(selectComment);
				holder.pingLunListView.setAdapter(plAdpter);

			}else{				
				holder.pingLunImage.setVisibility(View.GONE);
				holder.lookMore.setVisibility(View.GONE);
				holder.pingLunListView.setVisibility(View.GONE);
			}
			//评论事件
			holder.commentEdit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					// Remembers which post the comment editor was opened for, before show() opens
					// it.
					id = circle_friends.getData().getList().get(position).getId();
					show();
				}
			});
			//点击分享事件
			holder.relative_praise.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					OnekeyShare oks = new OnekeyShare();


					oks.setTitle("维度发现");
					// titleUrl是标题的网络链接，仅在人人网，QQ空间和微信使用
					oks.setTitleUrl(circle_friends.getData().getList().get(position).getShare_url());
					// text是分享文本，所有平台都需要这个字段
					oks.setText("维度，提高你的维度");
					// An empty path means no local image is attached to the share.
					oks.setImagePath("");
					// imagePath是图片的本地路径，Linked-In以外的平台都支持此参数

					// url在微信、微博，Facebook等平台中使用
					oks.setUrl(circle_friends.getData().getList().get(position).getShare_url());
					// latitude是纬度信息，仅在新浪微博、腾讯微博和网易微博使用，若不使用定位的功能不要使用
					oks.setLatitude(23.122620f);
					//           longitude是经度信息，仅在新浪微博、腾讯微博和网易微博使用，若不使用定位的功能不要使用
					oks.setLongitude(113.372340f);
					//是否直接分享（true则直接分享）
					oks.setSilent(false);
					oks.show(getActivity());

				}
			});
			//点击头像跳转
			holder.portrait.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) { 
					//跳转个人资料页
					Intent i = new Intent(getActivity(),UserZiLiaoActivity.class);
					i.putExtra("uid", circle_friends.getData().getList().get(position).getUser_id());
					startActivity(i);
				}
			});
			// A non-empty video URL starts a download into inPath, and the row then plays the
			// local file only if it already exists when the row is bound. The file name is the
			// part after the last "/", so ".../v/a.mp4" plays inPath + "a.mp4".
			if(circle_friends.getData().getList().get(position).getVideo().length() > 0){
				holder.video.setVisibility(View.VISIBLE);  
				holder.video.setFocusable(true);
				String path=circle_friends.getData().getList().get(position).getVideo();
				HttpService.Dowload(path, inPath);
				String filePath = path.substring(
						path.lastIndexOf("/") + 1, path.length());
				File file = new File(inPath+filePath);
				if (file.exists()) {
					holder.video.setVideoPath(inPath+filePath);
					holder.video.start();
				}

				// Returning true marks playback errors as handled, so VideoView shows no error
				// dialog.
				holder.video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					public boolean onError(MediaPlayer mp, int what, int extra) {
						return true;
					}
				});	  
			}
			else{
				holder.video.setVisibility(View.GONE);  

			}
			// The picture grid is laid out as a single row: one column per picture and a total
			// width of picture count × screen width. Columns are 90% of the screen width when
			// there is more than one picture. On a 1080 px screen with 3 pictures, the grid is
			// 3240 px wide and each column is 972 px.
			if(circle_friends.getData().getList().get(position).getPics() != null)
			{
				if(circle_friends.getData().getList().get(position).getPics().size() >= 1)
				{
					gridViewImageAdpter = new GridViewImageAdpter(circle_friends.getData().getList().get(position).getPics());
					holder.ablumImage.setVisibility(View.VISIBLE);
					int size = circle_friends.getData().getList().get(position).getPics().size(); 
					DisplayMetrics dm = new DisplayMetrics();
					getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm); 

					int l;
					if (size > 1) {
						l=(int)((dm.widthPixels)*0.90);
					}else{
						l=dm.widthPixels;
					}
					 int length=(int)dm.widthPixels  ;  
					 System.out.println(length+"长度");
					 float density = dm.density;
					int gridviewWidth = (int) (size * (length));
					int itemWidth = l;
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
					holder.ablumImage.setLayoutParams(params); // 重点
					holder.ablumImage.setColumnWidth(itemWidth); // 重点
					holder.ablumImage.setHorizontalSpacing(1); // 间距
					holder.ablumImage.setStretchMode(GridView.NO_STRETCH);
					holder.ablumImage.setNumColumns(size); // 重点
					holder.ablumImage.setAdapter(gridViewImageAdpter);
				}
				else
				{
					holder.ablumImage.setVisibility(View.GONE);
				} 
			}
			// Chooses the blue or plain like icon from local state, so the icon matches any toggle
			// made before the last rebind.
			if(ifZan(position)){
				holder.ZAN_IMAGE.setImageResource(R.drawable.xiaoxi_zanblue);
			}else{
				holder.ZAN_IMAGE.setImageResource(R.drawable.faxian_xiangxi_dianzan);
			}


			// Final copy of the holder for the click listener below.
			final viewHolder holderall = holder;
			//点赞事件
			holder.ZAN.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) { 
				   // Zan has already flipped local state. true means the user had liked the post,
				   // so the Dislike URL is sent; false sends Like_Post.
				   Boolean bool =	Zan(position);
					if(bool){
						//点赞过后再点是取消赞
						String url = httpUrl.Dislike + circle_friends.getData().getList().get(position).getId() +"&type=post&access-token="+ MyApplication.token;
						//取消赞图片变化
						holderall.ZAN_IMAGE.setImageResource(R.drawable.faxian_xiangxi_dianzan);
						sendHtpp(url);

					}else{
						//点赞
						String url = httpUrl.Like_Post + circle_friends.getData().getList().get(position).getId() +"&type=post&access-token=" + MyApplication.token;

						holderall.ZAN_IMAGE.setImageResource(R.drawable.xiaoxi_zanblue);
						//点赞成功后图片变化
						sendHtpp(url);
					}
					//图片变化刷新
					adapter.notifyDataSetChanged();

				}
			});
			// Likers are shown with a grid adapter bound to this row's post.
			if(circle_friends.getData().getList().get(position).getZan_uids() != null)
			{
				if(circle_friends.getData().getList().get(position).getZan_uids().size() > 0)
				{
					holder.gridView.setVisibility(View.VISIBLE);
					// A new adapter per bind, fixed to this position, so each row's grid reads its
					// own post's liker list.
					gridViewAdpter = new GridViewAdpter();
					gridViewAdpter.row = position;
					holder.gridView.setAdapter(gridViewAdpter);
				}
				else
				{
					holder.gridView.setVisibility(View.GONE);
				}
			}
			holder.dynamic_discovery_user_time.setText(JudgMentTime.timeLogic(circle_friends.getData().getList().get(position).getCreated_at()));

			// This local id shadows the field of the same name. It holds the poster's index in
			// userids, or -1.
			int id = zanList(circle_friends.getData().getList().get(position).getUser_id());
			if(id != -1){	
				holder.Job.setText(userids.get(id).getJob());
			}
			holder.ZAN_Count.setText(circle_friends.getData().getList().get(position).getZans());//点赞数量
			holder.message.setText(circle_friends.getData().getList().get(position).getText());//文字信息
			//循环配对好友ID去找头像名字
			for(int i = 0;i < userids.size();i++)
			{
				if(userids.get(i).getUser_id().equals(circle_friends.getData().getList().get(position).getUser_id()))
				{
					holder.name.setText(userids.get(i).getRealname());
					imageLoader.displayImage(userids.get(i).getHeadpic().trim(), holder.portrait, ImageLoad.optionsTow());
				}
			}
			// Position 0 is skipped and later positions are shifted down by one. For example,
			// tapping list position 3 opens DynamicActivity with count 2 and the whole feed and
			// user list as extras.
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int p, long id) {
					if(p != 0){
						Intent i = new Intent(getActivity(),DynamicActivity.class);
						i.putExtra("count", p-1);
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
		class viewHolder{


			TextView name;// item_title  姓名
			RelativeLayout ZAN;
			ImageView ZAN_IMAGE;
			TextView ZAN_Count;            //点赞数量
			TextView PINGLING_Count;//评论数量
			TextView dynamic_discovery_user_time;
			TextView message;
			MyGridView ablumImage;
			MyGridView gridView;
			ImageView portrait;
			RelativeLayout relative_praise;
			VideoView video;
			TextView Job;
			myListView pingLunListView;
			ImageView pingLunImage;
			TextView lookMore;
			//编辑textView
			TextView commentEdit;
			TextView delect;//删除自己发布消息
		}
	}

	/**
	 * 朋友圈照片本地适配器---ablum
	 * ***/
	class GridViewImageAdpter extends BaseAdapter
	{

		/**
		 * URLs of one post's pictures, each shown as one grid cell.
		 */
		private List<String> cir;
		public GridViewImageAdpter(List<String> c)
		{
			this.cir = c;
		}
		@Override
		public int getCount()
		{
			return cir.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			final String cf = cir.get(position);
			final ViewHolder viewHolder;
			if(convertView == null)
			{
				convertView = inflater.inflate(R.layout.fragment_adpter_poto_image, parent, false);
				viewHolder = new  ViewHolder();
				viewHolder.imageAblbum = (ImageView) convertView.findViewById(R.id.iamge);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.imageAblbum.setTag(cf);
			if(cf.equals(viewHolder.imageAblbum.getTag())){
				imageLoader.displayImage(cf, viewHolder.imageAblbum, ImageLoad.options());
			}
			viewHolder.imageAblbum.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Gson fills List fields with ArrayList, so this cast holds for lists parsed
					// from the response; all of the post's pictures go to ImageLook.
					ArrayList<String> l = (ArrayList<String>) cir;
					System.out.println(circle_friends.getData().getList().get(gridViewImageAdpterCount).getPics().size() + "!!");
					Intent i = new Intent(getActivity(),ImageLook.class);
					i.putStringArrayListExtra("imageArrayUrl", l);
					startActivity(i);
				}
			});

			return convertView;
		}


		class ViewHolder
		{
			ImageView imageAblbum;
			ImageAware aware;
		}

	}
	/**
	 * 一个列表展示点赞用户的集合
	 * ****/
	class GridViewAdpter extends BaseAdapter
	{
		// Index of the post whose likers this grid shows.
		int row;

		@Override
		public int getCount()
		{
			// Counts the likers of the post at row.
			return circle_friends.getData().getList().get(row).getZan_uids().size();
		}

		@Override
		public Object getItem(int position) 
		{
			return null;
		}

		@Override
		public long getItemId(int position) 
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			//根据zan_uids中的用户ID获取头像地址
			int i = zanList(circle_friends.getData().getList().get(row).getZan_uids().get(position));
			String c = "";
			if(i != -1){
				c = userids.get(i).getHeadpic();
			}
			Viewholder h;
			if(convertView == null)
			{
				convertView = inflater.inflate(R.layout.fragment_adpter_dianzans_image, null);
				h = new Viewholder();
				h.DianZanImage = (ImageView) convertView.findViewById(R.id.dianzans);
				convertView.setTag(h);
			}
			else 
			{
				h = (Viewholder) convertView.getTag();
			}
			h.DianZanImage.setTag(c);
			if(c.equals(h.DianZanImage.getTag())){
				// Wraps the view with checkActualViewSize false, so the loader does not measure
				// the view before decoding.
				ImageAware	aware=new ImageViewAware(h.DianZanImage, false);
				imageLoader.displayImage(c,aware, ImageLoad.optionsTow());
			}
			return convertView;
		}

		class Viewholder
		{
			ImageView DianZanImage;
		}
	}
	/**
	 * Fades an image in over 500 ms only the first time its URI loads. The static synchronized
	 * list remembers the shown URIs across all instances.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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
	 * 评论列表适配器
	 * ****/
	class PingLunAdpter extends BaseAdapter{

		public List<comments> getPinglun() {
			return pinglun;
		}

		public void setPinglun(List<comments> pinglun) {
			this.pinglun = pinglun;
		}

		private List<comments> pinglun;
		@Override
		public int getCount() {
			// Caps the comment preview at three rows; for example, 5 comments show 3.
			return pinglun.size()<=3? pinglun.size() : 3;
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
			// Inflates a new row on every call, without reusing convertView.
			convertView = inflater.inflate(R.layout.item_pinglun, null);
			TextView name = (TextView) convertView.findViewById(R.id.plName);
			TextView content = (TextView) convertView.findViewById(R.id.plContent);
			if(pinglun.get(position) != null){
				content.setText(pinglun.get(position).getContent());
				// Shows the commenter's name followed by a colon; if the user is not found, string
				// concatenation makes it "null:".
				name.setText( userName(pinglun.get(position).getUser_id()) + ":");
			}

			return convertView;
		}

	}	  
}
