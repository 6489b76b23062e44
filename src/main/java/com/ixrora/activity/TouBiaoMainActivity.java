/*
 * Shows a paged list of bid entries fetched from the "article/list" service, with four filter
 * tabs, a search box, like and unlike actions, and a share/favourite popup for each row. Filter
 * choices, search text and the page number are kept in fields; each selection clears the fields
 * its choice replaces, shows a progress dialog and calls onRefresh, which after 2 s resets to page
 * 1, empties the list and calls GetTouBIaoXinXi. That method's callback appends the parsed rows to
 * list_toubiaoxinxi, which the adapter shares, then notifies the adapter and dismisses the current
 * dialog. Like, unlike and favourite calls change a single row in place once the server reports
 * success, then refresh the adapter.
 */
package com.ixrora.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.ixrora.entity.DengLuUserXinXi;
import com.ixrora.util.DateUtils;
import com.ixrora.util.JudgMentTime;
import com.ixrora.util.httpUrl;
import com.ixrora.util.webservice_httpclient;
import com.example.adapter.TouBiaoListView_adpter_XiuiGai;
import com.example.adapter.TouBiaoXinXi_LIST;
import com.example.view.ExpandTabView;
import com.example.view.ViewHangYeLeiXing;
import com.example.view.ViewOllDiQu;
import com.example.view.ViewOllHangYe;
import com.example.view.ViewSaixuan;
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

/**
 * Receives XListView's pull-down and load-more events through onRefresh and onLoadMore, and the
 * adapter's row clicks through handleClick (like or unlike) and handleClick_more (popup); initView
 * registers it with the adapter via setHnadleClick(this).
 */
