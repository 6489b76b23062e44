/*
 * Turns a ViewPager into an auto-advancing carousel. start stores the pages, builds one dot per
 * page in the optional dot row, installs an adapter that places the caller's own views, and posts
 * mNext. mNext advances one page and reposts itself while mRunning is true. A page-change listener
 * keeps the dots in step with both timed and manual moves, and stopTimer clears mRunning and
 * removes the pending post.
 */
package com.example.view;

import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 自动轮播: a ViewPager over the given page views that moves to the next page every scrollMillis
 * and loops, with an optional row of dots showing the current page.
 */
public class MyImgScroll extends ViewPager {

	private List<View> mViews;
	private int mScrollMillis;
	private LinearLayout mOvalLayout;
	private int mOvalItemViewId, mFocusedId, mNormalId;
	/**
	 * Checked by mNext, so a run that is already executing does not repost after stopTimer.
	 */
	private boolean mRunning;

	private Runnable mNext = new Runnable() {
		@Override
		public void run() {
			if (mRunning && mViews.size() > 1) {
				// Wraps back to the first page: with 4 pages, the page after index 3 is (3+1)%4 =
				// 0. With one page or none, the chain stops.
				setCurrentItem((getCurrentItem() + 1) % mViews.size(), true);
				postDelayed(this, mScrollMillis);
			}
		}
	};

	public MyImgScroll(Context context) {
		super(context);
	}

	public MyImgScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * ovalLayout may be null (no dots); then the three ids after it are not used.
	 */
	public void start(Activity activity, List<View> views, int scrollMillis, LinearLayout ovalLayout,
			int ovalItemLayout, int ovalItemViewId, int focusedId, int normalId) {
		mViews = views;
		mScrollMillis = scrollMillis;
		mOvalLayout = ovalLayout;
		mOvalItemViewId = ovalItemViewId;
		mFocusedId = focusedId;
		mNormalId = normalId;
		if (ovalLayout != null) {
			ovalLayout.removeAllViews();
			for (int i = 0; i < views.size(); i++) {
				// Attached to ovalLayout, so dot i becomes child i, which showDot relies on.
				activity.getLayoutInflater().inflate(ovalItemLayout, ovalLayout, true);
			}
		}
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View v = mViews.get(position);
				// A view can have only one parent, so a page is detached from any earlier
				// container before it is added.
				if (v.getParent() != null) {
					((ViewGroup) v.getParent()).removeView(v);
				}
				container.addView(v);
				return v;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Removes every page-change listener, including any added by an earlier start, before the
		// dot listener is added.
		clearOnPageChangeListeners();
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
		showDot(0);
		mRunning = true;
		// The first automatic move happens one scrollMillis after start.
		postDelayed(mNext, mScrollMillis);
	}

	private void showDot(int position) {
		if (mOvalLayout == null) {
			return;
		}
		for (int i = 0; i < mOvalLayout.getChildCount(); i++) {
			mOvalLayout.getChildAt(i).findViewById(mOvalItemViewId)
					.setBackgroundResource(i == position ? mFocusedId : mNormalId);
		}
	}

	public void stopTimer() {
		mRunning = false;
		removeCallbacks(mNext);
	}
}
