package com.ixrora.phone;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The sectioned list of the friends and members screens. Its adapters say which row types are
 * section headers.
 */
public class PinnedSectionListView extends ListView {

	public PinnedSectionListView(Context context) {
		super(context);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public interface PinnedSectionListAdapter extends ListAdapter {
		/** True for the row type of section headers. */
		boolean isItemViewTypePinned(int viewType);
	}
}
