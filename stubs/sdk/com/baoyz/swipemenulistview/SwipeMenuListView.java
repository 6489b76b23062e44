// Stand-in for the SwipeMenuListView library: a ListView whose rows keep their menu items hidden as buttons beside
// the row view until the row is swiped left; a swipe right or a tap on an item closes the menu again.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	/** the position whose menu is open, or -1 */
	private int openPosition = -1;
	private float downX, downY;
	/** of the current touch: 0 undecided, 1 a swipe, 2 no swipe */
	private int swipe;

	public SwipeMenuListView(Context context) {
		super(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.onMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		openPosition = -1;
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	private void openMenu(int position) {
		openPosition = position;
		invalidateViews();
	}

	/** A horizontal drag opens (left) or closes (right) the menu of the row it began on, and is kept from the rows. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			swipe = 0;
		} else if (swipe == 0 && action != MotionEvent.ACTION_CANCEL) {
			float dx = ev.getX() - downX, dy = ev.getY() - downY;
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(dx) > slop && Math.abs(dx) > Math.abs(dy)) {
				swipe = 1;
				// A left swipe opens the touched row's menu at once, and any right swipe closes
				// whichever menu is open; the library instead drags the row open with the finger
				// and settles it with an animation.
				openMenu(dx < 0 ? pointToPosition((int) downX, (int) downY) : -1);
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			} else if (Math.abs(dy) > slop) {
				swipe = 2;
			}
		}
		return swipe == 1 || super.dispatchTouchEvent(ev);
	}

	/** Wraps each row in a horizontal LinearLayout holding the row and its menu buttons. */
	private class MenuAdapter extends BaseAdapter {

		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LinearLayout row = (LinearLayout) convertView;
			View child = adapter.getView(position, row == null ? null : row.getChildAt(0), parent);
			if (row == null) {
				row = new LinearLayout(getContext());
				row.setOrientation(LinearLayout.HORIZONTAL);
			}
			row.removeAllViews();
			row.addView(child, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			if (menuCreator != null) {
				final SwipeMenu menu = new SwipeMenu();
				menuCreator.create(menu);
				for (int i = 0; i < menu.items.size(); i++) {
					SwipeMenuItem item = menu.items.get(i);
					Button button = new Button(getContext());
					button.setFocusable(false);
					button.setGravity(Gravity.CENTER);
					if (item.background != null) {
						button.setBackground(item.background.getConstantState() != null
								? item.background.getConstantState().newDrawable() : item.background);
					}
					if (item.title != null) {
						button.setText(item.title);
						button.setTextSize(item.titleSize);
						button.setTextColor(item.titleColor);
					}
					if (item.icon != 0) {
						button.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
					}
					final int index = i;
					button.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (onMenuItemClickListener != null) {
								onMenuItemClickListener.onMenuItemClick(position, menu, index);
							}
							// The menu closes at once, without the library's closing animation.
							openMenu(-1);
						}
					});
					button.setVisibility(position == openPosition ? VISIBLE : GONE);
					row.addView(button, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
				}
			}
			return row;
		}
	}
}