public class TouBiaoMainActivity extends Activity implements
		XListView.IXListViewListener, TouBiaoListView_adpter_XiuiGai.HandleClickzan {
	/**
	 * Holds the same string as Context.INPUT_METHOD_SERVICE; onFocusChange names the Context
	 * constant directly rather than this field.
	 */
	protected static final String INPUT_METHOD_SERVICE = "input_method";
	private LinearLayout ry_fanhui;// 返回按钮
	private ImageView img_sousuo;// 搜索按钮
	private TextView Btn_TouBiaoSelect;// 搜索

	/**
	 * 初始化筛选栏数据的变量
	 */
	private ExpandTabView expandTabView;// 点击出各种View的View
	private ViewHangYeLeiXing ViewHangYeLeiXing;// 点击后出现的选择行业类型的View
	private ViewOllDiQu ViewOllDiQu;// 点击后出现的选择地区的View
	private ViewSaixuan ViewSaixuan;// 点击后出现的选择筛选的View
	private ViewOllHangYe ViewOllHangYe;// 点击后出现的选择行业的View
	/**
	 * The filter views in tab order; initVaule fills it once and passes it to the tab bar next to
	 * a label list of the same order, so entry i goes with label i.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();
	private RelativeLayout rly_tousousuo;// 点击搜索按钮出来的
	/**
	 * Created in onCreate and stopped in onDestroy; only the save-filter and favourite requests
	 * use it, while list loads and likes go through webservice_httpclient.
	 */
	private RequestQueue mQueue;
	private EditText edit_search_TB;// 输入框
	/**
	 * Each ShowProgressDialog call replaces this reference, so a callback dismisses whichever
	 * dialog the field holds when that callback runs.
	 */
	private ProgressDialog bar;// 加载的数据
	private View constview;
	private PopupWindow popupWindow;
	private TouBiaoListView_adpter_XiuiGai toubiaoxinxidaapter_xiugai;
	/**
	 * The adapter receives this same instance, so adding to it, clearing it or editing a row
	 * followed by notifyDataSetChanged is what updates the screen.
	 */
	private List<TouBiaoXinXi_LIST> list_toubiaoxinxi = new ArrayList<TouBiaoXinXi_LIST>();
	/**
	 * 列表数据
	 */
	private XListView lsttoubiaoxinxi;
	/**
	 * Starts at 1; onRefresh sets it back to 1 and onLoadMore adds 1, and it is sent as "page"
	 * with a fixed psize of 10.
	 */
	private int page = 1;// 请求页数
	/**
	 * A null filter field means no choice or a cleared choice; area, trade and type selections
	 * keep each other, so the three can combine in one query.
	 */
	private String DiquID = null;// 地区id
	private String hangyeID = null;// 行业id
	private String hangyeliexingId = null;// 行业类型id
	private String fid = null;// 筛选的类型参数id
	private String wd = null;// 搜索参数
	/**
	 * Network callbacks store an error text here before sending a message, and handler reads it to
	 * build the toast.
	 */
	private String err;
	/**
	 * When not null, GetTouBIaoXinXi sends this map instead of the separate filter fields, and it
	 * writes page and psize into it on every load.
	 */
	private HashMap<String, String> hash_map_canshu = null;// 筛选栏请求的上传参数
	/**
	 * Messages 1001, 1002 and 1003 all show err as a toast; message 1000, sent when saving the
	 * filter succeeds, matches no branch and shows nothing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1001) {
				Toast.makeText(TouBiaoMainActivity.this, err, Toast.LENGTH_SHORT)
						.show();
			}
			if (msg.what == 1002) {
				Toast.makeText(TouBiaoMainActivity.this, err, Toast.LENGTH_SHORT)
						.show();
			}
			if (msg.what == 1003) {
				Toast.makeText(TouBiaoMainActivity.this, err, Toast.LENGTH_SHORT)
						.show();
			}
		};
	};

	/**
	 * 用于下拉刷新和上拉加载
	 */
	private Handler mHandler;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.toubiaomain);
		mQueue = Volley.newRequestQueue(this);
		// The dialog has to exist before the first load because every branch of that load's
		// callback dismisses bar, and initView has to run first so the adapter and list view are
		// ready for the callback and for the listeners below.
		ShowProgressDialog();
		initView();
		// 获取数据
		GetTouBIaoXinXi(DiquID, hangyeID, hangyeliexingId, hash_map_canshu,
				fid, wd);

		// 点击列表项跳转到详情页面
		lsttoubiaoxinxi.setOnItemClickListener(lsttoubiaoclick);

		// 初始化筛选栏数据的方法
		initVaule();
		// Has to follow initView, because it attaches listeners to views that initView creates.
		initListener();
		// 加载更多的权限
		lsttoubiaoxinxi.setPullLoadEnable(true);
		// 获取下拉刷新和上拉加载的监听器
		lsttoubiaoxinxi.setXListViewListener(this);
		// 用于更新列表UI
		mHandler = new Handler();
		// 获得popwindow的view
		initPopWindow();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics sessions and page timing; onPause closes the page that is opened here,
		// using the same simple class name.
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
		// Stops the Volley dispatchers so that queued save-filter or favourite requests go no
		// further once the activity is gone.
		mQueue.stop();
	}

	/**
	 * 生成popWindow
	 */
	private void initPopWindow() {
		// The popup view is inflated only once; handleClick_more reuses it for every row,
		// resetting its size and rebinding its click handlers on each call.
		constview = getLayoutInflater().inflate(
				R.layout.popupwindow_toubiao_gengduo, null);
		popupWindow = new PopupWindow(constview, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Shows the search bar, focuses the input and raises the keyboard; every call installs a new
	 * confirm listener on Btn_TouBiaoSelect, which replaces the one set before.
	 */
	public void img_sousuo_click() {
		rly_tousousuo = (RelativeLayout) findViewById(R.id.RLY_toubiao_sousuo);
		rly_tousousuo.setVisibility(RelativeLayout.VISIBLE);
		edit_search_TB.setFocusable(true);
		edit_search_TB.requestFocus();
		onFocusChange(true, edit_search_TB);
		Btn_TouBiaoSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rly_tousousuo.setVisibility(RelativeLayout.GONE);
				// The search keeps fid, but clears the map and the area, trade and type choices,
				// so the reload combines only wd with any fid that is still set.
				wd = edit_search_TB.getText().toString();
				hash_map_canshu = null;
				hangyeID = null;
				DiquID = null;
				hangyeliexingId = null;
				onFocusChange(false, edit_search_TB);
				ShowProgressDialog();
				onRefresh();
				// Clearing the box here does no harm, because wd already holds the text and the
				// delayed reload reads wd, not the box.
				edit_search_TB.setText("");
			}
		});
	}

	/**
	 * 输入框获得和失去焦点方法
	 * 
	 * @param hasFocus
	 * @param edt
	 */
	private void onFocusChange(final boolean hasFocus, final EditText edt) {
		final boolean isFocus = hasFocus;
		// The keyboard change runs 100 ms after the call, on a Handler bound to the calling
		// thread's looper, which comes after the focus request made just before.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) edt.getContext()
						.getSystemService(
								Context.INPUT_METHOD_SERVICE);
				// toggleSoftInput flips the current keyboard state instead of forcing it on, so it
				// shows the keyboard only if the keyboard is hidden at that moment.
				if (isFocus) {
					// 显示输入法
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				} else {
					// 隐藏输入法
					imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
				}
			}
		}, 100);
	}

	/**
	 * 设置显示等待框
	 */
	private void ShowProgressDialog() {
		// A new dialog is made on every call, and only a back press or a dismiss closes it,
		// because touches outside it are ignored.
		bar = new ProgressDialog(this);
		bar.setMessage("正在加载数据····");
		bar.setIndeterminate(false);
		bar.setCanceledOnTouchOutside(false);
		bar.show();
	}

	/**
	 * Requests one page and appends its rows without clearing the list; onRefresh clears the list
	 * before calling, while onLoadMore does not, and that is how later pages build up.
	 */
	@SuppressLint("SimpleDateFormat")
	private void GetTouBIaoXinXi(String DIquID, String hangyeId,
			String HangyeleixingId, HashMap<String, String> param, String fids,
			String wd) {
		String GetOrPost = "Get";
		String methmode = "article/list";

		// A non-null filter map from the filter tab is sent with only the page and psize added. The
		// token and the area, trade, type, fid and wd values are then not added, so they only
		// reach the server if the map holds them.
		if (param != null) {
			// param is the caller's hash_map_canshu, so page and psize are written into the shared
			// map and overwritten on the next load.
			param.put("page", String.valueOf(page));
			param.put("psize", "10");
		} else {
			// When no map is given, a new one is built for each call; filter values are put in as
			// they are, even when null, and the token is added only when it is not null.
			param = new HashMap<String, String>();
			param.put("page", String.valueOf(page));
			param.put("psize", "10");
			param.put("type", HangyeleixingId);
			param.put("trade", hangyeId);
			param.put("area", DIquID);
			param.put("fid", fids);
			param.put("wd", wd);
			if (DengLuUserXinXi.gettoken() != null) {
				param.put("access-token", DengLuUserXinXi.gettoken());
			}
		}
		webservice_httpclient.callWebService(
				webservice_httpclient.WEB_SERVER_URL, GetOrPost, methmode,
				param, new webservice_httpclient.WebServiceCallBack() {
					/**
					 * 解析返回的投标数据并封装到列表里面
					 * 
					 * @param result
					 *            转化后的JSONObject对象
					 */
					public void callBack(JSONObject result) {
						// These locals are reassigned for every row in the loop; each row builds a
						// new TouBiaoXinXi_LIST from the current values.
						String title = null;
						String id = null;
						String hangye = null;
						String diqu = null;
						String created_at = null;
						String zan = null;
						String Str_time = null;// 格式化后的时间
						String Linux_time = null;// linux时间
						String fabushijian = null;
						String shareurl = null;
						String PingLun_Count = null;// 评论数量
						String DianZan_Count = null;// 点赞数量
						String LiuLan_Count = null;// 浏览数量
						String zaned = null;// 点赞接口0为没有，1为有
						String summery = null;
						String faved = null;// 是否收藏了0没有收藏，1为收藏了
						String cate = null;
						if (result != null) {
							JSONArray jsonArray;
							try {
								// A missing or non-array "data" field throws JSONException, and
								// the catch below turns that into the "访问错误" toast and dismisses
								// the dialog.
								jsonArray = result.getJSONArray("data");
								int length = jsonArray.length();
								for (int i = 0; i < length; i++) {
									JSONObject jsonObject2 = (JSONObject) jsonArray
											.get(i);
									title = jsonObject2.getString("title");
									id = jsonObject2.getString("id");
									zan = jsonObject2.getString("zans");
									hangye = jsonObject2.getString("trades");
									diqu = jsonObject2.getString("area");
									created_at = jsonObject2
											.getString("created_at");
									// Parsing and then formatting with the same pattern normalises
									// the text, so a month or hour written with one digit comes
									// back zero-padded; text that cannot be parsed throws
									// ParseException, which the catch below handles.
									SimpleDateFormat timeforment = new SimpleDateFormat(
											"yyyy-MM-dd HH:mm:ss");
									Date d = timeforment.parse(created_at);
									Str_time = timeforment.format(d);
									// The shown publish time comes from passing the normalised
									// string through DateUtils.getTime_2 and then
									// JudgMentTime.XiaoXiTime; only the second result is stored in
									// the row.
									Linux_time = DateUtils.getTime_2(Str_time);
									fabushijian = JudgMentTime
											.XiaoXiTime(Linux_time);
									shareurl = jsonObject2.getString("share_url");
									PingLun_Count = jsonObject2
											.getString("comments");
									// "zans" is read into both zan and DianZan_Count; the like and
									// unlike handlers later change only DianZan_Count.
									DianZan_Count = jsonObject2.getString("zans");
									LiuLan_Count = jsonObject2.getString("views");
									zaned = jsonObject2.getString("zaned");
									summery = jsonObject2.getString("summary");
									faved = jsonObject2.getString("faved");
									cate = jsonObject2.getString("cate");
									TouBiaoXinXi_LIST toubiaoxinxi_list = new TouBiaoXinXi_LIST(
											title, id, zan, hangye, diqu,
											fabushijian, shareurl, PingLun_Count,
											DianZan_Count, LiuLan_Count, zaned,
											summery, faved, cate);
									list_toubiaoxinxi.add(toubiaoxinxi_list);
								}
								// This checks the whole list, not just the page that arrived: if
								// page 2 brings no rows while 10 rows from page 1 remain, no
								// "没有更多了" toast appears.
								if (list_toubiaoxinxi.size() > 0) {
									toubiaoxinxidaapter_xiugai
											.notifyDataSetChanged();
									bar.dismiss();
								} else {
									Toast.makeText(TouBiaoMainActivity.this,
											"没有更多了", Toast.LENGTH_SHORT).show();
									toubiaoxinxidaapter_xiugai
											.notifyDataSetChanged();
									bar.dismiss();
								}
							} catch (Exception e) {
								Toast.makeText(TouBiaoMainActivity.this,
										"访问错误", Toast.LENGTH_SHORT).show();
								bar.dismiss();
								e.printStackTrace();
							}
						} else {
							Toast.makeText(TouBiaoMainActivity.this,
									"未查询到投标信息", Toast.LENGTH_LONG).show();
							bar.dismiss();
						}
					}
				});
	}

	// 初始化控件
	private void initView() {

		ry_fanhui = (LinearLayout) findViewById(R.id.ry_fanhui);
		img_sousuo = (ImageView) findViewById(R.id.img_sousuo);
		img_sousuo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				img_sousuo_click();

			}
		});
		Btn_TouBiaoSelect = (TextView) findViewById(R.id.Btn_TouBiaoSelect);
		edit_search_TB = (EditText) findViewById(R.id.edit_search_TB);

		/**
		 * 初始化筛选栏的范围
		 */
		expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);

		ViewOllHangYe = new ViewOllHangYe(this);
		ViewOllDiQu = new ViewOllDiQu(this);
		ViewHangYeLeiXing = new ViewHangYeLeiXing(this);
		ViewSaixuan = new ViewSaixuan(this);
		/**
		 * 初始化投标列表控件
		 */
		lsttoubiaoxinxi = (XListView) findViewById(R.id.lstToubiaoxinxi);
		// The adapter receives list_toubiaoxinxi itself; the setHnadleClick(this) call sends row
		// like and more clicks back to this activity.
		toubiaoxinxidaapter_xiugai = new TouBiaoListView_adpter_XiuiGai(
				list_toubiaoxinxi, TouBiaoMainActivity.this);
		toubiaoxinxidaapter_xiugai.setHnadleClick(this);
		lsttoubiaoxinxi.setAdapter(toubiaoxinxidaapter_xiugai);

	}

	/**
	 * 给筛选栏赋值,选项名称
	 */
	private void initVaule() {
		// Order is area, trade, type, screening, which matches the four labels added below.
		mViewArray.add(ViewOllDiQu);
		mViewArray.add(ViewOllHangYe);
		mViewArray.add(ViewHangYeLeiXing);
		mViewArray.add(ViewSaixuan);
		ArrayList<String> mTextArray = new ArrayList<String>();

		mTextArray.add("地区");
		mTextArray.add("行业");
		mTextArray.add("类别");
		mTextArray.add("筛选");

		expandTabView.setValue(mTextArray, mViewArray);

	}

	private void initListener() {
		ry_fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TouBiaoMainActivity.this.finish();
			}
		});
		ViewOllHangYe.setOnSelectListener(new ViewOllHangYe.OnSelectListener() {
			@Override
			public void getValue(String showText, String selectHangYeID) {
				// Trade selection keeps area and type, clears the screening map, fid and wd, then
				// reloads after onRefresh's 2 s delay.
				onRefresh(ViewOllHangYe, showText);
				hash_map_canshu = null;
				fid = null;
				wd = null;
				hangyeID = selectHangYeID;
				ShowProgressDialog();
				onRefresh();
			}
		});
		ViewOllDiQu.setOnSelectListener(new ViewOllDiQu.OnSelectListener() {
			@Override
			public void getValue(String showText, String diquID) {
				hash_map_canshu = null;
				fid = null;
				wd = null;
				// Area selection follows the same rule: area and type remain, while the map, fid
				// and wd are cleared.
				onRefresh(ViewOllDiQu, showText);
				DiquID = diquID;
				ShowProgressDialog();
				onRefresh();
			}
		});
		ViewHangYeLeiXing
				.setOnSelectListener(new ViewHangYeLeiXing.OnSelectListener() {
					@Override
					public void getValue(String showText,
							String selectHangYeLeiXingID) {
						hash_map_canshu = null;
						fid = null;
						wd = null;
						// Type selection keeps area and trade, and clears the map, fid and wd.
						onRefresh(ViewHangYeLeiXing, showText);
						hangyeliexingId = selectHangYeLeiXingID;
						ShowProgressDialog();
						onRefresh();
					}
				});
		ViewSaixuan.setOnSelectListener(new ViewSaixuan.OnSelectListeners() {
			@Override
			public void getValue(HashMap<String, String> param) {
				onRefresh(ViewSaixuan, "筛选");
				// Because the map is not null, the next load sends only its entries plus page and
				// psize, whatever the separate filter fields hold.
				hash_map_canshu = param;
				wd = null;
				ShowProgressDialog();
				onRefresh();
			}

			@Override
			public void saveSaiXuan(HashMap<String, String> params) {
				// The request is queued first. Its Volley response arrives later on the main
				// thread, so it dismisses the dialog created below.
				SaveShaiXuanSheZhi(params);
				String Token = DengLuUserXinXi.gettoken();
				// The dialog is shown only when the token is non-empty, which is the same case in
				// which SaveShaiXuanSheZhi queues a request whose response dismisses it; with no
				// token only a toast appears.
				if (Token != null && !Token.equals("")) {
					ShowProgressDialog();
				}
			}

			@Override
			public void select_by_fid(String fids) {
				// Picking by fid clears every other filter and the search, so the request carries
				// fid, the paging values and the token.
				hash_map_canshu = null;
				hangyeID = null;
				DiquID = null;
				hangyeliexingId = null;
				wd = null;
				onRefresh(ViewSaixuan, "筛选");
				fid = fids;
				ShowProgressDialog();
				onRefresh();
			}
		});
	}

	/**
	 * 保存筛选状态
	 * 
	 * @param params
	 */
	protected void SaveShaiXuanSheZhi(HashMap<String, String> params) {
		// Posts the filter map as a JSON body to httpUrl.SaveShaiXuanSheZhi with the token
		// appended; code "0" sends message 1000, any other code puts the server's "err" text into
		// err and sends 1001, a parse failure sends 1002 and a network error sends 1003, and every
		// path dismisses bar.
		String Token = DengLuUserXinXi.gettoken();
		if (Token == null || Token.equals("")) {
			Toast.makeText(this, "您还未登录，不能进行此操作！", Toast.LENGTH_SHORT).show();
		} else {
			String url = httpUrl.SaveShaiXuanSheZhi + Token;
			// The JSONObject(Map) constructor copies the map's entries into the request body.
			JSONObject param = new JSONObject(params);
			JsonObjectRequest saveshezhi = new JsonObjectRequest(Request.Method.POST,
					url, param, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								String code = response.getString("code");
								if (code.equals("0")) {
									handler.sendEmptyMessage(1000);
									bar.dismiss();
								} else {
									err = response.getString("err");
									handler.sendEmptyMessage(1001);
									bar.dismiss();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								err = e.toString();
								handler.sendEmptyMessage(1002);
								bar.dismiss();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							error.printStackTrace();
							err = error.toString();
							handler.sendEmptyMessage(1003);
							bar.dismiss();
						}
					});
			mQueue.add(saveshezhi);
		}
	}

	/**
	 * Ignores both arguments and only closes the open tab panel; the no-argument onRefresh is the
	 * one that reloads the list.
	 */
	private void onRefresh(View view, String showText) {
		expandTabView.onPressBack();
	}

	@Override
	public void onBackPressed() {
		// The back key goes to the tab bar first, and the activity finishes only when onPressBack
		// returns false.
		if (!expandTabView.onPressBack()) {
			finish();
		}
	}

	public AdapterView.OnItemClickListener lsttoubiaoclick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position 0 is skipped and every other position is shifted down by one, so tapping
			// position 3 opens list entry 2; this matches XListView's refresh header being its
			// first child.
			if (position != 0) {
				String txtid = list_toubiaoxinxi.get(position - 1).getID();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("TouBiaoID", txtid);
				intent.putExtras(bundle);
				intent.setClass(TouBiaoMainActivity.this,
						ToubiaoxinxixiangyeActivity.class);
				startActivity(intent);
			}

		}
	};

	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		// Runs right after a load is issued, not when its callback arrives, so both indicators
		// stop as the request starts and the shown refresh time is when it was sent.
		lsttoubiaoxinxi.stopRefresh();
		lsttoubiaoxinxi.stopLoadMore();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		lsttoubiaoxinxi.setRefreshTime(str);
	}

	@Override
	public void onRefresh() {
		// Waits 2000 ms, then resets the page and clears the list inside the Runnable, so the list
		// is emptied only when the new request begins; filter and search reloads wait the same 2 s
		// while their dialog is shown.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page = 1;
				list_toubiaoxinxi.clear();
				GetTouBIaoXinXi(DiquID, hangyeID, hangyeliexingId,
						hash_map_canshu, fid, wd);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The list is not cleared here, so after the first page and two load-mores page is
				// 3 and the list can hold up to 30 rows.
				page = page + 1;
				GetTouBIaoXinXi(DiquID, hangyeID, hangyeliexingId,
						hash_map_canshu, fid, wd);
				onLoad();
			}
		}, 2000);

	}

	/**
	 * 点赞或取消点赞
	 */
	@Override
	public void handleClick(String ToubiaoID, int postion) {
		// Here postion indexes list_toubiaoxinxi directly, with no header shift; a zaned value of
		// "0" sends a like, and any other value cancels the like.
		String zaned = list_toubiaoxinxi.get(postion).getZaned();
		if (zaned.equals("0")) {
			btnClick(ToubiaoID, postion);
		} else {
			quxiaodianzan(ToubiaoID, postion);
		}
	}

	/**
	 * 取消点赞
	 * 
	 * @param postion
	 */
	private void quxiaodianzan(String toubiaoID, final int postion) {
		// Needs a non-empty token and a non-null id; on code "0" with data "true" it lowers the
		// row's count by one, for example "5" becomes "4", sets zaned to "0" and refreshes the
		// adapter.
		String GetOrPost = "Get";
		String methmode = "zan/cancel";
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("id", toubiaoID);
		properties.put("type", "article");// 点赞类型
		properties.put("access-token", DengLuUserXinXi.gettoken());
		if (DengLuUserXinXi.gettoken() == null
				|| DengLuUserXinXi.gettoken().equals("")) {
			Toast.makeText(TouBiaoMainActivity.this, "您还未登录，不能进行此操作！",
					Toast.LENGTH_SHORT).show();
		} else if (toubiaoID != null) {
			webservice_httpclient.callWebService(
					webservice_httpclient.WEB_SERVER_URL, GetOrPost, methmode,
					properties, new webservice_httpclient.WebServiceCallBack() {
						@Override
						public void callBack(JSONObject result) {
							if (result != null) {
								try {
									if (result.getString("code").equals("0")) {
										if (result.getString("data").equals(
												"true")) {
											int zan_s = Integer
													.parseInt(list_toubiaoxinxi
															.get(postion)
															.getDianZan_Count());
											int zans_d = zan_s - 1;
											list_toubiaoxinxi.get(postion)
													.setDianZan_Count(
															zans_d + "");
											list_toubiaoxinxi.get(postion)
													.setZaned("0");
											toubiaoxinxidaapter_xiugai
													.notifyDataSetChanged();
										}
									} else {
										// A non-zero code shows the server's err text; a null
										// result or a data value other than "true" changes
										// nothing.
										Toast.makeText(
												TouBiaoMainActivity.this,
												"code=1" + result.getString("err"),
												Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(TouBiaoMainActivity.this,
											"JSON解析出错", Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
		} else {
			Toast.makeText(TouBiaoMainActivity.this, "访问出错",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Mirrors quxiaodianzan but calls "zan/zan"; on success a count of "5" becomes "6" and zaned
	 * is set to "1".
	 */
	private void btnClick(String toubiaoID, final int postion) {
		String GetOrPost = "Get";
		String methmode = "zan/zan";
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("id", toubiaoID);
		properties.put("type", "article");// 点赞类型
		properties.put("access-token", DengLuUserXinXi.gettoken());
		if (DengLuUserXinXi.gettoken() == null
				|| DengLuUserXinXi.gettoken().equals("")) {
			Toast.makeText(TouBiaoMainActivity.this, "您还未登录，不能进行此操作！",
					Toast.LENGTH_SHORT).show();
		} else if (toubiaoID != null) {
			webservice_httpclient.callWebService(
					webservice_httpclient.WEB_SERVER_URL, GetOrPost, methmode,
					properties, new webservice_httpclient.WebServiceCallBack() {
						@Override
						public void callBack(JSONObject result) {
							try {
								if (result != null
										&& result.getString("code").equals("0")) {
									if (result.getString("data").equals(
											"true")) {
										int zans = Integer
												.parseInt(list_toubiaoxinxi
														.get(postion)
														.getDianZan_Count());
										int zansd = zans + 1;
										list_toubiaoxinxi.get(postion)
												.setDianZan_Count(zansd + "");
										list_toubiaoxinxi.get(postion)
												.setZaned("1");
										toubiaoxinxidaapter_xiugai
												.notifyDataSetChanged();
									} else {
										// In this method the err toast appears when code is "0"
										// but data is not "true"; a non-zero code or a null result
										// shows nothing.
										Toast.makeText(
												TouBiaoMainActivity.this,
												"code=1" + result.getString("err"),
												Toast.LENGTH_SHORT).show();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(TouBiaoMainActivity.this,
										"JSON解析出错", Toast.LENGTH_SHORT).show();
							}
						}
					});
		} else {
			Toast.makeText(TouBiaoMainActivity.this, "访问出错",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 更多：弹出分享和收藏窗口
	 */
	@Override
	public void handleClick_more(String ToubiaoID, int postion, View v,
			String faved, final String share_url) {
		// The popup is sized to 300 by 60 pixels on each call, and while it is already showing the
		// call only rebinds the handlers below.
		popupWindow.setWidth(300);
		popupWindow.setHeight(60);
		final ImageView img_sc = (ImageView) constview
				.findViewById(R.id.TB_img_sc);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		if (!popupWindow.isShowing()) {
			// Together with setOutsideTouchable, a background drawable lets a touch outside the
			// popup dismiss it.
			popupWindow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.popupwindow_toubiao_yuanjiao));
			if (faved.equals("0")) {
				img_sc.setImageResource(R.drawable.toubiao_shoucang);
			} else {
				img_sc.setImageResource(R.drawable.faved_img_toubiao);
			}
			popupWindow.showAsDropDown(v);
		}
		// 分享
		LinearLayout lyt_share = (LinearLayout) constview
				.findViewById(R.id.lyt_fengxiang);
		// 收藏
		LinearLayout lyt_sc = (LinearLayout) constview
				.findViewById(R.id.lyt_shouchang);

		// Each call rebinds this handler, so it shares the share_url of the row whose more button
		// was tapped last.
		lyt_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is dismissed before the ShareSDK share dialog opens, so the two are
				// never shown at the same time.
				popupWindow.dismiss();
				// 关闭sso授权
				OnekeyShare oks = new OnekeyShare();
				oks.disableSSOWhenAuthorize();

				// title标题，微信、QQ和QQ空间等平台使用
				oks.setTitle("示例投标");
				// titleUrl QQ和QQ空间跳转链接
				oks.setTitleUrl(share_url);
				// text是分享文本，所有平台都需要这个字段
				oks.setText("示例，提高你的眼界" + share_url);
				// 以对话框形式显示分享界面
				oks.setDialogMode();
				// url在微信、Facebook等平台中使用
				oks.setUrl(share_url);
				// imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-in支持此字段
				oks.setImageUrl("http://files.example/user-head/u410-1455618348.jpg");
				// site是分享此内容的网站名称，仅在QQ空间使用
				oks.setSite(getString(com.example.library.R.string.app_name));
				// 启动分享GUI
				oks.show(TouBiaoMainActivity.this);
			}
		});

		// 当没有收藏时出现的内容和动作
		if (faved.equals("0")) {
			lyt_sc.setOnClickListener(new View.OnClickListener() {
				// 收藏事件
				@Override
				public void onClick(View v) {
					// Passes the popup's icon so that ImgBtn_ShouCang can switch it to the
					// favourite image once the server confirms.
					ImgBtn_ShouCang(ToubiaoID, img_sc, postion);
				}
			});
		} else {
			// an already favourite row: clear the listener an earlier row left
			lyt_sc.setOnClickListener(null);
		}
	}

	/**
	 * 收藏
	 */
	private void ImgBtn_ShouCang(String toubiaoID, final ImageView img_sc,
			final int postion) {
		// Sends a GET with the token and the entry id in the query; on code "0" with data "true"
		// it sets the icon, marks the row faved as "1" and refreshes the adapter, while parse and
		// network failures are only logged.
		String Accse_Token = DengLuUserXinXi.gettoken();
		String url = httpUrl.IP + httpUrl.CollectBidInformation + Accse_Token
				+ "&aid=" + toubiaoID;
		StringRequest CollectBid = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("投标祥页----收藏投标请求成功", response);
						JSONObject JSO_response = null;
						try {
							JSO_response = new JSONObject(response);
							if (JSO_response.getString("code").equals("0")) {
								if (JSO_response.getString("data").equals(
										"true")) {
									img_sc.setImageResource(R.drawable.faved_img_toubiao);
									list_toubiaoxinxi.get(postion)
											.setFaved("1");
									toubiaoxinxidaapter_xiugai
											.notifyDataSetChanged();
								}
							} else {
								// A non-zero code shows the server's err text through message
								// 1001; this request never shows or dismisses the progress dialog.
								err = JSO_response.getString("err");
								handler.sendEmptyMessage(1001);
							}
						} catch (JSONException e) {
							Log.i("投标祥页----转换JSONObject数据失败",
									e.toString());
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("投标祥页----收藏投标请求失败", error.toString());
					}
				});
		mQueue.add(CollectBid);
	}
}
