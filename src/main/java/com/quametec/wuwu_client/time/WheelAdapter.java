/*
 * Supplies a wheel's items as strings by index, plus their count and maximum length.
 */
package com.quametec.wuwu_client.time;

public interface WheelAdapter {
	int getItemsCount();

	String getItem(int index);

	int getMaximumLength();
}
