package com.alipay.sdk.pay.demo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.quametec.wuwu_client.help.WuwuClientHelper;

/**
 * Pays an order with Alipay on a thread of its own; the answer goes to the handler as message 1001
 * with the result string in obj and the order id in its data.
 */
public class PayUseAlipay {
	public static final int SDK_PAY_FLAG = 1001;

	private Activity activity;
	private Handler handler;
	private String order_id;

	public void init(Activity activity, Handler handler, String order_id) {
		this.activity = activity;
		this.handler = handler;
		this.order_id = order_id;
	}

	/**
	 * @param type 0 pays a trip, 1 a recharge
	 */
	public void pay(String order_sn, String amount, int type) {
		// Values are quoted and joined with &. Type 1 gets the recharge subject; any other type
		// gets the trip one.
		final String orderInfo = "out_trade_no=\"" + order_sn + "\"&subject=\""
				+ (type == 1 ? "余额充值" : "车费") + "\"&total_fee=\"" + amount
				+ "\"&notify_url=\"" + WuwuClientHelper.BACK_URL + "\"";
		// PayTask.pay waits until the payment ends, so it runs on a thread of its own and the
		// handler carries the answer back.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(orderInfo, true);
				// order_id is read when the thread runs, so a later init changes which order this
				// answer names.
				Message msg = handler.obtainMessage(SDK_PAY_FLAG, result);
				Bundle data = new Bundle();
				data.putString("order_id", order_id);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}).start();
	}
}
