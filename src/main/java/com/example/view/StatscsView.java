/*
 * Draws a single horizontal bar whose length in pixels is spX, taken from the constructor or from
 * setSpX; onDraw reads it on every pass.
 */
package com.example.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.example.yunjiebid.R;

/**
 * @描述：统计view
 */
public class StatscsView extends View{
	private int spX;
	public StatscsView(Context context,int xp) {
		super(context);
		this.spX = xp;
	}
	/**
	 * Leaves spX at 0, so the bar has zero length until setSpX is called.
	 */
	public StatscsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		Paint mPaint = new Paint();
		int basecolor = this.getResources().getColor(R.color.tianlanse);
		mPaint.setColor(basecolor);
		mPaint.setTextSize(100);
		mPaint.setStyle(Paint.Style.STROKE);
		// The stroke is centred on y=0, so with a width of 200 only its lower 100 pixels fall
		// inside the view.
		mPaint.setStrokeWidth(200);
		canvas.drawLine(0, 0, spX, 0, mPaint);
		super.onDraw(canvas);
		
	}
	public int getSpX() {
		return spX;
	}
	/**
	 * Does not invalidate the view; the new length appears on the next draw.
	 */
	public void setSpX(int spX) {
		this.spX = spX;
	}
	

}
