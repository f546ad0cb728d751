/*
 * Shows the signed-in member's balance and links to the top-up screen. On every resume the views
 * are bound and the balance is requested for the stored member ID. Because of that, the figure
 * refreshes after returning from a top-up. The response's money field is shown with a ¥ prefix.
 */
package com.quametec.wuwu_client.activity.profie;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.WuApplication;
import com.quametec.wuwu_client.base.BaseActivity;
import com.quametec.wuwu_client.bean.CommonBean;
import com.quametec.wuwu_client.help.WuwuClientHelper;
import com.quametec.wuwu_client.util.SharedPrefUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * 用户余额/余额
 * 
 * 
 */
public class MoneyActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private TextView tvTitle;
	private Button btnLeft;
	private LinearLayout llMoney;
	private TextView tvmoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.money);
		context = this;
		((WuApplication) getApplicationContext()).addActivity(this);
	}

	@Override
	protected void onResume() {
		// Views are bound before the request goes out, because the response handler writes into
		// tvmoney.
		fillView();
		getSelectAccount();
		super.onResume();
	}

	private void fillView() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("余额");
		btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setOnClickListener(this);
		llMoney = (LinearLayout) findViewById(R.id.llMoney);
		llMoney.setOnClickListener(this);
		tvmoney = (TextView) findViewById(R.id.tvMoney);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		case R.id.llMoney:
			// 冲值
			Intent intent = new Intent(this, ChargeMoneyActivity.class);
			startActivity(intent);
			break;
		}

	}

	private void getSelectAccount() {
		// A failed request only hides the progress dialog, so whatever amount was shown before
		// stays on screen.
		showDialog();
		new WuwuClientHelper().GetUserMoney(
				SharedPrefUtil.getMemberId(context),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						hidDialog();
						String result = new String(arg2);
						Log.i("info", result);
						CommonBean commonBean = JSON.parseObject(result, CommonBean.class);
						// A response that is not ok leaves the displayed amount unchanged.
						if (commonBean.ok()) {
							String money = commonBean.money;
							if (!TextUtils.isEmpty(money)) {
								tvmoney.setText("¥" + money);
							}else {
								tvmoney.setText("¥" + "0");
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						hidDialog();
					}
				});
	}
}
