/*
 * Runs a keyword search over bid listings and shows the results in a paged pull-to-refresh list.
 * On creation it shows a progress dialog, binds the views and loads popular keywords into a grid.
 * A search can start from typed text, a popular keyword, a related company, or a company returned
 * from the "more companies" screen. Each of these sets `page` to 1, clears `list_toubiaoxinxi` and
 * calls `getListviewData`, whose response appends rows to that same list, which backs the results
 * adapter. Load-more and like/favourite callbacks then read or change rows of that list by index
 * and call `notifyDataSetChanged`.
 */
package com.ixrora.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.activity.ToubiaoxinxixiangyeActivity;
import com.ixrora.entity.DengLuUserXinXi;
import com.ixrora.util.DateUtils;
import com.ixrora.util.JudgMentTime;
import com.ixrora.util.httpUrl;
import com.ixrora.util.webservice_httpclient;
import com.example.adapter.Adpter_listView_GongSi;
import com.example.adapter.GV_remensousuo_adpter;
import com.example.adapter.TouBiaoListView_adpter_XiuiGai;
import com.example.adapter.TouBiaoXinXi_LIST;
import com.example.yunjiebid.R;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.com.cctest.view.XListView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShangjiSeach_Activity extends Activity implements android.view.View.OnClickListener,
		XListView.IXListViewListener,TouBiaoListView_adpter_XiuiGai.HandleClickzan{

	private ListView lv_gongsi;
	/**
	 * Popular keywords, filled once by `getReCi`; a grid tap reads the keyword at the tapped
	 * position.
	 */
	private List<String> list_reci = new ArrayList<String>();
	private RequestQueue mQueue;
	private TextView txtSousuo;
	private GV_remensousuo_adpter gv_ReMenCI_adpter;
	private Button btnfanhui;
	private GridView mgv_reci;
	private XListView xlv_shangjixiangmuSearch;
	/**
	 * Holds the result rows for every loaded page. The adapter built in `initview` wraps this
	 * exact instance, so it must only be cleared or appended to, never replaced.
	 */
	private List<TouBiaoXinXi_LIST> list_toubiaoxinxi = new ArrayList<TouBiaoXinXi_LIST>();
	private TouBiaoListView_adpter_XiuiGai Bid_adpter;
	/**
	 * Created on the main thread, so runnables posted by `onRefresh` and `onLoadMore` run on the
	 * UI thread.
	 */
	private Handler mHandler = new Handler();
	private LinearLayout ly_Tuijianguanjianci,ly_activity;
	private EditText edt_contenet;
	/**
	 * The active keyword, reused by refresh, load-more and the "more companies" link.
	 */
	private String reci;
	/**
	 * One-based page number sent with each result request.
	 */
	private int page = 1;
	private TextView txt_moregongsi;
	private PopupWindow popupWindow;
	/**
	 * Replaced by each `ShowProgressDialog` call, so later `dismiss()` calls act on the newest
	 * dialog.
	 */
	private ProgressDialog bar;
	/**
	 * Related company names. A typed search replaces it with a new list, and `getSouSuoCi` appends
	 * to it; company taps index into it by position.
	 */
	ArrayList<String> list_cpmplane = new ArrayList<String>();
	/**
	 * Content view of the popup, inflated once and searched for its child views on each
	 * `handleClick_more` call.
	 */
	private View constview;

	// 1400：没有数据，1500：访问异常
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message codes other than these two are ignored.
			if (msg.what == 1400) {
				Toast.makeText(ShangjiSeach_Activity.this, "没有数据", Toast.LENGTH_LONG).show();
			} else if (msg.what == 1500) {
				Toast.makeText(ShangjiSeach_Activity.this, "访问异常", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shangjiseach_activity);
		mQueue = Volley.newRequestQueue(this);
		// The dialog is dismissed by `getReCi`, whether that request succeeds or fails.
		ShowProgressDialog();
		// Must run before the following calls, because they use the views and adapter assigned
		// here.
		initview();
		xlv_shangjixiangmuSearch.setPullLoadEnable(true);
		// Pull-to-refresh and load-more gestures call back into `onRefresh` and `onLoadMore`
		// below.
		xlv_shangjixiangmuSearch.setXListViewListener(this);
		getReCi();// 热门词的
		initPopWindow();
		Gv_reCiClick();
		lv_gongsi_itemclick();
		ly_activity_Ontouch();
		TouBiaoListviewClick();		
	}
	
	/**
	 * umeng 统计
	 */
	 @Override
	 public void onResume() {
			super.onResume();
			
			// Umeng analytics; the page is named by the simple class name and is ended under the
			// same name in `onPause`.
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
		// Stops the queue's dispatchers, so requests still waiting in it are not sent after the
		// screen closes.
		mQueue.stop();
	}

	

	//点击Listview详情事件
		
	public void TouBiaoListviewClick() {

		xlv_shangjixiangmuSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 0 is ignored and later positions are shifted down by one, so list
				// position 1 maps to index 0 of `list_toubiaoxinxi`.
				if (arg2 != 0) {
					// 获取Listview 的ID
					String id = list_toubiaoxinxi.get(arg2 - 1).getID();
					Intent intent = new Intent();
					intent.putExtra("TouBiaoID", id);
					intent.setClass(ShangjiSeach_Activity.this,
							ToubiaoxinxixiangyeActivity.class);
					startActivity(intent);
				}
			}
		});

	}
		
	
		 

	@SuppressLint("ClickableViewAccessibility")
	private void ly_activity_Ontouch(){
		// Touches on the page, the results list and the company list all hide the keyboard.
		// Returning false leaves the event unconsumed, so scrolling and item clicks still work.
		ly_activity.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {				
				CloseJianPan();
				return false;
			}
		});
		xlv_shangjixiangmuSearch.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {				
				CloseJianPan();
				return false;
			}
		});
		lv_gongsi.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {				
				CloseJianPan();
				return false;
			}
		});
	}
	
	// Listview 点击
	public void lv_gongsi_itemclick() {
		lv_gongsi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				CloseJianPan();
				// The company name at the tapped position becomes the new keyword.
				reci = list_cpmplane.get(arg2);
				edt_contenet.setText(reci);
				// The company list and the "more" link are hidden because this search replaces
				// them with results.
				lv_gongsi.setVisibility(View.GONE);
				txt_moregongsi.setVisibility(View.GONE);// 查看更多的gone
				ShowProgressDialog();
				// The page is reset and the old rows are cleared before the request; otherwise the
				// new keyword's rows would be appended after the old ones.
				page = 1;
				list_toubiaoxinxi.clear();
				getListviewData(reci);

			}
		});
	}

	private void initPopWindow() {
		constview =  getLayoutInflater().inflate(
				R.layout.popupwindow_toubiao_gengduo, null);
		// The WRAP_CONTENT size set here is overridden with fixed pixel sizes in
		// `handleClick_more`.
		popupWindow = new PopupWindow(constview, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

	}

	private void Gv_reCiClick() {

		mgv_reci.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				CloseJianPan();
				// Unlike a typed search, this does not hide the keyword panel here.
				// `getListviewData` hides it once rows arrive.
				reci = list_reci.get(arg2);
				edt_contenet.setText(reci);
				ShowProgressDialog();
				page = 1;
				list_toubiaoxinxi.clear();
				getListviewData(reci);
			}
		});
	}

	/**
	 * 根据词搜索相关的维度信息(获取listview 数据)
	 * 
	 * @param reCi
	 */
	public void getListviewData(String reCi) {
		// The access token is appended directly to the endpoint constant.
		String Url = httpUrl.Wd_SearchBid
				+ DengLuUserXinXi.gettoken();

		HashMap<String, String> param = new HashMap<String, String>();
		param.put("wd", reCi);
		// The page sent is whatever page currently holds. Every new keyword and pull-to-refresh
		// reset it to 1; load-more advances it.
		param.put("page", page + "");

		// The POST body is a JSON object with string values, for example {"wd":"x","page":"2"} on
		// the second page.
		JSONObject params = new JSONObject(param);

		JsonObjectRequest getBid = new JsonObjectRequest(Request.Method.POST, Url,
				params, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {

							// Every key below is required. A missing key or an unparsable
							// `created_at` throws into the catch block, which only dismisses the
							// dialog and skips the remaining rows.
							JSONArray jsonArray = response.getJSONArray("data");
							int length = jsonArray.length();
							for (int i = 0; i < length; i++) {
								JSONObject jsonObject2 = (JSONObject) jsonArray
										.get(i);

								String title = jsonObject2.getString("title");
								String id = jsonObject2.getString("id");
								String zan = jsonObject2.getString("zans");
								String hangye = jsonObject2.getString("trades");
								String diqu = jsonObject2.getString("area");

								String created_at = jsonObject2
										.getString("created_at");
								// Parsing and formatting with the same pattern yields a normalized
								// `yyyy-MM-dd HH:mm:ss` string for the two helper conversions that
								// follow.
								SimpleDateFormat timeforment = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								Date d = timeforment.parse(created_at);
								String Str_time = timeforment.format(d);
								String Linux_time = DateUtils
										.getTime_2(Str_time); // 转换成时间戳
								String fabushijian = JudgMentTime
										.XiaoXiTime(Linux_time); // 转换成想要的格式

								String shareurl = jsonObject2
										.getString("share_url");
								// 获取评论表数

								String PingLun_Count = jsonObject2
										.getString("comments");
								// 1.点赞
								String DianZan_Count = jsonObject2
										.getString("zans");

								String LiuLan_Count = jsonObject2
										.getString("views");

								String zaned = jsonObject2.getString("zaned");
								
								String summery = jsonObject2
										.getString("summary");
								
								String faved = jsonObject2
										.getString("faved");
								String cate = jsonObject2.getString("cate");

								// The same "zans" value is passed both as `zan` and as
								// `DianZan_Count`; the like handlers later read and update
								// `DianZan_Count`.
								TouBiaoXinXi_LIST toubiaoxinxi_list = new TouBiaoXinXi_LIST(
										title, id, zan, hangye, diqu,
										fabushijian, shareurl, PingLun_Count,
										DianZan_Count, LiuLan_Count, zaned,summery,faved,cate);
								// Rows are appended, so page 2 follows page 1. Clearing is left to
								// each caller that resets `page`.
								list_toubiaoxinxi.add(toubiaoxinxi_list);
							}

							// The check is on the whole list, not on this page. An empty page 3
							// after two full pages still takes this branch, so no "no data" toast
							// appears on load-more.
							if (list_toubiaoxinxi.size() > 0) {
								Bid_adpter.notifyDataSetChanged();
								ly_Tuijianguanjianci.setVisibility(View.GONE);
								xlv_shangjixiangmuSearch
										.setVisibility(View.VISIBLE);
								bar.dismiss();
							} else {
								// Reached only when the list is empty overall, for example when a
								// new keyword's first page has zero rows.
								handler.sendEmptyMessage(1400);
								Bid_adpter.notifyDataSetChanged();
								bar.dismiss();
							}
						} catch (Exception e) {
							bar.dismiss();
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Network or server errors show the access-error toast via the handler.
						bar.dismiss();
						handler.sendEmptyMessage(1500);
					}
				});
		mQueue.add(getBid);
	}

	
	private void ShowProgressDialog() {		
		// A new dialog is built on every call rather than reusing `bar`.
		bar = new ProgressDialog(this);
		bar.setMessage("正在加载数据····");
		bar.setIndeterminate(false);
		// Taps outside the dialog do not close it while a request is pending.
		bar.setCanceledOnTouchOutside(false);
		if(!bar.isShowing()){
			bar.show();
		}
	}

	/**
	 * 关闭软件盘
	 */
	public void CloseJianPan() {		
		// `peekDecorView` can return null before the window's decor exists; the check avoids using
		// a null view's token.
		View view = getWindow().peekDecorView();
		if (view != null) {
			// 获取到输入的软件 
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// 隐藏软键盘 
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	// 获取热门词搜索
	private void getReCi() {
		String url = httpUrl.ShangJiReCi
				+ DengLuUserXinXi.gettoken();
		// With a null body, Volley's `JsonObjectRequest` sends a GET.
		JsonObjectRequest getreci = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							JSONArray data = response.getJSONArray("data");
							int length = data.length();
							for (int i = 0; i < length; i++) {
								// Each element of "data" is taken as a keyword string.
								String Str_reci = data.getString(i);
								list_reci.add(Str_reci);
							}
							// The adapter is created only after the list is filled. `getReCi` is
							// called once, from `onCreate`, so the list is not filled twice.
							gv_ReMenCI_adpter = new GV_remensousuo_adpter(
									list_reci, ShangjiSeach_Activity.this);
							mgv_reci.setAdapter(gv_ReMenCI_adpter);
							bar.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
							bar.dismiss();
							handler.sendEmptyMessage(1500);

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						bar.dismiss();
						handler.sendEmptyMessage(1500);

					}
				});
		mQueue.add(getreci);
	}

	private void initview() {
		lv_gongsi = (ListView) findViewById(R.id.lv_gongsi);
		btnfanhui = (Button) findViewById(R.id.lbutton_fanhui);
		btnfanhui.setOnClickListener(this);
		txtSousuo = (TextView) findViewById(R.id.txtsousuo);
		txtSousuo.setOnClickListener(this);
		edt_contenet = (EditText) findViewById(R.id.txt_shangjisearch);

		mgv_reci = (GridView) findViewById(R.id.mgv_reci);
		xlv_shangjixiangmuSearch = (XListView) findViewById(R.id.xlv_shangjixiangmuSearch);

		Bid_adpter = new TouBiaoListView_adpter_XiuiGai(list_toubiaoxinxi,this);
		// Routes each row's like and "more" button taps to `handleClick` and `handleClick_more` of
		// this activity.
		Bid_adpter.setHnadleClick(this);
		xlv_shangjixiangmuSearch.setAdapter(Bid_adpter);
		ly_Tuijianguanjianci = (LinearLayout) findViewById(R.id.ly_Tuijianguanjianci);
		ly_activity = (LinearLayout) findViewById(R.id.ly_activity);
		txt_moregongsi = (TextView) findViewById(R.id.txt_moregongsi);
		txt_moregongsi.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lbutton_fanhui:
			finish();
			break;
		case R.id.txtsousuo:

			CloseJianPan();
			reci = edt_contenet.getText().toString();
			// An empty keyword does nothing: no dialog is shown and no request is sent.
			if (!reci.equals("")) {
				ShowProgressDialog();
				ly_Tuijianguanjianci.setVisibility(View.GONE);
				// A new list is used so that `getSouSuoCi` appends this keyword's companies
				// without the previous ones.
				list_cpmplane = new ArrayList<String>();// 查看更多公司，把之前的清除
				page = 1;
				// The company request and the results request run at the same time; only the
				// results request dismisses the dialog on success.
				getSouSuoCi(reci);
				list_toubiaoxinxi.clear();
				getListviewData(reci);

			}
			break;
		case R.id.txt_moregongsi:
			Intent intent = new Intent();
			// Passes the current keyword under "WD". The request code 11 is matched in
			// `onActivityResult`.
			intent.putExtra("WD", reci);
			intent.setClass(this, GenduoGongSi_activity.class);
			startActivityForResult(intent, 11);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 11) {
			// The chosen company arrives in the "Complane" extra. An empty name skips the search.
			reci = data.getExtras().getString("Complane");
			if (!reci.equals("")) {
				edt_contenet.setText(reci);
				// The related-company views and the keyword panel are hidden, because the results
				// list replaces them.
				lv_gongsi.setVisibility(View.GONE);// 相关公司的集体
				txt_moregongsi.setVisibility(View.GONE);// 查看更多的gone
				ShowProgressDialog();
				ly_Tuijianguanjianci.setVisibility(View.GONE);
				page = 1;
				list_toubiaoxinxi.clear();
				getListviewData(reci);
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 
	 * 获取相关公司数据
	 * 
	 * @param reci2
	 */

	public void getSouSuoCi(String reci2) {

		String url = httpUrl.Wd_For_Complane
				+ DengLuUserXinXi.gettoken();

		// 创建请求的参数
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("wd", reci2);
		// Requests at most 5 related companies.
		param.put("psize", "5");
		JSONObject params = new JSONObject(param);
		JsonObjectRequest getcomplane = new JsonObjectRequest(Request.Method.POST, url,
				params, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							JSONArray data = response.getJSONArray("data");
							int lenth = data.length();
							for (int i = 0; i < lenth; i++) {
								// Each element must be a JSON string. Any other type throws
								// `ClassCastException`, which is handled by the catch below.
								String str = (String) data.get(i);
								list_cpmplane.add(str);
							}

							// A new adapter is created for each response, because a typed search
							// gives `list_cpmplane` a new list instance.
							Adpter_listView_GongSi adpter = new Adpter_listView_GongSi(
									list_cpmplane, ShangjiSeach_Activity.this);
							lv_gongsi.setAdapter(adpter);
							lv_gongsi.setVisibility(View.VISIBLE);
							// psize asks for 5 companies, so exactly 5 results means more may
							// exist and the "more" link is shown. With 3 results the link is
							// hidden.
							if (lenth == 5) { // 返回5条数据，
								txt_moregongsi.setVisibility(View.VISIBLE);
							} else {
								txt_moregongsi.setVisibility(View.GONE);
							}

						} catch (Exception e) {
							e.printStackTrace();
							// Only failures dismiss the dialog here; on success, `getListviewData`
							// closes it.
							bar.dismiss();
							handler.sendEmptyMessage(1500);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						bar.dismiss();
						handler.sendEmptyMessage(1500);
					}
				});
		mQueue.add(getcomplane);
	}

	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		// Stops both the refresh and the load-more indicators, since one method serves both
		// gestures.
		xlv_shangjixiangmuSearch.stopRefresh();// Listview 停止刷新
		xlv_shangjixiangmuSearch.stopLoadMore();

		SimpleDateFormat   formatter   =   new   SimpleDateFormat   ("yyyy-MM-dd HH:mm");     
		 Date   curDate   =   new   Date(System.currentTimeMillis());//获取当前时间     
		String str = formatter.format(curDate); 		
		// The current time, formatted to the minute, is passed to the list as its last refresh
		// time.
		xlv_shangjixiangmuSearch.setRefreshTime(str);// 刷新时间
	}

	@Override
	public void onRefresh() {
		// Runs after a 2000 ms delay. `onLoad` is called right after the request is queued, so the
		// indicators stop before the response arrives.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				page = 1;
				list_toubiaoxinxi.clear();
				// Reloads page 1 of the current keyword after clearing the old rows.
				getListviewData(reci);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Advances the page, for example from 1 to 2. Nothing is cleared, so the next
				// page's rows are appended below the rows already shown.
				page++;
				getListviewData(reci);
				onLoad();
			}
		}, 2000);
	}
	
	/**
	 * 3.
	 * 点赞或取消点赞
	 */
	@Override
	public void handleClick(String ToubiaoID,int postion) {
		// `postion` indexes `list_toubiaoxinxi` directly, with no shift. A zaned value of "0"
		// means not yet liked, so a tap likes the row; any other value cancels the like.
		if (list_toubiaoxinxi.get(postion).getZaned().equals("0")) {
			btnClick(ToubiaoID, postion);
		} else {
			quxiaodianzan(ToubiaoID,postion);
		}
		
	}
	
	/**
	 * 2.取消点赞的点击事件
	 * @param toubiaoID
	 * @param postion 
	 */
	private void quxiaodianzan(String toubiaoID,final int postion) {
		String GetOrPost = "Get";
		String methmode = "zan/cancel";
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("id", toubiaoID);
		properties.put("type", "article");
		// The token is read three times: once into the request parameters and twice in the login
		// check below.
		properties.put("access-token", DengLuUserXinXi.gettoken());
		// A null or empty token means no user is logged in, so only a toast is shown and no
		// request is made.
		if (DengLuUserXinXi.gettoken() == null
				|| DengLuUserXinXi.gettoken().equals("")) {
			Toast.makeText(this, "您还未登录，不能进行此操作！", Toast.LENGTH_SHORT)
					.show();
		} else {
			if (toubiaoID != null) {
				// Sends a GET to the "zan/cancel" method with the row id and the type "article".
				webservice_httpclient.callWebService(
						webservice_httpclient.WEB_SERVER_URL, GetOrPost,
						methmode, properties,
						new webservice_httpclient.WebServiceCallBack() {

							@Override
							public void callBack(JSONObject result) {
								try {


							if (result != null) {
								// On code "0" with data "true", the count drops by one (for
								// example "12" becomes "11"), zaned is set back to "0" and the
								// list is refreshed. A non-numeric count throws into the
								// access-error toast.
								if (result.getString("code").equals("0")) {
									if (result.getString("data")
											.equals("true")) {
										int zan_s = Integer
												.parseInt(list_toubiaoxinxi.get(postion).getDianZan_Count());
										int zans_d = zan_s - 1;
										list_toubiaoxinxi.get(postion).setDianZan_Count(zans_d + "");
										list_toubiaoxinxi.get(postion).setZaned("0");
										Bid_adpter.notifyDataSetChanged();
									}
								} else {
									// The "code=1" prefix is shown whatever the actual code is,
									// followed by the server's "err" text.
									Toast.makeText(
											ShangjiSeach_Activity.this, "code=1"
													+ result.getString("err"),
											Toast.LENGTH_SHORT).show();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(ShangjiSeach_Activity.this,
									"访问异常", Toast.LENGTH_SHORT)
									.show();
						}
				}
					});
			} else {
				Toast.makeText(this, "访问出错", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 1.点赞点击事件
	 * @param toubiaoID
	 * @param position 
	 */
	private void btnClick(String toubiaoID,final int position) {
		String GetOrPost = "Get";
		String methmode = "zan/zan";
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("id", toubiaoID);
		properties.put("type", "article");
		properties.put("access-token", DengLuUserXinXi.gettoken());
		if (DengLuUserXinXi.gettoken() == null
				|| DengLuUserXinXi.gettoken().equals("")) {
			Toast.makeText(this, "您还未登录，不能进行此操作！", Toast.LENGTH_SHORT)
					.show();

		} else {
			if (toubiaoID != null) {

				webservice_httpclient.callWebService(
						webservice_httpclient.WEB_SERVER_URL, GetOrPost,
						methmode, properties,
						new webservice_httpclient.WebServiceCallBack() {

							@Override
							public void callBack(JSONObject result) {
								try {
									// A null result or a non-zero code changes nothing and shows
									// no message.
									if (result != null && result.getString("code").equals("0")) {
										if (result.getString("data").equals(
												"true")) {
											int zans = Integer
													.parseInt(list_toubiaoxinxi
															.get(position)
															.getDianZan_Count());
											// On success, the count rises by one (for example "12"
											// becomes "13"), and zaned becomes "1", so the next
											// tap on this row cancels the like.
											int zansd = zans + 1;
											list_toubiaoxinxi.get(position).setDianZan_Count(zansd+"");
											list_toubiaoxinxi.get(position).setZaned("1");
											Bid_adpter.notifyDataSetChanged();
										} else {
											// A code of "0" with data other than "true" shows the
											// server's "err" text.
											Toast.makeText(
													ShangjiSeach_Activity.this,
													"code=1"
															+ result.getString("err"),
													Toast.LENGTH_SHORT).show();
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(ShangjiSeach_Activity.this,
											"访问异常", Toast.LENGTH_SHORT).show();
								}
							}
						});
			} else {
				Toast.makeText(this, "访问出错", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void handleClick_more(final String ToubiaoID, final int postion, View v,String faved,final String shareUrl) {
		// Fixed pixel size, which replaces the WRAP_CONTENT size from `initPopWindow`.
		popupWindow.setWidth(300);
		popupWindow.setHeight(60);
		final ImageView img_sc = (ImageView) constview.findViewById(R.id.TB_img_sc);
		
		// Outside-touchable and focusable, together with the background set below, let a tap
		// outside the popup or the back key dismiss it.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		
		/**
		 * 若popWrindow已经显示了，就不用弹出下拉框,防止重复点击
		 */
		if(!popupWindow.isShowing()){			
			popupWindow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.popupwindow_toubiao_yuanjiao));
			// The favourite icon reflects the tapped row's faved value: "0" shows the empty icon.
			if (faved.equals("0")) {
				img_sc.setImageResource(R.drawable.toubiao_shoucang);
			} else {
				img_sc.setImageResource(R.drawable.faved_img_toubiao);
			}
			popupWindow.showAsDropDown(v);
		}
		
		

		// The popup's views are shared by every row, so both click listeners are set again on each
		// call. They capture this row's id, position and share link.
		LinearLayout lyt_share = (LinearLayout) constview
				.findViewById(R.id.lyt_fengxiang);
		LinearLayout lyt_sc = (LinearLayout) constview
				.findViewById(R.id.lyt_shouchang);
		lyt_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// Closes the popup first, then opens the ShareSDK one-key share panel with this
				// row's share link as the title link, in the text, and as the link URL.
				OnekeyShare oks = new OnekeyShare();
				// title标题，微信、QQ空间等平台，使用此标题
				oks.setTitle("维度投标");
				// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
				oks.setTitleUrl(shareUrl);
				// text是分享文本，所有平台都需要这个字段
				oks.setText("维度，提高你的维度" + shareUrl);
				oks.setImagePath("");
				// url仅在微信（包括好友和朋友圈）中使用
				oks.setUrl(shareUrl);

				// 调用ShareSDK分享
				oks.setLatitude(23.122620f);
				oks.setLongitude(113.372340f);
				// Not silent, so the platform-picker panel is shown.
				oks.setSilent(false);
				oks.show(ShangjiSeach_Activity.this);

			}
		});
	
		if (faved.equals("0")) {
			// Only rows that are not yet favourited get a listener; the next line clears it for
			// rows that already are.
			lyt_sc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					ImgBtn_ShouCang(ToubiaoID,img_sc,postion);
				}
			});
		} else {
			// 已收藏的条目不再响应收藏点击，清除上一条目留下的监听
			lyt_sc.setOnClickListener(null);
		}
	}
	
	private void ImgBtn_ShouCang(String toubiaoID, final ImageView img_sc,final int position) {
		String Accse_Token = DengLuUserXinXi.gettoken();
		// The token and the row id go in the query string of a GET request.
		String url = httpUrl.IP
				+ httpUrl.CollectBidInformation + Accse_Token
				+ "&aid=" + toubiaoID;
		
		StringRequest CollectBid = new StringRequest(Request.Method.GET,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("投标祥页----收藏投标请求成功", response);
						JSONObject JSO_response;
						try {
							JSO_response = new JSONObject(response);
							// On code "0" with data "true", the icon is filled and faved is set to
							// "1". The next popup for this row then shows the filled icon and has
							// no favourite listener. Data other than "true" changes nothing.
							if (JSO_response.getString("code").equals("0")) {
								if (JSO_response.getString("data").equals(
										"true")) {
									img_sc.setImageResource(R.drawable.faved_img_toubiao);
									list_toubiaoxinxi.get(position).setFaved("1");
									Bid_adpter.notifyDataSetChanged();
								}
							} else {
								// A non-zero code, like a parse failure or a network error, shows
								// the access-error toast. No progress dialog is involved in this
								// request.
								handler.sendEmptyMessage(1500);
							}
						} catch (JSONException e) {
							Log.i("投标祥页----转换JSONObject数据失败",
									e.toString());
							e.printStackTrace();
							handler.sendEmptyMessage(1500);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("投标祥页----收藏投标请求失败", error.toString());
						handler.sendEmptyMessage(1500);
					}
				});
		mQueue.add(CollectBid);
	}

	
}
