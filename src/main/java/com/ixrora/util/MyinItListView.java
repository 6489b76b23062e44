package com.ixrora.util;

import android.content.Context;
import android.util.AttributeSet;

import com.example.view.myListView;

/**
 * A ListView that measures to the height of all its rows, for use inside ScrollViews and list rows.
 */
public class MyinItListView extends myListView {

	public MyinItListView(Context context) {
		super(context);
	}

	public MyinItListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyinItListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
