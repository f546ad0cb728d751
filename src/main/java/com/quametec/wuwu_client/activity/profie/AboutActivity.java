/*
 * Shows the About screen: a titled page whose back button closes it and whose four rows each open
 * IntroActivity. onClick routes by view id, giving each row its own heading in the "title" extra
 * and its own code string in the "type" extra. One IntroActivity serves all four rows, told apart
 * only by those two extras.
 */
package com.quametec.wuwu_client.activity.profie;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.WuApplication;
import com.quametec.wuwu_client.base.BaseActivity;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvTitle;
	private Button btnLeft;
	private LinearLayout llService, llVersion,llContact,llUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		fillView();
		((WuApplication) getApplicationContext()).addActivity(this);

	}

	/**
	 * Registers this activity as click listener for the back button and all four rows; onClick
	 * only receives clicks from views registered here.
	 */
	private void fillView() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("关于我们");
		btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setOnClickListener(this);
		llService = (LinearLayout) findViewById(R.id.llService);
		llService.setOnClickListener(this);
		llVersion = (LinearLayout) findViewById(R.id.llVersion);
		llVersion.setOnClickListener(this);
		llContact = (LinearLayout) findViewById(R.id.llContact);
		llContact.setOnClickListener(this);
		llUser = (LinearLayout) findViewById(R.id.llUser);
		llUser.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each row case builds a fresh Intent; any id other than the five handled falls to default
		// and does nothing.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.llService:
			intent = new Intent(this, IntroActivity.class);
			intent.putExtra("title", "服务协议");
			intent.putExtra("type", "3");
			startActivity(intent);
			break;
		case R.id.llVersion:
			intent = new Intent(this, IntroActivity.class);
			intent.putExtra("title", "版本介绍");
			intent.putExtra("type", "4");
			startActivity(intent);
			break;

		case R.id.llContact:
			intent = new Intent(this, IntroActivity.class);
			intent.putExtra("title", "联系我们");
			intent.putExtra("type", "5");
			startActivity(intent);
			break;
		case R.id.llUser:
			intent = new Intent(this, IntroActivity.class);
			intent.putExtra("title", "用户协议");
			intent.putExtra("type", "6");
			startActivity(intent);
			break;
		case R.id.btnLeft:
			finish();
			break;
		default:
			break;
		}
	}

}
