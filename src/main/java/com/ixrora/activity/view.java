/*
 * Draws a translucent circle with white, bold text over it. The circle is centred at (viewX,
 * viewX) with radius viewX − 10, so viewX sets both position and size; viewX 50 gives radius 40 at
 * (50, 50). The fill comes from colors when ifOr is 0 and from colorOr otherwise. Both go through
 * Color.parseColor, so the chosen one must hold a parsable colour string before the first draw. A
 * new Paint is built on every draw, replacing any passed to setPaint.
 */
package com.ixrora.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.example.yunjiebid.R;

public class view extends View {
	Context context;
	private Paint paint;
	private int ifOr = 0;
	private String text = "";
	private String colors;
	private String colorOr;
	private int viewX;

	public view(Context context) {
		super(context);
		this.context = context;
	}

	public view(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getColorOr() {
		return colorOr;
	}

	public void setColorOr(String colorOr) {
		this.colorOr = colorOr;
	}

	public int getIfOr() {
		return ifOr;
	}

	public void setIfOr(int ifOr) {
		this.ifOr = ifOr;
	}

	public Paint getPaint() {
		return paint;
	}

	public void setPaint(Paint paint) {
		this.paint = paint;
	}

	public String getColors() {
		return colors;
	}

	public void setColors(String colors) {
		this.colors = colors;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getViewX() {
		return viewX;
	}

	public void setViewX(int viewX) {
		this.viewX = viewX;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The dimension resource is converted to pixels and truncated to an int.
		int textSize = (int) getResources().getDimension(R.dimen.textsize_10);
		paint = new Paint();
		if (ifOr == 0) {
			paint.setColor(Color.parseColor(colors));
		} else {
			paint.setColor(Color.parseColor(colorOr));
		}
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(3);
		// The alpha must follow setColor, because setColor also sets the alpha from the parsed
		// colour; 112 of 255 leaves the circle translucent.
		paint.setAlpha(112);
		canvas.drawCircle(viewX, viewX, viewX - 10, paint);

		TextPaint textPaint = new TextPaint();
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		Typeface tf = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
		textPaint.setTypeface(tf);
		textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
		// The text wraps at a width of 160 pixels.
		StaticLayout myStaticLayout = new StaticLayout(text, textPaint, 160,
				Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
		// Moves the text origin to x = viewX and y = viewX / 1.3; viewX 65 puts it at (65, 50).
		canvas.translate(viewX, (float) (viewX / 1.3));
		myStaticLayout.draw(canvas);
		super.onDraw(canvas);
	}
}
