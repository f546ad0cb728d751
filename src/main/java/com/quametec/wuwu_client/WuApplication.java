package com.quametec.wuwu_client;

import android.app.Activity;
import android.app.Application;

import com.quametec.wuwu_client.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the open screens so that exit can close them, and the time-to-pay push
 * extras that StartActivity received for the main screen.
 */
public class WuApplication extends Application {

	/**
	 * Set in onCreate; it is null until the application has been created.
	 */
	private static WuApplication instance;

	/**
	 * Screens are only ever added here; exit is the one place that empties the list.
	 */
	private List<Activity> activities = new ArrayList<Activity>();

	/**
	 * 0 and null until StartActivity stores the push extras.
	 */
	private int time_to_pay;
	private String order_id;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static WuApplication getInstance() {
		return instance;
	}

	public static boolean isNetworkAvailable() {
		return NetUtil.checkNet(instance);
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * Finishes every screen that was added and has not finished yet.
	 */
	public void exit() {
		for (Activity activity : activities) {
			// Screens already finishing are skipped, so finish is not asked of them twice.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Cleared so that a later exit does not touch screens that are already finished.
		activities.clear();
	}

	public int getTime_to_pay() {
		return time_to_pay;
	}

	public void setTime_to_pay(int time_to_pay) {
		this.time_to_pay = time_to_pay;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
}
