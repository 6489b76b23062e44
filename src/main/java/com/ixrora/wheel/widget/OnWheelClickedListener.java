/*
 * Callback receiving a wheel and the index of the clicked item.
 */
package com.ixrora.wheel.widget;

public interface OnWheelClickedListener {

	public void onItemClicked(WheelView wheel, int itemIndex);

}
