/*
 * Draws 27 labels evenly down its height and maps each touch's y to a label index. Each touch
 * moves mTouched, redraws so onDraw highlights it, and calls the listener set by init; up or
 * cancel clears it and calls touchFinish.
 */
package com.ixrora.phone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 字母索引: a vertical bar of A–Z and #; touching or sliding over it reports the letter under the
 * finger, and lifting the finger reports the end.
 */
public class LetterIndexView extends View {

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private OnTouchLetterIndex mListener;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * -1 means no letter is highlighted; otherwise the value is in 0..26.
	 */
	private int mTouched = -1;

	public LetterIndexView(Context context) {
		super(context);
	}

	public LetterIndexView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LetterIndexView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void init(OnTouchLetterIndex listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = (float) getHeight() / LETTERS.length;
		// The text is 80% of the smaller of the cell height and the width, so it fits both ways.
		mPaint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
		mPaint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mTouched ? Color.BLUE : Color.GRAY);
			// The baseline sits at 0.8 of each cell; for example, a height of 540 gives a cell of
			// 20, and letter B draws at y 36.
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 0.8f), mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mTouched = -1;
			invalidate();
			if (mListener != null) {
				mListener.touchFinish();
			}
			return true;
		}
		// For example, y 270 on a height of 540 gives 270/540*27 = 13.5, truncated to 13, which is
		// N; the clamp handles fingers dragged above or below the view.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		index = Math.max(0, Math.min(index, LETTERS.length - 1));
		// Reports only when the letter changes, so sliding within one cell fires once.
		if (index != mTouched) {
			mTouched = index;
			invalidate();
			if (mListener != null) {
				mListener.touchLetterWitch(LETTERS[index]);
			}
		}
		return true;
	}

	public interface OnTouchLetterIndex {
		public void touchLetterWitch(String letter);

		public void touchFinish();
	}
}
