/*
 * Shows a group's members as a sorted list with letter title rows, lets the user filter it by name
 * or name_en, and lets the group owner remove members. onCreate reads the group entity from the
 * intent and turns its members into PhoneBean rows in list_all. It then sorts them and builds
 * list_show and map_IsHead, which are handed to the PhoneAdapter. The search watcher rebuilds
 * list_show and map_IsHead from list_all on every text change, and a successful delete reuses that
 * path by setting the search text again. Server and network failures reach the user as toasts sent
 * through handler_msg codes.
 */
package com.ixrora.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.entity.DengLuUserXinXi;
import com.ixrora.entity.QunXinXiEntity;
import com.ixrora.phone.PhoneAdapter;
import com.ixrora.phone.PhoneBean;
import com.ixrora.phone.PinnedSectionListView;
import com.ixrora.user.UserZiLiaoActivity;
import com.ixrora.util.CircleImageView;
import com.ixrora.util.ImageLoad;
import com.ixrora.util.httpUrl;
import com.example.yunjiebid.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//群成员
public class QunChengYuan_Activity extends Activity implements PhoneAdapter.HandleClick_perseon {
	
	/**
	 * 字母list排序
	 */	
	public class MemberSortUtil implements  Comparator<PhoneBean> 
	{

		/**
		 * Compares getName_en values with a locale-sensitive Collator for Locale.CHINA instead of
		 * plain String.compareTo. A new Collator is fetched on each comparison.
		 */
		@Override
		public int compare(PhoneBean lhs, PhoneBean rhs) 
		{
			 Comparator cmp = Collator.getInstance(java.util.Locale.CHINA);
			 return cmp.compare(lhs.getName_en(), rhs.getName_en());
		}
		
	}
	
	PinnedSectionListView listView;
	EditText edit_search;
	//存储所有数据
	private ArrayList<PhoneBean> list_all;
	//存储要显示的数据
	private ArrayList<PhoneBean> list_show;
	//type类型
	public static final int ITEM  = 0;
	/**
	 * Row types stored on each PhoneBean. The click handlers test getType() == 0, so only ITEM
	 * rows (members) react and TITLE rows are ignored.
	 */
	public static final int TITLE = 1;
	//adapter
	private PhoneAdapter adapter;
	//存储首字母的数据位置，加快读取速度
	public HashMap<String,Integer> map_IsHead ;
	
