/*
 * Callbacks marking when a wheel starts scrolling and when it stops.
 */
package com.quametec.wuwu_client.time;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);
	
	void onScrollingFinished(WheelView wheel);
}
