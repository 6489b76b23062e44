package com.ixrora.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.ixrora.fragment.FindFragment;
import com.ixrora.fragment.FindFragmentTwo;
import com.ixrora.fragment.MessageFragment;
import com.ixrora.fragment.MyGad;
import com.ixrora.fragment.ShangJiFragment;
import com.ixrora.util.MyApplication;
import com.ixrora.util.httpUrl;
import com.example.yunjiebid.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面: four bottom tabs (商机, 消息, 发现 with 朋友圈/行业圈, 我). Each fragment is added once and
 * then shown or hidden. The fragments' "refs"/"showMain" broadcasts hide and show the tab bar,
 * "nums" refreshes the unread badge, and the chat SDK's new messages are passed on as "messages".
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	private static final int[] TABS = { R.id.main_tab_home, R.id.main_tab_message,
			R.id.main_tab_find, R.id.main_tab_my };
	private static final int[] IMGS = { R.id.main_img_home, R.id.main_img_message,
			R.id.main_img_find, R.id.main_img_my };
	private static final int[] ICONS = { R.drawable.tabbar_home,
			R.drawable.tabbar_message_center, R.drawable.tabbar_discover, R.drawable.tabbar_profile };
	private static final int[] ICONS_SELECTED = { R.drawable.tabbar_home_selected,
			R.drawable.tabbar_message_center_selected, R.drawable.tabbar_discover_selected,
			R.drawable.tabbar_profile_selected };
	/** 商机, 消息, 朋友圈, 行业圈, 我; created on first use and then kept */
	private Fragment[] fragments = new Fragment[5];
	/** The circle the discover tab shows: 2 朋友圈, 3 行业圈 */
	private int findIndex = 2;
	private LinearLayout bottom_layout, find_bar;
	private View line1, line2;
	private TextView txt_num;
	private RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mQueue = Volley.newRequestQueue(this);
		bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
		find_bar = (LinearLayout) findViewById(R.id.main_find_bar);
		line1 = findViewById(R.id.main_find_line1);
		line2 = findViewById(R.id.main_find_line2);
		txt_num = (TextView) findViewById(R.id.main_txt_num);
		for (int id : TABS) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.CircleOffriend).setOnClickListener(this);
		findViewById(R.id.IndustryCircl).setOnClickListener(this);
		IntentFilter filter = new IntentFilter("refs");
		filter.addAction("showMain");
		filter.addAction("nums");
		filter.addAction(EMChatManager.getInstance().getNewMessageBroadcastAction());
		registerReceiver(receiver, filter);
		MyApplication.loadZiDian(mQueue);
		getNum();
		selectTab(0);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.CircleOffriend:
			findIndex = 2;
			selectTab(2);
			break;
		case R.id.IndustryCircl:
			findIndex = 3;
			selectTab(2);
			break;
		default:
			for (int i = 0; i < TABS.length; i++) {
				if (TABS[i] == v.getId()) {
					selectTab(i);
				}
			}
		}
	}

	/** Marks tab and shows its fragment, hiding the others; discover shows the chosen circle. */
	private void selectTab(int tab) {
		for (int i = 0; i < IMGS.length; i++) {
			((ImageView) findViewById(IMGS[i])).setImageResource(i == tab ? ICONS_SELECTED[i] : ICONS[i]);
		}
		find_bar.setVisibility(tab == 2 ? View.VISIBLE : View.GONE);
		line1.setVisibility(findIndex == 2 ? View.VISIBLE : View.INVISIBLE);
		line2.setVisibility(findIndex == 3 ? View.VISIBLE : View.INVISIBLE);
		int index = tab < 2 ? tab : tab == 2 ? findIndex : 4;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (Fragment f : fragments) {
			if (f != null) {
				transaction.hide(f);
			}
		}
		if (fragments[index] == null) {
			fragments[index] = newFragment(index);
			transaction.add(R.id.container, fragments[index]);
		} else {
			transaction.show(fragments[index]);
		}
		transaction.commit();
	}

	private Fragment newFragment(int index) {
		switch (index) {
		case 0:
			return new ShangJiFragment();
		case 1:
			return new MessageFragment();
		case 2:
			return new FindFragment();
		case 3:
			return new FindFragmentTwo();
		default:
			return new MyGad();
		}
	}

	/** 未读消息数: msgsum/count data.count on the message tab, hidden when "0" or "". */
	private void getNum() {
		mQueue.add(new JsonObjectRequest(httpUrl.messageNumCount + MyApplication.token, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							String count = response.getJSONObject("data").getString("count");
							txt_num.setText(count);
							txt_num.setVisibility(count.equals("0") || count.equals("") ? View.GONE : View.VISIBLE);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null));
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("refs")) {
				bottom_layout.setVisibility(View.GONE);
			} else if (action.equals("showMain")) {
				bottom_layout.setVisibility(View.VISIBLE);
			} else if (action.equals("nums")) {
				getNum();
			} else {
				// 新消息: the chat screens read the sender as userName, a group chat's id as broadcastId
				EMMessage message = EMChatManager.getInstance().getMessage(intent.getStringExtra("msgid"));
				Intent messages = new Intent("messages");
				messages.putExtra("userName", message.getFrom());
				if (message.getChatType() == EMMessage.ChatType.GroupChat) {
					messages.putExtra("broadcastId", message.getTo());
				}
				sendBroadcast(messages);
				getNum();
			}
		}
	};
}
