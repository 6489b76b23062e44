/*
 * Shows the user's message summary list and the actions around it. On view creation it shows a
 * progress dialog and fetches the list on a shared background executor. It parses the JSON twice
 * into `list`, which the adapter shows, and `chatmessage2`, an unfiltered copy that search reads
 * from. It then hands the adapter to the main thread through handler `h`. A "messages" broadcast
 * and the refresh callback rerun the same fetch, and pin, unpin or delete requests sent through
 * the Volley queue also refetch when they succeed. A drop-down popup opens group, friend-search
 * and scanner screens, and a scan result feeds an add-friend dialog.
 */
package com.ixrora.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.ixrora.activity.CreateGroup;
import com.ixrora.activity.DealWithActivity;
import com.ixrora.activity.GroupChatMessage;
import com.ixrora.activity.MessagehaoyouSouSuoActivity;
import com.ixrora.activity.MipcaActivityCapture;
import com.ixrora.activity.QueryGroup;
import com.ixrora.activity.privateMessage;
import com.ixrora.entity.ChatMessagelist;
import com.ixrora.user.User_SiXin_LieBiao_Activity;
import com.ixrora.user.DingYueXinXi;
import com.ixrora.util.HttpService;
import com.ixrora.util.ImageLoad;
import com.ixrora.util.JudgMentTime;
import com.ixrora.util.MyApplication;
import com.ixrora.util.ShowUtils;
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

