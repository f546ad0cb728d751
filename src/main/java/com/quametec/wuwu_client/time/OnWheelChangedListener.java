/*
 * Callback reporting a wheel's value change with its old and new values.
 */
package com.quametec.wuwu_client.time;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
