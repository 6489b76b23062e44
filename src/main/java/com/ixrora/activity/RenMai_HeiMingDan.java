/*
 * Shows the user's blacklist, held in the app-wide MyApplication.messageBlack entity, in a
 * swipe-menu list where each entry can be removed with a swipe-out delete button. The adapter
 * wraps that same entity. When the unblock request returns, removing the entry from the shared
 * data and notifying the adapter updates the screen. onResume and onPause report page tracking to
 * Umeng analytics.
 */
package com.ixrora.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.ixrora.entity.MessagehaoyousousuoEntity;
import com.ixrora.util.ImageLoad;
import com.ixrora.util.MyApplication;
import com.ixrora.util.httpUrl;
import com.example.yunjiebid.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//人脉-黑名单
public class RenMai_HeiMingDan extends Activity {

	private SwipeMenuListView listView;
	/**
	 * Created only when messageBlack is non-null; it reads its rows straight from that shared
	 * entity.
	 */
	baseAdpter adpter;
	private RequestQueue mQueue;
	private RelativeLayout include_backs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_heimingdan);
		mQueue = Volley.newRequestQueue(this);
		initView();
	}

	public void initView() {
		listView = (SwipeMenuListView) findViewById(R.id.heiMingdanListView);
		if (MyApplication.messageBlack != null) { // 有可能返回是null
			adpter = new baseAdpter(MyApplication.messageBlack);
			listView.setAdapter(adpter);
		}
		include_backs = (RelativeLayout) findViewById(R.id.include_backs);
		include_backs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Installs the swipe menu and its click handler on the list.
		huadong();

	}
	/**
	 * dp单位转换px
	 * 
	 * @param dp
	 * @return int
	 */
	private int dp2px(int dp) {
		// Scales dp by the screen density; at a density of 2.0 the 90 dp delete button becomes 180
		// px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}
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
/**
 * 滑动事件
 */
	public void huadong() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						RenMai_HeiMingDan.this);
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set a icon
				deleteItem.setIcon(R.drawable.icdelete);
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		listView.setMenuCreator(creator);
		// The position indexes the shared messageBlack data, which also backs the adapter, so it
		// points to the swiped row's user.
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					// delete
					DelectMeaage(MyApplication.messageBlack.getData()
							.get(position).getUser_id());
					break;
				}

			}
		});
	}

	/**
	 * 删除黑名单
	 * @param messageId
	 */
	public void DelectMeaage(final String messageId) {
		// The token goes in the URL, and the user id goes as uid in the JSON body.
		String url = httpUrl.CANELBLACKLIST + MyApplication.token;
		Map<String, String> params = new HashMap<String, String>();

		params.put("uid", messageId);
		JSONObject param = new JSONObject(params);
		// Post请求
		JsonObjectRequest objRequest = new JsonObjectRequest(Request.Method.POST, url,
				param, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						// 服务器返回数据
						System.out.println("----------:" + obj);
						// Any reply is treated as success: the first entry with that user id is
						// removed from the shared data and the list refreshed. With no match
						// nothing changes.
						for (int i = 0; i < MyApplication.messageBlack.getData().size(); i++) {
							if (messageId.equals(MyApplication.messageBlack.getData().get(i).getUser_id())) {
								MyApplication.messageBlack.getData().remove(i);
								adpter.notifyDataSetChanged();
								break;
							}
						}
					}
				}, new Response.ErrorListener() {
					// 错误返回
					@Override
					public void onErrorResponse(VolleyError error) {
						// Shown for any Volley failure, including a timeout after the retry.
						Toast.makeText(RenMai_HeiMingDan.this, "网络有点问题~",
								Toast.LENGTH_SHORT).show();
						error.getMessage();
					}
				});
		// The first timeout is 20000 ms, with one retry and a backoff multiplier of 10, so the
		// retry waits up to 20000 + 20000 × 10 = 220000 ms.
		objRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 10));
		mQueue.add(objRequest);

	}

	class baseAdpter extends BaseAdapter {
		private MessagehaoyousousuoEntity mb;

		/**
		 * Keeps the entity itself, so removals from its data appear after notifyDataSetChanged.
		 */
		public baseAdpter(MessagehaoyousousuoEntity mb) {
			this.mb = mb;

		}

		@Override
		public int getCount() {

			// Null data counts as an empty list.
			return mb.getData() != null ? mb.getData().size() : 0;
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// For a new row it inflates the layout and caches the three child views in a
			// ViewHolder tag; a recycled row reuses that tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.item_news_adapter, null);
				holder.peopleHeadPortrait = (ImageView) convertView
						.findViewById(R.id.imageview_head_portrait);
				holder.peopleName = (TextView) convertView
						.findViewById(R.id.textview_username);
				holder.peopleIssue = (TextView) convertView
						.findViewById(R.id.message);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ImageLoader.getInstance().displayImage(
					mb.getData().get(position).getHeadpic(),
					holder.peopleHeadPortrait, ImageLoad.optionsTow());
			holder.peopleName.setText(mb.getData().get(position).getRealname());
			// The second line shows the company and the job joined by two spaces.
			holder.peopleIssue.setText(new StringBuilder().append(
					mb.getData().get(position).getCompany()).append("  ")
					.append(mb.getData().get(position).getJob()).toString());
			return convertView;
		}

		class ViewHolder {

			ImageView peopleHeadPortrait;
			TextView peopleName;
			TextView peopleIssue;
		}
	}

}
