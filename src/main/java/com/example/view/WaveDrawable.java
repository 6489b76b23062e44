/*
 * Draws three concentric rings whose radius and transparency follow one looping animator. The
 * animator writes its 0–1 value into mFraction and invalidates the drawable, and draw offsets each
 * ring by a third of the cycle so the rings stay evenly spaced. The rings move only after
 * startAnimation is called.
 */
package com.example.view;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.Interpolator;

/**
 * 水波纹: rings of the given colour that grow from the centre up to radius and fade, repeating.
 */
public class WaveDrawable extends Drawable {

	private static final int WAVES = 3;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mRadius;
	private int mAlpha;
	private float mFraction;
	private ValueAnimator mAnimator = ValueAnimator.ofFloat(0f, 1f);

	public WaveDrawable(int color, int radius) {
		mPaint.setColor(color);
		// The base alpha is taken from the colour, so a translucent colour scales all three rings.
		mAlpha = mPaint.getAlpha();
		mRadius = radius;
		mAnimator.setDuration(2000);
		// One cycle lasts 2000 ms and repeats until the animator is stopped.
		mAnimator.setRepeatCount(ValueAnimator.INFINITE);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mFraction = (Float) animation.getAnimatedValue();
				invalidateSelf();
			}
		});
	}

	public void setWaveInterpolator(Interpolator interpolator) {
		mAnimator.setInterpolator(interpolator);
	}

	public void startAnimation() {
		mAnimator.start();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		for (int i = 0; i < WAVES; i++) {
			// Ring i lags by i/3: at mFraction 0.5, the rings are at 0.5, 0.83 and 0.17 of the
			// radius.
			float f = (mFraction + (float) i / WAVES) % 1f;
			// Each ring fades as it grows; at f = 0.75, a ring has a quarter of the base alpha.
			mPaint.setAlpha((int) (mAlpha * (1f - f)));
			canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), mRadius * f, mPaint);
		}
	}

	@Override
	public void setAlpha(int alpha) {
		mAlpha = alpha;
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		mPaint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