	/**
	 * onCreate replaces this empty list with the group entity's member list before anything reads
	 * it.
	 */
	private List<QunXinXiEntity.Data.Mems> list_qunchengyuan = new ArrayList<QunXinXiEntity.Data.Mems>();
	//群信息
	private QunXinXiEntity QunXinIX;
	//返回按钮
	private Button btn_fanhui;
	//群主名称
	private TextView txt_qunzhuname;
	//群主头像
	private CircleImageView img_qunzutouxiang;
	//群主id
	private String QunZuID;
	/**
	 * Server error text, set in the delete callback right before message 1401 is sent to show it.
	 */
	private String err;
	private RequestQueue mQueue;
	//长按成员头像弹出
	private PopupWindow popupWindow;
	/**
	 * Maps message codes to toasts: 1401 shows the server's err text, 1402 an unparsable reply and
	 * 1500 a Volley network error. Any other code is ignored.
	 */
	private Handler handler_msg = new Handler(){

		@Override
		@SuppressLint("NewApi")
		public void handleMessage(android.os.Message msg) {
			if(msg.what ==1401){
				Toast.makeText(QunChengYuan_Activity.this, err, Toast.LENGTH_SHORT).show();
			}
			if(msg.what ==1402){
				Toast.makeText(QunChengYuan_Activity.this, "JSON解析错误", Toast.LENGTH_SHORT).show();
			}
			if(msg.what == 1500){
				Toast.makeText(QunChengYuan_Activity.this, "访问出错", Toast.LENGTH_SHORT).show();
			}
	};};
	/**
	 * Refreshes the adapter through the main-thread message queue. SetListChengYuan posts to it
	 * once the initial rows are built.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			adapter.notifyDataSetChanged();
		};
	};
	private View constview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qun_cheng_yuan_activity);
		mQueue = Volley.newRequestQueue(this);
		Intent intent = getIntent();
		QunXinIX = (QunXinXiEntity) intent.getExtras().getSerializable("QUNXINXI");
		list_qunchengyuan = QunXinIX.getData().getMems();
		// setView must run first, because it creates list_all, list_show, map_IsHead and the
		// adapter that the next calls fill and read.
		setView();
		SetListChengYuan();
		SouSuo();
		////绑定群主信息
		BangDingQunZhu();
		// BangDingQunZhu has to run before this, because listview_click compares QunZuID with the
		// logged-in user's id and QunZuID is assigned only there.
		listview_click();
		btn_fanhui.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// The long-press listener reads popupWindow only when a press happens, so creating it
		// after listview_click is enough.
		initPopWindow();
	}
	/**
	 * Reports the page start and session resume to Umeng analytics, keyed by the simple class
	 * name; onPause ends both.
	 */
	public  void onResume() {  
	    super.onResume();  
	    MobclickAgent.onResume(this);  
	    MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}  
	public  void onPause() {  
	    super.onPause();  
	    MobclickAgent.onPause(this);  
	    MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}  
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the Volley queue's dispatchers so queued delete requests are not sent after the
		// activity is destroyed.
		mQueue.stop();
	}
	private void initPopWindow(){
		 // The inflated layout is kept in constview so each long-press can look up its txt_shanchu
		 // view and rebind the delete action.
		 constview = getLayoutInflater().inflate(R.layout.popupwindow_shanchuquanchengyuan,null);
		 popupWindow = new PopupWindow(constview,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		 popupWindow.setAnimationStyle(R.style.AnimationLeftFade);
	}
	private void listview_click(){
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only member rows open a private chat with the user's id, name and avatar URL;
				// title rows do nothing.
				if(list_show.get(position).getType() == 0){
					
					String uid = list_show.get(position).getUserId();
					String name = list_show.get(position).getName();
					String heapic_url = list_show.get(position).getImageUrl();
					Intent chat = new Intent();
					chat.putExtra("userid", uid);
					chat.putExtra("name", name);
					chat.putExtra("touxiang",  heapic_url);
					chat.setClass(QunChengYuan_Activity.this, privateMessage.class);
					startActivity(chat);
				}
			}
		});
		// The long-press removal is registered only when the logged-in user owns the group, so for
		// anyone else a long-press does nothing.
		if(QunZuID.equals(DengLuUserXinXi.getUserID())){
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				if(list_show.get(position).getType() == 0){
					// The popup is 150 px wide and as tall as the pressed row, and it sits just
					// right of the row at the row's on-screen coordinates. It is shown only if it
					// is not already showing.
					popupWindow.setWidth(150);
					popupWindow.setHeight(view.getHeight());
					popupWindow.setOutsideTouchable(true);
					popupWindow.setFocusable(true);
					if(!popupWindow.isShowing()){
						popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popupwindow_shanchuqunchengyuan));
						int[] location = new int[2];
						view.getLocationOnScreen(location);
						popupWindow.showAtLocation(view, 0, location[0]+ view.getWidth(), location[1]);
					}
					TextView txt_sousuoqun  = (TextView) constview.findViewById(R.id.txt_shanchu);
					// Each long-press replaces the previous listener, so the popup always deletes
					// the row pressed last.
					txt_sousuoqun.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Delete_friends(position);
							popupWindow.dismiss();
						}
					});
				}
				return true;
			}
		});
		}
	}
	
	/**
	 * 删除群成员
	 */
	private void Delete_friends(final int position) {
		// The token is appended to the URL, while gid and uid go in the JSON body.
		String url = httpUrl.Delete_QunChengYuan+DengLuUserXinXi.gettoken();
		HashMap<String, String> param = new HashMap<String, String>();
		String qunid = QunXinIX.getData().getInfo().getId();
		// The bean is captured now, so the callback removes the right member even if list_show is
		// rebuilt before the reply arrives.
		final PhoneBean member = list_show.get(position);
		String uid = member.getUserId();
		param.put("gid", qunid);
		param.put("uid", uid);
		JSONObject params = new JSONObject(param);
		JsonObjectRequest delete_qunchengyuan = new JsonObjectRequest(Request.Method.POST,
				url, params, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						// 服务器返回数据
						try {
							// Only code "0" with data "true" counts as success. Any other code
							// shows the server's err text, and code "0" with other data is
							// ignored.
							String code = obj.getString("code");
							if(code.equals("0")){
								String data = obj.getString("data");
								if(data.equals("true")){
									// Drop the member from list_all too and rebuild the shown rows.
									list_all.remove(member);
									// Setting the same text fires afterTextChanged, which rebuilds
									// list_show and map_IsHead under the current filter and
									// notifies the adapter.
									edit_search.setText(edit_search.getText());
								}
							}else{
								err = obj.getString("err");
								handler_msg.sendEmptyMessage(1401);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler_msg.sendEmptyMessage(1402);
						}
					}
				}, new Response.ErrorListener() {
					// 错误返回
					@Override
					public void onErrorResponse(VolleyError arg0) {
						 handler_msg.sendEmptyMessage(1500);
					}
				});
		mQueue.add(delete_qunchengyuan);
	}
	/**
	 * 绑定群主信息
	 */
	private void BangDingQunZhu() {
		// Every member is scanned for the owner id, and each match overwrites the header avatar
		// and name. With no match the header keeps its layout defaults.
		QunZuID = QunXinIX.getData().getInfo().getOwner();
		int size = list_qunchengyuan.size();
		for(int i=0;i<size;i++){
			String id = list_qunchengyuan.get(i).getUser_id();
			if( QunZuID.equals(id)){
				ImageLoader.getInstance().displayImage(list_qunchengyuan.get(i).getHeadpic(), img_qunzutouxiang, ImageLoad.options());
				txt_qunzhuname.setText(list_qunchengyuan.get(i).getRealname());
			};
		}
		// Tapping the owner avatar opens the owner's profile by uid, even if the owner was not
		// found among the members.
		img_qunzutouxiang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("uid", QunZuID);
				intent.putExtras(bundle);
				intent.setClass(QunChengYuan_Activity.this, UserZiLiaoActivity.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * 搜索功能
	 */
	private void SouSuo() {
		//监听输入框内容
				edit_search.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
						
					}
					
					@Override
					public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
						
					}
					
					@Override
					public void afterTextChanged(Editable arg0) {
						//清空列表
						list_show.clear();
						// Both structures are rebuilt from scratch on every edit, so the title
						// indexes in map_IsHead always point into the new list_show.
						map_IsHead.clear();
						//获取输入框的内容
						String key = arg0.toString().trim().toUpperCase();
						//如果输入框内容为空,则搜索全部的,否则搜索相应的
						//此处用了索引数组,尽量快的加载
						if(TextUtils.isEmpty(key)){
							// With an empty key every member is shown. For example, sorted members
							// Li, Liu and Wang with head chars L, L and W give list_show [title L,
							// Li, Liu, title W, Wang] and map_IsHead {L=0, W=3}.
							for(int i=0;i<list_all.size();i++){
								PhoneBean bean = list_all.get(i);
								
								//用索引数组存储着首字母的,直接跳过
								if(map_IsHead.containsKey(bean.getHeadChar())) {
									
								}else {
									// A title row is a fresh bean that holds only the member's
									// name. Its getHeadChar() value is the map key, and its index
									// in list_show is the value.
									PhoneBean bean1 = new PhoneBean();
									bean1.setName( bean.getName() );
									
									bean1.setType( TITLE );
									list_show.add(bean1);
									//将首字母放进map中做索引
									map_IsHead.put(bean1.getHeadChar(), list_show.size() - 1);
								}
								
								bean.setType(ITEM);
								list_show.add(bean);
							}
						}else{
							// The key, trimmed and upper-cased, must occur as a substring of the
							// name or name_en. A title row is added the first time a matching
							// member's head char appears.
							for(int i=0;i<list_all.size();i++){
								PhoneBean bean = list_all.get(i);
								
								//根据汉字和拼音来搜索
								if(bean.getName().indexOf(key) != -1 || bean.getName_en().indexOf(key) != -1){
									if(map_IsHead.containsKey(bean.getHeadChar())) {
										
									}else {
										PhoneBean bean1 = new PhoneBean();
										bean1.setName( bean.getName() );
										bean1.setType( TITLE );
										list_show.add(bean1);
										//将首字母放进map中做索引
										map_IsHead.put(bean1.getHeadChar(), list_show.size() - 1);
									}
									bean.setType(ITEM);
									list_show.add(bean);
								}
							}
						}
						
						adapter.notifyDataSetChanged();
					}
				});
		
	}
	/**
	 * 1、整理群成员进入列表
	 */
	private void SetListChengYuan() {
		// An empty member list leaves every list empty and skips the adapter refresh.
		if(list_qunchengyuan.size()>0){
			for(int i=0;i<list_qunchengyuan.size();i++){
				PhoneBean cityBean = new PhoneBean();
				//名字
				cityBean.setName(list_qunchengyuan.get(i).getRealname());
				cityBean.setImageUrl(list_qunchengyuan.get(i).getHeadpic());
				cityBean.setUserId(list_qunchengyuan.get(i).getUser_id());
				list_all.add(cityBean);
			}
			//排序（实现了中英混排）
			MemberSortUtil sortUtil = new MemberSortUtil();
			// Sorting before building list_show puts the title rows in the order in which their
			// first member appears after sorting.
			Collections.sort(list_all,sortUtil);
			//根据list_all的数据初始化list_show和map_IsHead的数据
			for(int i=0;i<list_all.size();i++) {
				PhoneBean cityBean = list_all.get(i);
				
				//如果没有索引
				if(map_IsHead.containsKey(cityBean.getHeadChar())) {
					
				}else {
					// Unlike the search path, this title row also copies the member's image URL
					// and user id.
					PhoneBean cityBean1 = new PhoneBean();
					cityBean1.setName(cityBean.getName());
					cityBean1.setImageUrl(cityBean.getImageUrl());
					cityBean1.setUserId(cityBean.getUserId());
					//拼音首字母的type为标题
					cityBean1.setType(TITLE);
					//显示在列表中
					list_show.add(cityBean1);
					//将首字母放进map中做索引
					map_IsHead.put(cityBean1.getHeadChar(),list_show.size() - 1);
				}
				
				// The member bean itself goes into list_show, so list_all and list_show share it
				// and a delete can remove that same object from list_all.
				list_show.add(cityBean);
			}
			handler.sendMessage(handler.obtainMessage());
		}
	}
	/**
	 * 获取控件
	 */
	private void setView() {
		listView = (PinnedSectionListView) findViewById(R.id.Qunchengyuan_listview);
		edit_search = (EditText) findViewById(R.id.edit_search_qCY);
		txt_qunzhuname = (TextView) findViewById(R.id.txt_qunZhuName);
		img_qunzutouxiang = (CircleImageView) findViewById(R.id.CIMG_qunzhutouxiang);
		btn_fanhui = (Button) findViewById(R.id.lBTNuserQCYJM_fanhui);
		list_all = new ArrayList<PhoneBean>();
		list_show = new ArrayList<PhoneBean>();
		map_IsHead = new HashMap<String,Integer>();
		// The adapter is handed these very list and map objects, and the rest of the activity only
		// clears and refills them, never assigning new ones.
		adapter = new PhoneAdapter(QunChengYuan_Activity.this, list_show, map_IsHead);
		adapter.setHnadleClick(this);
		listView.setAdapter(adapter);
	}
	@Override
	public void handleClick_person(String Rid) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("uid", Rid);
		intent.putExtras(bundle);
		intent.setClass(QunChengYuan_Activity.this, UserZiLiaoActivity.class);
		startActivity(intent);
	}
}
