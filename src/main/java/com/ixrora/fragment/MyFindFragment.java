/*
 * Shows a paged social feed of posts in a pull-to-refresh list, with likes, comments, pictures,
 * video, sharing and deletion of the user's own posts. volleyGet loads each page over HTTP and
 * turns it into three shared structures: circle_friends (the posts), userids (user profiles) and
 * comments (comment bodies keyed by id). The adapters draw each row from these structures. Like,
 * comment and delete actions change that state or call the server, then refresh the list. A
 * comment or delete that succeeds resets paging and reloads page 0, while likes are only changed
 * locally and reported to the server without reloading.
 */
package com.ixrora.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Request.Method;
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
import org.com.cctest.view.XListView.IXListViewListener;
import org.json.JSONObject;

/**
 * Fragment that also serves as the list's refresh and load-more listener and as the click handler
 * for the shared comment send button.
 */
public class MyFindFragment extends Fragment implements IXListViewListener,OnClickListener{
	
	/**
	 * 
	 * 发现界面
	 */
	private XListView listview;
	private View view;
	private RequestQueue mQueue;
	private ShowUtils showUtils;
	private myFindOneAdapter adapter;
	/**
	 * Page number sent in the feed URL. It is 0 for a fresh load and copied from page2 on
	 * load-more.
	 */
	private int page=0;
	/**
	 * Count of load-more steps. It is incremented before each load-more and decremented again when
	 * that request fails.
	 */
	private int page2=1;
	/**
	 * The whole feed as parsed from page 0, with the posts of later pages appended to its list.
	 */
	private Circle_friends circle_friends=new Circle_friends();
	/**
	 * Comment bodies from every loaded page. pinglun looks up a post's comment ids in this list.
	 */
	private List<comments> comments=new ArrayList<comments>();
	/**
	 * Profiles of the posters, commenters and likers from every loaded page. zanList and userName
	 * search it, and the first matching id wins.
	 */
	private List<friendsUserId> userids=new ArrayList<friendsUserId>();
	/**
	 * Comment input bar. show() makes it visible and a send or a touch on the list hides it.
	 */
	LinearLayout commentLinear;
	Button commentButton;
	EditText commentEditText;
	/**
	 * Comments of the row being bound. myFindOneAdapter.getView replaces this list for each row
	 * that has comments.
	 */
	List<comments> selectComment=new ArrayList<comments>();
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Resizes the activity's window when the keyboard opens, so the comment bar can move up
		// above the keyboard.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Saved so that every adapter in this fragment inflates its rows with this inflater.
		this.inflater=inflater;
		view = inflater.inflate(R.layout.findfragment, null);
		// A new request queue for each view creation. onDestroyView stops it.
		mQueue = Volley.newRequestQueue(getActivity());
		init();
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Page start and page end analytics calls are paired in onResume and onPause, keyed by the
		// class's simple name.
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
		// Stops dispatching the queued feed, like and comment requests once the view is gone.
		mQueue.stop();
	}
	@SuppressLint("ClickableViewAccessibility")
	public void init(){
		// The dialog shown here stays up until the first feed request answers or fails.
		showUtils=new ShowUtils(getActivity(),"正在加载...");
		showUtils.ShowProgressDialog();
		commentLinear=(LinearLayout) view.findViewById(R.id.findPingLuns);
		commentButton=(Button) view.findViewById(R.id.findcommentButton);
		commentEditText=(EditText) view.findViewById(R.id.findcommentEditText);
		commentButton.setOnClickListener(this);
		adapter=new myFindOneAdapter();
		gridViewAdpter=new GridViewAdpter();
		listview=(XListView) view.findViewById(R.id.fabuListView);
		// Turns on the footer for load-more, which makes the list call onLoadMore.
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		// The adapter is attached before any data arrives. Its getCount returns 0 while
		// circle_friends has no data.
		listview.setAdapter(adapter);
		volleyGet();
		// Any touch on the list hides the comment bar and the keyboard and sends a "showMain"
		// broadcast. It returns false so that scrolling and item clicks still work.
		listview.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Intent intent=new Intent();
				intent.setAction("showMain");
				onFocusChange(false);
				commentLinear.setVisibility(View.GONE);;
				getActivity().sendBroadcast(intent);
				return false;
			}
		});
	}
	
	
	//GetHtpp
	private void volleyGet(){
		// The query carries the current user id, a page size of 10, the page field and the access
		// token. The page that the response fills depends on page at the time the response
		// arrives.
		String url=httpUrl.Query_circle_of_friends+"1"+"&uid="+MyApplication.userid+"&psize=10&page="+page+"&access-token="+MyApplication.token;
		System.out.println(url);
		StringRequest r=new StringRequest(Request.Method.GET, url, 
		new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				try {
					// Keeps the last raw response body.
					res=s;
					System.out.println(s+"朋友圈");
					Gson g=new Gson();
					Type type=new TypeToken<Circle_friends>(){}.getType();
					// The typed Gson parse supplies the post list. Users and comments are read
					// again below from the same body.
					Circle_friends cf=g.fromJson(s, type);
					// An empty page leaves all three structures unchanged. The dialog and refresh
					// indicators are still cleared below.
					if(cf.getData().getList().size()>0){
					// Page 0 replaces the whole feed and clears userids and comments, later pages
					// append to them; the lookups by id return the first match.
					if(page==0){
								circle_friends=cf;
								userids.clear();
								comments.clear();
								// The raw body is parsed again with org.json so the users object
								// can be walked key by key. Each getString fails if its field is
								// missing, and the exception ends the rest of the parse.
								JSONObject jsonObject=new JSONObject(s);
								JSONObject dataJsonObject=jsonObject.getJSONObject("data");
								JSONObject user=dataJsonObject.getJSONObject("users");
								Iterator<?> userkeys=user.keys();
								while(userkeys.hasNext()){
									friendsUserId friendsuserId=new friendsUserId();
									Object key=userkeys.next();
									System.out.println(key+"usrKEY");  
									JSONObject u=user.getJSONObject(key.toString());
									String user_id=u.getString("user_id");
									System.out.println(user_id+"USERID");  
									String realname=u.getString("realname");  
									String headpic=u.getString("headpic");
									String job=u.getString("job");
									String company=u.getString("company");
									friendsuserId.setJob(job);
									friendsuserId.setCompany(company);  
									friendsuserId.setHeadpic(headpic);  
									friendsuserId.setRealname(realname);
									friendsuserId.setUser_id(user_id);  
									userids.add(friendsuserId);  
								}
								// Comments come as an object whose keys are comment ids, not as an
								// array.
								JSONObject array=dataJsonObject.getJSONObject("comments");
								Iterator<?> keys=array.keys();
								while(keys.hasNext()){
									comments com=new comments();
									Object key=keys.next();
									// The key becomes the comment id that pinglun later matches
									// against a post's comment_ids.
									com.setId(key.toString());
									JSONObject j=array.getJSONObject(key.toString());
									String user_id=j.getString("user_id");
									String reply_uid=j.getString("reply_uid");
									String content=j.getString("content");
									String nm=j.getString("nm");
									String created_at=j.getString("created_at");
									com.setCreated_at(created_at);
									com.setReply_uid(reply_uid);
									com.setContent(content);
									com.setUser_id(user_id);
									com.setNm(nm);
									
									comments.add(com);
								}
					}else{
						// Appending needs a list from an earlier page 0 load. New posts go to the
						// end, so existing row positions do not change.
						if(circle_friends.getData().getList()!=null){
							for(int i=0;i<cf.getData().getList().size();i++){
								// Adds each post of the new page in order, for example 10 posts
								// after 10 loaded ones fill positions 10 to 19.
								circle_friends.getData().getList().add(cf.getData().getList().get(i));
							}
							JSONObject jsonObject=new JSONObject(s);
							JSONObject dataJsonObject=jsonObject.getJSONObject("data");
							JSONObject user=dataJsonObject.getJSONObject("users");
							Iterator<?> userkeys=user.keys();
							while(userkeys.hasNext()){
								friendsUserId friendsuserId=new friendsUserId();
								Object key=userkeys.next();
								System.out.println(key+"usrKEY");  
								JSONObject u=user.getJSONObject(key.toString());
								String user_id=u.getString("user_id");
								System.out.println(user_id+"USERID");  
								String realname=u.getString("realname");  
								String headpic=u.getString("headpic");
								String job=u.getString("job");
								String company=u.getString("company");
								friendsuserId.setJob(job);
								friendsuserId.setCompany(company);  
								friendsuserId.setHeadpic(headpic);  
								friendsuserId.setRealname(realname);
								friendsuserId.setUser_id(user_id);  
								userids.add(friendsuserId);  
							}
							JSONObject array=dataJsonObject.getJSONObject("comments");
							Iterator<?> keys=array.keys();
							while(keys.hasNext()){
								comments com=new comments();
								Object key=keys.next();
								com.setId(key.toString());
								JSONObject j=array.getJSONObject(key.toString());
								String user_id=j.getString("user_id");
								String reply_uid=j.getString("reply_uid");
								String content=j.getString("content");
								String nm=j.getString("nm");
								String created_at=j.getString("created_at");
								com.setCreated_at(created_at);
								com.setReply_uid(reply_uid);
								com.setContent(content);
								com.setUser_id(user_id);
								com.setNm(nm);
								comments.add(com);
							}
						}
					}
				}
				} catch (Exception e) {
					// A failed parse, including a null data or list, is only logged. Anything
					// already added to the lists before the failure stays there.
					e.printStackTrace();
				}
				// These run both after a successful parse and after a caught failure, so the
				// dialog and the pull indicators are cleared either way.
				showUtils.dismiss();
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}
		, new Response.ErrorListener() {

				public void onErrorResponse(VolleyError volleyError) {
					showUtils.dismiss();
					onLoad();
					// Undoes onLoadMore's increment so the next load-more asks for the same page
					// number. The page field keeps the failed value.
					if(page>0){page2--;}
					Toast.makeText(getActivity(), "请检查网络是否通畅", Toast.LENGTH_SHORT).show();
					Log.i("aa", "get请求失败" + volleyError.toString());
				}	
			}
		);
		mQueue.add(r);
	}

	
	
	/**
	 * Returns the first comment whose id equals id, or null if no loaded page contained it. Row
	 * binding skips the null results.
	 */
	public comments pinglun(String id){
		for(int i=0;i<comments.size();i++){
			if(comments.get(i).getId().equals(id)){
				return comments.get(i);
			}
		}
		return null;
	}
	
	/**
	 * 拿到id  就可以删除
	 */
	public void DelectFind(String id){
		// Sends {"id": id} as a JSON POST, with the token appended to the delete URL.
		String url=httpUrl.DELECTFIND+MyApplication.token;
		Map<String, String> map=new HashMap<String,String>();
		map.put("id", id);
		JSONObject param=new JSONObject(map);
		JsonObjectRequest objRequest=new JsonObjectRequest(Method.POST, url, param, 
		new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject obj) {
				System.out.println("----------:"+obj);
				// A successful delete reloads from the first page, so the list matches the server
				// again.
				page=0;
				page2=1;
				volleyGet();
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
		// Volley's DefaultRetryPolicy: 20000 ms timeout, 1 retry, backoff multiplier 10. The
		// retry's timeout grows to 20000 + 20000 × 10 = 220000 ms.
		objRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 10.0f));  
		mQueue.add(objRequest);
	}
	
	
	
	
	/**
	 * 
	 * 返回用户ID在用户列表中的下标，没有则返回-1
	 * 
	 */
	public int zanList(String id){
		// Linear search by user id, so an id appended twice by later pages still returns its first
		// index.
		for(int i=0;i<userids.size();i++){
			if(userids.get(i).getUser_id().equals(id))
			return i;
		}
		return -1;
	}
	
	
	
	/**
	 * 判断当前用户是否已点赞
	 */
	public boolean ifZan(int postion){
		// Scans the liker ids of the post at postion for the current user's id. The row uses the
		// result to choose the filled or the empty like icon.
		for(int i=0;i<circle_friends.getData().getList().get(postion).getZan_uids().size();i++){
			if(circle_friends.getData().getList().get(postion).getZan_uids().get(i).equals(MyApplication.userid)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 动态 点赞
	 * 
	 */
	public boolean Zan(int postion){
		// Toggles the current user's like on the post locally. It returns true when an existing
		// like was removed and false when a new like was added.
		for(int i=0;i<circle_friends.getData().getList().get(postion).getZan_uids().size();i++){
			if(circle_friends.getData().getList().get(postion).getZan_uids().get(i).equals(MyApplication.userid)){
				System.out.println("取消赞");
				// Removing inside the loop is safe because the method returns right after it.
				circle_friends.getData().getList().get(postion).getZan_uids().remove(i);
				// The count is stored as a string. It is parsed, changed by one and written back,
				// for example "5" becomes "4" here or "6" on the add path.
				int Zan=Integer.parseInt(circle_friends.getData().getList().get(postion).getZans());
				Zan=Zan-1;
				circle_friends.getData().getList().get(postion).setZans(Zan+"");
				return true;
			}
		}
		int Zan=Integer.parseInt(circle_friends.getData().getList().get(postion).getZans());
		Zan=Zan+1;
		circle_friends.getData().getList().get(postion).setZans(Zan+"");
		circle_friends.getData().getList().get(postion).getZan_uids().add(MyApplication.userid);
		System.out.println("点赞完成~");
		return false;
	}
	
	
	
	/**
	 * Sends a GET and only logs the result. A failure does not undo the local like change made by
	 * Zan.
	 */
	public void sendHtpp(String url){
		StringRequest r=new StringRequest(Request.Method.GET, url, 
			new Response.Listener<String>() {
				@Override
				public void onResponse(String s) {
					System.out.println("赞的 返回结果"+s);
				}
			}
			, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					Log.i("aa", "get请求失败" + volleyError.toString());
				}
			}
		);
		mQueue.add(r);
	}
	
	@Override
	public void onRefresh() {
		// Starting from page 0 makes the response replace the feed and clear users and comments
		// instead of appending.
		showUtils.dismiss();
		page=0;
		page2=1;
		volleyGet();
	}
	@Override
	public void onLoadMore() {
		// From a fresh load page2 is 1, so the first load-more sets both page and page2 to 2, the
		// next one to 3, and so on.
		page2++;
		page=page2;
		volleyGet();
	}
	
	
	/**
	 * Called after each feed answer, so whichever indicator the user pulled, header or footer,
	 * stops spinning.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
	}
	
	
	
	
	/**
	 * Opens the comment bar for the post whose id the row's comment click saved in id. It also
	 * sends a "refs" broadcast and requests the keyboard.
	 */
	public void show(){
		commentLinear.setVisibility(View.VISIBLE);
		Intent intent2=new Intent();
		intent2.setAction("refs");
		getActivity().sendBroadcast(intent2);
		// Focus has to land on the input before onFocusChange's posted task runs, so the keyboard
		// attaches to this field.
		commentEditText.setFocusable(true);
		commentEditText.requestFocus();
		onFocusChange(true);
	}
	
	
	
	/**
	 * Posting with a 0 ms delay runs the keyboard call after the current message, once the focus
	 * and visibility changes above have been processed.
	 */
	private void onFocusChange(final boolean hasFocus) {
	    final boolean isFocus = hasFocus;
	    (new Handler()).postDelayed(new Runnable() {
	        public void run() {
	            InputMethodManager imm = (InputMethodManager) commentEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	            if (isFocus) {
	                // 显示输入法
	                imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
	            } else {
	                // 隐藏输入法
	                imm.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
	            }
	        }
	    }, 0);
	}
	
	
	
	
	/**
	 * Posts a comment on post aid; rid is the id being replied to and is empty for a top-level
	 * comment. Success reloads the feed from page 0 to pick up the new comment.
	 */
	public void httpMeaage(String text,String aid,String rid){
		// The token goes into the URL, and the fields go as a JSON body. nm is always sent empty.
		String url=httpUrl.Review+MyApplication.token;
		Map<String, String> map=new HashMap<String,String>();
		map.put("about", "post");
		map.put("aid", aid);
		map.put("rid", rid);
		map.put("cont", text);
		map.put("nm", "");
		JSONObject param=new JSONObject(map);
		JsonObjectRequest objRequest=new JsonObjectRequest(Method.POST, url, param, 
		new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject obj) {
				System.out.println("----------:"+obj);
				page=0;
				page2=1;
				volleyGet();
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
		// Same timeout and retry settings as DelectFind: 20 s, then one retry at 220 s.
		objRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 10.0f));  
		mQueue.add(objRequest);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.findcommentButton:
			// The progress dialog opened here is closed by the feed reload after a successful
			// post, by the comment error handler, or right away when the text is empty.
			showUtils.ShowProgressDialog();
			Intent intent=new Intent();
			intent.setAction("showMain");
			getActivity().sendBroadcast(intent);
			commentLinear.setVisibility(View.GONE);;
			String content=commentEditText.getText().toString();
			// Only an exactly empty string is skipped. Text made only of spaces is still posted.
			if(!content.equals("")){
				// id is the post chosen through the row's comment click, and the empty rid makes
				// this a top-level comment.
				httpMeaage(content, id, "");
			}else{
				showUtils.dismiss();
			}
			onFocusChange(false);
			// Clears the field whether or not the post went out, so a failed post loses its text.
			commentEditText.setText("");
			break;
		default:
			break;
		}
	}
	
	
	
	
	/**
	 * Set in onCreateView. All adapters here inflate with it, so they must not bind rows before
	 * the view exists.
	 */
	LayoutInflater inflater;
	private GridViewAdpter gridViewAdpter;
	/**
	 * Holds the most recently created picture adapter. Each row that has pictures gets its own new
	 * instance.
	 */
	private GridViewImageAdpter gridViewImageAdpter;
	/**
	 * Folder on external storage where post videos are expected to be found by file name.
	 */
	private String inPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/downloads/weidu/";//缓存视频的地址
	/**
	 * Shared cursor for the row being bound. myFindOneAdapter.getView sets it before it creates
	 * the row's liker grid adapter.
	 */
	private int gridViewImageAdpterCount=0;
	/**
	 * 显示GridView的点赞
	 */
	class GridViewAdpter extends BaseAdapter{
		
		// The row index is captured when the adapter is created, so each grid keeps its own row.
		private final int row=gridViewImageAdpterCount;
		@Override
		public int getCount() {
			// row was taken from gridViewImageAdpterCount, set by myFindOneAdapter.getView just
			// before this adapter was created for that row's grid.
			return circle_friends.getData().getList().get(row).getZan_uids().size();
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
		public View getView(int position, View converView, ViewGroup parent) {
			// Maps the liker id to a profile. An unknown id gives -1 and leaves c empty, so no
			// avatar URL is found.
			int count=zanList(circle_friends.getData().getList().get(row).getZan_uids().get(position));
			String c="";
			if(count!=-1){
				c=userids.get(count).getHeadpic();
			}
			Viewholder holder;
			if(converView==null){
				converView=inflater.inflate(R.layout.fragment_adpter_dianzans_image, null);
				holder=new Viewholder();
				holder.DianZanImage=(ImageView) converView.findViewById(R.id.dianzans);
				converView.setTag(holder);
			}else{
				holder=(Viewholder) converView.getTag();
			}
			holder.DianZanImage.setTag(c);
			if(c.equals(holder.DianZanImage.getTag())){
				// ImageViewAware with false does not check the view's actual size, so the loader
				// uses the layout's size for decoding.
				ImageAware imageAware=new ImageViewAware(holder.DianZanImage,false);
				imageLoader.displayImage(c, imageAware, ImageLoad.optionsTow());
			}
			return converView;
		}
		class Viewholder{
			ImageView DianZanImage;
		}
	}
	 
		/**
		 * 图片
		 *
		 */
		class GridViewImageAdpter extends BaseAdapter{
			/**
			 * The post's own pics list, not a copy, so changes to the post show here on the next
			 * redraw.
			 */
			private List<String> cir;
			public GridViewImageAdpter(List<String> c){
				cir=c;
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
			public View getView(int position, View converView, ViewGroup parent) {
				String cf=cir.get(position);
				ViewHolder holder;
				if(converView==null){
					// Inflating with the parent but without attaching lets the grid cell's layout
					// params apply.
					converView=inflater.inflate(R.layout.fragment_adpter_poto_image, parent, false);
					holder=new ViewHolder();
					holder.imageAblbum=(ImageView) converView.findViewById(R.id.iamge);
					converView.setTag(holder);
				}else{
					holder=(ViewHolder) converView.getTag();
				}
				holder.imageAblbum.setTag(cf);
				if(cf.equals(holder.imageAblbum.getTag())){
					imageLoader.displayImage(cf, holder.imageAblbum, ImageLoad.options());
				}
				
				// A new listener is set on every bind, so a recycled cell opens the list of
				// pictures it currently shows.
				holder.imageAblbum.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The cast requires getPics to return an ArrayList, because
						// putStringArrayListExtra only takes that type.
						ArrayList<String> l=(ArrayList<String>) cir;
						System.out.println(circle_friends.getData().getList().get(gridViewImageAdpterCount).getPics().size()+"!!");
						Intent i=new Intent(getActivity(),ImageLook.class);
						// The full picture list is passed under "imageArrayUrl" to ImageLook, not
						// just the tapped picture.
						i.putStringArrayListExtra("imageArrayUrl", (ArrayList<String>) l);
						startActivity(i);
					}
				});
				return converView;
			}
			class ViewHolder{
				ImageAware aware;
				ImageView imageAblbum;
			}
		}
	/**
	 * Builds each feed row from circle_friends, userids and comments. Every bind attaches new
	 * listeners that capture the row's position.
	 */
	class myFindOneAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// Returns 0 until a feed page with data has been loaded.
			return circle_friends.getData()==null?0:circle_friends.getData().getList().size();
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
		public View getView(final int position, View converView, ViewGroup parent) {
			// Records this row's index, which the GridViewAdpter created below for this row keeps.
			gridViewImageAdpterCount=position;
			viewHolder holder;
			if(converView==null){
				converView=inflater.inflate(R.layout.item_dynamic_discovery, parent,false);
				holder=new viewHolder();
				holder.name=(TextView) converView.findViewById(R.id.dynamic_discovery_user_nickname);
				holder.message=(TextView) converView.findViewById(R.id.dynamic_discovery_user_content);
				holder.portrait=(ImageView) converView.findViewById(R.id.dynamic_discovery_user_portrait);
				holder.gridView=(MyGridView) converView.findViewById(R.id.dynamic_discovery_user_album_gridview);
				holder.ablumImage=(MyGridView) converView.findViewById(R.id.dynamic_discovery_user_interest_gridview);
				holder.video=(VideoView) converView.findViewById(R.id.faxianvideo);
				holder.ZAN_Count=(TextView) converView.findViewById(R.id.ZAN_Count);
				holder.dynamic_discovery_user_time=(TextView) converView.findViewById(R.id.dynamic_discovery_user_time);
				holder.ZAN_IMAGE=(ImageView) converView.findViewById(R.id.ZAN_IMAGE);
				holder.ZAN=(RelativeLayout) converView.findViewById(R.id.ZAN);
				holder.relative_praise=(RelativeLayout) converView.findViewById(R.id.relative_praise);
				holder.Job=(TextView) converView.findViewById(R.id.dyJob);
				holder.commentEdit=(TextView) converView.findViewById(R.id.editTextView);
				holder.pingLunListView=(myListView) converView.findViewById(R.id.pinglunListView);
				holder.pingLunImage=(ImageView) converView.findViewById(R.id.pingLunImage);
				holder.lookMore=(TextView) converView.findViewById(R.id.lookMore);
				holder.delect=(TextView) converView.findViewById(R.id.delect);
				converView.setTag(holder);
			}else{
				holder=(viewHolder) converView.getTag();
			}
			// Pauses image loading while either inner grid scrolls or is flung.
			holder.gridView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
			holder.ablumImage.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
			// The comment list is disabled so it does not take the row's clicks.
			holder.pingLunListView.setEnabled(false);
			// Only the current user's own posts show the delete action.
			if(circle_friends.getData().getList().get(position).getUser_id().equals(MyApplication.userid)){
				holder.delect.setVisibility(View.VISIBLE);
			}else{
				holder.delect.setVisibility(View.GONE);
			}
			
			holder.delect.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						// DelectFind only queues the request, so the row is removed locally before
						// the server answers, and a success reloads the feed from page 0.
						DelectFind(circle_friends.getData().getList().get(position).getId());
						circle_friends.getData().getList().remove(position);
						adapter.notifyDataSetChanged();
				}
			});
			

			//评论VIEW---开始
			if(circle_friends.getData().getList().get(position).getComment_ids().size()>0){
				holder.pingLunImage.setVisibility(View.VISIBLE);
				holder.lookMore.setVisibility(View.VISIBLE);
				// Each bind gives selectComment and plAdpter fresh instances, so every row's
				// comment list view keeps its own comments.
				selectComment=new ArrayList<comments>();
				// Comment ids with no loaded body are skipped, so the list may hold fewer entries
				// than the post's comment_ids.
				for(int i=0;i<circle_friends.getData().getList().get(position).getComment_ids().size();i++){
					comments c=pinglun(circle_friends.getData().getList().get(position).getComment_ids().get(i));
					if(c!=null){
						selectComment.add(c);
					}
				}
				holder.pingLunListView.setVisibility(View.VISIBLE);
				plAdpter=new PingLunAdpter();
				// PingLunAdpter shows at most three of these entries.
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
					 // Saves the post id that the send button in onClick will comment on.
					 id=circle_friends.getData().getList().get(position).getId();
					show();
				}
			});
			//评论VIEW---结束
			holder.relative_praise.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Shares the post's share_url as both the title link and the content link,
					// with fixed title and text strings.
					OnekeyShare oks = new OnekeyShare();
					 oks.setTitle("维度发现");
					oks.setTitleUrl(circle_friends.getData().getList().get(position).getShare_url());
					oks.setText("维度，提高你的维度");
					// No local image is shared.
					oks.setImagePath("");
					oks.setUrl(circle_friends.getData().getList().get(position).getShare_url()); 
					//经纬度
					oks.setLatitude(23.122620f);
					oks.setLongitude(113.372340f);
			         // 是否直接分享
					oks.setSilent(false);
					//启动分享GUI
					oks.show(getActivity());
				}
			});
			
			holder.portrait.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i=new Intent(getActivity(),UserZiLiaoActivity.class);
					// Opens the poster's profile, passing the user id under "uid".
					i.putExtra("uid", circle_friends.getData().getList().get(position).getUser_id());
					startActivity(i);
				}
			});
			//视频加载  设置缓存  开始
			if(circle_friends.getData().getList().get(position).getVideo().length()>0){
				// Runs only when the video field is non-empty. HttpService.Dowload gets the URL
				// and the cache folder.
				holder.video.setVisibility(View.VISIBLE);
				holder.video.setFocusable(true);
				String path=circle_friends.getData().getList().get(position).getVideo();
				HttpService.Dowload(path, inPath);
				// The file name is the part after the last '/', for example ".../v/clip.mp4" gives
				// "clip.mp4" inside inPath.
				String filePath=path.substring(path.lastIndexOf("/")+1,path.length());
				// Playback starts only if the file already exists at bind time, otherwise the view
				// stays visible without a source.
				if(new File(inPath+filePath).exists()){
					holder.video.setVideoPath(inPath+filePath);  
					holder.video.start();
				}
				//视频播放错误监听
				holder.video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			           @Override
			           public boolean onError(MediaPlayer mp, int what,int extra) {
			              // Returning true marks the error as handled, so the player shows no
			              // error dialog and skips its completion callback.
			              return true;
			           }
				});
			}else{
				holder.video.setVisibility(View.GONE);
			}
			////视频加载 设置缓存  结束
			//动态图片加载开始
			if(circle_friends.getData().getList().get(position).getPics()!=null){
				// The grid is as wide as the screen times the number of pictures, with one column
				// per picture. With 1080 px and 3 pictures that gives a 3240 px grid of 972 px
				// columns.
				if(circle_friends.getData().getList().get(position).getPics().size()>=1){
					gridViewImageAdpter=new GridViewImageAdpter(circle_friends.getData().getList().get(position).getPics());
					holder.ablumImage.setVisibility(View.VISIBLE);
					int size=circle_friends.getData().getList().get(position).getPics().size(); 
					DisplayMetrics dm = new DisplayMetrics();
			        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
					int columnWidth,widthPixels;
					if(size>1){
						// Several pictures get columns at 90% of the screen width, so the next
						// picture shows at the edge. A single picture fills the width.
						columnWidth=(int) (dm.widthPixels * 0.9);
					}else{
						columnWidth=dm.widthPixels;
					}
					widthPixels=dm.widthPixels;
					System.out.println(widthPixels+"长度");
					float density=dm.density;
					int gridwidth=widthPixels*size;
					int itemWidth=columnWidth;
				    LayoutParams params =   new LayoutParams(gridwidth,LayoutParams.FILL_PARENT);
				    holder.ablumImage.setLayoutParams(params);
				    holder.ablumImage.setColumnWidth(itemWidth);
				    holder.ablumImage.setHorizontalSpacing(1);
				    // NO_STRETCH keeps the computed column width instead of spreading columns to
				    // fill the grid.
				    holder.ablumImage.setStretchMode(GridView.NO_STRETCH);
				    holder.ablumImage.setNumColumns(size);
					holder.ablumImage.setAdapter(gridViewImageAdpter);
				}else{
					holder.ablumImage.setVisibility(View.GONE);
				}
			}
			
			
			//设置点赞图片  如果有当前用户的点赞  那么就是已经点过赞了
			if(ifZan(position)){
				// The icon reflects the local like state, which Zan can already have changed
				// before the server answers.
				holder.ZAN_IMAGE.setImageResource(R.drawable.xiaoxi_zanblue);
			}else{
				holder.ZAN_IMAGE.setImageResource(R.drawable.faxian_xiangxi_dianzan);
			}
			holder.ZAN.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Zan changes the local state first. Its result chooses between the unlike and
					// the like URL, for example true (a like was removed) sends Dislike.
					Boolean bool =Zan(position);
					if(bool){
						String url=httpUrl.Dislike+circle_friends.getData().getList().get(position).getId()+"&type=post"+"&access-token="+MyApplication.token;
						holder.ZAN_IMAGE.setImageResource(R.drawable.faxian_xiangxi_dianzan);
						sendHtpp(url);
					}else{
						String url=httpUrl.Like_Post+circle_friends.getData().getList().get(position).getId()+"&type=post"+"&access-token="+MyApplication.token;
						holder.ZAN_IMAGE.setImageResource(R.drawable.xiaoxi_zanblue);
						sendHtpp(url);
					}
					// Redrawing updates the count text and the liker grid from the new local
					// state.
					adapter.notifyDataSetChanged();
				}
			});
			//点赞判断  过程  开始  存一个判断集合  
			if(circle_friends.getData().getList().get(position).getZan_uids()!=null){
				// A row whose zan_uids is null keeps whatever liker grid visibility its recycled
				// view had.
				if(circle_friends.getData().getList().get(position).getZan_uids().size()>0){
					holder.gridView.setVisibility(View.VISIBLE);
					// Created after gridViewImageAdpterCount was set to this position, so the new
					// adapter reads this row's likers.
					gridViewAdpter=new GridViewAdpter();
					holder.gridView.setAdapter(gridViewAdpter);
				}else{
					holder.gridView.setVisibility(View.GONE);
				}
			}
			//结束
			
			holder.dynamic_discovery_user_time.setText(JudgMentTime.timeLogic(circle_friends.getData().getList().get(position).getCreated_at()));
			// Looks up the poster's profile only for the job line. Name and avatar are filled by
			// the loop below.
			int count=zanList(circle_friends.getData().getList().get(position).getUser_id());
			if(count!=-1){
				holder.Job.setText(userids.get(count).getJob());
			}
			holder.ZAN_Count.setText(circle_friends.getData().getList().get(position).getZans());
			holder.message.setText(circle_friends.getData().getList().get(position).getText());
			// Sets the name and avatar for every profile whose id matches the poster, so with
			// duplicates the last match is the one left on screen.
			for(int i=0;i<userids.size();i++){
				if(userids.get(i).getUser_id().equals(circle_friends.getData().getList().get(position).getUser_id())){
					holder.name.setText(userids.get(i).getRealname());
					imageLoader.displayImage(userids.get(i).getHeadpic().trim(), holder.portrait,ImageLoad.optionsTow());//头像
				}
			}
			// Attached again on every row bind, so the listener set by the last bind is the one
			// that handles the click.
			listview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int p,long id) {
					// Position 0 belongs to the list's header. The post index passed to
					// DynamicActivity is p-1, for example p=3 opens post 2.
					if(p!=0){
						Intent i=new Intent(getActivity(),DynamicActivity.class);
						i.putExtra("count", p-1);
						Bundle b=new Bundle();
						b.putSerializable("res", circle_friends);
						// The cast needs userids to be serializable. It is created as an
						// ArrayList, which is.
						b.putSerializable("list", (Serializable) userids);
						i.putExtras(b);
						startActivity(i);
					}
				}
				
			});
			return converView;
		}
		class viewHolder{
			TextView name;
			TextView message;
			ImageView portrait;
			MyGridView gridView;
			MyGridView ablumImage;
			TextView ZAN_Count;
			TextView PINGLING_Count;
			TextView dynamic_discovery_user_time;
			ImageView ZAN_IMAGE;
			RelativeLayout ZAN;
			RelativeLayout relative_praise;
			TextView Job;
			TextView commentEdit;
			TextView delect;
			TextView lookMore;
			ImageView pingLunImage;
			myListView pingLunListView;
			VideoView video;
		}
	}
	/**
	 * Raw body of the last feed response, written in volleyGet.
	 */
	private String res = "";
	/**
	 * One ImageLoader instance shared by every avatar, liker and picture load in this fragment.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Fades an image in for 500 ms the first time its URI finishes loading. Later loads of the
	 * same URI appear without the fade.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * Static and synchronized, so it is shared by all instances and safe when loader callbacks
		 * come from several threads.
		 */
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
	 * Post id for the next comment, set by a row's comment click and read by onClick.
	 */
	private String id="";
	/**
	 * Replaced with a new adapter each time a row with comments is bound. This first instance has
	 * no list set.
	 */
	private PingLunAdpter plAdpter=new PingLunAdpter();
	/**
	 * Shows the comments of one post. setPinglun must be called before the list uses the adapter,
	 * because getCount reads the list directly.
	 */
	class PingLunAdpter extends BaseAdapter{
		
		private List<comments> pinglun;
		

		public List<comments> getPinglun() {
			return pinglun;
		}


		public void setPinglun(List<comments> pinglun) {
			this.pinglun = pinglun;
		}


		@Override
		public int getCount() {
			// Caps the rows at three, for example 5 comments show the first 3 in the order they
			// were collected.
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
		public View getView(int position, View converView, ViewGroup parent) {
			// Inflates a new row on every call without reusing convertView. That is cheap here
			// because at most three rows are drawn.
			View view=inflater.inflate(R.layout.item_pinglun, null);
			TextView name=(TextView) view.findViewById(R.id.plName);
			TextView content=(TextView) view.findViewById(R.id.plContent);
			if(pinglun.get(position)!=null){
				content.setText(pinglun.get(position).getContent());
				name.setText(userName(pinglun.get(position).getUser_id())+":");
			}
			return view;
		}
	}
	
	/**
	 * Returns the realname of the first profile with this user id, or null when no loaded page
	 * listed that user.
	 */
	public String userName(String id){
		for(int i=0;i<userids.size();i++){
			if(userids.get(i).getUser_id().equals(id)){
				return userids.get(i).getRealname();
			}
		}
		return null;
	}
	
	
}
