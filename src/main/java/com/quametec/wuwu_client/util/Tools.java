/*
 * Small UI helpers: short toasts and a synthetic touch gesture. doPullDown sends a down event at
 * the top centre of the view, then a series of moves, then an up, all dispatched straight into the
 * view.
 */
package com.quametec.wuwu_client.util;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

public class Tools {

	public static void toastFailure(Context ctx) {
		toast(ctx, "加载失败，请检查您的网络");
	}

	public static void toast(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}

	// Simulates a downward drag over the top third of the view
	public static void doPullDown(View v) {
		long downTime = SystemClock.uptimeMillis();
		long eventTime = downTime;
		int w = v.getWidth();
		int h = v.getHeight();
		float x = w / 2;
		float y = 0;
		float STEP_LEN = 2;

		// Example: a height of 300 gives 300/3 = 100 by integer division, then 100/2 = 50 moves,
		// ending at y = 100.
		final int stepCount = (int) ((h / 3) / STEP_LEN);
		MotionEvent e = MotionEvent.obtain(downTime, eventTime,
				MotionEvent.ACTION_DOWN, x, y, 0);

		v.dispatchTouchEvent(e);
		e.recycle();

		for (int n = 0; n < stepCount; n++) {
			e = MotionEvent.obtain(downTime, eventTime,
					MotionEvent.ACTION_MOVE, x, y, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
			// Each move is stamped 300 ms later, so 50 moves span 15 seconds of event time.
			eventTime += 300;
			y += STEP_LEN;
		}
		e = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, x,
				y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

}
