/*
 * Lets the user pick industries from a server list and send the chosen ones back. onCreate sets up
 * the request queue, and initView starts httpMeaage, which posts the token URL, parses the reply
 * with Gson into an INDUSTRYSELECT and shows it through adpterGridView. Tapping a cell flips that
 * entry's selected flag between "0" and "1" in place and points MySelect at the same model. A tap
 * on the title reads the "1" entries from MySelect and sends their ids through SetIndustrySelect,
 * but only when there are 1 to 8 of them.
 */
package com.ixrora.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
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
import com.ixrora.entity.INDUSTRYSELECT;
import com.ixrora.util.MyApplication;
import com.ixrora.util.httpUrl;
import com.example.yunjiebid.R;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class XuanZheHangYe extends Activity implements View.OnClickListener {
	private TextView img_mygroup_title;
	private RequestQueue mQueue;
	private RelativeLayout back;
	private GridView gridView;
	/**
	 * Stays null until the first grid cell is tapped, so tapping the title before that does
	 * nothing.
	 */
	private INDUSTRYSELECT MySelect;

	/**
	 * Reused on every title tap and cleared before the selected ids are collected again.
	 */
	private List<String> list = new ArrayList<String>();

	adpterGridView adtGridView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xuanzhehangye);
		// Created before initView, because initView calls httpMeaage, which adds its request to
		// this queue.
		mQueue = Volley.newRequestQueue(this);
		initView();

	}

	public void initView() {
		img_mygroup_title = (TextView) findViewById(R.id.img_mygroup_title);
		img_mygroup_title.setOnClickListener(this);
		back = (RelativeLayout) findViewById(R.id.Hangyeback);
		back.setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.XuanzhehangyeGridView);
		httpMeaage();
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
		// Stops the queue's dispatchers when the activity is destroyed, so requests still waiting
		// in the queue are not sent.
		mQueue.stop();
	}

	/**
	 * Posts a body of the form {"trades": num}; onClick passes list.toArray(), so num is an
	 * Object[] of industry id strings, handed to JSONObject as given.
	 */
	public void SetIndustrySelect(Object num) {
		System.out.println(num+"字符");
		// 拼接url
		String url = httpUrl.SETINDUSTRYSELECT + MyApplication.token;
		// 将参数转换成json字符串
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("trades", num);
		JSONObject param = new JSONObject(map);
		JsonObjectRequest objRequest = new JsonObjectRequest(Request.Method.POST, url, param,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject obj) {
						System.out.println("----------:" + obj);
						Toast.makeText(XuanZheHangYe.this, "设置成功", Toast.LENGTH_SHORT).show();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(XuanZheHangYe.this, "请重新设置", Toast.LENGTH_SHORT).show();
						error.getMessage();
					}
				});
		// 20 s timeout, one retry, backoff multiplier 10: the retry's timeout grows to 20000 +
		// 20000 × 10 = 220000 ms.
		objRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 10f));
		mQueue.add(objRequest);
	}

	public void httpMeaage() {
		// 拼接url
		String url = httpUrl.INDUSTRYSELECT + MyApplication.token;

		// The body is null, so the industry list depends only on the token appended to the URL.
		JsonObjectRequest objRequest = new JsonObjectRequest(Request.Method.POST, url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject arg0) {
						System.out.println("----------:" + arg0);
						Gson gson = new Gson();
						INDUSTRYSELECT selectData = gson.fromJson(arg0.toString(),
								INDUSTRYSELECT.class);
						// Each successful reply builds a new adapter over the freshly parsed model
						// and replaces the grid's adapter.
						adtGridView = new adpterGridView(selectData);
						gridView.setAdapter(adtGridView);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(XuanZheHangYe.this, "查询失败", Toast.LENGTH_SHORT).show();
						error.getMessage();
					}
				});
		objRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 10f));
		mQueue.add(objRequest);

	}

	class adpterGridView extends BaseAdapter {
		private INDUSTRYSELECT industrySelect;

		public INDUSTRYSELECT getIndustrySelect() {
			return industrySelect;
		}

		public void setIndustrySelect(INDUSTRYSELECT industrySelect) {
			this.industrySelect = industrySelect;
		}

		public adpterGridView(INDUSTRYSELECT industrySelect) {
			this.industrySelect = industrySelect;
		}

		@Override
		public int getCount() {
			// A reply without a data list gives a grid with zero cells instead of throwing here.
			return industrySelect.getData() != null ? industrySelect.getData().size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public class ViewHolder {
			ImageView imageViewOne, imageVieSelsect;
			TextView textView;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a new cell on every call and never uses convertView, so each call gets its
			// own holder and views.
			final ViewHolder holder = new ViewHolder();
			View view = getLayoutInflater().inflate(R.layout.item_xuanzhehangye, null);
			holder.imageViewOne = (ImageView) view.findViewById(R.id.imageView1);
			holder.imageVieSelsect = (ImageView) view.findViewById(R.id.selsectImage);
			holder.textView = (TextView) view.findViewById(R.id.hangyeName);
			holder.imageViewOne.setImageResource(R.drawable.quanzi1);
			// Only the flag "1" sets the check image; any other value leaves whatever selsectImage
			// shows in the item layout.
			if (((INDUSTRYSELECT.data) industrySelect.getData().get(position)).getSelected().equals("1")) {
				holder.imageVieSelsect.setImageResource(R.drawable.renmai_xuanzehaoyou_xuanzhong);
			}
			holder.textView.setText(((INDUSTRYSELECT.data) industrySelect.getData().get(position)).getName());
			// Picks an icon by id string. For example, id "323" shows quanzi323, while an id such
			// as "22" matches no case and keeps the quanzi1 icon set just above.
			switch (((INDUSTRYSELECT.data) industrySelect.getData().get(position)).getId()) {
			case "1":
				holder.imageViewOne.setImageResource(R.drawable.quanzi1);
				break;
			case "2":
				holder.imageViewOne.setImageResource(R.drawable.quanzi2);
				break;
			case "3":
				holder.imageViewOne.setImageResource(R.drawable.quanzi3);
				break;
			case "4":
				holder.imageViewOne.setImageResource(R.drawable.quanzi4);
				break;
			case "5":
				holder.imageViewOne.setImageResource(R.drawable.quanzi5);
				break;
			case "6":
				holder.imageViewOne.setImageResource(R.drawable.quanzi6);
				break;
			case "7":
				holder.imageViewOne.setImageResource(R.drawable.quanzi7);
				break;
			case "8":
				holder.imageViewOne.setImageResource(R.drawable.quanzi8);
				break;
			case "9":
				holder.imageViewOne.setImageResource(R.drawable.quanzi9);
				break;
			case "10":
				holder.imageViewOne.setImageResource(R.drawable.quanzi10);
				break;
			case "11":
				holder.imageViewOne.setImageResource(R.drawable.quanzi11);
				break;
			case "12":
				holder.imageViewOne.setImageResource(R.drawable.quanzi12);
				break;
			case "13":
				holder.imageViewOne.setImageResource(R.drawable.quanzi13);
				break;
			case "14":
				holder.imageViewOne.setImageResource(R.drawable.quanzi14);
				break;
			case "15":
				holder.imageViewOne.setImageResource(R.drawable.quanzi15);
				break;
			case "16":
				holder.imageViewOne.setImageResource(R.drawable.quanzi16);
				break;
			case "17":
				holder.imageViewOne.setImageResource(R.drawable.quanzi17);
				break;
			case "18":
				holder.imageViewOne.setImageResource(R.drawable.quanzi18);
				break;
			case "19":
				holder.imageViewOne.setImageResource(R.drawable.quanzi19);
				break;
			case "20":
				holder.imageViewOne.setImageResource(R.drawable.quanzi20);
				break;
			case "21":
				holder.imageViewOne.setImageResource(R.drawable.quanzi21);
				break;
			case "323":
				holder.imageViewOne.setImageResource(R.drawable.quanzi323);
				break;
			default:
				break;
			}

			// Each getView call installs a new item listener on the grid, and the latest one
			// replaces the earlier ones. The redraw at the end rebuilds every cell from the model
			// flags.
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Toggles "0" to "1" and "1" to "0". Any other flag value is left unchanged,
					// but MySelect is still assigned and the grid is still redrawn.
					if (((INDUSTRYSELECT.data) industrySelect.getData().get(position)).getSelected().equals("0")) {
						holder.imageVieSelsect.setImageResource(R.drawable.renmai_xuanzehaoyou_xuanzhong);
						((INDUSTRYSELECT.data) industrySelect.getData().get(position)).setSelected("1");
					} else
						if(((INDUSTRYSELECT.data) industrySelect.getData().get(position)).getSelected().equals("1")) {
						holder.imageVieSelsect.setImageResource(R.drawable.quanzi_un);
						((INDUSTRYSELECT.data) industrySelect.getData().get(position)).setSelected("0");
					}
					// This is a reference to the adapter's model, not a copy, so onClick later
					// sees every toggle made so far.
					MySelect = industrySelect;
					adtGridView.notifyDataSetChanged();
				}
			});
			
			return view;
		}

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Hangyeback:	//返回
			System.out.println("ss");
			finish();
			break;
		case R.id.img_mygroup_title:	//设置行业
			// If no cell has been tapped, the title tap is ignored without a message.
			if (MySelect != null) {
				list.clear();
				{
					// Collects the ids of entries whose flag is "1", in list order.
					for (int i = 0; i < MySelect.getData().size(); i++) {
						if (((INDUSTRYSELECT.data) MySelect.getData().get(i)).getSelected().equals("1")) {
							list.add(((INDUSTRYSELECT.data) MySelect.getData().get(i)).getId());
						}
					}
				}
				System.out.println(list.size()+"listSize");
				// The request is sent only for 1 to 8 ids. For example, 3 selected sends three
				// ids, 9 selected shows the 8-industry limit toast and sends nothing, and 0
				// selected shows the "choose an industry" toast.
				if(list.size()>0&&list.size()<=8)
				SetIndustrySelect(list.toArray());
				if (list.size() > 8) {
					Toast.makeText(XuanZheHangYe.this, "只能选择8个行业", Toast.LENGTH_SHORT).show();
				} else if (list.size() <= 0) {
					Toast.makeText(XuanZheHangYe.this, "请选择行业", Toast.LENGTH_SHORT).show();
				}
			}
			break;

		default:
			break;
		}
	}
}
