/*
 * Shows a friend search screen and, beside it, a list of recommended contacts, each backed by its
 * own Volley request on one queue. On start the recommended list is fetched into the XListView,
 * and typing a query then sending it posts a search whose results replace that list in a plain
 * ListView. The settings screen, opened for result, switches back to the recommended list and
 * refreshes it. Both requests share the progress dialog `bar`, and failures in the recommended
 * list are reported as toasts through `handler`.
 */
package com.ixrora.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.ixrora.entity.DengLuUserXinXi;
import com.ixrora.entity.MessagehaoyousousuoEntity;
import com.ixrora.entity.RenMaiTuiSong_Entiy;
import com.ixrora.phone.SheZhiTuiSong;
import com.ixrora.user.AddFriendActivity;
import com.ixrora.user.UserZiLiaoActivity;
import com.ixrora.util.ImageLoad;
import com.ixrora.util.MyApplication;
import com.ixrora.util.httpUrl;
import com.example.adapter.RenMaiTuiSong_adpter;
import com.example.yunjiebid.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mingle.widget.ShapeLoadingDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.com.cctest.view.XListView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, pull-to-refresh listener for the recommended list, and reply
 * callback for that list's adapter.
 */
public class MessagehaoyouSouSuoActivity extends Activity implements View.OnClickListener ,XListView.IXListViewListener ,RenMaiTuiSong_adpter.HandleClick_EDRM{
	private ProgressDialog bar;
	private EditText editText;
	private TextView sousuoSend;
	private ListView listView;
	private baseAdpter adpter;
	
