/*
 * Lets the user pick a reason for cancelling an order and sends it to the server. The radio group
 * listener turns the checked option into a 1-based reason number kept in a field. cancleOrder then
 * sends it with the order id from the launching Intent and the stored member id. A successful
 * reply closes the screen with RESULT_OK; any other reply closes it without a result.
 */
package com.quametec.wuwu_client.activity.profie;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.base.BaseActivity;
import com.quametec.wuwu_client.bean.CommonBean;
import com.quametec.wuwu_client.help.WuwuClientHelper;
import com.quametec.wuwu_client.util.SharedPrefUtil;
import com.quametec.wuwu_client.util.Tools;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class CancleProgressingOrderActivity extends BaseActivity {
	private RadioGroup rgReason;
	/**
	 * 1-based number of the checked reason; stays 0 if nothing has been checked when cancleOrder
	 * runs.
	 */
	private int reason;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cancle_progressing_order);
		findViews();
		setViews();
	}

	private void findViews() {
		((TextView) findViewById(R.id.tvTitle)).setText("取消行程");
		Button btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setBackgroundResource(R.drawable.ic_left);
		btnLeft.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}});
		rgReason=(RadioGroup) findViewById(R.id.rg_cancle_reason);
	}
	private void setViews(){
		rgReason.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// indexOfChild counts every child of the group, so checking the third child gives
				// 2 + 1 = 3; any non-option child placed between options shifts these numbers.
				reason= group.indexOfChild(group.findViewById(checkedId))+1;
			}
		});
	}
	/**
	 * Takes a View so it can serve as a click handler; the progress dialog shown first is hidden
	 * by either callback.
	 */
	public void cancleOrder(View v) {
		showDialog();
		new WuwuClientHelper().getCancelOrder(getIntent().getStringExtra("order_id"), SharedPrefUtil.getMemberId(getApplicationContext()), reason+"", new AsyncHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				hidDialog();
				Tools.toast(getApplicationContext(), "服务器异常,请稍后再试");
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The dialog shown in cancleOrder is hidden here, or in onFailure.
				hidDialog();
				hidDialog();
				String response = new String(responseBody);
				CommonBean r = JSON.parseObject(response,
						CommonBean.class);
				// Both branches toast the server's msg and finish; only success sets RESULT_OK, so
				// otherwise the caller receives RESULT_CANCELED.
				if(r.ok()){
					Tools.toast(getApplicationContext(), r.msg);
					setResult(RESULT_OK);
					finish();
				}
				else{
					Tools.toast(getApplicationContext(), r.msg);
					finish();
				}
			}});
	}
}
