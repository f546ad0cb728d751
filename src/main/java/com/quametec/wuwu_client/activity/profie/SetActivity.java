/*
 * Settings screen with a back button, two information rows and a logout row. Both information rows
 * open IntroActivity with a title extra and a type string, "1" or "2". On logout it calls
 * AndroidUtil.exitApp, then stores an empty member_id and closes this screen.
 */
package com.quametec.wuwu_client.activity.profie;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.WuApplication;
import com.quametec.wuwu_client.base.BaseActivity;
import com.quametec.wuwu_client.util.AndroidUtil;

public class SetActivity extends BaseActivity implements View.OnClickListener{

	private TextView tvTitle;
	private Button btnLeft;
	private Button btnRight;
	private LinearLayout llVersionInfo;
	private LinearLayout llZhinan;
	private LinearLayout llExit;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set);
		mContext = this;
		findView();
		((WuApplication) getApplicationContext()).addActivity(this);
	}

	private void findView() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("设置");
		btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setBackgroundResource(R.drawable.back_selector);
		btnLeft.setOnClickListener(this);
		btnRight = (Button) findViewById(R.id.btnRight);
		// This screen has no right-hand action, so the title bar's right button is hidden.
		btnRight.setVisibility(View.GONE);
		
		llVersionInfo = (LinearLayout) findViewById(R.id.llVersionInfo);
		llVersionInfo.setOnClickListener(this);
		llZhinan = (LinearLayout) findViewById(R.id.llZhinan);
		llZhinan.setOnClickListener(this);
		llExit = (LinearLayout) findViewById(R.id.llExit);
		llExit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {

		case R.id.btnLeft:
			finish();
			break;

		case R.id.llVersionInfo:
			Intent toIntroActivity = new Intent(mContext,IntroActivity.class);
			toIntroActivity.putExtra("title", "版本兼容信息");
			// The type extra is passed as a String, not an int.
			toIntroActivity.putExtra("type", "1");
			startActivity(toIntroActivity);
			break;
		case R.id.llZhinan:
			Intent toIntroActivity1 = new Intent(mContext,IntroActivity.class);
			toIntroActivity1.putExtra("title", "乘客使用指南");
			toIntroActivity1.putExtra("type", "2");
			startActivity(toIntroActivity1);
			break;
		case R.id.llExit:
			AndroidUtil.exitApp(this);
			// An empty string is written rather than the key being removed, in the same "SP_NAME"
			// preferences that other screens read member_id from.
			saveStringToSp("SP_NAME", "member_id", "");
			finish();
			break;

		default:
			break;
		}
		
	}


	
}
