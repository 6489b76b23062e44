// Stand-in for the widget library's TBXQ_pinglunListView (an ExpandableListView shown at full height inside a ScrollView).
package org.com.cctest.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class TBXQ_pinglunListView extends ExpandableListView {

	public TBXQ_pinglunListView(Context context) {
		super(context);
	}

	public TBXQ_pinglunListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TBXQ_pinglunListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Tall enough for every row, so the enclosing ScrollView does the scrolling.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
