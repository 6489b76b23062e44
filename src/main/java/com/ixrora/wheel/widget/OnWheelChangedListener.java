/*
 * Callback receiving a wheel plus its old and new values on change.
 */
package com.ixrora.wheel.widget;

public interface OnWheelChangedListener {

	public void onChanged(WheelView wheel, int oldValue, int newValue);
}
