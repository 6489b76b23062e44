/*
 * Shows the user's private-message conversation list and lets each row open a conversation or be
 * marked read. onCreate shows the progress dialog, builds the views, queue and adapter in
 * initView, then fires GetSiXinLieBIao, whose callbacks append parsed rows to list_dapter and
 * close the dialog and refresh spinner. This order matters because the callbacks use bar, adpter
 * and swipe_sx_list. Pull-to-refresh clears the rows and refetches after one second. The inner
 * adapter renders list_dapter: a tap opens the conversation and zeroes the unread badge locally,
 * while a long press on an unread row shows the shared popup, whose option posts a mark-read
 * request.
 */
package com.ixrora.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.entity.DengLuUserXinXi;
import com.ixrora.entity.USer_sixin_leibiao_list;
import com.ixrora.util.CircleImageView;
import com.ixrora.util.ImageLoad;
import com.ixrora.util.JudgMentTime;
import com.ixrora.util.httpUrl;
import com.example.yunjiebid.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class User_SiXin_LieBiao_Activity extends Activity implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Volley queue created in initView and stopped in onDestroy; both network calls in this class
	 * go through it.
	 */
	private RequestQueue mQueue;
	/**
	 * Sole backing list of the adapter; responses only append to it, and only onRefresh empties
	 * it.
	 */
	private List<USer_sixin_leibiao_list.Data> list_dapter = new ArrayList<USer_sixin_leibiao_list.Data>();
	private RelativeLayout RLY_back;
	private ListView  xlv_sixin_list;
	private User_SiXin_liebiao_Adpter adpter;
	private ProgressDialog bar;
	/**
	 * Most recently parsed response; rows are copied out of it into list_dapter.
	 */
	private USer_sixin_leibiao_list list;
	private SwipeRefreshLayout swipe_sx_list;
	private android.os.Handler mHandler;
	/**
	 * One popup shared by every row, built once in initPopWindow and resized and repositioned on
	 * each long press.
	 */
	private   PopupWindow popupWindow;
	/**
	 * Content view of the popup; its mark-read option gets a new listener on each long press.
	 */
	private View constview;

	@Override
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
		// Stops the queue's dispatchers so queued requests are no longer sent once the screen is
		// gone.
		mQueue.stop();
	}

	private void ShowProgressDialog() {
		bar = new ProgressDialog(this);
		bar.setMessage("正在加载数据····");
		bar.setIndeterminate(false);
		bar.setCanceledOnTouchOutside(false);
		bar.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_sixin_liebiao);
		ShowProgressDialog();
		initView();
		mHandler = new android.os.Handler();
		GetSiXinLieBIao();
		// Safe after the fetch because the request is asynchronous and the popup is only used on a
		// long press.
		initPopWindow();
	}

	private void initPopWindow() {
		 constview = getLayoutInflater().inflate(
				R.layout.sixinliebiao_popupwindow, null);
		 // WRAP_CONTENT is a starting size only; each long press overrides width to 150 and height
		 // to the pressed row's height.
		 popupWindow = new PopupWindow(constview, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.AnimationLeftFade);
	}


	private void GetSiXinLieBIao() {

		// The session token is appended directly to the endpoint string, so the request
		// authenticates through the query URL, not a header or body.
		String url = httpUrl.GetSiXin_List
				+ DengLuUserXinXi.gettoken();
		JsonObjectRequest getlist = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

						Gson gson = new Gson();
						// Anonymous TypeToken subclass captures the non-generic type; it parses
						// the same as passing the class itself.
						Type type = new TypeToken<USer_sixin_leibiao_list>() {
						}.getType();
						list = gson.fromJson(response.toString(), type);
						// A null or empty data list leaves the rows unchanged. The dialog and the
						// refresh indicator are closed on every response.
						if (list.getData() != null) {
							if (list.getData().size()> 0) {

								int size = list.getData().size();
								// Appends without checking for duplicates, so a second fetch
								// without a prior clear would list each row twice; onRefresh
								// clears first to avoid that.
								for (int i = 0; i < size; i++) {
									
									list_dapter.add(list.getData()
											.get(i));
								}
								adpter.notifyDataSetChanged();
								swipe_sx_list.setRefreshing(false);
								if (bar.isShowing()) {
									bar.dismiss();
								}

							}
							if (bar.isShowing()) {
								bar.dismiss();
							}

						}
						if (bar.isShowing()) {
							bar.dismiss();
						}
						swipe_sx_list.setRefreshing(false);

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure the current rows stay as they were; only the dialog and
						// spinner are closed.
						swipe_sx_list.setRefreshing(false);
						if (bar.isShowing()) {
							bar.dismiss();
						}
					}
				});

		mQueue.add(getlist);

	}

	private void initView() {
		mQueue = Volley.newRequestQueue(this);
		swipe_sx_list = (SwipeRefreshLayout) findViewById(R.id.id_swipe_sx_list);
		swipe_sx_list.setOnRefreshListener(this);
		xlv_sixin_list = (ListView) findViewById(R.id.xlv_sixin_list);
		RLY_back = (RelativeLayout) findViewById(R.id.RLY_back);
		RLY_back.setOnClickListener(this);
		adpter = new User_SiXin_liebiao_Adpter();
		xlv_sixin_list.setAdapter(adpter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.RLY_back:
			finish();
			break;
		default:
			break;
		}
	}
	/** 设置信息为已读 */

	private void set_sixin_readed(String user_id) {

		// Posts {"target": user_id} to mark that conversation read; the reply is only logged, and
		// callers zero the badge locally whatever the server returns.
		String url = httpUrl.set_sixin_readed + DengLuUserXinXi.gettoken();
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("target", user_id);
		JSONObject params = new JSONObject(param);
		JsonObjectRequest set_yidu = new JsonObjectRequest(Request.Method.POST,
				url, params, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							String code = response.getString("code");
							String data = response.getString("data");
							String str = code + "+++" + data;
							Log.i("设为已读", str);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
					}
				});
		mQueue.add(set_yidu);

	}

	@Override
	public void onRefresh() {

		// After 1000 ms the rows are emptied and redrawn, then refetched; the spinner keeps
		// turning until a fetch callback calls setRefreshing(false).
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				list_dapter.clear();
				adpter.notifyDataSetChanged();
				GetSiXinLieBIao();

			}
		}, 1000);

	}
	class User_SiXin_liebiao_Adpter extends BaseAdapter {

		
		class ViewHolder {
			CircleImageView img_touxiang;
			TextView txt_name;
			TextView txt_message;
			TextView txt_message_count;
			TextView txt_time;
		}

		@Override
		public int getCount() {
			// Equal to list_dapter.size() in every case, giving 0 for an empty list.
			return list_dapter.size() > 0 ? list_dapter.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list_dapter.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			final USer_sixin_leibiao_list.Data data = list_dapter
					.get(position);
			// Integer.valueOf throws NumberFormatException on a null or non-numeric unread count,
			// so the server must send digits such as "3".
			final	int message_count=Integer.valueOf(data.getNoread_num());
			
			// Recycled rows reuse the holder stored in the view tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.listview_sixinliebiao_item, null);
				holder.img_touxiang = (CircleImageView) convertView
						.findViewById(R.id.Cimg_touxiang_sixin_liebiao);
				holder.txt_message = (TextView) convertView
						.findViewById(R.id.txt_messge_new);
				holder.txt_name = (TextView) convertView
						.findViewById(R.id.txt_sixin_name);
				holder.txt_time = (TextView) convertView
						.findViewById(R.id.txt_time);
				holder.txt_message_count = (TextView) convertView
						.findViewById(R.id.txt_message_count);
				convertView.setTag(holder);	
			} else {

				holder = (ViewHolder) convertView.getTag();
			}
			
			ImageLoader.getInstance().displayImage(
					data.getUser().getHeadpic(),
					holder.img_touxiang, ImageLoad.options());
			holder.txt_message.setText(data.getMessage());
			holder.txt_message_count.setTag(this);
			// For an unread count of "3" the badge shows 3; for "0" it is removed from layout with
			// GONE.
			if (message_count > 0) {
				holder.txt_message_count.setVisibility(View.VISIBLE);
				holder.txt_message_count.setText(data.getNoread_num());
			} else {
				holder.txt_message_count.setVisibility(View.GONE);
			}
			holder.txt_name.setText(data.getUser().getRealname());
			String time = JudgMentTime.XiaoXiTime(data.getStime());
			holder.txt_time.setText(time);
			
			
			// Zeroes the unread count only in the local row data; no mark-read request is sent
			// from this path.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intet = new Intent();
					String name = data.getUser().getRealname();
					String id = data.getUser().getUser_id();
					intet.putExtra("NAME", name);
					intet.putExtra("ID", id);
					intet.setClass(User_SiXin_LieBiao_Activity.this,
							USer_SiXin_Activity.class);
					startActivity(intet);
					data.setNoread_num("0");
					adpter.notifyDataSetChanged();
				}
			});

			convertView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View  parent_V) {
					if (message_count > 0) {
						// Popup is 150 px wide and matches the row height; for a row at screen (0,
						// 400) with width 720 it is drawn at (720, 400), immediately right of the
						// row.
						popupWindow.setWidth(150);
						popupWindow.setHeight(parent_V.getHeight());
						popupWindow.setOutsideTouchable(true);
						popupWindow.setFocusable(true);
						
						// A second long press while the popup is open skips re-showing it but
						// still rebinds the option below to this row.
						if (!popupWindow.isShowing()) {
							popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popupwindow_sixinliebiao));
						
							int[] location = new int[2];
							parent_V.getLocationOnScreen(location);
							popupWindow.showAtLocation(parent_V,
									Gravity.NO_GRAVITY,
									location[0] + parent_V.getWidth()  ,
									location[1] );

						}
						TextView txt_sousuoqun = (TextView) constview
								.findViewById(R.id.txt_sheweiyidu);
						// Rebinding here makes the option act on the row most recently
						// long-pressed, since the popup and its view are shared.
						txt_sousuoqun.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								set_sixin_readed(data.getUser().getUser_id());
								data.setNoread_num("0");
								adpter.notifyDataSetChanged();
								popupWindow.dismiss();

							}
						});
						
					}
					
					// Consumed when the popup shows, so the release does not also open the conversation.
					return message_count > 0;
				}
			});
			return convertView;
		}

	}

}
