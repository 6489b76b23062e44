package com.ixrora.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.EditText;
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
import com.ixrora.fragment.RenMaiSearch_Activity;
import com.ixrora.fragment.ShangJiFragment;
import com.ixrora.phone.PhonePersion;
import com.ixrora.phone.Ren_Mai_Tui_Song;
import com.ixrora.phone.User_ErDuRenMai;
import com.ixrora.util.GalleryPhoto;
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
	/** 人脉 panel items and the screens they start (own uid as "userid" and "uid"); 资源搜索 asks for its word first */
	private static final int[] RENMAI = { R.id.renmai_renmaisousuo, R.id.renmai_woderenmai, R.id.renmai_erdurenmai,
			R.id.renmai_renmaituisong, R.id.renmai_heimingdan, R.id.renmai_ziyuantupu, R.id.renmai_renmaihuaxiang };
	private static final Class<?>[] RENMAI_SCREENS = { RenMaiSearch_Activity.class, PhonePersion.class,
			User_ErDuRenMai.class, Ren_Mai_Tui_Song.class, RenMai_HeiMingDan.class, ResourceImage.class, StatscsActivity.class };
	/** request of 图文 and 摄影 */
	private static final int FABU = 1;
	/** 商机, 消息, 朋友圈, 行业圈, 我; created on first use and then kept */
	private Fragment[] fragments = new Fragment[5];
	/** The circle the discover tab shows: 2 朋友圈, 3 行业圈 */
	private int findIndex = 2;
	private LinearLayout bottom_layout, find_bar, renmai;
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
		renmai = (LinearLayout) findViewById(R.id.main_renmai);
		for (int id : TABS) {
			findViewById(id).setOnClickListener(this);
		}
		for (int id : RENMAI) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.main_tab_renmai).setOnClickListener(this);
		findViewById(R.id.renmai_ziyuansousuo).setOnClickListener(this);
		findViewById(R.id.CircleOffriend).setOnClickListener(this);
		findViewById(R.id.IndustryCircl).setOnClickListener(this);
		findViewById(R.id.tongzhi).setOnClickListener(this);
		findViewById(R.id.faxianFabu).setOnClickListener(this);
		findViewById(R.id.fabu_tuwen).setOnClickListener(this);
		findViewById(R.id.fabu_sheying).setOnClickListener(this);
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
		mQueue.stop();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// the 人脉 tab opens and closes its panel, any other tap closes it
		renmai.setVisibility(v.getId() == R.id.main_tab_renmai && renmai.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
		// 发布 opens and closes its panel (图文, 摄影), any other tap closes it
		View fabu = findViewById(R.id.fabu);
		fabu.setVisibility(v.getId() == R.id.faxianFabu && fabu.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
		switch (v.getId()) {
		case R.id.tongzhi:
			startActivity(new Intent(this, HistoricalNewsActivity.class));
			break;
		case R.id.fabu_tuwen:
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), FABU);
			break;
		case R.id.fabu_sheying:
			startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), FABU);
			break;
		case R.id.CircleOffriend:
			findIndex = 2;
			selectTab(2);
			break;
		case R.id.IndustryCircl:
			findIndex = 3;
			selectTab(2);
			break;
		case R.id.renmai_ziyuansousuo:
			final EditText wd = new EditText(this);
			new AlertDialog.Builder(this).setTitle("资源搜索").setView(wd).setNegativeButton("取消", null)
					.setPositiveButton("搜索", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(MainActivity.this, ZiYuan_SearchActivity.class).putExtra("WD", wd.getText().toString()));
						}
					}).show();
			break;
		default:
			for (int i = 0; i < TABS.length; i++) {
				if (TABS[i] == v.getId()) {
					selectTab(i);
				}
			}
			for (int i = 0; i < RENMAI.length; i++) {
				if (RENMAI[i] == v.getId()) {
					startActivity(new Intent(this, RENMAI_SCREENS[i]).putExtra("userid", MyApplication.userid).putExtra("uid", MyApplication.userid));
				}
			}
		}
	}

	/** 图文 or 摄影: the picked picture or the recorded video goes to the publish screen */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == FABU && resultCode == RESULT_OK && data != null) {
			startActivity(new Intent(this, PublishPlay.class).putExtra("path", GalleryPhoto.getPath(this, data.getData())));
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
		for (int i = 0; i < fragments.length; i++) {
			if (fragments[i] == null) {
				fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
			}
			if (fragments[i] != null) {
				transaction.hide(fragments[i]);
			}
		}
		if (fragments[index] == null) {
			fragments[index] = newFragment(index);
			transaction.add(R.id.container, fragments[index], "tab" + index);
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
