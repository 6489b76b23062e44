/*
 * Shows the paged replies to one comment, whose id arrives in the launching intent, in a
 * pull-to-refresh XListView, and posts new replies aimed at a chosen replier. getHuiFuData fetches
 * one page with Volley, turns each list item into an entity with Gson and appends it to
 * list_huifu, which the adapter reads directly. When a row is clicked, the adapter calls
 * handleClick_huifu, which stores the replier id and opens the reply panel; SendHuiFu then posts
 * the text and, on success, reloads from page one. Outcomes from either request reach the user as
 * toasts through numbered handler messages.
 */
package com.ixrora.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.ixrora.util.httpUrl;
import com.example.adapter.UserPingLun_Huifu_adpter;
import com.example.yunjiebid.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.com.cctest.view.XListView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserPingLun_HuiFuActivity extends Activity implements
		XListView.IXListViewListener,UserPingLun_Huifu_adpter.HandleClick_HuiFu {
	
	
	
	private RequestQueue mQueue; // 请求队列
	private XListView lv_huifu;
	private UserPingLun_Huifu_adpter list_huifu_adpter;
	/**
	 * The adapter holds this same list, so any clear or append must be followed by
	 * notifyDataSetChanged on the adapter.
	 */
	private List<PingLunHuiFu_entiy> list_huifu = new ArrayList<PingLunHuiFu_entiy>();
	private LinearLayout lyt_huifu;
	private Button btn_fanhui;
	private String pinglin_ID; // 评论ID
	/**
	 * Page numbers start at 1. onLoadMore raises it, onRefresh resets it, and an empty page or a
	 * network error lowers it again, but never below 1.
	 */
	private int page = 1; // 页面请求
	private String count; // 回复评论的条数
	private TextView txt_count; // 统计消息数
	/**
	 * A callback writes this before sending message 2401, and the handler reads it when building
	 * the toast.
	 */
	private String err; // 回传错误信息
	/**
	 * Stays null until handleClick_huifu sets it from an adapter click, and is sent as the "rid"
	 * field of the reply.
	 */
	private String Rid; // 回复者ID
	private EditText edt_huifu_content;// 回复内容
	private Button btn_huifu;
	/**
	 * Built on the main thread, so every toast runs on the UI thread: 2500 is a network error,
	 * 2400 a sent reply, 2401 a server error with err, 2402 a JSON parse failure and 2300 an empty
	 * page.
	 */
	public Handler handler = new Handler(){

		public void handleMessage(Message msg) {
			if (msg.what == 2500) {
				Toast.makeText(UserPingLun_HuiFuActivity.this, "访问出错", Toast.LENGTH_SHORT)
				.show();
			}else if (msg.what == 2400) {
				Toast.makeText(UserPingLun_HuiFuActivity.this, "回复成功", Toast.LENGTH_SHORT).show();
			}else if (msg.what == 2401) {
				Toast.makeText(UserPingLun_HuiFuActivity.this, "code= 1 "+err, Toast.LENGTH_SHORT).show();
			}else if (msg.what == 2402) {
				Toast.makeText(UserPingLun_HuiFuActivity.this, "JSON解析出错", Toast.LENGTH_SHORT).show();
			}else if (msg.what == 2300) {
				Toast.makeText(UserPingLun_HuiFuActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
			}
			
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_pinglun_huifu);
		mQueue = Volley.newRequestQueue(this);
		Intent intent = getIntent();
		// 获取评论ID
		pinglin_ID = intent.getExtras().getString("PL_ID");
		// Must run before the listeners and setdata, because they use the views and the adapter it
		// creates.
		setview();
		lv_huifu.setPullLoadEnable(true);
		lv_huifu.setXListViewListener(this);
		// onRefresh and onLoadMore post their work on this handler, so it has to exist before the
		// list can call them.
		mHandler = new Handler();
		btn_fanhui.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		btn_huifu.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				SendHuiFu();
			}
		});
		setdata();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng session and page tracking, paired with the calls in onPause.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(getClass().getSimpleName());

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(getClass().getSimpleName());

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers so queued requests are not run once the activity is gone.
		mQueue.stop();
	}
	
	private void SendHuiFu() {
		String HuiFu_content = edt_huifu_content.getText().toString().trim();
		// The text is trimmed first, so input of only spaces is treated as empty and gets the
		// toast instead.
		if (!HuiFu_content.equals("")) {
			String url = httpUrl.IP + httpUrl.CommitPinglun+ DengLuUserXinXi.gettoken();
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("rid",Rid);
			param.put("cont",HuiFu_content);
			JSONObject params = new JSONObject(param);
			JsonObjectRequest sendhuifu = new JsonObjectRequest(Request.Method.POST, url, params,new Response.Listener<JSONObject>() {
						public void onResponse(JSONObject response) {
							try {
								String code = response.getString("code");
								if (code.equals("0")) {
									// When the code is "0": hide the keyboard, clear and close the
									// panel, then reload from page 1 so the new reply shows.
									onFocusChange(false, edt_huifu_content);
									edt_huifu_content.setText("");
									lyt_huifu.setVisibility(View.GONE);
									handler.sendEmptyMessage(2400);
									onRefresh();
								} else {
									err = response.getString("err");
									handler.sendEmptyMessage(2401);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(2402);
							}
						}
					}, new Response.ErrorListener() {
						public void onErrorResponse(VolleyError error) {
							handler.sendEmptyMessage(2500);
						}
					});
			// A 50000 ms timeout with one retry and a backoff multiplier of 1.0, so at most two
			// attempts of 50 s each.
			sendhuifu.setRetryPolicy(new DefaultRetryPolicy(50000,1,1.0F));
			mQueue.add(sendhuifu);
		}else {
			Toast.makeText(this, "请填写回复内容", Toast.LENGTH_SHORT).show();
		}

	}

	private void setdata() {
		getHuiFuData();
	}

	private void getHuiFuData() {
		String URl = httpUrl.IP + httpUrl.get_huifu_data + pinglin_ID+ "&access-token=" + DengLuUserXinXi.gettoken() + "&"+ "page=" + page;
		JsonObjectRequest gethuifu = new JsonObjectRequest(URl, null,new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject response) {
						try {
							String code = response.getString("code");
							if (code.equals("0")) {
								JSONArray list = response.getJSONObject("data").getJSONArray("list");
								// Items are appended, not replaced, so the pages pile up in the
								// list until onRefresh clears it.
								for (int i = 0; i < list.length(); i++) {
									PingLunHuiFu_entiy list_huifu_chd = new PingLunHuiFu_entiy();
									JSONObject list_chd = (JSONObject) list.opt(i);
									Gson gson = new Gson();
									Type type = new TypeToken<PingLunHuiFu_entiy>() {
										}.getType();
									list_huifu_chd = gson.fromJson(list_chd.toString().trim(), type);
									list_huifu.add(list_huifu_chd);
								}
								// An empty page steps page back and shows "no more"; the count
								// and the adapter stay as they were.
								if (list.length() == 0) {
									if (page > 1) {
										page -= 1;
									}
									handler.sendEmptyMessage(2300);
								}else{
									// The total is updated only when a page has items, so an empty
									// page keeps the last count shown.
									count = response.getJSONObject("data").getString("count");// 统计条数
									txt_count.setText(count);
									list_huifu_adpter.notifyDataSetChanged();
								}
							} else {
								err = response.getString("err");
								handler.sendEmptyMessage(2401);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(2402);
						}
					}
				}, new Response.ErrorListener() {

					public void onErrorResponse(VolleyError error) {
						// This undoes the increment made by onLoadMore: with page at 3, a failure
						// sets it back to 2, so the next load-more asks for page 3 again.
						if (page > 1) {
							page -= 1;
						}
						handler.sendEmptyMessage(2500);
					}
				});

		mQueue.add(gethuifu);
	}

	private void setview() {
		edt_huifu_content  = (EditText) findViewById(R.id.pinglunhuifu_huifu_edt);
		btn_huifu = (Button) findViewById(R.id.btn_huifu);
		lyt_huifu = (LinearLayout) findViewById(R.id.huifupinglun_lyt);
		btn_fanhui = (Button) findViewById(R.id.lBTNuserPL_HUIFu_fanhui);
		txt_count = (TextView) findViewById(R.id.txt_huifu_count);
		lv_huifu = (XListView) findViewById(R.id.LV_pinglu_huifu);
		list_huifu_adpter = new UserPingLun_Huifu_adpter(list_huifu,this);
		list_huifu_adpter.setHnadleClick(this);
		lv_huifu.setAdapter(list_huifu_adpter);
	}

	private Handler mHandler;

	public void onRefresh() {
		// After 2 s the list is emptied and shown empty before page 1 is fetched again. onLoad
		// stops the indicators as soon as the request is queued, not when the answer arrives.
		mHandler.postDelayed(new Runnable() {
			public void run() {

				page = 1;
				list_huifu.clear();
				list_huifu_adpter.notifyDataSetChanged();
				getHuiFuData();
				onLoad();
			}
		}, 2000);
	}

	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// With page at 2, this requests page 3; if page 3 comes back empty, the callback
				// sets page back to 2.
				page += 1;
				getHuiFuData();
				onLoad();
			}
		}, 2000);
	}

	private void onLoad() {
		lv_huifu.stopRefresh();
		lv_huifu.stopLoadMore();
		lv_huifu.setRefreshTime("刚刚");
	}

	@Override
	public void handleClick_huifu(String Rid) {
		this.Rid = Rid;
		lyt_huifu.setVisibility(View.VISIBLE);
		edt_huifu_content.setFocusable(true);
		edt_huifu_content.requestFocus();
		onFocusChange(true, edt_huifu_content);
	}
	private void onFocusChange(final boolean isFocus, final EditText edt) {
		final boolean hasFocus = isFocus;
		// The 100 ms delay gives the panel time to become visible and focused before the input
		// method is asked to show or hide.
		new Handler().postDelayed(new Runnable() {
			public void run() {

				InputMethodManager imm = (InputMethodManager) edt.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (hasFocus) {
					// showSoftInput shows the keyboard for the box, and leaves it shown if it already is.
					imm.showSoftInput(edt, 0);
				} else {
					// Hiding uses the box's window token, which is still valid after the panel has
					// been set to GONE.
					imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
				}
			}
		}, 100);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 只有返回键关闭回复框或退出页面
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (lyt_huifu.getVisibility() == View.GONE) {
			finish();
		} else {
			edt_huifu_content.setText("");
			lyt_huifu.setVisibility(View.GONE);
		}
		// The back key never reaches super.onKeyDown, so this method alone decides: close an open
		// panel and discard its text, or else finish.
		return false;
	}

}
