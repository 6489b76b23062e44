/*
 * Loads the user's chat groups from the server and shows them in two lists: groups the user
 * created and groups the user joined. The list also supports a name search and a popup menu for
 * creating or finding groups. QueryGroup queues a Volley request, and its listener parses the
 * reply with Gson into the shared group field. It then posts message 18 to the handler h. The
 * handler copies both group lists into selectGroup as the search source and attaches the two list
 * adapters. Typing in the search box filters selectGroup into selectGroup2, which Myadapter3
 * displays. Tapping a row in any list opens GroupChatMessage with the group id, the messaging id
 * and the name.
 */
package com.ixrora.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.entity.Group;
import com.ixrora.entity.SelectFromGroup;
import com.ixrora.util.CircleImageView;
import com.ixrora.util.ImageLoad;
import com.ixrora.util.MyApplication;
import com.ixrora.util.ShowUtils;
import com.ixrora.util.httpUrl;
import com.example.yunjiebid.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MyGroup extends Activity implements View.OnClickListener{
	private RequestQueue mQueue;
	private ImageView img_title;
	private PopupWindow popupWindow;
	private View constview;
	private Button back;
	private ListView groupListView,InsertGROUNTLIST;
	private Myadapter myadapter;
	private Myadapter2 myadapter2;
	/**
	 * Holds the parsed server reply. Myadapter and Myadapter2 read group.getData() in every call,
	 * so they are attached only after the response replaces this value.
	 */
	private Group group=new Group();
	/**
	 * Progress dialog shown in init and closed either by the error listener or after the lists are
	 * bound.
	 */
	private ShowUtils showUtils;
	// 搜索群
	private EditText editText;
	// 搜索列表
	private ListView listSelect;
	// 搜索适配器
	private Myadapter3 myadapter3;
	// 存放查询要用的数据集（全部数据）
	private List<SelectFromGroup> selectGroup = new ArrayList<SelectFromGroup>();
	// 存放查询后的数据集
	private List<SelectFromGroup> selectGroup2 = new ArrayList<SelectFromGroup>();
	
	 public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(getClass().getSimpleName());
	  }
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	  }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue created in init so pending requests are not delivered after the activity
		// is gone.
		mQueue.stop();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myground);
		init();
		// Must run before any click on the title image, because onClick uses both popupWindow and
		// constview.
		initPopWindow();
	}
	private void initPopWindow(){
		constview = getLayoutInflater().inflate(R.layout.mygroup_popwindow,
				null);
		popupWindow = new PopupWindow(constview,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	/**
	 * 初始化控件
	 */
	public void init(){
		showUtils=new ShowUtils(this, "正在加载数据....");
		showUtils.ShowProgressDialog();
		img_title=(ImageView)findViewById(R.id.img_mygroup_title);
		img_title.setOnClickListener(this);
		back = (Button) findViewById(R.id.lBTNuserZL_fanhui);
		back.setOnClickListener(this);
		mQueue = Volley.newRequestQueue(MyGroup.this);
		//搜索列表
		listSelect=(ListView)findViewById(R.id.listSelect);
		// 搜索控件
		editText=(EditText)findViewById(R.id.edit_search_qun);
		InsertGROUNTLIST=(ListView)findViewById(R.id.InsertGROUNTLIST);
		groupListView = (ListView)findViewById(R.id.GROUNTLIST);
		myadapter=new Myadapter();
		myadapter2=new Myadapter2();
		myadapter3=new Myadapter3();
        // Attached at once because selectGroup2 starts empty, so the search list shows zero rows
        // until the user types.
        listSelect.setAdapter(myadapter3);
		// Starts the network load; the dialog shown above stays up until the request succeeds or
		// fails.
		QueryGroup();
		// 搜索监听控件
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

				}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

				}
			
			@Override
			public void afterTextChanged(Editable s) {
				// 根据搜索后的内容获取数组
				getmDataSub(s.toString());
				System.out.println("正在发生改变" + s.toString());
			}
		});
	}
	// 根据输入的内容筛选群列表
	private void getmDataSub(String data) {
		// 每次输入框改变时，先清空原数据
		selectGroup2.clear();
		// 进行查找，循环遍历
		int length = selectGroup.size();
		for (int i = 0; i < length; i++) {
			// 模糊查找，用contains
			if (selectGroup.get(i).getGroupName().contains(data)) {
				// 满足条件，则返回此数据集
				SelectFromGroup student = new SelectFromGroup();
				student.setGroupName(selectGroup.get(i).getGroupName());
				// 查询到后，返回查询数据（头像）
				student.setGroupTouXiang(selectGroup.get(i).getGroupTouXiang());
				// 查询到后，返回查询数据（群ID）
				student.setGroupId(selectGroup.get(i).getGroupId());
				// 查询到后，将环信群ID添加进去
				student.setQunId(selectGroup.get(i).getQunId());
				selectGroup2.add(student);
			}
		}
		// An empty string matches every name through contains, so the loop above fills the whole
		// list; clearing it here makes an empty search box show no results.
		if (data.equals("") || data == null) {
			selectGroup2.clear();
			listSelect.setAdapter(myadapter3);
		}
		// 通知数据集改变
        myadapter3.notifyDataSetChanged();
	}
	/**
	 * 查询所有群聊
	 */
	public void QueryGroup(){
		// The token is appended directly to the base address, so httpUrl.MyGroup must end where
		// the token value belongs.
		String url=httpUrl.MyGroup+MyApplication.token;
   		StringRequest stringRequest = new StringRequest(url, new Response.Listener <String>() {
		    @Override
		    public void onResponse(String response) {
		    	Gson gson=new Gson();
			    Type type=new TypeToken<Group>(){}.getType();
			    group=gson.fromJson(response, type);
			    // The value 18 is the only message what the handler h acts on.
			    h.sendEmptyMessage(18);
		    }
		    }, new Response.ErrorListener() {
		    @Override
		    public void onErrorResponse(VolleyError error) {
		    	// On failure the two group list adapters are never attached, so those lists stay
		    	// empty.
		    	showUtils.dismiss();
		    	Toast.makeText(MyGroup.this, "网络有点问题~", Toast.LENGTH_SHORT).show();
		    }
		    });
		    mQueue.add(stringRequest);
		
	}
	private Handler h=new Handler(){
		public void handleMessage(Message msg) {
			// Appends joined groups first, then created groups, so search results list joined
			// groups before created ones.
			if(msg.what==18){
				// 自己加入的
				for (int i = 0; i < group.getData().getJoins().size(); i++) {
					SelectFromGroup student = new SelectFromGroup();
					student.setGroupName(group.getData().getJoins().get(i).getName());
					student.setGroupTouXiang(group.getData().getJoins().get(i).getHeadpic());
					student.setGroupId(group.getData().getJoins().get(i).getId());
					student.setQunId(group.getData().getJoins().get(i).getEasemob_id());
					selectGroup.add(student); // 往list填充数据
						
				}
				// 自己创建的
				for (int i = 0; i < group.getData().getMys().size(); i++) {
					SelectFromGroup student = new SelectFromGroup();
					student.setGroupName(group.getData().getMys().get(i).getName());
					student.setGroupTouXiang(group.getData().getMys().get(i).getHeadpic());
					student.setGroupId(group.getData().getMys().get(i).getId());
					// Only created groups are checked for a missing messaging id; when it is null,
					// qunId keeps whatever default SelectFromGroup has.
					if(group.getData().getMys().get(i).getEasemob_id()!=null){
					student.setQunId(group.getData().getMys().get(i).getEasemob_id());
					}
					selectGroup.add(student); // 往list填充数据
						
				}
				// Attaching the adapters only here ensures getCount runs against the parsed reply
				// rather than the initial Group object.
				groupListView.setAdapter(myadapter);
				InsertGROUNTLIST.setAdapter(myadapter2);
				showUtils.dismiss();
			}
		}; 
	};
	/**
	 * Rows for the groups the user created (getMys), shown in groupListView. Row views are reused
	 * through a ViewHolder stored in the view's tag.
	 */
	class Myadapter extends BaseAdapter{

		@Override
		public int getCount() {
			return group.getData().getMys().size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int postion, View v, ViewGroup arg2) {
			ViewHolder h;
			if (v == null) {
				v = getLayoutInflater().inflate(R.layout.group_news_adapter, null);
				h = new ViewHolder();
				h.groupName = (TextView) v.findViewById(R.id.textview_groupname);
				// 头像
				h.img_touixang = (CircleImageView) v
						.findViewById(R.id.imageview_head_portrait);
				
				v.setTag(h);
			} else {
				h = (ViewHolder) v.getTag();
			}
			//群名称
			h.groupName.setText(group.getData().getMys().get(postion).getName());
			//群头像
			String url = group.getData().getMys().get(postion).getHeadpic();
			ImageLoader.getInstance().displayImage(url, h.img_touixang,
					ImageLoad.optionsTow());
			// The click listener is replaced on every getView call. It uses the position given to
			// onItemClick, not the row position captured here, so it always looks up the tapped
			// row.
			groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent i = new Intent(MyGroup.this, GroupChatMessage.class);
					//群聊ID
					i.putExtra("GROUPID", group.getData().getMys().get(position).getId());
					//环信群ID
					i.putExtra("messageId", group.getData().getMys().get(position).getEasemob_id());
					i.putExtra("GroupName", group.getData().getMys().get(position).getName());
					startActivity(i);
				}
			});
			return v;
		}
		class ViewHolder {
			TextView groupName;
			CircleImageView img_touixang;
		}
		
	}
	/**
	 * Same as Myadapter but for joined groups (getJoins), bound to InsertGROUNTLIST; both share
	 * the row layout and the intent extras.
	 */
	class Myadapter2 extends BaseAdapter{

		@Override
		public int getCount() {
			return group.getData().getJoins().size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int postion, View v, ViewGroup arg2) {
			ViewHolder h;
			if (v == null) {
				v = getLayoutInflater().inflate(R.layout.group_news_adapter, null);
				h = new ViewHolder();
				h.groupName = (TextView) v.findViewById(R.id.textview_groupname);
				// 头像
				h.img_touxiang = (CircleImageView) v
						.findViewById(R.id.imageview_head_portrait);
				
				v.setTag(h);
			} else {
				h = (ViewHolder) v.getTag();
			}
			//群名称
			h.groupName.setText(group.getData().getJoins().get(postion).getName());
			//群头像
			String url = group.getData().getJoins().get(postion).getHeadpic();
			ImageLoader.getInstance().displayImage(url, h.img_touxiang,
					ImageLoad.optionsTow());
			InsertGROUNTLIST.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent i = new Intent(MyGroup.this, GroupChatMessage.class);
					//群聊ID
					i.putExtra("GROUPID", group.getData().getJoins().get(position).getId());
					//环信群ID
					i.putExtra("messageId", group.getData().getJoins().get(position).getEasemob_id());
					i.putExtra("GroupName", group.getData().getJoins().get(position).getName());
					startActivity(i);
				}
			});
			return v;
		}
		class ViewHolder {
			TextView groupName;
			CircleImageView img_touxiang;
		}
		
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity closes the popup if it is open, before normal touch
		// handling continues.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss(); // 如果点击屏幕，pop窗口消失
		}
		return super.onTouchEvent(event);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		//返回键
		case R.id.lBTNuserZL_fanhui:
			this.finish();
			break;
		case R.id.img_mygroup_title:
			/**
			 * 点击‘+’弹出popupwindow
			 */
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setTouchable(true);
			//点击屏幕外部关闭
			popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                 
                 public boolean onTouch(View v, MotionEvent event) {
                      
                      Log.i("mengdd", "onTouch : ");
                      
                      // Returning false leaves each touch to the popup's own handling, which is
                      // what lets outside taps close it.
                      return false;
                      
                      //这里如果返回true的话，touch事件将被拦截
                      
                      //拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                      
                 }
            });
			// Anchored below the tapped title image; if the popup is already showing, it is not
			// shown a second time.
			if (!popupWindow.isShowing()) {
				popupWindow.setBackgroundDrawable(null);
				popupWindow.showAsDropDown(v);
			}
			//创建群
			LinearLayout ly_Chuanjianqun = (LinearLayout) constview
					.findViewById(R.id.chuangjianqun);
			//查询群
			LinearLayout ly_sousuoqun = (LinearLayout) constview
					.findViewById(R.id.sousuoqun);
			// Both popup entries send their clicks back to this same onClick, which handles them
			// in the sousuoqun and chuangjianqun cases. They are re-registered each time the title
			// image is tapped.
			ly_Chuanjianqun.setOnClickListener(this);
			ly_sousuoqun.setOnClickListener(this);
			//点击弹窗外部或窗口外时关闭popupWindow
			constview.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					int x = (int) event.getX(); // 获取坐标点
					int y = (int) event.getY(); // 获取坐标点
					int action = event.getAction();
					boolean rt = true;
					// Coordinates are relative to the popup content, so a press with x or y below
					// zero or past the popup's width or height lies outside it. Such a press
					// dismisses the popup, as does an ACTION_OUTSIDE event. Any other event is
					// passed to the content view's own onTouchEvent, and its result is returned.
					if (action == MotionEvent.ACTION_DOWN
							&& (x < 0 || x >= popupWindow.getWidth() || y < 0 || y >= popupWindow
									.getHeight())) {
						popupWindow.dismiss();
					} else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						popupWindow.dismiss();
					} else {
						rt = constview.onTouchEvent(event);
					}
					return rt;
				}
			});
			break;
			//查找群聊
			case R.id.sousuoqun:
				popupWindow.dismiss();
				// Targets the QueryGroup activity class, not the QueryGroup method of this
				// activity.
				Intent i1 = new Intent(MyGroup.this, QueryGroup.class);
				startActivity(i1);
				break;
			case R.id.chuangjianqun:
				popupWindow.dismiss();
				Intent i = new Intent(MyGroup.this, CreateGroup.class);
				startActivity(i);
				break;
		}
	}
	/**
	 * Shows the filtered search results in selectGroup2. It inflates a new row on every call and
	 * does not reuse v, which is why the ViewHolder lint warning is suppressed.
	 */
	class Myadapter3 extends BaseAdapter{
		@Override
		public int getCount() {
			return selectGroup2.size();
		}
		@Override
		public Object getItem(int arg0) {
			return arg0;
		}
		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@SuppressLint("ViewHolder") @Override
		public View getView(int postion, View v, ViewGroup arg2) {
			View view = getLayoutInflater().inflate(R.layout.group_news_adapter, null);
			TextView t = (TextView) view.findViewById(R.id.textview_groupname);
			t.setText(selectGroup2.get(postion).getGroupName());
			CircleImageView img_Tx = (CircleImageView) view
					.findViewById(R.id.imageview_head_portrait);
			String url = selectGroup2.get(postion).getGroupTouXiang();
			ImageLoader.getInstance().displayImage(url, img_Tx,
					ImageLoad.optionsTow());
			// Passes the stored qunId as messageId, matching the extras the other two lists send,
			// so GroupChatMessage receives the same keys from any list.
			listSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent i = new Intent(MyGroup.this, GroupChatMessage.class);
					//点击时，把群id传值过去
					i.putExtra("GROUPID", selectGroup2.get(position).getGroupId());
					//点击时，把环信ID传值过去
					i.putExtra("messageId", selectGroup2.get(position).getQunId());
					i.putExtra("GroupName", selectGroup2.get(position).getGroupName());
					startActivity(i);
				}
			});
			return view;
		}	
	}
}
