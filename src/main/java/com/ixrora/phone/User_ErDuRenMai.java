/*
 * Shows a paged list of second-degree contacts in a pull-to-refresh XListView. GetErDuRenMai
 * fetches one page, chosen by page and the login token, parses it with Gson and appends its
 * entries to arraylist, which the adapter displays. Refresh resets page to 1 and clears the list,
 * while load-more increments page. Tapping a row opens that user's profile, and the adapter calls
 * back into handleClick_ADD to open the add-friend screen.
 */
package com.ixrora.phone;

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
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.entity.DengLuUserXinXi;
import com.ixrora.entity.Er_Du_Ren_Mai_entiy;
import com.ixrora.user.AddFriendActivity;
import com.ixrora.user.UserZiLiaoActivity;
import com.ixrora.util.httpUrl;
import com.example.adapter.Er_Du_Ren_Mai_adpter;
import com.example.yunjiebid.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.com.cctest.view.XListView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *@className User_ErDuRenMai
 *@Description 二度人脉列表 
 */
public class User_ErDuRenMai extends Activity implements XListView.IXListViewListener,Er_Du_Ren_Mai_adpter.HandleClick_EDRM {
	private ProgressDialog bar;
	private RequestQueue mQueue;
	private Button btnfanhui;
	/**
	 * Used only to delay refresh and load-more. Toasts go through the separate handler field.
	 */
	private Handler mHandler;
	private String err;
	private XListView LV_EDRM;
	private Er_Du_Ren_Mai_entiy list_EDRM=new Er_Du_Ren_Mai_entiy();
	private Er_Du_Ren_Mai_adpter lv_adpter;
	/**
	 * Accumulates every page loaded so far. The adapter is given this same list and is refreshed
	 * with it after each change.
	 */
	private List<Er_Du_Ren_Mai_entiy.Data> arraylist = new ArrayList<Er_Du_Ren_Mai_entiy.Data>();
	/**
	 * One-based page number, sent as the page query parameter.
	 */
	private int page = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_er_du_mai);
		mQueue = Volley.newRequestQueue(User_ErDuRenMai.this);
		ShowProgressDialog();
		setview();
		mHandler = new Handler();
		LV_EDRM.setPullLoadEnable(true);
		LV_EDRM.setXListViewListener(this);
		
		btnfanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		GetErDuRenMai();
		LV_EDRM.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The list's position 0 is ignored and later positions are shifted down by one, so
				// tapping position 3 opens arraylist entry 2.
				if (arg2 !=0) {
					String user_id=arraylist.get(arg2 - 1).getUser_id();
					Intent intent = new Intent();
					intent.putExtra("uid", user_id);
					intent.setClass(User_ErDuRenMai.this, UserZiLiaoActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	 /**
	  * Codes: 1001 for a non-zero server code with err, 1002 for an empty page, 1000 for a JSON
	  * parse failure and 1500 for a network failure.
	  */
	 private Handler handler=new Handler()
     {
      @Override
      @SuppressLint("NewApi") public void handleMessage(Message msg)
         {
        	if(msg.what==1001)Toast.makeText(User_ErDuRenMai.this, "code==1"+err, Toast.LENGTH_SHORT).show();                  
            if(msg.what==1002)Toast.makeText(User_ErDuRenMai.this, "没有更多了", Toast.LENGTH_SHORT).show();
            if(msg.what==1000)Toast.makeText(User_ErDuRenMai.this, "JSON解析错误", Toast.LENGTH_SHORT).show();  
            if(msg.what==1500)Toast.makeText(User_ErDuRenMai.this, "访问出错", Toast.LENGTH_SHORT).show();
         }
     };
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
		mQueue.stop();
	}
	private void GetErDuRenMai()
	{
		String url=httpUrl.ErDuRenMai_List+DengLuUserXinXi.gettoken()+"&page="+String.valueOf(page);
		JsonObjectRequest getrenmailist=new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) 
			{
				try {
					String code=response.getString("code");
					if(code.equals("0")||"0".equals(code))
					{
						Gson gson = new Gson();
                        Type type = new TypeToken<Er_Du_Ren_Mai_entiy>() {}.getType();
                        // list_EDRM is replaced on every response. Only its data entries are
                        // copied into arraylist, so earlier pages persist there.
                        list_EDRM=gson.fromJson(response.toString().trim(), type);
                        int size=list_EDRM.getData().size();
                        if(size>0)
                        {
                        	for (int i = 0; i < size; i++) {
								arraylist.add(list_EDRM.getData().get(i));
			                 }
                        	    lv_adpter.Refish(arraylist);
						}
                        else {
							// An empty page shows the "no more" toast and steps page back so the
							// same page is asked for again next time.
							if (page > 1) page--;
							handler.sendEmptyMessage(1002);
						}
                        // Dismissing is also reached on later page loads, after the first one
                        // already closed the dialog.
                        bar.dismiss();
					}
					else {
						err = response.getString("err");
						handler.sendEmptyMessage(1001);
						bar.dismiss();
					}
				} catch (JSONException e) {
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
	private void ShowProgressDialog() {
		bar = new ProgressDialog(this);
		bar.setMessage("正在加载数据·····");
		bar.setIndeterminate(false);
		bar.setCanceledOnTouchOutside(false);
		bar.show();
	}
	private void setview() {
		btnfanhui= (Button) findViewById(R.id.lBTNuserEDRM_fanhui);
		LV_EDRM=(XListView) findViewById(R.id.LV_Er_Du_Ren_Mai);
		lv_adpter = new Er_Du_Ren_Mai_adpter(arraylist, this);
		lv_adpter.setHnadleClick(this);
		LV_EDRM.setAdapter(lv_adpter);
	}
	@Override
	public void onRefresh() {
		// After a 2-second delay the list is cleared and page 1 is queued. onLoad runs right after
		// queueing, not after the response, so the pull indicator stops before new data arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page = 1;
				arraylist.clear();
				lv_adpter.Refish(arraylist);
				GetErDuRenMai();
				onLoad();
			}
		}, 2000);// 设置暂停时间2s
		
	}
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// If the next page comes back empty, the response handler steps page back, so
				// repeated load-more attempts keep asking for the same page.
				page++;
				GetErDuRenMai();
				onLoad();
			}
		}, 2000);// 设置暂停时间2s
		
	}
	private void onLoad() {
		LV_EDRM.stopRefresh();
		LV_EDRM.stopLoadMore();
		LV_EDRM.setRefreshTime("刚刚");
	}
	//用戶添加好友
	@Override
	public void handleClick_ADD(String userid,String userName) {
		// Passes the contact's id and name under FK_ID and FK_Name to the add-friend screen.
		Intent i = new Intent();
		i.setClass(User_ErDuRenMai.this, AddFriendActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("FK_ID", userid);
		bundle.putString("FK_Name", userName);
		i.putExtras(bundle);
		startActivity(i);
	}
}
