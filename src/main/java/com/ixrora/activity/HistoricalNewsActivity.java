/*
 * Shows a list of notices fetched from the server and opens the post a notice refers to. onCreate
 * shows a progress dialog, and initView wires the back row, the list and a reload row, then
 * requests the "a" list. GetChatMessage posts a JSON body and parses the reply into
 * HistoricaNewsEntity. It also appends data.user entries to userids and data.about entries to
 * about and posts, then builds a new adapter. The adapter matches each row's uid and aid against
 * those lists through ifUid and ifAbout. An empty or failed reply shows the lishixiaoxi row, which
 * requests the "b" list instead.
 */
package com.ixrora.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.entity.About;
import com.ixrora.entity.Circle_friends;
import com.ixrora.entity.HistoricaNewsEntity;
import com.ixrora.entity.friendsUserId;
import com.ixrora.util.ImageLoad;
import com.ixrora.util.MyApplication;
import com.ixrora.util.ShowUtils;
import com.ixrora.util.httpUrl;
import com.example.yunjiebid.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史消息
 */
public class HistoricalNewsActivity extends Activity {
	/**
	 * Replaced by each response; the adapter keeps the entity it was built with, so rows follow
	 * the latest adapter, not this field.
	 */
	private HistoricaNewsEntity historicaNewsEntity = new HistoricaNewsEntity();
	private RequestQueue mQueue;
	private ListView HistoricaNewsListView;// ListView
	private myListViewAdpter adpter;// myListViewAdpter
	private ShowUtils showUtils;
	private RelativeLayout include_back;
	private LinearLayout lishixiaoxi;
	
	
	/**
	 * User records parsed from data.user and appended on every non-empty response; ifUid searches
	 * them and the whole list is passed on when a row is clicked.
	 */
	private List<friendsUserId> userids = new ArrayList<friendsUserId>();
	/**
	 * Post summaries parsed from data.about, found by a notice's aid through ifAbout.
	 */
	private List<About> about = new ArrayList<About>();
	/** data.about's posts as JSON by id: a notice opens its post */
	private Map<String, String> posts = new HashMap<String, String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_historicalnews);
		// The queue belongs to this activity and is stopped in onDestroy.
		mQueue = Volley.newRequestQueue(this);
		showUtils = new ShowUtils(this, "加载中...");
		// The dialog stays up until GetChatMessage's success or error listener dismisses it.
		showUtils.ShowProgressDialog();
		initView();

	}

	public void onResume() {
		super.onResume();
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
		mQueue.stop();
	}

	public void initView() {
		include_back = (RelativeLayout) findViewById(R.id.include_back);
		include_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		lishixiaoxi = (LinearLayout) findViewById(R.id.lishixiaoxi);
		
		lishixiaoxi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Fetches from the comments endpoint and hides this row; an empty result or an
				// error makes it visible again.
				showUtils.ShowProgressDialog();
				GetChatMessage("post","b");
				lishixiaoxi.setVisibility(View.GONE);
			}
		});
		
		HistoricaNewsListView = (ListView) findViewById(R.id.HistoricaNewsListView);
		HistoricaNewsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(HistoricalNewsActivity.this, TongZhiDynamicActivity.class);
				// Wraps the stored JSON of this row's post as {data:{list:[...]}} so Gson can map
				// it into a one-item Circle_friends. If no post was stored for the aid, the
				// concatenation yields [null].
				i.putExtra("res", new Gson().fromJson("{data:{list:[" + posts.get(adpter.newsEntity.getData().getList().get(position).getAid()) + "]}}", Circle_friends.class));
				i.putExtra("list", (Serializable) userids);
				startActivity(i);
			}
		});
		// The first load uses the "a" endpoint with about=post.
		GetChatMessage("post","a");
	}

	/**
	 * Rows come from the entity passed in; names, pictures and post previews are looked up in the
	 * activity's userids and about lists.
	 */
	class myListViewAdpter extends BaseAdapter {
		private HistoricaNewsEntity newsEntity;

		public myListViewAdpter(HistoricaNewsEntity newsEntity) {
			this.newsEntity = newsEntity;
		}
		public int getCount() {
			return newsEntity.getData().getList().size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View v, ViewGroup parent) {
			ViewHolder holder;
			// Child views are inflated and cached in a ViewHolder only for a new row; recycled
			// rows reuse the holder from the tag.
			if (v == null) {
				v = getLayoutInflater().inflate(
						R.layout.historicanews_item, parent, false);
				holder = new ViewHolder();
				holder.infoName = (TextView) v.findViewById(R.id.infoName);
				holder.conten = (TextView) v.findViewById(R.id.conten);
				holder.aboutText = (TextView) v.findViewById(R.id.aboutText);
				holder.time = (TextView) v.findViewById(R.id.time);
				holder.aboutImage = (ImageView) v.findViewById(R.id.aboutImage);
				holder.dongtaiheard = (ImageView) v.findViewById(R.id.dongtaiheard);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			
			int id = ifUid(newsEntity.getData().getList().get(position).getUid());
			int aboutId = ifAbout(newsEntity.getData().getList().get(position).getAid());
			ImageAware imageAware = new ImageViewAware(holder.dongtaiheard, false);
			// With no matching user, a null URI and an empty name are set, so a recycled row does
			// not keep the previous user's picture and name.
			ImageLoader.getInstance().displayImage(id != -1 ? userids.get(id).getHeadpic() : null, imageAware,ImageLoad.optionsTow());
			holder.infoName.setText(id != -1 ? userids.get(id).getRealname() : "");//姓名
			holder.time.setText(newsEntity.getData().getList().get(position).getPtime());
			holder.conten.setText(newsEntity.getData().getList().get(position).getCont());
			
			// Both preview views are set on every bind because rows are recycled. A post whose
			// pics is "" shows its text, otherwise its first picture; with no matching post, both
			// are hidden.
			if(aboutId != -1){
				if(about.get(aboutId).getPics().equals("")){
					holder.aboutImage.setVisibility(View.GONE);
					holder.aboutText.setVisibility(View.VISIBLE);
					holder.aboutText.setText(about.get(aboutId).getText());
				}else{
					holder.aboutText.setVisibility(View.GONE);
					holder.aboutImage.setVisibility(View.VISIBLE);
					ImageAware imageAware2 = new ImageViewAware(holder.aboutImage, false);
					ImageLoader.getInstance().displayImage(about.get(aboutId).getPics(), imageAware2,ImageLoad.options());
				}
			}else{
				holder.aboutImage.setVisibility(View.GONE);
				holder.aboutText.setVisibility(View.GONE);
			}
			
			return v;
		}

		class ViewHolder {
			TextView infoName;
			TextView conten;
			TextView aboutText;
			TextView time;
			ImageView dongtaiheard;
			ImageView aboutImage;
		}
	}

	
	/**
	 * Linear search returning the first index whose user_id equals id, or -1. For example, users
	 * [u5, u9] with id "u9" give 1.
	 */
	public int ifUid(String id){
		for(int i = 0 ;i < userids.size();i++){
			if(userids.get(i).getUser_id().equals(id)){
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Same search over about by post id, returning the first match or -1.
	 */
	public int ifAbout(String id){
		for(int i = 0 ;i < about.size();i++){
			if(about.get(i).getId().equals(id)){
				return i;
			}
		}
		return -1;
	}
	/**
	 * 请求消息列表数据
	 */
	public void GetChatMessage(String type,String ab) {
		// ab picks the endpoint: "a" is the notice list, "b" the comments list; any other value
		// leaves url empty. The token is added as the access-token query parameter.
		String url = "";
		if(ab.equals("a")){
			url = httpUrl.HISTORICALNEWS + "&access-token="+ MyApplication.token+"";
		}else if(ab.equals("b")){
			url = httpUrl.HISTORICALNEWSCOMMENTS + "&access-token="+ MyApplication.token+"";
		}
		
		Map<String, String> params = new HashMap<String, String>();
		// The body sends all values as strings: about=type, page 0 and page size 100.
		params.put("about", type);
		params.put("page", "0");
		params.put("psize", "100");
		JSONObject param = new JSONObject(params);
		JsonObjectRequest objRequest = new JsonObjectRequest(Request.Method.POST, url, param,
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject response) {
						System.out.println(response);
						Gson g = new Gson();
						historicaNewsEntity = g.fromJson(response.toString(), HistoricaNewsEntity.class);
						// A null list skips the adapter and the toast; the dialog is still
						// dismissed below.
						if(historicaNewsEntity.getData().getList() != null){
							if(historicaNewsEntity.getData().getList().size()>0){
								try {
									// User and post maps are parsed only for a non-empty list. A
									// JSONException, such as a missing key, stops parsing partway,
									// but the adapter is still built from what was added.
									JSONObject dataJsonObject = (JSONObject) response.getJSONObject("data");
									JSONObject user = dataJsonObject.getJSONObject("user");
									Iterator<?> userkeys =  user.keys();
									while (userkeys.hasNext()) {
										friendsUserId friendsuserId = new friendsUserId();
										Object key = userkeys.next();
										JSONObject u = user.getJSONObject(key.toString());
										String userid = u.getString("user_id");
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
									
									JSONObject at = dataJsonObject.getJSONObject("about");
									Iterator<?> aboutkeys =  at.keys();
									while (aboutkeys.hasNext()) {
										About a = new About();
										Object key = aboutkeys.next();
										JSONObject j = at.getJSONObject(key.toString());
										String id = j.getString("id");
										String userid = j.getString("user_id");
										String pics = "";
										// Only the first picture URL is kept, and "" is stored
										// when the array is empty; the adapter uses "" to show
										// text instead of an image.
										if(j.getJSONArray("pics").length()>0){
											pics = j.getJSONArray("pics").get(0).toString();
										}
										String sound = j.getString("sound");
										String video = j.getString("video");
										a.setId(id);
										a.setPics(pics);
										a.setSound(sound);
										a.setUser_id(userid);
										a.setVideo(video);
										a.setText(j.getString("text"));
										// The raw post JSON is kept so the click handler can
										// rebuild it as a Circle_friends.
										posts.put(id, j.toString());
										about.add(a);
									}
									
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// A fresh adapter replaces the previous list contents on each
								// non-empty response.
								adpter = new myListViewAdpter(historicaNewsEntity);
								HistoricaNewsListView.setAdapter(adpter);
							
							}else{
								Toast.makeText(HistoricalNewsActivity.this, "没有未读消息哦~", Toast.LENGTH_SHORT).show();
								lishixiaoxi.setVisibility(View.VISIBLE);
							}
						}
						showUtils.dismiss();
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(HistoricalNewsActivity.this, "加载失败~", Toast.LENGTH_SHORT).show();
						lishixiaoxi.setVisibility(View.VISIBLE);
						showUtils.dismiss();
					}
				});
		// Timeout 20000 ms with the default retry count; the backoff multiplier of 10 grows the
		// timeout by 20000 × 10, to 220000 ms, for a retry.
		objRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				10.0F));
		mQueue.add(objRequest);
	}
}
