/*
 * Shows a private-message conversation with one other user, whose name and id arrive as intent
 * extras, and lets the signed-in user post to it. Each page is fetched through a Volley queue,
 * parsed with Gson and inserted at the front of a shared list. ChatListAdpter renders that list as
 * rows on one side or the other. Pulling the swipe layout raises page and fetches older messages.
 * A successful send resets page to 1, clears the list and refetches. The sends_Boolean flag blocks
 * further sends until that refetch answers or the send itself fails.
 */
package com.ixrora.user;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.entity.DengLuUserXinXi;
import com.ixrora.entity.UserSiXin_List;
import com.ixrora.util.CircleImageView;
import com.ixrora.util.ImageLoad;
import com.ixrora.util.httpUrl;
import com.example.yunjiebid.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class USer_SiXin_Activity extends Activity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener{

	private SwipeRefreshLayout swipe_sx;
	private RelativeLayout RLY_back;
	private EditText edt_message;
	private ImageView img_send;
	private ListView lv_sixin;
	private TextView title_sixin_friends_name;
	private ChatListAdpter adpter;
	/**
	 * Backing list for ChatListAdpter; the oldest loaded page sits at the front because each
	 * fetched page is inserted starting at index 0.
	 */
	private List<UserSiXin_List.Data> list_sixin_adpter=new ArrayList<UserSiXin_List.Data>();
	private String id;
	private RequestQueue mQueue;
	private UserSiXin_List list_sixin;
	/**
	 * Highest page requested so far: 1 is the newest page, onRefresh raises it and a failed fetch
	 * lowers it again.
	 */
	private int page=1;
	//防止连续多次发送
	private Boolean sends_Boolean=true;

	/**
	 * Page start/resume are reported to the Umeng analytics agent; onPause ends the same page
	 * name, so the two stay paired.
	 */
	@Override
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_sixin_activity);
		initView();
		mQueue=Volley.newRequestQueue(this);
		// Both extras are required: a missing NAME or ID makes get() return null and toString()
		// throw, so the screen cannot open without them.
		String name=this.getIntent().getExtras().get("NAME").toString();
		id=this.getIntent().getExtras().get("ID").toString();
		title_sixin_friends_name.setText(name);
		getsixinList(id);
	}
	private void getsixinList(String id) {
		// The id is appended directly to the GetSiXinList prefix with no separator, followed by
		// the token and page as query parameters.
		String sixin_url=httpUrl.GetSiXinList+id+"&access-token="+
				DengLuUserXinXi.gettoken()+"&page="+page;
		JsonObjectRequest getsixinlist = new JsonObjectRequest
				(sixin_url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Gson gson=new Gson();
				Type type=new TypeToken<UserSiXin_List>(){}.getType();
				list_sixin=new UserSiXin_List();
				list_sixin=gson.fromJson(response.toString(), type);
				if (list_sixin.getData()!=null) {
					int lenths=list_sixin.getData().size();
					for (int i = 0; i < lenths; i++) {
						// Inserting at index i rather than appending puts this page ahead of
						// everything already loaded while keeping its own order; with 10 loaded
						// and 10 new, the new rows fill 0–9 and the old ones shift to 10–19.
						list_sixin_adpter.add(i, list_sixin.getData().get(i));
					}
				}
				adpter.notifyDataSetChanged();
				// The scroll position assumes pages of ten: with page 2 and 20 rows, 20-(2-1)*10 =
				// 10, the row that was first before the older page was prepended.
				lv_sixin.setSelection(adpter.getCount()-(page-1)*10);
				swipe_sx.setRefreshing(false);
				// After a successful send, this is the point where the send button unlocks.
				sends_Boolean=true;
			}
		
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					swipe_sx.setRefreshing(false);
					if (page==1) {
						sends_Boolean=true;
					}
					// The decrement undoes onRefresh's increment, so the next pull asks for the
					// same page again.
					page=page-1;
				}
			});
		

		mQueue.add(getsixinlist);
	}
	private void initView() {
		swipe_sx = (SwipeRefreshLayout) findViewById(R.id.id_swipe_sx);
		swipe_sx.setOnRefreshListener(this);
		RLY_back=(RelativeLayout) findViewById(R.id.RLY_back);
		RLY_back.setOnClickListener(this);
		img_send=(ImageView) findViewById(R.id.img_send_message);
		img_send.setOnClickListener(this);
		edt_message=(EditText) findViewById(R.id.edt_send_message);
		title_sixin_friends_name=(TextView) findViewById(R.id.title_sixin_friends_name);
		lv_sixin=(ListView) findViewById(R.id.lv_sixin);
		adpter=new ChatListAdpter();
		lv_sixin.setAdapter(adpter);
	}
	private void SendMessage(String content) {		
		String to_id=id;
		// The token travels in the URL, while the recipient and text go as a JSON body under the
		// keys to and cont.
		String sendMessageUrl=httpUrl.SendSiXin+DengLuUserXinXi.gettoken();
		HashMap<String, String> param=new HashMap<String, String>();
		param.put("to", to_id);
		param.put("cont", content);
		JSONObject paramJsonObject=new JSONObject(param);
		JsonObjectRequest sendsixin = new JsonObjectRequest
				(Request.Method.POST, sendMessageUrl, paramJsonObject, 
				new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				edt_message.setText("");
				// The conversation is rebuilt from page 1 so the new message shows. sends_Boolean
				// stays false until that reload responds.
				page=1;
				list_sixin_adpter.clear();
				getsixinList(id);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// On a failed send, sending unlocks here directly and an error toast is shown.
				sends_Boolean=true;
				Toast.makeText(USer_SiXin_Activity.this, "访问出错", Toast.LENGTH_SHORT).show();
			}
		});
		mQueue.add(sendsixin);

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.RLY_back:
			finish();
			break;
		case R.id.img_send_message:
			String content=edt_message.getText().toString();
			// Empty text or a send still in flight is ignored. The flag is cleared before the
			// request, so a second tap cannot queue a duplicate.
			if (!content.toString().equals("")&&sends_Boolean) {
				sends_Boolean=false;
				SendMessage(content);
			}
			break;
		}
	}
	
	
	/**
	 * Renders list_sixin_adpter with two row layouts: one for the signed-in user's messages, one
	 * for the other party's.
	 */
	class ChatListAdpter extends BaseAdapter{
		
		@Override
		public boolean isEnabled(int position) {
			// Every row is disabled, so rows ignore taps and selection.
			return false;
		}
		int  IMVT_my_MSG=0;
		int	 IMVT_you_MSG=1;
		@Override
		public int getCount() {
			return list_sixin_adpter!=null&&list_sixin_adpter.size()>0?list_sixin_adpter.size():0;
		}
		@Override
		public Object getItem(int position) {
			// getItem is not used by getView, which reads list_sixin_adpter directly.
			return null;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public int getItemViewType(int position) {
			// A message counts as mine when its sender equals the logged-in user id. Because
			// getViewTypeCount returns 2, the ListView recycles each kind separately, so a
			// convertView always matches this type.
			return list_sixin_adpter.get(position).getSender().equals(DengLuUserXinXi.getUserID())?IMVT_my_MSG:IMVT_you_MSG;
		}
		@Override
		public int getViewTypeCount() {
			return 2;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			UserSiXin_List.Data data=list_sixin_adpter.get(position);
			ViewHolder mViewHolder;
			int You_or_me=getItemViewType(position);
			// A recycled view already carries the ViewHolder for its layout; only fresh views are
			// inflated and looked up.
			if (convertView==null) {
				if (You_or_me==IMVT_my_MSG) {
					mViewHolder=new ViewHolder();
					convertView=getLayoutInflater().inflate(R.layout.sixin_listview_item_my_message, parent, false);
					mViewHolder.tvContent=(TextView) convertView.findViewById(R.id.txt_xiaoxi_m);
					mViewHolder.imageUrl=(CircleImageView) convertView.findViewById(R.id.ctmg_touxiang_m);
					mViewHolder.txttime=(TextView) convertView.findViewById(R.id.txt_sixin_message_time_m);
				} else {
					mViewHolder=new ViewHolder();
					convertView=getLayoutInflater().inflate(R.layout.sixin_listview_item_you_message, parent, false);
					mViewHolder.tvContent=(TextView) convertView.findViewById(R.id.txt_xiaoxi_y);
					mViewHolder.imageUrl=(CircleImageView) convertView.findViewById(R.id.ctmg_touxiang_y);
					mViewHolder.txttime=(TextView) convertView.findViewById(R.id.txt_sixin_message_time_y);
				}
				convertView.setTag(mViewHolder);
			}else {
				mViewHolder=(ViewHolder) convertView.getTag();
			}
			mViewHolder.txttime.setText(data.getCreated_at());
			mViewHolder.tvContent.setText(data.getContent());
			// Own messages take the avatar from getMypic; the other party's come from the
			// with-user's headpic.
			if (You_or_me==IMVT_my_MSG) {
				ImageLoader.getInstance().displayImage(data.getMypic(), mViewHolder.imageUrl, ImageLoad.options());
			} else {
				ImageLoader.getInstance().displayImage(data.getWith().getHeadpic(), mViewHolder.imageUrl, ImageLoad.options());
			}
			return convertView;
		}
		class ViewHolder{
			public CircleImageView imageUrl;
			public TextView tvContent,txttime;
		}
	}
	@Override
	public void onRefresh() {
		// Pulling down asks for the next older page, which getsixinList then prepends.
		page=page+1;
		getsixinList(id);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers when the activity is destroyed.
		mQueue.stop();
	}
}
