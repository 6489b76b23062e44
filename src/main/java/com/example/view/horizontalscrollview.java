/*
 * Horizontal scroll view that asks its parent not to intercept touches while a finger moves or a
 * scroll event arrives, so the parent does not take over the gesture.
 */
package com.example.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class horizontalscrollview extends HorizontalScrollView {

	public horizontalscrollview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public horizontalscrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public horizontalscrollview(Context context) {
		super(context);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every event first re-allows interception; only move and scroll then forbid it again, and
		// cancel leaves it allowed.
		getParent().requestDisallowInterceptTouchEvent(false);
		switch (ev.getAction()) { 
		case MotionEvent.ACTION_MOVE:
			getParent().requestDisallowInterceptTouchEvent(false);
			// falls through
		case MotionEvent.ACTION_SCROLL:
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	 }

}
