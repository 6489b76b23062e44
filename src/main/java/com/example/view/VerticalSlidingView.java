/*
 * Stacks its children as full-height pages and moves between them with vertical swipes. While the
 * finger moves, the scroll offset is dragged but kept between the first and last pages. On
 * release, velocity or distance picks a neighbouring page, and snapToPage animates there with a
 * Scroller that computeScroll steps each frame. mCurrent is the page index shared by touch
 * handling and the listener, which hears each change plus the initial page once after the first
 * layout.
 */
package com.example.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 上下翻页: full-size pages stacked vertically; a vertical swipe moves one page up or down and
 * tells the listener which page it landed on. The first page is reported after the first layout.
 */
public class VerticalSlidingView extends ViewGroup {

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private int mCurrent;
	/**
	 * -1 until the initial page has been reported once.
	 */
	private int mReported = -1;
	private float mDownY, mLastY;
	private OnPageScrollListener mListener;

	public VerticalSlidingView(Context context) {
		super(context);
		init(context);
	}

	public VerticalSlidingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VerticalSlidingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnPageScrollListener(OnPageScrollListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		// Takes the offered sizes as its own, so every page gets the same full height.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int h = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			// Page i spans i*h to (i+1)*h; with h = 800, the third page sits at 1600–2400 and is
			// shown at scrollY = 1600.
			getChildAt(i).layout(0, i * h, r - l, (i + 1) * h);
		}
		if (mReported < 0 && getChildCount() > 0) {
			mReported = 0;
			// Posted so the listener runs after layout has finished rather than in the middle of
			// it.
			post(new Runnable() {
				@Override
				public void run() {
					if (mListener != null) {
						mListener.onPageChanged(mCurrent);
					}
				}
			});
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mLastY = ev.getY();
			// A touch during a snap animation is taken at once, so the finger can stop the
			// animation.
			return !mScroller.isFinished();
		case MotionEvent.ACTION_MOVE:
			// Takes the gesture from children only once the finger has moved vertically more than
			// the touch slop.
			return Math.abs(ev.getY() - mDownY) > mTouchSlop;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		int h = getHeight();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int y = getScrollY() + (int) (mLastY - ev.getY());
			// Clamped between the top of page 0 and the top of the last page, so a drag never
			// shows space outside the pages.
			scrollTo(0, Math.max(0, Math.min(y, (getChildCount() - 1) * h)));
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity in pixels per second; a negative value means the finger moved up.
			mVelocityTracker.computeCurrentVelocity(1000);
			float vy = mVelocityTracker.getYVelocity();
			int page = mCurrent;
			// Either a fast fling (over 600 px/s) or a drag of more than a quarter page past the
			// current page decides the move; with h = 800, that is 200 px.
			if (vy < -600 || getScrollY() > mCurrent * h + h / 4) {
				page++;
			} else if (vy > 600 || getScrollY() < mCurrent * h - h / 4) {
				page--;
			}
			// Clamped so that a fling past the first or last page stays on that page.
			snapToPage(Math.max(0, Math.min(page, getChildCount() - 1)));
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		return true;
	}

	private void snapToPage(int page) {
		mScroller.startScroll(0, getScrollY(), 0, page * getHeight() - getScrollY(), 300);
		invalidate();
		// The listener is called when the animation starts, not when it ends, and only if the page
		// actually changes.
		if (page != mCurrent) {
			mCurrent = page;
			if (mListener != null) {
				mListener.onPageChanged(page);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// Each frame applies the Scroller's current offset and asks for another frame until
			// the animation finishes.
			scrollTo(0, mScroller.getCurrY());
			postInvalidate();
		}
	}

	public interface OnPageScrollListener {
		public void onPageChanged(int position);
	}
}
