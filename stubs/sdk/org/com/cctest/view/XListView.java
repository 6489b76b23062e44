// Stand-in for the XListView widget library (pull-to-refresh ListView with a load-more footer).
package org.com.cctest.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose own header (list position 0) is pulled down to refresh and whose footer is
 * tapped, or reached by scrolling, to load more.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	private IXListViewListener mListener;
	private TextView mHeader, mFooter;
	private int mThreshold;
	private float mLastY = -1;
	private boolean mRefreshing, mLoading, mLoadEnable, mPulled;
	private String mRefreshTime;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
		// The header text sits in a wrapper so that its height can be 0; a list row of height 0
		// would be measured as wrap_content.
		LinearLayout head = new LinearLayout(context);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		head.addView(mHeader, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(head, null, false);
		setHeaderText("下拉刷新");

		LinearLayout foot = new LinearLayout(context);
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setText("加载更多");
		mFooter.setMinHeight(mThreshold * 2 / 3);
		mFooter.setVisibility(View.GONE);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		foot.addView(mFooter, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(foot, null, false);
		super.setOnScrollListener(this);
	}

	public void setPullLoadEnable(boolean enable) {
		mLoadEnable = enable;
		mFooter.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			setHeaderHeight(0);
			setHeaderText("下拉刷新");
		}
	}

	public void stopLoadMore() {
		if (mLoading) {
			mLoading = false;
			mFooter.setText("加载更多");
		}
	}

	public void setRefreshTime(String time) {
		mRefreshTime = time;
		setHeaderText(mRefreshing ? "正在刷新..." : "下拉刷新");
	}

	private void setHeaderText(String state) {
		mHeader.setText(mRefreshTime == null ? state : state + "\n最近更新:" + mRefreshTime);
	}

	private int getHeaderHeight() {
		return mHeader.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeader.getLayoutParams();
		lp.height = Math.max(0, height);
		mHeader.setLayoutParams(lp);
	}

	private void startLoadMore() {
		if (mLoadEnable && !mLoading) {
			mLoading = true;
			mFooter.setText("正在加载...");
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPulled = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (!mRefreshing && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || dy > 0)) {
				// The header follows the finger at a slower rate.
				mPulled = true;
				setHeaderHeight(getHeaderHeight() + (int) (dy / 1.8f));
				setHeaderText(getHeaderHeight() >= mThreshold ? "松开刷新" : "下拉刷新");
				setSelection(0);
			}
			break;
		default:
			mLastY = -1;
			if (!mRefreshing && getHeaderHeight() > 0) {
				if (getHeaderHeight() >= mThreshold) {
					mRefreshing = true;
					setHeaderHeight(mThreshold);
					setHeaderText("正在刷新...");
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only a scroll by the user reaches here; a short list shown whole loads nothing by itself, nor does a pull of
		// the header or a scroll while a refresh runs.
		if (scrollState == SCROLL_STATE_IDLE) {
			if (!mRefreshing && !mPulled && getLastVisiblePosition() == getCount() - 1) {
				startLoadMore();
			}
			mPulled = false;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
