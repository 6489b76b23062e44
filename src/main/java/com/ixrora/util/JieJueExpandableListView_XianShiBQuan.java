package com.ixrora.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 解决ExpandableListView在ScrollView中只显示一行: sets the list's height to that of its group rows
 * plus the child rows of expanded groups.
 */
public class JieJueExpandableListView_XianShiBQuan {

	public static void setListViewHeightBasedOnChildren(ExpandableListView listView) {
		ExpandableListAdapter adapter = listView.getExpandableListAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		int count = 0;
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			height += measure(adapter.getGroupView(g, listView.isGroupExpanded(g), null, listView));
			count++;
			if (listView.isGroupExpanded(g)) {
				for (int c = 0; c < adapter.getChildrenCount(g); c++) {
					height += measure(adapter.getChildView(g, c, c == adapter.getChildrenCount(g) - 1, null, listView));
					count++;
				}
			}
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height + listView.getDividerHeight() * Math.max(0, count - 1);
		listView.setLayoutParams(params);
	}

	private static int measure(View item) {
		item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return item.getMeasuredHeight();
	}
}
