/*
 * Signs a user in with a phone number and an SMS code. A tap on the code button checks the number
 * and asks the server for a code. If the server accepts, a 60-second countdown locks that button.
 * A tap on login checks the number and code, then posts them with the optional invite number, the
 * push registration ID and the city ID resolved at startup. On success the user ID, phone and
 * profile values are saved to shared preferences and the main screen replaces this one.
 */
package com.quametec.wuwu_client.activity.profie;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.WuApplication;
import com.quametec.wuwu_client.base.BaseActivity;
import com.quametec.wuwu_client.bean.CityBean;
import com.quametec.wuwu_client.bean.LocInfo;
import com.quametec.wuwu_client.bean.UserBean;
import com.quametec.wuwu_client.help.WuwuClientHelper;
import com.quametec.wuwu_client.slide.MainNewActivity;
import com.quametec.wuwu_client.util.SharedPrefUtil;
import com.quametec.wuwu_client.util.Tools;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 登录
 * 
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private String TAG = "LoginActivity";
	private TextView tvTitle;
	private Button btnLeft;
	private Button btnLogin;
	private Button btnRegist;
	private EditText etTel;
	private EditText etPwd;
	private Button btnCode;
	private EditText edCoupon;
	WuApplication application;
	LocInfo locInfo;
	private MyCount myCount;

	/**
	 * Default city ID; findView overwrites it right away with initCity's result, and that final
	 * value is sent with the login request.
	 */
	String city_id = "52";

	// 城市分类
	private List<CityBean> cityBeans = new ArrayList<CityBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		application = (WuApplication) getApplicationContext();
		// The stored location is loaded before findView runs because initCity reads its city.
		locInfo = SharedPrefUtil.getLocInfo(this);
		findView();
		((WuApplication) getApplicationContext()).addActivity(this);
	}

	private void findView() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("登录");
		btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setOnClickListener(this);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(this);
		etTel = (EditText) findViewById(R.id.edTel);
		etPwd = (EditText) findViewById(R.id.edPwd);
		btnCode = (Button) findViewById(R.id.btnCode);
		btnCode.setOnClickListener(this);
		edCoupon = (EditText) findViewById(R.id.edCoupon);
		
		initCity();
	}

	private void initCity() {
		// Keeps the resolved city ID in this field for the login call and also saves it to shared
		// preferences.
		city_id = initCity(locInfo.city);
		SharedPrefUtil.setCityId(this, city_id);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		case R.id.btnCode:
			// 获取验证码
			getCheckCode();
			break;
		case R.id.btnLogin:
			// 登录
			getLogin();
			break;
		}
	}

	private void getCheckCode() {
		String mobile = etTel.getText().toString().trim();
		// Only presence and an exact length of 11 characters are checked, so a 10-character number
		// is rejected locally without any network call.
		if (TextUtils.isEmpty(mobile)) {
			Tools.toast(this, "请输入手机号码！");
		} else if (mobile.length() != 11) {
			Tools.toast(this, "手机号码不正确，请重新输入！");
		} else {
			showDialog();
			new WuwuClientHelper().getCheckCode(mobile,
					new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							hidDialog();
						}

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {
							String response = new String(arg2);
							hidDialog();
							UserBean r = JSON.parseObject(response,
									UserBean.class);
							// The server's message is shown whether or not the request succeeded;
							// only an ok response starts the countdown.
							Tools.toast(LoginActivity.this, r.msg);
							if (r.ok()) {
								// Counts 60 000 ms in 1 000 ms steps; each tick relabels and
								// disables the button until onFinish restores it.
								myCount = new MyCount(60 * 1000, 1000);
								myCount.start();
							}
						}

					});
		}
	}

	private void getLogin() {
		final String mobile = etTel.getText().toString().trim();
		String code = etPwd.getText().toString().trim();
		String invite_mobile = edCoupon.getText().toString().trim();
		if (TextUtils.isEmpty(mobile)) {
			Tools.toast(this, "手机号码不能为空！");
		} else if (TextUtils.isEmpty(code)) {
			Tools.toast(this, "验证码不能为空！");
		} else if (mobile.length() != 11) {
			Tools.toast(this, "手机号码不正确，请重新输入！");
		} else {
			showDialog();
			// The invite number may be empty; it is sent exactly as typed.
			new WuwuClientHelper().getLogin(mobile, code, invite_mobile,
					JPushInterface.getRegistrationID(this), city_id,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {
							hidDialog();
							String result = new String(arg2);
							UserBean userBean = JSON.parseObject(result,
									UserBean.class);
							// On an ok response the user is stored and the activity finishes; the
							// server message is still toasted afterwards, success or not.
							if (userBean.ok()) {
								onLoginSuccess(userBean, mobile);
							}
							Tools.toast(LoginActivity.this, userBean.msg);
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							hidDialog();
						}
					});
		}
	}

	private void onLoginSuccess(UserBean userBean, String tel) {
		// The ID and phone go through SharedPrefUtil and are written again under the "SP_NAME"
		// store, along with balance, image, points and status from the response.
		SharedPrefUtil.setMemberId(this, userBean.data.user_id);
		SharedPrefUtil.setTel(this, tel);
		SharedPrefUtil.setFistLogined(this, false);

		saveStringToSp("SP_NAME", "member_id", userBean.data.user_id);
		saveStringToSp("SP_NAME", "tel", tel);
		saveStringToSp("SP_NAME", "money", userBean.data.money);
		saveStringToSp("SP_NAME", "images", userBean.data.images);
		saveStringToSp("SP_NAME", "points", userBean.data.points);
		saveStringToSp("SP_NAME", "status", userBean.data.status);
		Intent intent = new Intent(LoginActivity.this, MainNewActivity.class);
		startActivity(intent);
		// Finishing removes the login screen, so Back from the main screen does not return here.
		finish();
	}

	@Override
	protected void onDestroy() {
		// The timer exists only if a code request succeeded; cancelling it stops further ticks
		// from touching the button after the activity is gone.
		if (myCount != null) {
			myCount.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 验证码倒计时
	 * 
	 * 
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			btnCode.setText("验证码");
			btnCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division gives whole seconds; for example, 45 500 ms left shows "45秒内有效".
			btnCode.setText((millisUntilFinished / 1000) + "秒内有效");
			btnCode.setClickable(false);
		}
	}

}