	private Gson gson;
	private RequestQueue mQueue;
	private ShapeLoadingDialog shapeLoadingDialog;
	private RelativeLayout renmaiTuisong, include_back;			//设置人脉推送
	private XListView lv_renmaituisong;
	private RenMaiTuiSong_adpter lv_adpter;
	/**
	 * Starts as an empty entity so the adapter built in initView has an object to hold before the
	 * first response arrives.
	 */
	private RenMaiTuiSong_Entiy lv_list = new RenMaiTuiSong_Entiy();
	/**
	 * `handler` turns message codes from the recommended-list callbacks into toasts, while
	 * `mHandler` only delays pull-to-refresh work.
	 */
	private Handler mHandler, handler;
	/**
	 * Set by the recommended-list callback just before it sends code 1001, so the handler can show
	 * the server's own error text.
	 */
	private String err;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messagehaiyousousuo);
		mQueue = Volley.newRequestQueue(MessagehaoyouSouSuoActivity.this); 
		// Code 1001 shows `err`, 1000 a parse failure and 1500 a network failure; any other code
		// shows nothing.
		handler = new Handler() {
			@SuppressLint("NewApi")
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1001) {
					Toast.makeText(MessagehaoyouSouSuoActivity.this, err, Toast.LENGTH_SHORT).show();
				}
				if (msg.what == 1000) {
					Toast.makeText(MessagehaoyouSouSuoActivity.this, "解析错误", Toast.LENGTH_SHORT).show();
				}
				if (msg.what == 1500) {
					Toast.makeText(MessagehaoyouSouSuoActivity.this, "访问出错", Toast.LENGTH_SHORT).show();
				}
			}
		};
		// initView must run before the pull settings and the first fetch, because it assigns
		// `lv_renmaituisong` and `lv_adpter`, which both of them use.
		ShowProgressDialog();
		initView();
		lv_renmaituisong.setPullLoadEnable(false);												
		lv_renmaituisong.setXListViewListener(this);
		mHandler = new Handler();
		getRenMaiTuiSong();
		lv_renmaituisong.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Position 0 opens nothing, and position n opens data item n-1; for example,
				// tapping position 3 reads the user id of element 2. The listener reads the
				// `lv_list` field at click time, so it sees the list that the latest fetch stored.
				if(position!=0){
					Intent intent = new Intent();
					intent.putExtra("uid", lv_list.getData().get(position-1).getUser_id());
					intent.setClass(MessagehaoyouSouSuoActivity.this, UserZiLiaoActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Each call replaces `bar` with a new dialog, so later dismiss calls act on the newest one.
	 */
	private void ShowProgressDialog() {
		bar = new ProgressDialog(this);
		bar.setMessage("正在加载数据····");
		bar.setIndeterminate(false);
		bar.setCanceledOnTouchOutside(false);
		bar.show();
	}
	
	@Override
	public void onResume() {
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
		// Stops the queue's dispatch threads, so requests still waiting are not sent after the
		// screen closes.
		mQueue.stop();
	}

	/** 实例化view */
	public void initView() {
		gson = new Gson();
		
		renmaiTuisong = (RelativeLayout) findViewById(R.id.renmaiTuisong);

		shapeLoadingDialog = new ShapeLoadingDialog(MessagehaoyouSouSuoActivity.this);
		shapeLoadingDialog.setLoadingText("发送中...");  
		listView = (ListView) findViewById(R.id.haoyouListView);
		editText = (EditText) findViewById(R.id.edit_search);
		sousuoSend = (TextView) findViewById(R.id.sousuoSend);
		sousuoSend.setOnClickListener(this);
		renmaiTuisong.setOnClickListener(this);
		
		include_back = (RelativeLayout) findViewById(R.id.include_back);			//返回
		include_back.setOnClickListener(this);
		lv_renmaituisong = (XListView) findViewById(R.id.LV_Ren_Mai_TUI_song);
		lv_adpter = new RenMaiTuiSong_adpter(lv_list, MessagehaoyouSouSuoActivity.this);
		lv_adpter.setHnadleClick(this);
		lv_renmaituisong.setAdapter(lv_adpter);
	}
	
	public void GetCommentList(String text) {
		String url;
		
		// The search uses MyApplication.token, while the recommended list uses
		// DengLuUserXinXi.gettoken().
		url =  httpUrl.DISCOVERFRIEND+MyApplication.token;
		Map<String,String> params = new HashMap<String, String>();  
		params.put("wd", text);  
		
		// 新建一个请求
		JSONObject param = new JSONObject(params);
		JsonObjectRequest objRequest = new JsonObjectRequest(Request.Method.POST, url, param,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							System.out.println(response.toString());
							try {
								// Only a "code" of "0" counts as success. Any other code, or a
								// parse exception such as a missing "code" key, dismisses the
								// dialog and shows the same failure toast.
								if (response.getString("code").equals("0")) {
									MessagehaoyousousuoEntity message = gson.fromJson(
											response.toString(),
											MessagehaoyousousuoEntity.class);
									// Search results take the screen's place: the plain ListView
									// is shown and the recommended list is hidden, until a return
									// from settings reverses this.
									listView.setVisibility(View.VISIBLE);
									lv_renmaituisong.setVisibility(View.GONE);
									adpter = new baseAdpter(message);
									listView.setAdapter(adpter);
									bar.dismiss();
								} else {
									bar.dismiss();
									Toast.makeText(MessagehaoyouSouSuoActivity.this,
											"查询失败", Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
								bar.dismiss();
								Toast.makeText(MessagehaoyouSouSuoActivity.this,
										"查询失败", Toast.LENGTH_SHORT).show();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							bar.dismiss();
							Toast.makeText(MessagehaoyouSouSuoActivity.this,
									"查询失败", Toast.LENGTH_SHORT).show();
						}
					});
		// The timeout starts at 20000 ms with Volley's default retry count, and each retry grows
		// it by ten times its value, so after one timeout the next attempt waits 20000 + 20000 ×
		// 10 = 220000 ms.
		objRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				10.0F));
		// 将请求加入队列
		mQueue.add(objRequest);
	}
	//跳转到添加页面
	public void Show(String uid){
		Intent intent = new Intent();
		intent.putExtra("FK_ID", uid);
		intent.putExtra("FK_Name", "");
		intent.setClass(this, AddFriendActivity.class);
		this.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sousuoSend:
			String text = editText.getText().toString();
			// An empty query is rejected before any dialog is shown or request is sent.
			if (text.equals("")) {
				Toast.makeText(MessagehaoyouSouSuoActivity.this, "不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			ShowProgressDialog();
			GetCommentList(text);
			break;
		case R.id.renmaiTuisong:
			Intent intent = new Intent();
			intent.setClass(MessagehaoyouSouSuoActivity.this, SheZhiTuiSong.class);
			// Request code 1 is the value that onActivityResult matches to restore and refresh the
			// recommended list.
			startActivityForResult(intent, 1);
			break;
		case R.id.include_back:
			this.finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the request code is checked, so returning from settings refreshes the list whatever
		// result code it sent.
		switch (requestCode) {											//从推送设置页返回
		case 1:
			ShowProgressDialog();
			listView.setVisibility(View.GONE);
			lv_renmaituisong.setVisibility(View.VISIBLE);
			// Calling onRefresh here fetches again after its 2000 ms delay, while the new dialog
			// stays up until the response dismisses it.
			onRefresh();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Adapter for search results. It holds the parsed search entity, and its row count is the size
	 * of that entity's data list.
	 */
	class baseAdpter extends BaseAdapter {
		private MessagehaoyousousuoEntity message;
		public MessagehaoyousousuoEntity getMessage() {
			return message;
		}

		public void setMessage(MessagehaoyousousuoEntity message) {
			this.message = message;
		}

		public baseAdpter(MessagehaoyousousuoEntity message) {
			this.message = message;
		}

		@Override
		public int getCount() {
			return message.getData().size();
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
			ViewHolder holder;
			// Rows are recycled: a new row is inflated and its views are cached in a ViewHolder
			// tag, and a reused row takes its views from the tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_messagehaoyousousuo, null);
				holder = new ViewHolder();
				holder.message = (TextView) convertView.findViewById(R.id.message);
				holder.userName = (TextView) convertView.findViewById(R.id.textview_username);
				holder.imageview_head_portrait = (ImageView)convertView.findViewById(R.id.imageview_head_portrait);
				holder.messageSend = (TextView) convertView
						.findViewById(R.id.messageSend);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.message.setText(message.getData().get(position).getCompany());
			holder.userName.setText(message.getData().get(position).getRealname());
			ImageAware imageAware=new ImageViewAware(holder.imageview_head_portrait,false);
			ImageLoader.getInstance().displayImage(message.getData().get(position).getHeadpic(),imageAware,ImageLoad.options());
			// The click listener is attached again each time the row is bound, so a recycled row's
			// button acts for its current `position`.
			holder.messageSend.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Show(message.getData().get(position).getUser_id());
				}
			});

			/**
			 * 点击listview查看个人详细资料
			 */

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent i = new Intent(MessagehaoyouSouSuoActivity.this,
							UserZiLiaoActivity.class);
					i.putExtra("uid", message.getData().get(position)
							.getUser_id());
					startActivity(i);

				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView message;
			TextView messageSend;
			TextView userName;
			ImageView imageview_head_portrait;
		}
	}
	
	//获得人脉推送网络请求
		private void getRenMaiTuiSong() {
			String url = httpUrl.RenMaiTuiSong_List + DengLuUserXinXi.gettoken();
			// With a null body, this Volley request is sent as GET.
			JsonObjectRequest getrenmailist = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								String code = response.getString("code");
								if (code.equals("0") || "0".equals(code)) {
									Gson gson = new Gson();
									Type type = new TypeToken<RenMaiTuiSong_Entiy>(){}.getType();
									// The parsed object replaces `lv_list` before being given to
									// the adapter's Refish, so the row-click listener and the
									// adapter both read the same data.
									lv_list = gson.fromJson(response.toString().trim(), type);
									lv_adpter.Refish(lv_list);
									bar.dismiss();
								} else {
									// `err` must be set before sending 1001, since the handler
									// reads it when it shows the toast.
									err = response.getString("err");
									handler.sendEmptyMessage(1001);
									bar.dismiss();
								}
							} catch (Exception e) {
								e.printStackTrace();
								handler.sendEmptyMessage(1000);
								bar.dismiss();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							error.printStackTrace();
							handler.sendEmptyMessage(1500);
							bar.dismiss();
						}
					});
			mQueue.add(getrenmailist);
		}
		//下拉刷新
		@Override
		public void onRefresh() {
			// After 2000 ms the fetch is started and onLoad runs at once, so the refresh indicator
			// stops without waiting for the response.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					getRenMaiTuiSong();
					onLoad();
				}
			}, 2000);
		}
		@Override
		public void onLoadMore() {
		}
		private void onLoad() {
			// Also stops loading more, though loading more was disabled in onCreate and onLoadMore
			// does nothing.
			lv_renmaituisong.stopRefresh();
			lv_renmaituisong.stopLoadMore();
			lv_renmaituisong.setRefreshTime("刚刚");
		}

		//人脉推送回复添加
		@Override
		public void handleClick_huifu(String userid, String userName) {
			Intent intent = new Intent();
			intent.putExtra("FK_ID", userid);
			intent.putExtra("FK_Name", userName);
			intent.setClass(MessagehaoyouSouSuoActivity.this, AddFriendActivity.class);
			startActivity(intent);
		}
}
