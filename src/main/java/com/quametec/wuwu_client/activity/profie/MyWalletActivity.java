/*
 * Shows the wallet screen and routes its back button and three rows to one click handler, which
 * either closes the screen or starts the matching activity. onCreate inflates the layout, binds
 * the views, then registers the activity with the application object.
 */
package com.quametec.wuwu_client.activity.profie;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.WuApplication;
import com.quametec.wuwu_client.base.BaseActivity;

public class MyWalletActivity extends BaseActivity implements OnClickListener{

	private TextView tvTitle;
	private Button btnLeft;
	private LinearLayout llIntegral, llMoney, llCoupon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mywallet);
		// Runs after setContentView because findViewById returns null until the layout is
		// inflated.
		fillView();
	
		((WuApplication) getApplicationContext()).addActivity(this);
	}
	
	private void fillView(){
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setText("我的钱包");
		
		btnLeft = (Button)findViewById(R.id.btnLeft);
		btnLeft.setOnClickListener(this);
		
		llIntegral = (LinearLayout)findViewById(R.id.llIntegral);
		llIntegral.setOnClickListener(this);
		
		llMoney = (LinearLayout)findViewById(R.id.llMoney);
		llMoney.setOnClickListener(this);
		
		llCoupon = (LinearLayout)findViewById(R.id.llCoupon);
		llCoupon.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// v.getId() picks the branch; any view not listed falls to default and is ignored.
		switch (v.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		// Each row starts its target screen without calling finish, so pressing back there returns
		// to this wallet screen.
		case R.id.llMoney: {
			Intent intent = new Intent(MyWalletActivity.this,MoneyActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.llIntegral: {
			Intent intent = new Intent(MyWalletActivity.this,IntegralChangeActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.llCoupon: {
			Intent intent = new Intent(MyWalletActivity.this,CouponsActivity.class);
			startActivity(intent);
			break;
		}
			default:
				break;
		}
	}

}
