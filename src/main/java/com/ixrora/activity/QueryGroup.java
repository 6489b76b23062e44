/*
 * Lets the user search for groups by keyword and ask to join one. Tapping the search text posts
 * the keyword to the server through a Volley queue. The response is parsed with Gson into the
 * shared group field, and the list adapter reads that field for its row count and contents.
 * Tapping a row opens the group's details with its id, while each row's join button opens a dialog
 * whose confirm button posts a join request with the typed message. Outcomes are reported as
 * toasts by sending message codes to the handler, and the server's error text is passed through
 * the err field.
 */
package com.ixrora.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.entity.DengLuUserXinXi;
import com.ixrora.entity.Select_Group;
import com.ixrora.util.CircleImageView;
import com.ixrora.util.ImageLoad;
import com.ixrora.util.MyApplication;
import com.ixrora.util.httpUrl;
import com.example.yunjiebid.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 搜索群
 */
public class QueryGroup extends Activity implements View.OnClickListener {
	private RelativeLayout back;
	// 搜索请求返回的GSON
	private Select_Group group = new Select_Group();
	//搜索查询到的列表
	private ListView listView;
	private Myadapter myadapter;
	private EditText queryGroupId;
	private RequestQueue mQueue;
	private TextView txt_sousuo;
	/**
	 * Holds the server's err text for the handler; it is written just before message 1401 is sent,
	 * so the toast shows the latest value.
	 */
	private String err;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_insert_group);
		// init must run before the listener is attached because it is what looks up listView.
		init();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String qunId;
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The position maps straight into group's data because the adapter builds its rows
				// from that same list, in order.
				qunId = group.getData().get(position).getId();
				// The id travels under the key "QunId", which the detail screen has to read back
				// under the same key.
				bundle.putString("QunId", qunId);
				intent.putExtras(bundle);
				intent.setClass(QueryGroup.this, ChaKanQunXinXi.class);
				startActivity(intent);
			}
		});
	}

	/*
	 * 初始化函数
	 */
	public void init() {
		back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		myadapter = new Myadapter();
		// The queue belongs to this activity and is stopped in onDestroy.
		mQueue = Volley.newRequestQueue(this);
		listView = (ListView) findViewById(R.id.listSelect);
		queryGroupId = (EditText) findViewById(R.id.sousuoqun_serach_edt);
		listView.setAdapter(myadapter);
		txt_sousuo = (TextView) findViewById(R.id.txt_qunsousuo);
		txt_sousuo.setOnClickListener(this);

	}

	/*
	 * 友盟统计部分
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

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

	
	/*
	 * 向服务器发送搜索群的请求，搜索内容为空时清空列表
	 */
	public void QueryService(String text) {
		// An empty keyword clears group, so getCount returns 0 and the list empties without
		// sending a request.
		if(text.equals("")||text==null){
			group=null;
			myadapter.notifyDataSetChanged();
			return;
		}
		String url = httpUrl.JoinGroup + MyApplication.token;
		HashMap<String, String> param = new HashMap<String, String>();
		// The body is a JSON object with one field, for example {"wd":"abc"} for the keyword abc.
		param.put("wd", text);
		JSONObject params = new JSONObject(param);
		JsonObjectRequest objserachqun = new JsonObjectRequest(Method.POST,
				url, params, new Response.Listener<JSONObject>() {

					public void onResponse(JSONObject response) {
						Gson gson = new Gson();
						Type type = new TypeToken<Select_Group>() {
						}.getType();
						// Clearing group first means a rejected or unparsable search leaves an
						// empty list instead of the previous results.
						group = null;
						myadapter.notifyDataSetChanged();
						try {
							// Only code "0" counts as success; any other code shows the server's
							// err text through message 1401.
							if (response.getString("code").equals("0")) {
								group = gson.fromJson(response.toString(), type);
								// An empty result list still counts as success, but it also
								// triggers the no-results toast.
								if (group.getData().size() <= 0)
									h.sendEmptyMessage(1402);
								myadapter.notifyDataSetChanged();
							} else {
								err = response.getString("err");
								h.sendEmptyMessage(1401);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A missing code or err field lands here and shows the parse-error
							// toast.
							h.sendEmptyMessage(1501);
						}

					}
				}, new Response.ErrorListener() {

					public void onErrorResponse(VolleyError arg0) {
						// Any Volley error, such as a timeout or a failed HTTP status, shows the
						// access-error toast.
						h.sendEmptyMessage(1500);
					}
				});
		mQueue.add(objserachqun);
	}

	/*
	 * 向服务器发送申请加入该组的请求
	 */
	private void JoinGroup(String qunID, String edt) {
		// This request takes its token from DengLuUserXinXi, while the search request uses
		// MyApplication.token.
		String url = httpUrl.RequestToJoin + DengLuUserXinXi.gettoken();
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("gid", qunID);
		param.put("msg", edt);
		JSONObject params = new JSONObject(param);
		JsonObjectRequest shengqingjiaqun = new JsonObjectRequest(Method.POST,
				url, params, new Response.Listener<JSONObject>() {

					public void onResponse(JSONObject response) {
						try {
							// A successful join gives no feedback; only a non-zero code or a
							// failure produces a toast.
							if (!response.getString("code").equals("0")) {
								err = response.getString("err");
								h.sendEmptyMessage(1401);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							h.sendEmptyMessage(1501);
						}

					}
				}, new Response.ErrorListener() {

					public void onErrorResponse(VolleyError arg0) {
						h.sendEmptyMessage(1500);
					}
				});
		mQueue.add(shengqingjiaqun);
	}

	/*
	 * hander异步
	 */
	private Handler h = new Handler() {
		// Maps each message code to a toast: 1402 means no results, 1500 a request failure, 1501 a
		// parse failure, and 1401 shows the server's err text.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1402)
				Toast.makeText(QueryGroup.this, "没有查询到相关群信息",
						Toast.LENGTH_SHORT).show();
			if (msg.what == 1500)
				Toast.makeText(QueryGroup.this, "访问出错", Toast.LENGTH_SHORT).show();
			if (msg.what == 1501)
				Toast.makeText(QueryGroup.this, "解析错误", Toast.LENGTH_SHORT).show();
			if (msg.what == 1401)
				Toast.makeText(QueryGroup.this, err, Toast.LENGTH_SHORT).show();
		}
	};

	/*
	 * 事件监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.txt_qunsousuo:
			// The raw text is passed without trimming, so input that is only whitespace still
			// sends a request.
			String wd = queryGroupId.getText().toString();
			QueryService(wd);
			break;
		}
	}

	/*
	 * 这里写了一个adapter
	 */
	@SuppressLint("ViewHolder")
	class Myadapter extends BaseAdapter {
		public int getCount() {
			// group is null before the first search and after a cleared one, so the count falls
			// back to 0.
			if (group != null && group.getData() != null)
				return group.getData().size();
			else
				return 0;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			String Head_url;

			// A new row is inflated on every call and convertView is not reused; the ViewHolder
			// lint suppression on the class covers this.
			View view = getLayoutInflater().inflate(
					R.layout.insert_group_adapter, null);
			TextView insetgroup = (TextView) view
					.findViewById(R.id.txt_joingroup);
			TextView name = (TextView) view.findViewById(R.id.txt_sousuoqun_name);
			TextView qunbiaoqian = (TextView) view
					.findViewById(R.id.txt_sousuoqun_biaoqian);
			TextView qunrenshu = (TextView) view.findViewById(R.id.txt_reshu);
			CircleImageView img_touxiang = (CircleImageView) view
					.findViewById(R.id.img_sousuoqun_touxiang);
			qunbiaoqian.setText(group.getData().get(position).getTrade_name());
			// Shows the current member count over the maximum; for example, num 12 and num_max 50
			// give "人数 12/50".
			String	renshu = "人数 " + group.getData().get(position).getNum()
					+ "/" + group.getData().get(position).getNum_max();
			qunrenshu.setText(renshu);
			name.setText(group.getData().get(position).getName());
			Head_url = group.getData().get(position).getHeadpic();
			// The Universal Image Loader loads the avatar asynchronously, using the shared display
			// options from ImageLoad.
			ImageLoader.getInstance().displayImage(Head_url, img_touxiang,
					ImageLoad.options());
			insetgroup.setOnClickListener(new View.OnClickListener() {
				public void onClick(View target) {
					// The id is read when the button is clicked, so it comes from group as it
					// stands at that moment.
					final String QunID = group.getData().get(position).getId();
					final AlertDialog dialog = new AlertDialog.Builder(QueryGroup.this).create();
					final EditText editText=new EditText(QueryGroup.this);
					editText.setBackgroundResource(R.color.white);
					dialog.setView(editText);
					dialog.setTitle("填写验证信息");
					dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The verification message is trimmed, may be empty, and is sent as
							// the msg field.
							String edt = editText.getText().toString()
									.trim();
							JoinGroup(QunID, edt);
							dialog.dismiss();

						}
					});
					dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

						}
					});
					if (!dialog.isShowing())
						dialog.show();
				}

			});
			return view;
		}

	}
}
