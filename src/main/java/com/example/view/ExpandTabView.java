/*
 * Builds a horizontal bar of equal-width toggle buttons and shows the panel for the pressed tab in
 * one shared popup anchored below the bar. setValue must run before any tab is pressed. open
 * creates the popup on first use, hides the previous panel, checks only the pressed button and
 * swaps the new panel into the popup's container, and onPressBack undoes this. mSelected is the
 * one piece of state that ties the buttons, the panels and the popup together. Every panel must
 * implement ViewBaseAction, because both open and onPressBack cast to it.
 */
package com.example.view;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

/**
 * 筛选栏: a row of toggle tabs; a tab opens its panel in a drop-down below the bar, and tapping it
 * again closes it.
 */
public class ExpandTabView extends LinearLayout {

	private ArrayList<ToggleButton> mButtons = new ArrayList<ToggleButton>();
	private ArrayList<View> mViews;
	private FrameLayout mContainer;
	private PopupWindow mPopup;
	/**
	 * -1 means no panel is open; otherwise it is an index into both mButtons and mViews.
	 */
	private int mSelected = -1;

	public ExpandTabView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * One tab per label; panels[i] belongs to labels[i].
	 */
	public void setValue(ArrayList<String> labels, ArrayList<View> panels) {
		mViews = panels;
		// Clears the old tabs, so a second call replaces the bar instead of appending to it.
		removeAllViews();
		mButtons.clear();
		for (int i = 0; i < labels.size(); i++) {
			final int index = i;
			ToggleButton button = new ToggleButton(getContext());
			button.setText(labels.get(i));
			button.setTextOn(labels.get(i));
			button.setTextOff(labels.get(i));
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mSelected == index) {
						onPressBack();
					} else {
						open(index);
					}
				}
			});
			// Width 0 with weight 1 splits the bar evenly; with four labels, each tab gets a
			// quarter of the width.
			addView(button, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			mButtons.add(button);
		}
	}

	private void open(int index) {
		if (mPopup == null) {
			mContainer = new FrameLayout(getContext());
			// Three fifths of the screen height; for example, 1920 px gives 1152 px.
			int height = getResources().getDisplayMetrics().heightPixels * 3 / 5;
			mPopup = new PopupWindow(mContainer, ViewGroup.LayoutParams.MATCH_PARENT, height);
			mPopup.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		}
		// Switching tabs moves from one panel straight to another without dismissing the popup.
		if (mSelected >= 0) {
			((ViewBaseAction) mViews.get(mSelected)).hide();
		}
		mSelected = index;
		for (int i = 0; i < mButtons.size(); i++) {
			mButtons.get(i).setChecked(i == index);
		}
		// The container holds only one panel at a time.
		mContainer.removeAllViews();
		mContainer.addView(mViews.get(index), new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		((ViewBaseAction) mViews.get(index)).show();
		// Shown only when it is not yet visible, so a tab switch keeps the same popup in place.
		if (!mPopup.isShowing()) {
			mPopup.showAsDropDown(this);
		}
	}

	/**
	 * Closes the open panel. Returns false when none was open.
	 */
	public boolean onPressBack() {
		// Returning false lets the caller handle Back itself when nothing is open.
		if (mSelected < 0) {
			return false;
		}
		((ViewBaseAction) mViews.get(mSelected)).hide();
		mButtons.get(mSelected).setChecked(false);
		mSelected = -1;
		mPopup.dismiss();
		return true;
	}
}
