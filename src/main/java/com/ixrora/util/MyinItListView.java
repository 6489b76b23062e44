package com.ixrora.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that measures to the height of all its rows, for use inside ScrollViews and list rows.
 */
public class MyinItListView extends ListView {

	public MyinItListView(Context context) {
		super(context);
	}

	public MyinItListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyinItListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
