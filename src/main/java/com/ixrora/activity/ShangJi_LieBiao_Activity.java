package com.ixrora.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.entity.DengLuUserXinXi;
import com.example.yunjiebid.R;
import com.umeng.analytics.MobclickAgent;

/**
 * A whole list behind a "more" of the home tab (热门/推荐投标, 热门人物/年轻人): a title, back, and a
 * list filled from one GET of url + token; the answer goes to JieXi, a tap on a row to DianJi.
 */
public abstract class ShangJi_LieBiao_Activity extends Activity {
	private RequestQueue mQueue;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1500) {
				Toast.makeText(ShangJi_LieBiao_Activity.this, "网络出错", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/** Shows layout with the title, puts adpter on the list listId and asks for url + token. */
	protected void SetView(int layout, String title, int listId, BaseAdapter adpter, String url) {
		setContentView(layout);
		mQueue = Volley.newRequestQueue(this);
		((TextView) findViewById(R.id.title_text)).setText(title);
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(listId);
		listView.setAdapter(adpter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DianJi(position);
			}
		});
		mQueue.add(new StringRequest(url + DengLuUserXinXi.gettoken(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				JieXi(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				handler.sendEmptyMessage(1500);
			}
		}));
	}

	/** Opens the row at position. */
	protected abstract void DianJi(int position);

	/** Takes the list's answer and redraws the list. */
	protected abstract void JieXi(String response);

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

	@Override
	protected void onDestroy() {
		mQueue.stop();
		super.onDestroy();
	}
}
