/*
 * Handles push broadcasts; when the user opens a notification whose extra JSON nests a "txt"
 * object with type "1", it launches StartActivity as a new task carrying that object's content and
 * order_id. Any failure, such as null extras, bad JSON or a missing key, is caught and printed, so
 * nothing is launched.
 */
package com.quametec.wuwu_client.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.quametec.wuwu_client.activity.home.StartActivity;
import com.quametec.wuwu_client.util.SharedPrefUtil;

import org.json.JSONObject;

public class MyJPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		if (" cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {

		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent
				.getAction())) {
			try {
				String json = bundle.getString(JPushInterface.EXTRA_EXTRA);
				// Fields must sit under "txt"; getString throws when order_id or type is absent,
				// which skips the launch.
				JSONObject obj = new JSONObject(json).getJSONObject("txt");
				String order_id = obj.getString("order_id");
				String type = obj.getString("type");
				// Only type "1" opens the app; other types are parsed and then ignored.
				if ("1".equals(type)) {
					SharedPrefUtil.getIsLogined(context);
					// content is also required here, so a type "1" payload without it throws
					// before startActivity.
					String content = obj.getString("content");
					Intent mainIntent = new Intent(Intent.ACTION_MAIN);
					mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					mainIntent.setClass(context, StartActivity.class);
					mainIntent.putExtra("time_to_pay", 9527);
					mainIntent.putExtra("content", content);
					mainIntent.putExtra("order_id", order_id);
					// NEW_TASK is needed because a receiver's Context is not an Activity.
					mainIntent
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					context.startActivity(mainIntent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
}
