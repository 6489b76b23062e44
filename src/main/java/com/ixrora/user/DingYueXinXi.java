/*
 * Shows the logged-in user's subscription messages in a pull-to-refresh list, loaded a page at a
 * time from the server as JSON. Each request appends the parsed items to the shared `list`, which
 * the adapter reads, and `page` records which page was asked for last. Pull-down resets `page` and
 * the list before loading, and pull-up bumps `page` and loads again. Errors reach the user as
 * toasts through `handler`, and tapping a row opens the detail screen with that item's id.
 */
package com.ixrora.user;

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

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.entity.DengLuUserXinXi;
import com.ixrora.util.httpUrl;
import com.example.adapter.DingYueXiaoXiAdapter;
import com.example.yunjiebid.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.com.cctest.view.XListView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订阅消息
 */
public class DingYueXinXi extends Activity implements 	XListView.IXListViewListener{
	/**
	 * Built in setview over the same `list` object, so it must be notified after every change to
	 * `list`.
	 */
	private  DingYueXiaoXiAdapter List_adapter;
	private XListView lst_dingyuexiaoxi;
	private Button btn_fanhui;
	private TextView txt_gengduo;
	//进度条
	private ProgressDialog bar;
	//网络队列
    private RequestQueue mQueue;
    //错误信息
    private String err;
	//数据源
    private List<DingYueXIaoXi_List.Data> list = new ArrayList<DingYueXIaoXi_List.Data>();
    //页码
	private int page = 1;
	/**
	 * Only used to delay the refresh and load-more work by two seconds.
	 */
	private Handler mHandler;
	private ImageView  img_zanwudingyue;
	/**
	 * Positions are offset by one, so position 3 maps to `list.get(2)`. The "DY_Fou" extra is
	 * always "1" from this screen.
	 */
	public AdapterView.OnItemClickListener lst_DingYuetoubiao = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position 0 is skipped because the list reports its header row there.
			if (position != 0){
				//点击进入招标信息页面
				position = position-1;
				String	txtid = list.get(position).getId();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("sbtID", txtid);
				bundle.putString("DY_Fou", "1");
				intent.putExtras(bundle);
				intent.setClass(DingYueXinXi.this,UserShouCangActivity.class);
				startActivity(intent);
			}
		}
	};
	/**
	 * 
	 * <pre>
	 *  . RequestQueue 框架的网络通讯
	 *  . handler 
	 *  . err 错误的错误信息
	 *  . 
	 * </pre>
	 */
	private Handler handler = new Handler() {
		// 2500 means the network request failed, 2401 shows the server's `err` text, and 2402
		// means the response could not be parsed.
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 2500) {
				Toast.makeText(DingYueXinXi.this, "访问出错", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 2401) {
				Toast.makeText(DingYueXinXi.this, err, Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 2402) {
				Toast.makeText(DingYueXinXi.this, "解析出错", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};
	
	/**
	 * <pre>
	 * ShowProgressDialog   显示进度条对话框
	 * </pre>
	 */
	private void ShowProgressDialog(){
		// A new dialog is created on each call and stored in `bar`, so `bar.dismiss()` in the
		// callbacks closes only the latest one.
		bar  = new ProgressDialog(this);
		bar.setMessage("正在加载数据·····");
		bar.setIndeterminate(false);
		//设置在点击Dialog外是否取消Dialog进度条
		bar.setCanceledOnTouchOutside(false);
		bar.show();
	}
	
	/**
	 * setview must run before the first request, since the response callback uses the adapter and
	 * list view it creates.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ding_yue_xiao_xi);
		mQueue = Volley.newRequestQueue(this);
		setview();
		ShowProgressDialog();
		//获取订阅消息
		getdingyuexiaoxi();
		mHandler = new Handler();
		lst_dingyuexiaoxi.setPullLoadEnable(true);
		lst_dingyuexiaoxi.setXListViewListener(this);
		lst_dingyuexiaoxi.setOnItemClickListener(lst_DingYuetoubiao);
		//返回
		btn_fanhui.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				DingYueXinXi.this.finish();
			}
		});
		//跳转到更多页面
		txt_gengduo.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				DingYueXinXi.this.finish();
				Intent intent = new Intent();
				intent.setClass(DingYueXinXi.this, UserDingYue.class);
				startActivity(intent);
			}
		});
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

	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue so pending requests for this screen are not dispatched after it is gone.
		mQueue.stop();
	}
	/**
	 * <pre>
	 * getdingyuexiaoxi  获取订阅消息，方式为json
	 * </pre>
	 */
	private void getdingyuexiaoxi() {
		// The token and the current `page` are appended to the query, so `page` must be set before
		// this method is called.
		String url = httpUrl.IP + httpUrl.Get_DingYueXiaoXi +DengLuUserXinXi.gettoken() + "&page=" +page;

		JsonObjectRequest getDYXX = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject response) {
						try {
								if (response.getString("code").equals("0")) {
									Gson gson = new Gson();
									// 获取订阅消息实例，转化为对象
									Type type = new TypeToken<DingYueXIaoXi_List>() {
									}.getType();
									DingYueXIaoXi_List lists = new DingYueXIaoXi_List();
									lists = gson.fromJson(response.toString().trim(),
											type);
									// A page of fewer than ten items is taken as the last one. For
									// example, 7 items turns off pull-up loading until the next
									// refresh turns it back on.
									int size = lists.getData().size();
									if (size < 10) {
										lst_dingyuexiaoxi.setPullLoadEnable(false);
									}
									for (int i = 0; i < size; i++) {
										list.add(lists.getData().get(i));
									}
									List_adapter.notifyDataSetChanged();
									bar.dismiss();
									// The empty image replaces the list only when the first page
									// has no items. An empty later page just leaves the existing
									// rows.
									if (lists.getData().size() == 0 && page ==1 ){
											img_zanwudingyue.setVisibility(View.VISIBLE);
											lst_dingyuexiaoxi.setVisibility(View.GONE);
									}
								} else {
									bar.dismiss();
									err = response.getString("err");
									handler.sendEmptyMessage(2401);
								}
						} catch (JSONException e) {
							e.printStackTrace();
							bar.dismiss();
							 handler.sendEmptyMessage(2402);;
						}

					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						// The page counter is rolled back on failure, so if page 2 fails `page`
						// returns to 1 and the next pull-up asks for page 2 again. Page 1 is never
						// taken below 1.
						if (page > 1) {
							page--;
						}
						bar.dismiss();
						handler.sendEmptyMessage(2500);;
					}
				});
		mQueue.add(getDYXX);
	}

	private void setview() {
		lst_dingyuexiaoxi = (XListView)findViewById(R.id.lst_DingYueXiaoXi);
		btn_fanhui = (Button)findViewById(R.id.lBTNuserDYXX_fanhui);
		txt_gengduo = (TextView)findViewById(R.id.title_txtBetter);
		List_adapter = new DingYueXiaoXiAdapter(list, this);
		lst_dingyuexiaoxi.setAdapter(List_adapter);
		img_zanwudingyue = (ImageView)findViewById(R.id.img_zanwudingyue);
		
	}

	/**
	 * Runs two seconds after the pull-down gesture.
	 */
	public void onRefresh() {
		
		//下拉刷新
				mHandler.postDelayed(new Runnable() {
					public void run() {
							page = 1;
							lst_dingyuexiaoxi.setPullLoadEnable(true);
							// Clearing and notifying before the request keeps the adapter in step
							// with the emptied list while page 1 loads.
							list.clear();
							List_adapter.notifyDataSetChanged();
							getdingyuexiaoxi();
						// Called right after queuing the request, so the indicators stop before
						// the response arrives.
						onLoad();
					}
				}, 2000);
	}

	/**
	 * Increments `page` before requesting, so the error listener's decrement is what undoes a
	 * failed load.
	 */
	public void onLoadMore() {
		//上滑加载
		mHandler.postDelayed(new Runnable() {
			public void run() {
					page ++;
					getdingyuexiaoxi();
					onLoad();
			}
		}, 2000);
	
	}
	/**
	 * Stops both the refresh and load-more indicators and stamps the header with the current time
	 * in "yyyy-MM-dd HH:mm" form.
	 */
	private void onLoad() {
		//停止刷新和加载并更新刷新时间
		lst_dingyuexiaoxi.stopRefresh();
		lst_dingyuexiaoxi.stopLoadMore();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		lst_dingyuexiaoxi.setRefreshTime(str);
	}
	
}
