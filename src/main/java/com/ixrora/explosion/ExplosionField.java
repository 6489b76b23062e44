package com.ixrora.explosion;

import android.app.Activity;
import android.view.View;

/**
 * 爆炸效果: the exploded view shrinks and fades out, and is left invisible.
 */
public class ExplosionField {

	private ExplosionField() {
	}

	public static ExplosionField attach2Window(Activity activity) {
		return new ExplosionField();
	}

	public void explode(final View view) {
		view.animate().scaleX(0f).scaleY(0f).alpha(0f).setDuration(300).withEndAction(new Runnable() {
			@Override
			public void run() {
				view.setVisibility(View.INVISIBLE);
			}
		});
	}
}
