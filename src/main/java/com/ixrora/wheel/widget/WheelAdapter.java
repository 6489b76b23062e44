/*
 * Text wheel data: item count, string at an index, and getMaximumLength.
 */
package com.ixrora.wheel.widget;

public interface WheelAdapter {

	public int getItemsCount();

	public String getItem(int index);

	public int getMaximumLength();

}
