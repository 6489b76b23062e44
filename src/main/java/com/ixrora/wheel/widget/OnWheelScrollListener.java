/*
 * Callback pair told when a wheel's scrolling starts and finishes.
 */
package com.ixrora.wheel.widget;

public interface OnWheelScrollListener {

	public void onScrollingStarted(WheelView wheel);

	public void onScrollingFinished(WheelView wheel);
}
