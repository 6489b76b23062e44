/*
 * Draws a vertical picker without adding any child views. Each frame asks the adapter for the rows
 * around currentItem, sizes each one to itemHeight and paints it offset from the centre slot, then
 * draws the two divider lines. A drag accumulates dragOffset, and crossing half a row steps
 * currentItem through setCurrentItem, which notifies the changing listeners. A fling jumps several
 * rows at once, and lifting the finger resets the offset. onLayout is empty because the rows are
 * never attached as children.
 */
package com.ixrora.wheel.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixrora.wheel.widget.adapters.WheelViewAdapter;

/**
 * 滚轮: shows the current item between two lines with its neighbours above and below. Dragging
 * moves item by item; a fling moves several.
 */
public class WheelView extends ViewGroup {

	private WheelViewAdapter viewAdapter;
	private int currentItem;
	/**
	 * The number of rows the view asks for in height; it also sets how many neighbours are drawn.
	 */
	private int visibleItems = 5;
	private int itemHeight;
	/**
	 * Pixels of the current drag not yet turned into an item step. It stays within plus or minus
	 * half an item while moving and is 0 at rest.
	 */
	private float dragOffset;
	private float lastY;
	private Paint linePaint = new Paint();
	private GestureDetector gestureDetector;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setWillNotDraw(false);
		// 40 dp in pixels; at density 2 this is 80 px.
		itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
		linePaint.setColor(0xFFCCCCCC);
		linePaint.setStrokeWidth(2);
		// With itemHeight 80, a downward fling of 1600 px/s gives 1600 / 320 = 5, so the wheel
		// moves 5 items toward index 0. The result is clamped to the last item, and with zero
		// items the clamp gives 0, which setCurrentItem then ignores.
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// About one item for every 4 item heights per second.
				setCurrentItem(Math.max(0, Math.min(currentItem - (int) (velocityY / (itemHeight * 4)),
						getItemsCount() - 1)));
				return true;
			}
		});
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * An index outside the items is ignored. A change is reported to the changing listeners.
	 */
	public void setCurrentItem(int index) {
		// Without an adapter the count is 0, so every index is ignored. An unchanged index also
		// returns here, so listeners hear only real changes.
		if (index < 0 || index >= getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		invalidate();
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With the defaults the wanted height is 5 × 80 = 400 px, unless the parent's spec limits
		// it.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With height 400 and itemHeight 80, the centre slot starts at y = 160.
		int centerTop = (getHeight() - itemHeight) / 2;
		// Drawing one row past the visible half keeps a row that is being dragged into view
		// painted. With 5 visible items, rows currentItem-3 to currentItem+3 are drawn.
		int half = visibleItems / 2 + 1;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			if (i < 0 || i >= getItemsCount()) {
				continue;
			}
			// convertView is null, so the adapter builds a new view for every row on every frame.
			View item = viewAdapter.getItem(i, null, this);
			item.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
			item.layout(0, 0, getWidth(), itemHeight);
			canvas.save();
			// The row after the current one lands at 160 + 80 + dragOffset.
			canvas.translate(0, centerTop + (i - currentItem) * itemHeight + dragOffset);
			item.draw(canvas);
			canvas.restore();
		}
		canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
		canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Stops a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			dragOffset += event.getY() - lastY;
			lastY = event.getY();
			// Moving half an item past the centre line selects the neighbour.
			while (dragOffset > itemHeight / 2 && currentItem > 0) {
				dragOffset -= itemHeight;
				setCurrentItem(currentItem - 1);
			}
			// This is the mirror case for an upward drag. With itemHeight 80, an offset of -50
			// becomes 30 and selects the next item.
			while (dragOffset < -itemHeight / 2 && currentItem < getItemsCount() - 1) {
				dragOffset += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			// At the first or last item the loops stop stepping, so this clamp caps how far the
			// rows can be pulled past the end.
			dragOffset = Math.max(-itemHeight / 2, Math.min(dragOffset, itemHeight / 2));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing the finger snaps the rows straight back to the centre, with no animation.
			dragOffset = 0;
			invalidate();
			break;
		}
		// The detector sees every event, so a fling at release is applied after the offset has
		// been reset. Returning true keeps the rest of the gesture coming to this view.
		gestureDetector.onTouchEvent(event);
		return true;
	}
}
