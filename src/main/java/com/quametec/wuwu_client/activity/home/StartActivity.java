package com.quametec.wuwu_client.activity.home;

import android.content.Intent;
import android.os.Bundle;

import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.WuApplication;
import com.quametec.wuwu_client.activity.profie.LoginActivity;
import com.quametec.wuwu_client.base.BaseActivity;
import com.quametec.wuwu_client.help.WuwuClientHelper;
import com.quametec.wuwu_client.service.LocationService;
import com.quametec.wuwu_client.slide.MainNewActivity;
import com.quametec.wuwu_client.util.SharedPrefUtil;
import com.quametec.wuwu_client.util.StringUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Launcher: keeps the push extras in WuApplication, starts the background location, keeps the
 * region list for initCity, then opens the guide on a first run, the main screen when logged in,
 * else the login screen.
 */
public class StartActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_activity);
		WuApplication application = (WuApplication) getApplicationContext();
		Intent intent = getIntent();
		// The push extras are kept before anything else; a launch without them stores 0 and null.
		application.setTime_to_pay(intent.getIntExtra("time_to_pay", 0));
		application.setOrder_id(intent.getStringExtra("order_id"));
		startService(new Intent(this, LocationService.class));
		getRegion();
	}

	/**
	 * The region list is kept where initCity reads it; the next screen opens whatever the answer.
	 */
	private void getRegion() {
		// route runs on success and on failure alike, so the app moves on even without a region
		// list.
		new WuwuClientHelper().GetRegion(new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject jo = new JSONObject(new String(responseBody));
					// Only status "1" replaces the kept list; any other answer leaves the older
					// one in place.
					if ("1".equals(jo.getString("status"))) {
						saveStringToSp("citydb", "citydata", jo.getJSONArray("data").toString());
					}
				} catch (Exception e) {
					// A body that is not the expected JSON is only logged, and route still runs.
					e.printStackTrace();
				}
				route();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				route();
			}
		});
	}

	private void route() {
		Class<?> next;
		// A first run shows the guide even when the user is logged in.
		if (SharedPrefUtil.isFistLogin(this)) {
			next = WelcomActivity.class;
		} else if (SharedPrefUtil.getIsLogined(this)
				&& !StringUtil.isBlank(getStringFromSP("SP_NAME", "member_id"))) {
			// Counting as logged in also needs a kept member_id; a blank one leads to login.
			next = MainNewActivity.class;
		} else {
			next = LoginActivity.class;
		}
		startActivity(new Intent(this, next));
		// Finished so that back does not return to the launcher.
		finish();
	}
}