public class MessageFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	private RelativeLayout shuaxin;
	private ImageView img_pop;
	private PopupWindow popupWindow;
	private SwipeMenuListView listview_news;
	private LayoutInflater inflater;
	private View view;
	private EditText editText;
	private MyListViewAdapter adapter;
	private RequestQueue mQueue;
	/**
	 * Rows the adapter is built from, replaced by each fetch; search also reuses this object as
	 * its filtered result.
	 */
	ChatMessagelist list = new ChatMessagelist();
	private LinearLayout ll_popup;
	private ShowUtils showUtils;
	private SwipeMenu m = null;
	/** 点击搜索 */
	ChatMessagelist chatmessage = new ChatMessagelist();
	/**
	 * A second, separate parse of the same response, kept as the full row set that search filters
	 * from and returns to on an empty query.
	 */
	ChatMessagelist chatmessage2 = new ChatMessagelist();

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume, both keyed by the class's simple name so the
		// analytics page is timed while the fragment is visible.
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

	@Override
	public void onDestroy() {
		// Restores adjust-resize with the keyboard hidden when the fragment goes, replacing the
		// adjust-pan mode set in onResume.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// Undoes the registration and queue creation done in init; because init runs on every
		// onCreateView, each view gets its own registration and queue.
		getActivity().unregisterReceiver(myReceiver);
		mQueue.stop();
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		// While visible, the keyboard pans the window instead of resizing it.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN  );

		MobclickAgent.onPageStart(getClass().getSimpleName());
		super.onResume();
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

            // Inflated with no parent, hence the lint suppression; kept in a field so init,
            // listeners and hideSoftInputFromWindow can reach it.
            view = inflater.inflate(R.layout.messagefragment, null);
		// Kept for the adapter's getView, which inflates row layouts with it.
		this.inflater = inflater;
		init();

		
		return view;
	}
	/**
	 *初始化
	 */
	public void init() {
		// The progress dialog stays until the list request ends or a pin or delete request fails.
		showUtils=new ShowUtils(getActivity(),"正在加载数据...");
		showUtils.ShowProgressDialog();
		// A new queue per view, stopped again in onDestroyView; SendFriend, MeaageTop and
		// DelectMeaage all post through it.
		mQueue = Volley.newRequestQueue(getActivity());
		editText = (EditText) view.findViewById(R.id.edit_search);

		shuaxin = (RelativeLayout) view.findViewById(R.id.shuaxin);
		shuaxin.setOnClickListener(this);

		img_pop = (ImageView) view.findViewById(R.id.img_pop);
		img_pop.setOnClickListener(this);

		listview_news = (SwipeMenuListView) view
				.findViewById(R.id.listview_news);
		// 请求列表
		MessageList();
		// Top priority filter for the "messages" action; each receipt makes myReceiver refetch the
		// list.
		final IntentFilter filter = new IntentFilter("messages");
		filter.setPriority(Integer.MAX_VALUE);
		getActivity().registerReceiver(myReceiver, filter);

        // One intent is shared by three listeners; each sets its action just before sending, so
        // the search box sends "refs" and taps elsewhere send "showMain".
        final Intent intent2 = new Intent();
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	intent2.setAction("refs");
                getActivity().sendBroadcast(intent2);

            }
        });

        // A tap on the fragment background hides the keyboard, switches to adjust-resize and
        // broadcasts "showMain".
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				intent2.setAction("showMain");
                getActivity().sendBroadcast(intent2);

            }
        });

		// Does the same keyboard work on any touch of the list, but returns false so the list
		// still scrolls and handles its swipe menus.
		listview_news.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				getActivity().getWindow()
						.setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				intent2.setAction("showMain");
				getActivity().sendBroadcast(intent2);
				return false;
			}
		});
		// 搜索
		SelsctUpdata();
		// 滑动
		huadong();
	}

	/**
	 * Converts dp to pixels with the screen density; for example 90 dp at density 2.0 gives 180
	 * px, with the cast truncating any fraction.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * listview 滑动
	 */
	public void huadong() {
		// Each row gets two items, and their order fixes the indexes the click switch below relies
		// on: "更多" becomes index 0 and delete becomes index 1.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {

				SwipeMenuItem openItem = new SwipeMenuItem(getActivity());
				// 设置背景
				openItem.setBackground(new ColorDrawable(Color.rgb(
						0xC9, 0xC9, 0xCE)));
				// 设置宽度
				openItem.setWidth(dp2px(90));
				// 设置标题
				openItem.setTitle("更多");
				// 标题大小
				openItem.setTitleSize(18);
				// 设置标题颜色
				openItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(openItem);

				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
				// 设置背景
				deleteItem.setBackground(new ColorDrawable(Color.rgb(
						0xF9, 0x3F, 0x25)));
				// 设置宽度
				deleteItem.setWidth(dp2px(90));
				// 设图标
				deleteItem.setIcon(R.drawable.ic_delete);
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);

				// 添加到menu
				menu.addMenuItem(deleteItem);
			}
		};

		listview_news.setMenuCreator(creator);

		listview_news
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
												int index) {
						// position indexes the adapter's current list, so after a search it points
						// into the filtered rows.
						switch (index) {
						case 0:
							// Opens the bottom popup with the row's id and its ontop flag, which
							// decides whether pin or unpin is offered.
							show(adapter.getList().getData().get(position).getId(),adapter.getList().getData().get(position).getOntop());
							break;
						case 1:
							// 删除列表
							DelectMeaage(adapter.getList().getData().get(position).getId());
							// The row is removed locally right away; a successful delete request
							// then refetches the whole list from the server.
							adapter.getList().getData().remove(position);
							adapter.notifyDataSetChanged();
							break;
						}
					}
				});
	}

	/**
	 * 页面跳转
	 * 
	 * @param context
	 * @param cs
	 * @param bundle
	 */
	public void Intent(Context context, Class<?> cs, Bundle bundle) {
		// Builds an explicit intent for the given screen and attaches extras only when a bundle is
		// passed.
		Intent i = new Intent(context, cs);
		if (bundle != null) {
			i.putExtras(bundle);
		}
		// 跳转
		startActivity(i);
	}

	// 消息列表
	public void MessageList() {
		// Runs on the shared executor because HttpGet blocks; the results reach the UI only
		// through handler h.
		httpUrl.executor_Service.execute(new Runnable() {
			@Override
			public void run() {
				final String url = httpUrl.IP + "msgsum/ls?access-token="
						+ MyApplication.token;
				String req = HttpService.getInstance().HttpGet(url);
				System.out.println(req + "消息列表");
				Gson g = new Gson();
				Type type = new TypeToken<ChatMessagelist>() {
				}.getType();
				// list and adapter are replaced off the main thread, and message 18 then attaches
				// the new adapter on the main thread.
				list = g.fromJson(req, type);
				// Built even when parsing gave null, since getCount treats a null list as zero
				// rows.
				adapter = new MyListViewAdapter(list);
				// Parsing again yields an object separate from list, so clearing list during
				// search leaves this full set intact.
				chatmessage2 = g.fromJson(req, type);
				// Gson returns null for an empty body, so only a parsed result attaches the
				// adapter; otherwise only the dialog is closed.
				if (list != null) {
					h.sendEmptyMessage(18);
				} else {
					h.post(new Runnable() {
						@Override
						public void run() {
							showUtils.dismiss();
						}
					});
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Handles ids from the fragment layout (shuaxin, img_pop) and from the four popup rows,
		// which showPopupWindow wires to this same listener.
		switch (v.getId()) {

		// 创建群
		case R.id.chuangjianqunMessage:
			Intent(getActivity(), CreateGroup.class, null);
			break;

		// 搜索群
		case R.id.sousuoqunMessage:
			Intent(getActivity(), QueryGroup.class, null);
			break;

		// 添加好友
		case R.id.tianjiahaoyouMessage:
			Intent(getActivity(), MessagehaoyouSouSuoActivity.class, null);
			break;

		// 扫一扫
		case R.id.saoyisaoMessage:
			Intent intent = new Intent();
			intent.setClass(getActivity(), MipcaActivityCapture.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The scanner's answer comes back to onActivityResult under SCANNIN_GREQUEST_CODE.
			startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			break;

		// 弹出菜单
		case R.id.shuaxin:
		// Both the header area and the icon open the menu, anchored below whichever view was
		// clicked.
		case R.id.img_pop:
			showPopupWindow(v);
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// 请求列表
		MessageList();
	}

	// 弹出框
	private void showPopupWindow(View view) {

		// Content is inflated anew on every open, and its four rows route clicks back to onClick.
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.itemmessage, null);
		LinearLayout creatGroud = (LinearLayout) contentView
				.findViewById(R.id.chuangjianqunMessage);
		LinearLayout selsectGroud = (LinearLayout) contentView
				.findViewById(R.id.sousuoqunMessage);
		LinearLayout saoyisao = (LinearLayout) contentView
				.findViewById(R.id.saoyisaoMessage);
		LinearLayout insertFrinend = (LinearLayout) contentView
				.findViewById(R.id.tianjiahaoyouMessage);

		creatGroud.setOnClickListener(this);
		selsectGroud.setOnClickListener(this);
		saoyisao.setOnClickListener(this);
		insertFrinend.setOnClickListener(this);
		// 设置PopupWindow的View
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		// The popup is focusable through the constructor's last argument, and outside touches are
		// enabled so taps beyond it can close it.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Returning false lets the popup's own touch handling run, which is what dismisses
				// it on outside taps.
				Log.i("popdemo", "onTouch : ");
				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});
		popupWindow.setBackgroundDrawable(null);
		// 设置PopupWindow显示在Activity中某个View下面
		popupWindow.showAsDropDown(view);

		// 点击屏幕其他位置可以让popwindow消失
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Starts as true so the two dismiss branches report the event as consumed.
				boolean result = true;
				int x = (int) event.getX();
				int y = (int) event.getY();
				// Coordinates are relative to the content view; for example, in a 300 px wide
				// popup a press at x = 320 or x = -5 counts as outside and dismisses.
				if (event.getAction() == MotionEvent.ACTION_DOWN
						&& (x < 0 || x >= popupWindow.getWidth() || y < 0 || y >= popupWindow
						.getHeight())) {
					// 出界的时候销毁popwindow

					popupWindow.dismiss();
				}
				// 外部点击
				else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					// Delivered only because outside touches were enabled above.
					popupWindow.dismiss();
				} else {

					// 强制这里的touch事件为contentView的事件
					result = contentView.onTouchEvent(event);
				}
				// 返回点击事件是否被处理
				return result;
			}
		});

	}

	/**
	 * 搜索纠察
	 */
	public void SelsctUpdata() {
		// Only afterTextChanged acts; every edit reruns the filter over the full row set.
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 成员属性listview的Adapter的数据重新赋值
				getmDataSub(s.toString());

				System.out.println("正在发生改变" + s.toString());
			}

		});
	}

	/**
	 * 数据改变
	 * 
	 * @param data1
	 */
	private void getmDataSub(String data1) {
		// chatmessage is made the same object as list here, so the rows cleared and refilled below
		// are the ones list holds. The swipe menu indexes the adapter's rows, filtered or not.
		chatmessage = list;
		// 刷新试清空list
		chatmessage.getData().clear();
		// Iterates the unfiltered copy from the latest fetch, so each keystroke filters from
		// scratch and never from the previous result.
		int length = chatmessage2.getData().size();
		// Matching uses case-sensitive String.contains on group name and person realname
		// separately, so a row matching both is added once per match; an empty query matches every
		// non-null name.
		for (int i = 0; i < length; i++) {
			// 搜索群
			if (chatmessage2.getData().get(i).getAbout_info() != null
					&& chatmessage2.getData().get(i).getAbout_info().getName() != null
					&& chatmessage2.getData().get(i).getAbout_info().getName()
							.contains(data1)) {
				chatmessage.getData().add(chatmessage2.getData().get(i));
			}
			// 搜索人
			if (chatmessage2.getData().get(i).getAbout_info() != null
					&& chatmessage2.getData().get(i).getAbout_info()
							.getRealname() != null
					&& chatmessage2.getData().get(i).getAbout_info()
							.getRealname().contains(data1)) {
				chatmessage.getData().add(chatmessage2.getData().get(i));
			}
		}

		// An empty query switches the adapter to the unfiltered object itself instead of the
		// refilled list.
		if (data1.equals("") || data1 == null) {
			adapter.setList(chatmessage2);
			adapter.notifyDataSetChanged();
		} else {
			adapter.setList(chatmessage);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Holds one ChatMessagelist; setList swaps the source that getCount, getView and the swipe and
	 * item click handlers read through getList.
	 */
	class MyListViewAdapter extends BaseAdapter {
		private ChatMessagelist list;

		public ChatMessagelist getList() {
			return list;
		}

		public void setList(ChatMessagelist list) {
			this.list = list;
		}

		public MyListViewAdapter(ChatMessagelist list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// Zero rows when no list is set or it has no data.
			return list != null && list.getData().size() > 0 ? list.getData()
					.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId are not used for lookup; rows are read through getList
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			ViewHolder vh;
			// The row is read before the view is reused, so position must be valid for the current
			// list.
			ChatMessagelist.data chat = list.getData().get(position);

			// The layout is inflated once per recycled view, and its child lookups are cached in
			// the tag.
			if (v == null) {
				v = inflater.inflate(R.layout.item_news_adapter, null);

				vh = new ViewHolder();

				vh.peopleHeadPortrait = (ImageView) v
						.findViewById(R.id.imageview_head_portrait);
				vh.peopleIssue = (TextView) v.findViewById(R.id.message);
				vh.peopleName = (TextView) v.findViewById(R.id.textview_username);
				vh.peopleIssueTime = (TextView) v.findViewById(R.id.time);
				vh.peopleMessagePrompt = (TextView) v
						.findViewById(R.id.messageNum);
				vh.messageBacgroud = (RelativeLayout) v.findViewById(R.id.messageBacgroud);
				vh.textview_userJob = (TextView) v.findViewById(R.id.textview_userJob);
				v.setTag(vh);
			} else {
				vh = (ViewHolder) v.getTag();
			}

			// Pinned rows ("1") get a grey background and all others white; both branches set a
			// colour because recycled views keep the previous row's colour.
			if(chat.getOntop().equals("1")){
				vh.messageBacgroud.setBackgroundColor(Color.parseColor("#F2F2F2"));
			}else{
				vh.messageBacgroud.setBackgroundColor(Color.parseColor("#ffffff"));
			}

			// The job is shown with a "|" prefix only when both about_info and job exist;
			// otherwise it is hidden, so a recycled view never shows an old job.
			if(chat.getAbout_info() != null){
				if(chat.getAbout_info().getJob() != null){
					vh.textview_userJob.setText("|"+chat.getAbout_info().getJob());
					vh.textview_userJob.setVisibility(View.VISIBLE);
				}else{
					vh.textview_userJob.setVisibility(View.GONE);
				}

			} else {
				vh.textview_userJob.setVisibility(View.GONE);
			}




			ImageAware aware = new ImageViewAware(vh.peopleHeadPortrait, false);
			vh.peopleIssueTime.setText(JudgMentTime.timeLogic(chat
					.getUpdated_at()));

			vh.peopleIssue.setText(chat.getMsg());

			// The avatar URL is loaded only when about_info exists; the fixed types below then set
			// a bundled icon instead.
			if (chat.getAbout_info() != null) {
				ImageLoader.getInstance().displayImage(
						chat.getAbout_info().getHeadpic(), aware,
						ImageLoad.optionsTow());
			}

			// Fixed types get a fixed title and icon; "groupChat" and "chat" match no case here
			// and are named by the checks below.
			switch (chat.getType()) {
			case "common":
				vh.peopleName.setText("通知消息");
				vh.peopleHeadPortrait.setImageResource(R.drawable.tongzhixiaoxi);
				break;

			case "friendRequest":
				vh.peopleName.setText("好友申请");
				vh.peopleHeadPortrait.setImageResource(R.drawable.tianjiahaoyou);
				break;

			case "exchangeUserCard":
				vh.peopleName.setText("交换名片申请");
				vh.peopleHeadPortrait.setImageResource(R.drawable.mingpian);
				break;

			case "subscribe":
				vh.peopleName.setText("订阅消息");
				vh.peopleHeadPortrait.setImageResource(R.drawable.renmai_woderenmai);
				break;

			case "groupRequest":
				vh.peopleName.setText("入群申请");
				vh.peopleHeadPortrait.setImageResource(R.drawable.ruqun);
				break;

			case "message":
				vh.peopleName.setText("私信");
				vh.peopleHeadPortrait.setImageResource(R.drawable.xiaoxi_sixin);
				break;

			case "groupInvited":
				vh.peopleName.setText("邀请加入群");
				vh.peopleHeadPortrait.setImageResource(R.drawable.renmai_erdurenmai);
				break;
			}

			// Group chats show the group name and private chats the person's realname, both taken
			// from about_info.
			if (chat.getType().equals("groupChat")) {

				if (chat.getAbout_info() != null) {
					vh.peopleName.setText(chat.getAbout_info().getName());
				}
			} else if (chat.getType().equals("chat")) {
				if (chat.getAbout_info() != null) {
					vh.peopleName.setText(chat.getAbout_info().getRealname());
				}
			}

			// The badge shows the unread count unless it is "0" or "". INVISIBLE keeps its space.
			// For example, "3" shows 3, and after a chat is tapped setNoreads("") hides it.
			if (!chat.getNoreads().equals("0")
					&& !chat.getNoreads().equals("")) {
				vh.peopleMessagePrompt.setText(chat.getNoreads());
				vh.peopleMessagePrompt.setVisibility(View.VISIBLE);
			} else {
				vh.peopleMessagePrompt.setVisibility(View.INVISIBLE);
			}
			// Replaced on every getView call with a listener that reads this adapter's current
			// list, so p always indexes the rows being shown.
			listview_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int p,
										long id) {

					Intent i = new Intent();
					switch (list.getData().get(p).getType()) {

					// 群聊
					case "groupChat":
						// Clears the unread count and passes the group id, easemob id and name.
						// Any exception, such as a null about_info, is swallowed and no screen
						// opens.
						try {
							list.getData().get(p).setNoreads("");
							i.setClass(getActivity(), GroupChatMessage.class);
							i.putExtra("GROUPID", list.getData().get(p)
									.getAbout_info().getId());
							i.putExtra("messageId", list.getData().get(p)
									.getAbout_info().getEasemob_id());
							i.putExtra("GroupName", list.getData().get(p)
									.getAbout_info().getName());
							startActivity(i);
						} catch (Exception e) {

						}
						break;

					// 通知
					case "common":
						// These request-type rows all open DealWithActivity and differ only in the
						// "type" extra.
						Bundle i1 = new Bundle();
						i1.putString("type", "common");
						Intent(getActivity(), DealWithActivity.class, i1);
						break;

					// 好友申请
					case "friendRequest":
						Bundle bundles = new Bundle();
						bundles.putString("type", "friendRequest");
						Intent(getActivity(), DealWithActivity.class, bundles);
						break;

					// 交换名片申请
					case "exchangeUserCard":
						Bundle bundles3 = new Bundle();
						bundles3.putString("type", "exchangeUserCard");
						Intent(getActivity(), DealWithActivity.class, bundles3);
						break;
					// Clears the badge and passes the message id, the other user's id, name and
					// avatar, and the pin flag to the private chat screen.
					case "chat":
						list.getData().get(p).setNoreads("");
						adapter.notifyDataSetChanged();
						i.setClass(getActivity(), privateMessage.class);
						i.putExtra("messageid", list.getData().get(p).getId());
						i.putExtra("userid", list.getData().get(p)
								.getAbout_info().getUser_id());
						i.putExtra("name", list.getData().get(p)
								.getAbout_info().getRealname());
						i.putExtra("touxiang", list.getData().get(p)
								.getAbout_info().getHeadpic());
						i.putExtra("ontop", list.getData().get(p).getOntop());
						startActivity(i);
						break;

					// 订阅消息
					case "subscribe":
						Intent(getActivity(), DingYueXinXi.class,
								null);
						break;

					// 入群申请
					case "groupRequest":
						Bundle bundles4 = new Bundle();
						bundles4.putString("type", "groupRequest");
						Intent(getActivity(), DealWithActivity.class, bundles4);
						break;


					case "message":
						Intent(getActivity(), User_SiXin_LieBiao_Activity.class,
								null);
						break;

					// 邀请成员加入群
					case "groupInvited":
						Bundle bundles2 = new Bundle();
						bundles2.putString("type", "groupInvited");
						Intent(getActivity(), DealWithActivity.class, bundles2);
						break;

					}
					// Redraws after any tap so cleared unread counts disappear from the list.
					adapter.notifyDataSetChanged();
				}
			});
			return v;
		}

		class ViewHolder {
			ImageView peopleHeadPortrait;
			TextView peopleName;
			TextView peopleIssue;
			TextView peopleIssueTime;
			TextView peopleMessagePrompt;
			TextView textview_userJob;
			RelativeLayout messageBacgroud;
		}
	}

	@SuppressLint("HandlerLeak")
	Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only code 18, sent after a successful parse, attaches the adapter and closes the
			// progress dialog.
			if (msg.what == 18) {
				listview_news.setAdapter(adapter);
				showUtils.dismiss();
			}
		}
	};

	// 广播接受者，收到广播后刷新消息列表
	BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, android.content.Intent intent) {
			MessageList();
		}
	};

	/**
	 * Request code used to recognise the scanner's result.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			// Only a successful scan is handled; the "result" extra is passed on as the friend's
			// uid.
			if (resultCode == getActivity().RESULT_OK) {
				Bundle bundle = data.getExtras();
				// 显示扫描到的内容
				Show(bundle.getString("result"));
				// 显示
				System.out.println(bundle.getString("result") + "返回的值");
			}
			break;
		}
	}

	/**
	 * Asks for an optional note; "添加" sends the friend request with the scanned uid and the
	 * trimmed note. The local editText hides the search box field of the same name.
	 */
	public void Show(final String uid) {

		final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
		final EditText editText = new EditText(getActivity());
		editText.setBackgroundResource(R.color.white);
		dialog.setView(editText);
		dialog.setTitle("添加好友");
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "添加",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						SendFriend(uid, editText.getText().toString().trim());
						dialog.dismiss();
					}
				});
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * 发送申请
	 *
	 */
	public void SendFriend(String id, String msg) {
		// The token is appended to the URL, and the body is a JSON object with "uid" and "msg".
		String url = httpUrl.ApplicationAddFriend + MyApplication.token;
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", id);
		params.put("msg", msg);
		JSONObject father = new JSONObject(params);

		final JsonObjectRequest objRequest = new JsonObjectRequest(Request.Method.POST, url, father, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				System.out.println(response.toString());
				try {
					// Code "0" means the request was sent; any other code shows the server's "err"
					// text. A response without these keys throws, and the catch only logs it.
					if (response.getString("code").equals("0")) {
						Toast.makeText(getActivity(), "申请已发出", Toast.LENGTH_SHORT).show();

					} else {
						Toast.makeText(getActivity(), response.getString("err"), Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(getActivity(), "申请失败", Toast.LENGTH_SHORT).show();
			}
		});
		// 20 s first timeout, one retry, backoff multiplier 10, so Volley gives the retry 20000 +
		// 20000 × 10 = 220000 ms.
		objRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 10.0f));
		mQueue.add(objRequest);
	}

	/**
	 * 置顶
	 */
	public void MeaageTop(String messageId, final String type) {
		// top is "1" to pin and "0" to unpin; success refetches the list so order and backgrounds
		// come from the server.
		String url = httpUrl.ZHIDING + MyApplication.token;
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", messageId);
		params.put("top", type);
		JSONObject father = new JSONObject(params);

		final JsonObjectRequest objRequest = new JsonObjectRequest(Request.Method.POST, url, father, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject obj) {
				MessageList();
				System.out.println("----------:" + obj);
				showUtils.dismiss();

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure the progress dialog is closed and a short network toast is shown.
				showUtils.dismiss();
				Toast.makeText(getActivity(), "网络有点问题~", Toast.LENGTH_SHORT)
						.show();
				error.getMessage();
			}
		});
		objRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 10.0f));
		mQueue.add(objRequest);
	}

	/**
	 * 删除消息
	 */
	public void DelectMeaage(String messageId) {
		// Posts only the message id; success refetches the list, and the row is already gone
		// locally by then.
		String url = httpUrl.DELECTMESSAGELIST + MyApplication.token;
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", messageId);
		JSONObject father = new JSONObject(params);

		final JsonObjectRequest objRequest = new JsonObjectRequest(Request.Method.POST, url, father, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject obj) {
				MessageList();
				System.out.println("----------:" + obj);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showUtils.dismiss();
				Toast.makeText(getActivity(), "网络有点问题~", Toast.LENGTH_SHORT)
						.show();
				error.getMessage();
			}
		});
		// Same retry policy as the other requests: 20 s, one retry, 220 s for the retry.
		objRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 10.0f));
		mQueue.add(objRequest);
	}

	private PopupWindow pop = null;

	/**
	 * Bottom sheet for the swipe "更多" item. fy is the row's ontop flag: "1" hides the pin row, "0"
	 * hides the unpin row, and any other value leaves both visible.
	 */
	public void show(final String id,String fy) {
		pop = new PopupWindow(getActivity());
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.item_message_popupwindows, null);

		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		top = (LinearLayout)view.findViewById(R.id.zhiding);
		cannle = (LinearLayout)view.findViewById(R.id.cannlezhiding);

		if(fy.equals("1")){
			top.setVisibility(View.GONE);
		}else if(fy.equals("0")){
			cannle.setVisibility(View.GONE);
		}

		pop.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// A background is set so that, with focus and outside touches enabled, tapping outside can
		// dismiss the sheet.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		// Anchored to the list's window at the bottom edge, at full width.
		pop.showAtLocation(listview_news, Gravity.BOTTOM, 0, 0);

		// Tapping the sheet's outer area closes it just like the cancel button.
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button bt1 = (Button) view
				.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) view
				.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view
				.findViewById(R.id.item_popupwindows_cancel);
		parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		// The first button pins the row (top "1") and the second unpins it (top "0"); both close
		// the sheet right away while the request runs.
		bt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 置顶
				MeaageTop(id, "1");
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 取消置顶
				MeaageTop(id, "0");
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
	}

	/**
	 * Reassigned on each show call to the rows of the newly inflated sheet.
	 */
	private LinearLayout top,cannle;

}
