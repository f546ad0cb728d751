package com.quametec.wuwu_client.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quametec.wuwu_client.WuApplication;

public class AndroidUtil {
	/**
	 * The text kept under key in the preferences file fileName, or "" when nothing is kept.
	 */
	public static String getJsonFromFile(String fileName, String key) {
		// Needs WuApplication to be created already; it reads through the application, so no
		// context is passed.
		return WuApplication.getInstance()
				.getSharedPreferences(fileName, Context.MODE_PRIVATE)
				.getString(key, "");
	}

	/**
	 * Closes every screen of the app.
	 */
	public static void exitApp(Context context) {
		// context is not used; every screen added to WuApplication is finished.
		WuApplication.getInstance().exit();
	}

	/**
	 * Hides the soft keyboard if it is up.
	 */
	public static void closeKeyBox(Activity activity) {
		View focus = activity.getCurrentFocus();
		// Without a focused view there is no window token to hide the keyboard with.
		if (focus != null) {
			InputMethodManager im = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public static boolean checkNet(Context context) {
		// The same test as NetUtil.checkNet.
		return NetUtil.checkNet(context);
	}
}
