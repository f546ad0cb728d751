/*
 * Converts dp to pixels through the display metrics and truncates the result; for example, 10 dp
 * at density 1.5 gives 15.
 */
package com.quametec.wuwu_client.util;

import android.content.res.Resources;
import android.util.TypedValue;

public class Util {
	public static int dpToPx(Resources res, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				res.getDisplayMetrics());
	}
}
