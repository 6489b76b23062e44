/*
 * Shows a pageable list of company names that match the keyword passed in the "WD" extra, and
 * returns the picked name to the caller. onCreate builds the list and sends the first page
 * request. Pull-to-refresh and load-more each post a delayed task that changes the shared page
 * counter and list, then call GetComplany. The Volley callbacks of GetComplany append names,
 * dismiss the progress dialog and post error toasts through handler. Every exit (back button, back
 * key, item tap) finishes with result code 11 and a "Complane" extra, which is empty when nothing
 * was chosen.
 */
package com.ixrora.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.entity.DengLuUserXinXi;
import com.ixrora.util.httpUrl;
import com.example.adapter.Adpter_listView_GongSi;
import com.example.yunjiebid.R;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.com.cctest.view.XListView;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 显示更多的公司
 * 
 * */
public class GenduoGongSi_activity extends Activity implements XListView.IXListViewListener {
	private Button lbutton_fanhui;
	/**
	 * Company names shown by the adapter; it grows by each page's data array and is emptied only
	 * by onRefresh.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	/**
	 * Page number sent to the server; it starts at 1, is reset to 1 by onRefresh, is raised by
	 * onLoadMore and is lowered again when a request fails.
	 */
	private int page = 1;
	Adpter_listView_GongSi adpter;
	private XListView xlv_gengduogongsi;
	private Handler mHandler;
	private RequestQueue mQueue;
	private ProgressDialog bar;
    private String Wd;
    /**
     * 统计资料
     * */
    @Override
    public void onResume() {
    	super.onResume();
    	MobclickAgent.onResume(this);
    	MobclickAgent.onPageStart(getClass().getSimpleName()); //统计页面，以类名作为页面名称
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
       // Stopping the queue halts its dispatchers, so queued requests stop running once the screen
       // is destroyed.
       mQueue.stop();
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gengduogongsi);
		mQueue = Volley.newRequestQueue(this);
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		// getExtras and the "WD" key are read without checks, so the caller has to start this
		// screen with that extra.
		Wd=bundle.getString("WD");
		
		
		// The dialog opened here is closed by whichever callback of the first request runs.
		ShowProgressDialog();
		mHandler = new Handler();
		// 设置下拉界面
		xlv_gengduogongsi = (XListView) findViewById(R.id.xlv_gengduogongsi);
		xlv_gengduogongsi.setPullLoadEnable(true);
		xlv_gengduogongsi.setXListViewListener(this);
		adpter = new Adpter_listView_GongSi(list, GenduoGongSi_activity.this);
		xlv_gengduogongsi.setAdapter(adpter);
		// 查询返回按钮
		lbutton_fanhui = (Button) findViewById(R.id.lbutton_fanhui);
		lbutton_fanhui.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent inten = new Intent();
				inten.putExtra("Complane", "");
				inten.setClass(GenduoGongSi_activity.this,
						                 ShangjiSeach_Activity.class);
				// Result code 11 with an empty name tells the caller that no company was selected.
				GenduoGongSi_activity.this.setResult(11, inten);
				GenduoGongSi_activity.this.finish();
			}
		});
		// 选择内容
		xlv_gengduogongsi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 0 is the list's header, so company names start at position 1.
				String str = list.get(arg2 - 1);
				Intent inten = new Intent();
				inten.putExtra("Complane", str);
				inten.setClass(GenduoGongSi_activity.this,
						ShangjiSeach_Activity.class);
				GenduoGongSi_activity.this.setResult(11, inten);
				GenduoGongSi_activity.this.finish();
			}
		});
		// Loads page 1 for the keyword.
		GetComplany(Wd);
	}
	/**
	 * Maps message codes to toasts on the main thread: 1400 shows a no-data notice and 1500 shows
	 * an access-error notice.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1400) {
				Toast.makeText(GenduoGongSi_activity.this, "没有数据",
						Toast.LENGTH_LONG).show();
			} else if (msg.what == 1500) {
				Toast.makeText(GenduoGongSi_activity.this, "访问异常",
						Toast.LENGTH_LONG).show();
			}
		};
	};

	private void ShowProgressDialog() {
		bar = new ProgressDialog(this);
		bar.setMessage("正在加载数据····");
		bar.setIndeterminate(false);
		bar.setCanceledOnTouchOutside(false);
		if (!bar.isShowing()) {
			bar.show();
		}
	}

	/**
	 * 按关键字分页获取公司列表
	 * */
	private void GetComplany(String wd) {
		// The token is appended to the endpoint URL, while the keyword and page go in the JSON
		// POST body, e.g. {"wd": keyword, "page": "2"} for the second page.
		String url = httpUrl.Wd_For_Complane + DengLuUserXinXi.gettoken();
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("wd", wd);
		param.put("page", page + "");
		JSONObject params = new JSONObject(param);
		JsonObjectRequest getcomplane = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {

					public void onResponse(JSONObject arg0) {
						try {
							JSONArray data = arg0.getJSONArray("data");
							int lenth = data.length();
							for (int i = 0; i < lenth; i++) {

								// Each array element is cast to String; a non-string element
								// throws into the catch below, and the names added before it stay
								// in the list.
								String str = (String) data.get(i);
								list.add(str);
							}
							adpter.notifyDataSetChanged();
							bar.dismiss();
						} catch (Exception e) {
							// A missing data array or a bad element dismisses the dialog and shows
							// the 1500 toast; the page counter is not rolled back on this path.
							e.printStackTrace();
							bar.dismiss();
							handler.sendEmptyMessage(1500);
						}
					}
				}, new Response.ErrorListener() {

					public void onErrorResponse(VolleyError arg0) {
						// Undoes the increment from onLoadMore so that the next load retries the
						// same page; e.g. a failed page 3 leaves page at 2, and the next load-more
						// asks for 3 again. Page 1 is never lowered.
						if (page > 1) {
							page--;
						}
						bar.dismiss();
						handler.sendEmptyMessage(1500);
					}
				});
		mQueue.add(getcomplane);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		Intent inten = new Intent();
		inten.putExtra("Complane", "");
		inten.setClass(GenduoGongSi_activity.this, ShangjiSeach_Activity.class);
		GenduoGongSi_activity.this.setResult(11, inten);
		GenduoGongSi_activity.this.finish();

		// The back key ends the screen with code 11 and an empty company.
		return false;
	}

	/**
	 * 上拉加载更多与下拉刷新
	 * */
	public void onRefresh() {
		// After a 2 s delay on the main thread, restarts from page 1 with an empty list.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				page = 1;
				list.clear();
				adpter.notifyDataSetChanged();
				GetComplany(Wd);
				// onLoad runs right after the request is queued, so the refresh indicator stops
				// before the response arrives.
				onLoad();
			}
		}, 2000);
	}
	/**
	 * Ends both the pull and the load-more animations and stamps the header with the current time
	 * in yyyy-MM-dd HH:mm form.
	 */
	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		xlv_gengduogongsi.stopRefresh();
		xlv_gengduogongsi.stopLoadMore();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		xlv_gengduogongsi.setRefreshTime(str);
	}

	public void onLoadMore() {
		// After a 2 s delay, fetches the next page and appends it to the current list.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				page++;
				GetComplany(Wd);
				onLoad();
			}
		}, 2000);
	}
}
