package com.ixrora.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.entity.DengLuUserXinXi;
import com.ixrora.entity.ShangJi_Personer;
import com.ixrora.user.UserZiLiaoActivity;
import com.ixrora.util.ImageLoad;
import com.ixrora.util.httpUrl;
import com.example.yunjiebid.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * 热门人物/年轻人: the whole list of hot (extra PeoPle "H", home/user-hot) or new (PeoPle "Y",
 * home/user-new) users; a row opens the user's profile.
 */
public class ShangJi_Hot_young_people_Activity extends Activity {
	private RequestQueue mQueue;
	private ShangJi_Personer list = new ShangJi_Personer();
	private BaseAdapter adpter;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1500) {
				Toast.makeText(ShangJi_Hot_young_people_Activity.this, "网络出错", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shangji_hot_young_people);
		mQueue = Volley.newRequestQueue(this);
		boolean hot = "H".equals(getIntent().getStringExtra("PeoPle"));
		((TextView) findViewById(R.id.title_text)).setText(hot ? "热门人物" : "年轻人");
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.shangji_people_list);
		adpter = new BaseAdapter() {
			@Override
			public int getCount() {
				return list.getData() == null ? 0 : list.getData().size();
			}

			@Override
			public Object getItem(int position) {
				return list.getData().get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.shangji_people_item, null);
				}
				ShangJi_Personer.Personer p = list.getData().get(position);
				((TextView) convertView.findViewById(R.id.people_item_name)).setText(p.getRealname());
				ImageLoader.getInstance().displayImage(p.getHeadpic(),
						(ImageView) convertView.findViewById(R.id.people_item_img), ImageLoad.optionsTow());
				return convertView;
			}
		};
		listView.setAdapter(adpter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("uid", list.getData().get(position).getUser_id());
				intent.putExtras(bundle);
				intent.setClass(ShangJi_Hot_young_people_Activity.this, UserZiLiaoActivity.class);
				startActivity(intent);
			}
		});
		String url = (hot ? httpUrl.get_hotpeople : httpUrl.get_Youngpeople) + DengLuUserXinXi.gettoken();
		mQueue.add(new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				list = new Gson().fromJson(response, ShangJi_Personer.class);
				adpter.notifyDataSetChanged();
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
