/*
 * Shows paged search results for a keyword that the launching Intent passes under "WD". Each
 * request POSTs the keyword and the current page as JSON through a Volley queue. When the response
 * code is "0", the parsed Data items are appended to the shared list that backs the adapter; every
 * other outcome posts a message code to a Handler that shows a toast. Pull-to-refresh resets page
 * to 1 and clears the list, while load-more increments page. A failed request rolls page back by
 * one so that the same page is asked for again. Tapping a row opens that user's profile, and the
 * adapter's add callback opens the add-friend screen.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.entity.ZiYuanSouSuo_entiy;
import com.ixrora.user.AddFriendActivity;
import com.ixrora.user.UserZiLiaoActivity;
import com.ixrora.util.httpUrl;
import com.example.adapter.list_ziyuansousuo_adpter;
import com.example.yunjiebid.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.com.cctest.view.XListView;
import org.json.JSONObject;

public class ZiYuan_SearchActivity extends Activity implements XListView.IXListViewListener,
		list_ziyuansousuo_adpter.HandleClick {
	private ZiYuanSouSuo_entiy list_searchjieguo = new ZiYuanSouSuo_entiy();
	private XListView lv_serach;
	private list_ziyuansousuo_adpter lv_adAdpter;
	private Handler mHandler;
	private String wd;
	private RequestQueue mQueue;
	private int page = 1;
	private List<ZiYuanSouSuo_entiy.Data> list = new ArrayList<ZiYuanSouSuo_entiy.Data>();
	private String err;
	private ProgressDialog bar;
	private TextView txt_ziyuanseach_title;
	private ImageView img_wuziyuan;
	private Button btn_fanhui;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ziyuan_search_jieguo);
		Intent intent = getIntent();
		wd = intent.getExtras().getString("WD");
		// setView must run before the lines below, because it assigns lv_serach and creates
		// mQueue, which SearchToWd needs.
		setView();
		lv_serach.setPullLoadEnable(true);
		lv_serach.setXListViewListener(this);
		ShowProgressDialog();
		mHandler = new Handler();
		SearchToWd();
		lv_serach.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the list header
				if (position != 0) {
					// Rows are offset by one for the header, so position 3 maps to list index 2.
					String uid = list.get(position - 1).getUser_id();

					Intent intent = new Intent();
					intent.putExtra("uid", uid);
					intent.setClass(ZiYuan_SearchActivity.this,
							UserZiLiaoActivity.class);
					startActivity(intent);

				}
			}
		});
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the dispatch threads of the queue that setView created.
		mQueue.stop();
	}

	private void ShowProgressDialog() {
		bar = new ProgressDialog(this);
		bar.setMessage("正在加载数据····");
		bar.setIndeterminate(false);
		bar.setCanceledOnTouchOutside(false);
		bar.show();
	}

	private void SearchToWd() {
		String url = httpUrl.ziyuan_search;

		Map<String, String> map = new HashMap<String, String>();
		map.put("wd", wd);
		// Volley sends the page number as a string, so page 2 goes out as "2".
		map.put("page", page + "");

		final JSONObject params = new JSONObject(map);

		JsonObjectRequest ziyuan_Search = new JsonObjectRequest(Request.Method.POST,
				url, params, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject arg0) {
				try {
					if (arg0.getString("code").equals("0")) {
						Gson gons = new Gson();
						Type type = new TypeToken<ZiYuanSouSuo_entiy>() {
						}.getType();
						// Gson maps the whole response object, and items are then read from its
						// Data list.
						list_searchjieguo = gons.fromJson(arg0.toString().trim(), type);
						if (list_searchjieguo.getData().toString() == "") {
							bar.dismiss();
							handler.sendEmptyMessage(HANDLER_WITNOMORE);
						}

						// Items are appended rather than replacing the list, so each loaded page
						// accumulates below the earlier ones.
						if (list_searchjieguo.getData().size() > 0) {
							int size = list_searchjieguo.getData().size();
							for (int i = 0; i < size; i++) {
								list.add(list_searchjieguo.getData().get(i));
							}
							lv_adAdpter.Resch(list);
							bar.dismiss();

						} else {
							bar.dismiss();
							// An empty first page swaps the list for the empty-result image. An
							// empty later page only shows the no-more toast and keeps page as it
							// is, so after an empty page 3 the next load-more asks for page 4.
							if (page == 1) {
								img_wuziyuan.setVisibility(View.VISIBLE);
								lv_serach.setVisibility(View.GONE);

							} else {
								handler.sendEmptyMessage(HANDLER_WITNOMORE);
							}
						}

					} else {
						bar.dismiss();
						err = arg0.getString("err");
						// Rolling back keeps load-more in step; if page 2 fails, page returns to 1
						// and the next load-more requests page 2 again.
						if (page > 1) {
							page -= 1;
						}
						handler.sendEmptyMessage(HANDLER_ERR);
					}
				} catch (Exception e) {
					e.printStackTrace();
					bar.dismiss();
					handler.sendEmptyMessage(HANDLER_EROR_S);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				arg0.printStackTrace();
				if (page > 1) {
					page -= 1;
				}
				bar.dismiss();
				handler.sendEmptyMessage(HANDLER_EROR_S);
			}
		});
		mQueue.add(ziyuan_Search);
	}

	private void setView() {
		// The queue is created once here, reused by every SearchToWd call and stopped in
		// onDestroy.
		mQueue = Volley.newRequestQueue(this);
		btn_fanhui = (Button) findViewById(R.id.lBTNuserZYSEarch_fanhui);
		btn_fanhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		lv_serach = (XListView) findViewById(R.id.list_serchjieguo);
		// The adapter is built on the same list object that responses append to and refresh
		// clears.
		lv_adAdpter = new list_ziyuansousuo_adpter(list, this);
		lv_adAdpter.setHnadleClick(this);
		lv_serach.setAdapter(lv_adAdpter);

		txt_ziyuanseach_title = (TextView) findViewById(R.id.txt_ziyuanseach_title);
		txt_ziyuanseach_title.setText(wd);
		img_wuziyuan = (ImageView) findViewById(R.id.img_wuziyuan);

	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// After a 2-second delay the list is emptied and page 1 is requested. onLoad then stops
		// the spinner at once, without waiting for the response.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page = 1;
				list.clear();
				lv_adAdpter.Resch(list);
				SearchToWd();
				onLoad();
			}
		}, 2000);
	}

	// 上拉加载
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// page advances before the request, so SearchToWd sends the next page number.
				page += 1;
				SearchToWd();
				onLoad();
			}
		}, 2000);
	}

	/**
	 * 停止刷新
	 */
	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		lv_serach.stopRefresh();
		lv_serach.stopLoadMore();
		// Gives a minute-precision stamp that the list shows as its last refresh time.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String refreshTime = formatter.format(curDate);
		lv_serach.setRefreshTime(refreshTime);
	}

	@Override
	public void handleClick_ADD(String userid, String userName) {
		// Passes the row's user id and name under the keys FK_ID and FK_Name.
		Intent add = new Intent();
		add.setClass(ZiYuan_SearchActivity.this, AddFriendActivity.class);
		Bundle bun = new Bundle();
		bun.putString("FK_ID", userid);
		bun.putString("FK_Name", userName);
		add.putExtras(bun);
		startActivity(add);

	}

	/**
	 * Message codes that the response callbacks post to handler, which shows the matching toast.
	 */
	private static final int HANDLER_ERR = 2401;
	private static final int HANDLER_EROR_S = 2500;
	private static final int HANDLER_WITNOMORE = 3000;
	/**
	 * The handler is created when the activity is built, so it is bound to that thread's looper
	 * and its toasts run there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HANDLER_EROR_S) {
				Toast.makeText(ZiYuan_SearchActivity.this, "访问出错", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == HANDLER_ERR) {
				// err is set from the response before this code is posted.
				Toast.makeText(ZiYuan_SearchActivity.this, err, Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 2402) {
				Toast.makeText(ZiYuan_SearchActivity.this, "解析出错",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 2403) {
				Toast.makeText(ZiYuan_SearchActivity.this, "", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == HANDLER_WITNOMORE) {
				Toast.makeText(ZiYuan_SearchActivity.this, "没有更多了",
						Toast.LENGTH_SHORT).show();
			}
		}

	};
}
