/*
 * Loads the signed-in user's visitor records from the server and shows them in an expandable list,
 * one group per visit day with the visitors of that day as children. onCreate shows a loading
 * dialog, binds the views and the Volley queue, then sends the request. The response callback
 * fills listDataHeader and listDataSon, builds a new adapter, expands every group and clears the
 * dialog and the refresh spinner. Pull-to-refresh replaces both collections and sends the same
 * request again. Adapter callbacks open a friend-request screen or a profile screen.
 */
package com.ixrora.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.entity.DengLuUserXinXi;
import com.ixrora.entity.UserFangKe_ZIITEM_List;
import com.ixrora.util.DateUtils;
import com.ixrora.util.httpUrl;
import com.example.adapter.FangKe_ExpandableListAdapter;
import com.example.yunjiebid.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFangKeActivity extends Activity implements FangKe_ExpandableListAdapter.HandleClick,
		SwipeRefreshLayout.OnRefreshListener {
	private RequestQueue mQueue;
	/**
	 * Group labels in display order; each one is also a key of listDataSon.
	 */
	List<String> listDataHeader = new ArrayList<String>();
	/**
	 * Maps each formatted day label to the visitors parsed for that day.
	 */
	HashMap<String, List<UserFangKe_ZIITEM_List>> listDataSon = new HashMap<String, List<UserFangKe_ZIITEM_List>>();
	FangKe_ExpandableListAdapter listAdapter;
	ExpandableListView expListView;
	private ImageView img_zanwufangke;
	private SwipeRefreshLayout swipe_fk;
	/**
	 * Created and shown only in onCreate, and dismissed by every response path; later refreshes
	 * rely on the swipe spinner instead.
	 */
	private ProgressDialog bar;
	private Button Btn_fanhui;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_fangke);
		// Order matters: getfangke uses bar, mQueue and swipe_fk, so the dialog and setview must
		// run before it.
		ShowProgressDialog();
		setview();
		BTnfanhuilisten();
		getfangke();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each analytics start here is paired with the end call in onPause.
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
		// Stops the queue created in setview so pending callbacks stop being delivered to this
		// finished screen.
		mQueue.stop();
	}

	private void BTnfanhuilisten() {
		Btn_fanhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void getfangke() {

		String TOKEN = DengLuUserXinXi.gettoken();
		// The token is appended straight after the endpoint path, so the endpoint constant must
		// end where the token is expected.
		String url = httpUrl.IP + httpUrl.SelectUserFangKeByID + TOKEN;

		StringRequest resetpwd = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.i("com.example.yunjiebid", response);
				try {
					JSONObject jsonobject = new JSONObject(response);
					String code = jsonobject.getString("code");
					// Only code "0" is parsed; any other code just clears the dialog and spinner
					// below, leaving the list as it was.
					if (code.equals("0")) {

						JSONObject data = jsonobject.getJSONObject("data");
						if (data.equals("")) {
							bar.dismiss();
							swipe_fk.setRefreshing(false);
						} else {

							// Each key of data is one visit day, and its value is the array of
							// visitors for that day.
							Iterator<String> it = data.keys();
							List<String> test = new ArrayList<String>();
							while (it.hasNext()) {
								String Key_values = (String) it.next();

								String forment = "MM月dd日";
								// Formats the key as month and day with the given pattern, so the
								// label carries no year.
								String fangwentime = DateUtils.getStrTime(Key_values, forment);
								test.add(fangwentime);

								JSONArray jsonArray = (JSONArray) data.get(Key_values.toString());
								ArrayList<UserFangKe_ZIITEM_List> list = new ArrayList<UserFangKe_ZIITEM_List>();

								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
									// A missing field makes getString throw JSONException, which
									// drops into the catch and shows the empty-state image.
									String user_id = jsonObject2.getString("user_id");
									String realname = jsonObject2.getString("realname");
									String headpic = jsonObject2.getString("headpic");
									String company_name = jsonObject2.getString("company");
									String ivtime = jsonObject2.getString("ivtime");
									String vtime = jsonObject2.getString("vtime");
									String longs = jsonObject2.getString("long");
									String job = jsonObject2.getString("job");
									String area = jsonObject2.getString("area");
									String is_friend = jsonObject2.getString("is_friend");
									UserFangKe_ZIITEM_List UserFangKe_ZIITEM_List1 = new UserFangKe_ZIITEM_List(
											user_id, realname, headpic, company_name, ivtime, vtime, longs, job, area,
											is_friend);
									list.add(UserFangKe_ZIITEM_List1);
								}
								// If two keys format to the same label, the later list replaces
								// the earlier one here, while test still gets that label twice.
								listDataSon.put(fangwentime, list);
							}
							// Groups are shown in reverse order of the received keys
							for (int i = test.size(); i > 0; i--) {
								listDataHeader.add(test.get(i - 1));
							}
							listAdapter = new FangKe_ExpandableListAdapter(UserFangKeActivity.this, listDataHeader,
									listDataSon);
							listAdapter.setHnadleClick(UserFangKeActivity.this);
							expListView.setAdapter(listAdapter);
							swipe_fk.setRefreshing(false);

							// Expands every group so all visitors are visible without tapping a
							// header.
							for (int i = 0; i < listAdapter.getGroupCount(); i++) {
								expListView.expandGroup(i);
							}

							bar.dismiss();
							swipe_fk.setRefreshing(false);
						}
					}
					bar.dismiss();
					swipe_fk.setRefreshing(false);
				} catch (JSONException e) {
					bar.dismiss();
					swipe_fk.setRefreshing(false);
					img_zanwufangke.setVisibility(View.VISIBLE);
					swipe_fk.setVisibility(View.GONE);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network errors only clear the loading state; the current list and image stay as
				// they were.
				bar.dismiss();
				swipe_fk.setRefreshing(false);
				Log.i("com.example.yunjiebid", String.valueOf(error.getMessage()));
			}
		});
		mQueue.add(resetpwd);

	}

	private void ShowProgressDialog() {
		bar = new ProgressDialog(this);
		bar.setMessage("正在加载数据·····");
		bar.setIndeterminate(false);
		bar.setCanceledOnTouchOutside(false);
		bar.show();
	}

	private void setview() {
		mQueue = Volley.newRequestQueue(this);
		Btn_fanhui = (Button) findViewById(R.id.lBTNuserFK_fanhui);
		expListView = (ExpandableListView) findViewById(R.id.expandablelistview_userfangke);
		// Removing the indicator hides the default expand arrow on group headers.
		expListView.setGroupIndicator(null);
		img_zanwufangke = (ImageView) findViewById(R.id.img_zanwufangke);

		swipe_fk = (SwipeRefreshLayout) findViewById(R.id.id_swipe_fk);
		swipe_fk.setOnRefreshListener(this);
	}

	@Override
	public void handleClick(String fangke_ID, String fangke_name) {
		Intent intent = new Intent();
		intent.setClass(this, AddFriendActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("FK_ID", fangke_ID);
		bundle.putString("FK_Name", fangke_name);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void touxiang_click(String UserID) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("uid", UserID);
		intent.putExtras(bundle);
		intent.setClass(UserFangKeActivity.this, UserZiLiaoActivity.class);
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// getfangke appends to both collections, so fresh ones are started first or every refresh
		// would repeat the groups.
		listDataSon = new HashMap<String, List<UserFangKe_ZIITEM_List>>();
		listDataHeader = new ArrayList<String>();
		getfangke();
	}

}
