/*
 * A swipeable guide is built from one inflated page per entry in PAGES, and only the last page's
 * start button is made visible. The adapter serves the prebuilt views from the views list, so each
 * page is created once and is only attached and detached as the pager scrolls. The start button's
 * handler branches on the AC extra read in onCreate.
 */
package com.ixrora.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.yunjiebid.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎页: three guide pages, the last with a start button. AC "L" (first launch) records that the
 * guide was seen and opens the login screen; AC "D" (from the version screen) only closes.
 */
public class HuanYingYe_Activity extends Activity {
	/**
	 * Page texts in order. Their count sets the number of pages, and the last index holds the
	 * start button.
	 */
	private static final String[] PAGES = { "海量招投标商机，随时掌握", "行业人脉，一触即达", "朋友圈与行业圈，分享每一天" };
	private List<View> views = new ArrayList<View>();
	/**
	 * Launch mode from the intent. Any value other than "L", including null, only closes the
	 * screen.
	 */
	private String AC;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huanyingye);
		AC = getIntent().getStringExtra("AC");
		for (int i = 0; i < PAGES.length; i++) {
			// Inflated with no parent, so instantiateItem can later add it to the pager's
			// container.
			View page = getLayoutInflater().inflate(R.layout.huanyingye_page, null);
			((TextView) page.findViewById(R.id.huanyingye_txt)).setText(PAGES[i]);
			views.add(page);
		}
		// PAGES.length - 1 picks the last page, for example index 2 of 3.
		View start = views.get(PAGES.length - 1).findViewById(R.id.iv_start_weibo);
		start.setVisibility(View.VISIBLE);
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Comparing from the literal keeps a missing extra (null) from throwing.
				if ("L".equals(AC)) {
					// commit() writes the isFirstIn flag to first_pref synchronously, before the
					// login screen starts.
					getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit()
							.putBoolean("isFirstIn", false).commit();
					startActivity(new Intent(HuanYingYe_Activity.this, WeiDu_LoginActivity.class));
				}
				finish();
			}
		});
		((ViewPager) findViewById(R.id.huanyingye_viewpager)).setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns each page as its own key, so an identity check is
				// enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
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
}
