/*
 * Shows a prompt built from the dialog_update_version layout with the intent's "content" text, and
 * its confirm button opens CurrentOrderDetailActivity for the intent's "order_id" and closes the
 * prompt.
 */
package com.quametec.wuwu_client.receiver;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.activity.profie.CurrentOrderDetailActivity;
import com.quametec.wuwu_client.base.BaseActivity;

/**
 * 提示用户去支付的 dialog
 */
public class TimeToPayDialogActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.dialog_update_version);
		String content = getIntent().getStringExtra("content");
		((TextView) findViewById(R.id.tv_content)).setText(content);

		// Final so the click listener can capture it; a missing extra arrives as null and is
		// forwarded unchanged.
		final String order_id = getIntent().getStringExtra("order_id");

		findViewById(R.id.updatre_version_ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(
								new Intent(TimeToPayDialogActivity.this,
										CurrentOrderDetailActivity.class)
										.putExtra("order_id", order_id));
						// Finishing after starting the detail screen keeps the prompt off the back
						// stack.
						TimeToPayDialogActivity.this.finish();
					}
				});
	}
}
