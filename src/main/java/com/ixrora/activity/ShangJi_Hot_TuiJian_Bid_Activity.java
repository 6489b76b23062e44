package com.ixrora.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.entity.DengLuUserXinXi;
import com.ixrora.entity.Shangji_Bid;
import com.ixrora.util.httpUrl;
import com.example.adapter.Hot_TuiJIan_bid_Adpter;
import com.example.yunjiebid.R;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

/**
 * 热门/推荐投标: the whole list of hot (extra Bid "H", home/art-hot) or recommended (Bid "T",
 * home/art-recommend) bids; a row opens the bid.
 */
public class ShangJi_Hot_TuiJian_Bid_Activity extends Activity {
	private RequestQueue mQueue;
	private Shangji_Bid list = new Shangji_Bid();
	private Hot_TuiJIan_bid_Adpter adpter;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1500) {
				Toast.makeText(ShangJi_Hot_TuiJian_Bid_Activity.this, "网络出错", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shangji_hot_tuijian_bid);
		mQueue = Volley.newRequestQueue(this);
		boolean hot = "H".equals(getIntent().getStringExtra("Bid"));
		((TextView) findViewById(R.id.title_text)).setText(hot ? "热门投标" : "推荐投标");
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.shangji_bid_list);
		adpter = new Hot_TuiJIan_bid_Adpter(list, this);
		listView.setAdapter(adpter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("TouBiaoID", list.getData().get(position).getId());
				intent.putExtras(bundle);
				intent.setClass(ShangJi_Hot_TuiJian_Bid_Activity.this, ToubiaoxinxixiangyeActivity.class);
				startActivity(intent);
			}
		});
		String url = (hot ? httpUrl.get_hotbid : httpUrl.get_tuijianbid) + DengLuUserXinXi.gettoken();
		mQueue.add(new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				list = new Gson().fromJson(response, Shangji_Bid.class);
				adpter.Refish(list);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				handler.sendEmptyMessage(1500);
			}
		}));
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}
}
