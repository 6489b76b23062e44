/*
 * Shows one category of incoming requests or notices, chosen by the "type" extra, and lets the
 * user accept a request. onCreate reads the extra, initView builds the Volley queue and views, and
 * Or starts the single-argument GetCommentList GET. Its callback parses the JSON with Gson into
 * the shared dealWithEntity field and only then attaches the adapter, which reads that field for
 * every row. Accepting posts through the two-argument GetCommentList and closes the screen.
 * Tapping a row opens Requestdetailedprocessing with the row's details. onDestroy broadcasts
 * refresh actions and stops the queue.
 */
package com.ixrora.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.ixrora.entity.DealWithEntity;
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
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DealWithActivity extends Activity {

	/**
	 * Category key from the launching intent; it picks the request and is also concatenated into
	 * the list URL.
	 */
	private String type;
	private ListView dealListView;
	private RequestQueue mQueue;
	private adpter adp;
	private TextView textview1;
	private RelativeLayout include_back;
	/**
	 * Replaced wholesale by each successful list response; the adapter holds no copy and reads
	 * this field on every call.
	 */
	private DealWithEntity dealWithEntity = new DealWithEntity();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dealwith);
		
		// Read before initView because Or, called from there, needs it.
		type =getIntent().getStringExtra("type");
		
		initView();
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
	
	
	public void initView(){
		// Owned by this activity and stopped in onDestroy.
		mQueue = Volley.newRequestQueue(this);
		
		textview1=(TextView) findViewById(R.id.textview1);
		include_back=(RelativeLayout) findViewById(R.id.include_back);
		dealListView=(ListView) findViewById(R.id.dealwithListView);
		// Created here but attached to the list only in the response callback, so getCount first
		// runs after dealWithEntity has been filled from the server.
		adp=new adpter();
		Or(type);
		
	    include_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Six known keys each request the list under the same key, and only "common" also sets the
	 * title. Any other value sends no request, so no adapter is ever attached and the list stays
	 * empty.
	 */
	public void Or(String type){
		switch (type) {
		case "common":
			textview1.setText("通知消息");
			GetCommentList("common");
			break;
		case "friendRequest":
			GetCommentList("friendRequest");
			break;
		case "exchangeUserCard":
			GetCommentList("exchangeUserCard");
			break;
		case "subscribe":
			GetCommentList("subscribe");
			break;
		case "groupRequest":
			GetCommentList("groupRequest");
			break;
		case "groupInvited":
			GetCommentList("groupInvited");
			break;
		default:
			break;
		}
	}
	/**
	 * 点击去同意
	 */
	public void GetCommentList(String id,String agree){
		
		// The token is appended directly to the base URL.
		String putUrl = httpUrl.Requestdetailedprocessing+MyApplication.token;
		Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        
        Map<String, String> agrees = new HashMap<String, String>();
        agrees.put("agree", agree);
        // The body becomes {"id": id, "data": "{\"agree\":\"1\"}"}. "data" holds JSON as a quoted
        // string, not a nested object, because the map is String to String.
        params.put("data", new JSONObject(agrees).toString());
        
        JSONObject param = new JSONObject(params);
		
		final JsonObjectRequest objRequest = new JsonObjectRequest(Request.Method.POST, putUrl, param,
				
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						System.out.println("请求结果:" + response);
						Toast.makeText(getApplicationContext(), "处理成功", Toast.LENGTH_SHORT).show();
						// Closing here triggers onDestroy, so the refresh broadcasts follow every
						// successful accept.
						finish();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("请求错误:" + error.toString());
					}
				});

		// Timeout is 20000 ms with one retry; with backoff multiplier 10 the retry waits 20000 +
		// 20000 × 10 = 220000 ms. Failures are only printed, with no message to the user.
		objRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 10));

		mQueue.add(objRequest);
	}
	
	
	
	
	
	
	/**
	 * 获取申请信息
	 */
	public void GetCommentList(String type){
		
		// The key is concatenated right after the base URL, then the token is added as the
		// access-token parameter.
		String putUrl = httpUrl.Applyforcertification+type+"&access-token="+MyApplication.token;
		final JsonObjectRequest objRequest = new JsonObjectRequest(Request.Method.GET, putUrl, null,
				
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						System.out.println("请求结果:" + response);
						Gson gson = new Gson();
						Type type = new TypeToken<DealWithEntity>(){}.getType();
						// Parses the whole response into a new entity that replaces the previous
						// one.
						dealWithEntity = gson.fromJson(response.toString().trim(), type);
						// Attaching makes the list call getCount, which reads the entity parsed
						// just above.
						dealListView.setAdapter(adp);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("请求错误:" + error.toString());
					}
				});

		objRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 10));

		mQueue.add(objRequest);
	}
	
		/**
		 * 标记通知为已读消息
		 */
		public void SetReadList(String message_id){
			
			String putUrl = httpUrl.MESSAGEREAD+MyApplication.token;
			Map<String, String> params = new HashMap<String, String>();
	        params.put("id", message_id);
	        JSONObject param = new JSONObject(params);
			
			final JsonObjectRequest objRequest = new JsonObjectRequest(Request.Method.POST, putUrl, param,
					
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							System.out.println("请求结果:" + response);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							System.out.println("请求错误:" + error.toString());
						}
					});

			objRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 10));

			mQueue.add(objRequest);
		}
	
	
	
	//用来更新当前类的适配器
	@SuppressLint("ResourceAsColor")
	class adpter extends BaseAdapter{

		@Override
		public int getCount() {
			return dealWithEntity.getData().size();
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
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder viewHolder=null;
			 
            // Inflates a row and caches its child views in a ViewHolder tag only when no recycled
            // view is supplied; otherwise it reuses the cached holder.
            if(view==null){
           	 	view=getLayoutInflater().inflate(R.layout.item_dealwith_adapter, null);
           	 	viewHolder=new ViewHolder();
           	 	
           	    viewHolder.peopleHeadPortrait=(ImageView) view.findViewById(R.id.imageview_head_portrait);
           	    viewHolder.peopleName=(TextView) view.findViewById(R.id.textview_username);
           	 	viewHolder.peopleIssue=(TextView) view.findViewById(R.id.message);
           	 	viewHolder.ok=(Button) view.findViewById(R.id.ok);
           
           	    view.setTag(viewHolder);
            }else{
           	 	viewHolder=(ViewHolder) view.getTag();
            }
            
            // Entries of type "common" are notices, so the accept button is hidden for them.
            if(dealWithEntity.getData().get(position).getType().equals("common")){
            	viewHolder.ok.setVisibility(View.GONE);
            }
            
    		viewHolder.peopleName.setText(dealWithEntity.getData().get(position).getFrom_uname()); //设置填写人发送申请的名字
    		// Rows with a sender get an avatar, the message from the nested data, an accept
    		// handler and row clicks. Rows without a sender get a colour placeholder, no accept
    		// handler, and the first element of msg.
    		if(dealWithEntity.getData().get(position).getFrom() != null){
    			//从网络获取图片路径
    			ImageAware mImageAware = new ImageViewAware(viewHolder.peopleHeadPortrait);
    			ImageLoader.getInstance().displayImage(dealWithEntity.getData().get(position).getFrom().getHeadpic(), mImageAware,ImageLoad.options());
    			if(dealWithEntity.getData().get(position).getData() != null){
    				viewHolder.peopleIssue.setText(dealWithEntity.getData().get(position).getData().getMsg()); //填写人填写的申请内容
    			}
    			viewHolder.ok.setOnClickListener(new View.OnClickListener() {
    				
    				@Override
    				public void onClick(View v) {
    					// Accepts with agree "1", using the id of the row bound at this position.
    					GetCommentList(dealWithEntity.getData().get(position).getId(),"1");
    				}
    			});
    			
    			
    			// Set on the whole ListView and replaced each time a row with a sender is bound.
    			// It uses the position of the clicked row, which shadows the bound row's position.
    			dealListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

    				@Override
    				public void onItemClick(AdapterView<?> parent, View view,
    						int position, long id) {
    					Intent i = new Intent(DealWithActivity.this,Requestdetailedprocessing.class);
    					i.putExtra("time", dealWithEntity.getData().get(position).getCreated_at());
    					i.putExtra("name", dealWithEntity.getData().get(position).getFrom_uname());
    					// Message and image extras are added only when their sources are non-null;
    					// time, name and id are always sent.
    					if(dealWithEntity.getData().get(position).getData() != null){
    						i.putExtra("message", dealWithEntity.getData().get(position).getData().getMsg());
    					}
    					if(dealWithEntity.getData().get(position).getFrom() != null){
    						i.putExtra("image", dealWithEntity.getData().get(position).getFrom().getHeadpic());
    					}
    					i.putExtra("id", dealWithEntity.getData().get(position).getId());
    					startActivity(i);
    				}
    			});
    		}else{
    			viewHolder.peopleHeadPortrait.setBackgroundColor(getResources().getColor(R.color.jiazai5));
    			// Clears any accept handler left on a recycled view by an earlier row.
    			viewHolder.ok.setOnClickListener(null);
    			viewHolder.peopleIssue.setText(dealWithEntity.getData().get(position).getMsg().get(0).toString()); //填写人填写的申请内容
    		}
    		
            return view;
		}
		
		        /**
		         * Holds the row's child views so getView skips findViewById on reused rows.
		         */
		        class ViewHolder {  
	                 ImageView peopleHeadPortrait;     
	                 Button ok;
	                 TextView peopleName;     
	                 TextView peopleIssue;
		        }
	}
	
	
	
	@Override
	protected void onDestroy() {
		//在销毁Activity之前告诉上一界面需要更新
				Intent intent1 = new Intent();
				// Two broadcasts with no extras, "nums" and "messages", are sent on every destroy,
				// so listeners can refresh their counts and lists.
				intent1.setAction("nums");
				sendBroadcast(intent1);
				
				Intent intent2 = new Intent();
				intent2.setAction("messages");
				sendBroadcast(intent2);
				
				// Stops the queue's dispatchers so no further requests from this screen are
				// processed after it closes.
				mQueue.stop();
			
		super.onDestroy();
	}
	
	
	
}
