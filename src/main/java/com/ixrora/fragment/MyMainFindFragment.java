/*
 * Hosts two fragments, a friends circle and an industry circle, in one container and switches
 * between them with two tab buttons. Each switch runs getInstanceByIndex, which opens a
 * transaction, hides both fragments through hideFragments, adds the chosen one on first use or
 * shows it again, and commits. The two fragment fields are shared state: they are looked up by tag
 * on creation and filled on first add, so each fragment is created at most once per activity
 * instance.
 */
package com.ixrora.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.example.yunjiebid.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 发现的主界面
 */
public class MyMainFindFragment extends FragmentActivity implements
		View.OnClickListener {
	PopupWindow popupWindow;
	LayoutInflater inflater;
	private MyFindFragment FindFragment;// 发现界面
	private MyFindFragmentHangye findFragmentTwo; // 发现下一级界面
	private FragmentManager fragmentManager; // 管理
	private FragmentTransaction transaction; // 事务管理器
	private RelativeLayout tongzhi;

	private Button CircleOfFriends, IndustryCircle;
	private View bacgroud, bacgroud2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfindfragment);
		// 实例化管理器
		fragmentManager = this.getSupportFragmentManager();
		// Looking up by the same tags used in add lets a recreated activity reuse the fragments
		// the manager restored instead of adding duplicates.
		FindFragment = (MyFindFragment) fragmentManager.findFragmentByTag("FindFragment");
		findFragmentTwo = (MyFindFragmentHangye) fragmentManager.findFragmentByTag("findFragmentTwo");
		initView();

	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		tongzhi = ((RelativeLayout) findViewById(R.id.tongzhi));
		tongzhi.setOnClickListener(this);
		// 朋友圈，行业圈
		bacgroud = findViewById(R.id.colorsBacgroud);
		bacgroud2 = findViewById(R.id.colorsBacgroud2);
		CircleOfFriends = (Button) findViewById(R.id.fabuCircleOffriends);
		IndustryCircle = (Button) findViewById(R.id.fabuIndustryCircle);
		CircleOfFriends.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the selected tab's background strip is visible.
				bacgroud2.setVisibility(View.GONE);
				bacgroud.setVisibility(View.VISIBLE);
				getInstanceByIndex(1);
			}
		});
		IndustryCircle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bacgroud.setVisibility(View.GONE);
				bacgroud2.setVisibility(View.VISIBLE);
				getInstanceByIndex(2);
			}
		});
		// 设置默认打开软件的状态
		getInstanceByIndex(1);
		bacgroud.setVisibility(View.VISIBLE);
	}

	/**
	 * 统计时长
	 */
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

	/**
	 * 项目一级界面的切换
	 */
	public void getInstanceByIndex(int index) {
		// A new transaction is opened on each call; any index other than 1 or 2 only hides both
		// fragments.
		transaction = fragmentManager.beginTransaction();// 开启事务
		hideFragments(transaction);
		switch (index) {
		case 1: // 朋友圈
			if (FindFragment == null) {
				FindFragment = new MyFindFragment();
				transaction.add(R.id.findFragement, FindFragment, "FindFragment");
			} else {
				transaction.show(FindFragment);
			}

			break;
		case 2: // 行业圈
			if (findFragmentTwo == null) {
				findFragmentTwo = new MyFindFragmentHangye();
				transaction.add(R.id.findFragement, findFragmentTwo, "findFragmentTwo");
			} else {
				transaction.show(findFragmentTwo);
			}
			
			break;
		}
		transaction.commit();
	}

	/**
	 * 隐藏所有的Fragment
	 */
	public void hideFragments(FragmentTransaction transaction) {
		if (FindFragment != null) {
			transaction.hide(FindFragment);
		}
		if (findFragmentTwo != null) {
			transaction.hide(findFragmentTwo);
		}

	}

	// 返回主界面
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tongzhi:
			// Tapping the notice area finishes the activity and returns to the previous screen.
			finish();
			break;
		}
	}
}
