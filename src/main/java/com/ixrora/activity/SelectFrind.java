/*
 * Shows the signed-in user's friends as a tickable list and adds the ticked ones to the group
 * whose id arrives in the "qunId" intent extra. onCreate builds the views and starts a GET for the
 * friend list. Its response replaces friendsList and only then attaches the adapter. Ticking a row
 * adds that friend's user id to dataList and unticking removes it, and recycled rows read their
 * ticked state back from dataList. The tianjia button posts the group id with dataList, and the
 * screen closes once the server answers with success.
 */
package com.ixrora.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.entity.FriendsList;
import com.ixrora.util.CircleImageView;
import com.ixrora.util.ImageLoad;
import com.ixrora.util.MyApplication;
import com.ixrora.util.httpUrl;
import com.example.yunjiebid.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SelectFrind extends Activity implements View.OnClickListener
{

	private ListView listView;
	/**
	 * Created in initView but attached to listView only inside the friend-list response, so the
	 * list stays empty until that response is parsed.
	 */
	private Adpter adpter;
	private RequestQueue mQueue;
	/**
	 * Replaced as a whole by each parsed response; the adapter reads rows from it by position.
	 */
	FriendsList friendsList = new FriendsList();
	private String qunId;
	private TextView flish;
	private TextView add;
	/**
	 * User ids of the ticked rows, in tick order. It is both the "uids" value posted by
	 * GroupsAddHttp and the record that rows consult to show their ticked state.
	 */
	private List<Object> dataList = new ArrayList<Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectfrind);
		mQueue = Volley.newRequestQueue(this);
		qunId = getIntent().getStringExtra("qunId");
		Toast.makeText(this, qunId, 2000).show();
		initView();
	}

	public void initView()
	{
		add = (TextView) findViewById(R.id.tianjia);
		add.setOnClickListener(this);
		flish = (TextView) findViewById(R.id.flinsh);
		flish.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.select_listview);
		adpter = new Adpter();
		// Called after listView and adpter are assigned, because the response handler uses both.
		volleyGet();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

	@Override
	protected void onDestroy()
	{
		// Stopping the queue halts its dispatchers, so requests still queued are not sent once the
		// screen is gone.
		mQueue.stop();
		super.onDestroy();
	}

	/**
	 * Volley GET请求获取列表
	 */
	private void volleyGet()
	{
		String url = httpUrl.Friends_List+MyApplication.token;
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>()
		{
			@Override
			public void onResponse(String s)
			{
				System.out.println(s);
				Gson g = new Gson();
				Type type = new TypeToken<FriendsList>()
				{
				}.getType();
				// Gson maps the whole body onto FriendsList; setting the adapter afterwards makes
				// the list lay out from the new data.
				friendsList = g.fromJson(s, type);
				listView.setAdapter(adpter);
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError volleyError)
			{
				Log.i("aa", "get请求失败" + volleyError.toString());
			}
		});
		mQueue.add(stringRequest);
	}

	/**
	 * Posts a JSON body holding "gid" and "uids". The list is sent as a JSON array, and an empty
	 * selection is still posted as an empty array.
	 */
	public void GroupsAddHttp(String GroupsId, List list)
	{
		String url = httpUrl.Groups_Add_Friend+ MyApplication.token;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("gid", GroupsId);
		params.put("uids", list);
		JSONObject param = new JSONObject(params);
		System.out.println(param.toString()+"数据");
		JsonObjectRequest objRequest = new JsonObjectRequest(Request.Method.POST, url, param, new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject obj)
			{
				System.out.println("---群添加人接口返回--:" + obj);
				Toast.makeText(SelectFrind.this, "添加完成", 2000).show();
				// The screen closes only on success; on error it stays open with the same ticks,
				// so add can be pressed again.
				finish();
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				Log.i("aa", "群添加人请求失败" + error.toString());
				Toast.makeText(SelectFrind.this, "添加失败", Toast.LENGTH_SHORT).show();
			}
		});
		// 20 s initial timeout, one retry and backoff multiplier 10, so the retry waits 20000 +
		// 20000 × 10 = 220000 ms.
		objRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 10));
		mQueue.add(objRequest);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tianjia:
			// Posts whatever dataList holds at click time, including an empty list when nothing is
			// ticked.
			GroupsAddHttp(qunId, dataList);
			break;
		case R.id.flinsh:
			finish();
			break;
		default:
			break;
		}
	}

	class Adpter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			// Zero rows until the parsed response carries a data list.
			return friendsList.getData() != null ? friendsList.getData().size() : 0;
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent)
		{

			final FriendsList ft = friendsList;
			final ViewHolder viewHolder;
			// Child views are inflated and cached only for a fresh row; recycled rows reuse the
			// holder stored in their tag.
			if (v == null)
			{
				v = getLayoutInflater().inflate(R.layout.item_select_item, null);
				viewHolder = new ViewHolder();
				viewHolder.aware = (CircleImageView) v.findViewById(R.id.friendImage);
				viewHolder.txt = (TextView) v.findViewById(R.id.item_phone_txt_name);
				viewHolder.select = (ImageView) v.findViewById(R.id.selectOr);
				v.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) v.getTag();
			}
			viewHolder.txt.setText(ft.getData().get(position).getRealname());
			// A reused row shows this friend's own state, kept in dataList.
			boolean on = dataList.contains(ft.getData().get(position).getUser_id());
			// The tag is the flag the click listener tests: "yes" for ticked, null for unticked.
			// Tag and image are set together so they agree.
			viewHolder.select.setTag(on ? "yes" : null);
			viewHolder.select.setImageResource(on ? R.drawable.renmai_xuanzehaoyou_xuanzhong : R.drawable.renmai_xuanzehaoyou_weixuanzhong);
			ImageAware imageAware = new ImageViewAware(viewHolder.aware, false);
			ImageLoader.getInstance().displayImage(ft.getData().get(position).getHeadpic(), imageAware, ImageLoad.options());

			final ViewHolder holder = viewHolder;
			// A new listener is set on each bind, so a recycled row acts on the friend now at this
			// position rather than the one it showed before.
			viewHolder.select.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (holder.select.getTag() == null)
					{
						holder.select.setImageResource(R.drawable.renmai_xuanzehaoyou_xuanzhong);
						// 添加用户到集合
						dataList.add(ft.getData().get(position).getUser_id());
						System.out.println(dataList.size()+"选中");
						holder.select.setTag("yes");
					}
					else
					{
						// 从集合中去除用户
						holder.select.setImageResource(R.drawable.renmai_xuanzehaoyou_weixuanzhong);

						dataList.remove(ft.getData().get(position).getUser_id());
						holder.select.setTag(null);
						System.out.println(dataList.size()+"去掉");
					}

				}
			});
			return v;
		}

		class ViewHolder
		{
			private CircleImageView aware;
			private TextView txt;
			private ImageView select;
		}
	}
}
