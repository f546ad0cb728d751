/*
 * Registers the app with WeChat and sends a payment request built from the server's prepay id,
 * nonce and timestamp. init must run before genPayReq because it creates the api that genPayReq
 * sends through. flag and order_id are static, so they outlive this object until WeChat answers,
 * and each init overwrites them.
 */
package com.quametec.wuwu_client.activity;

import android.app.Activity;
import android.os.Handler;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Pays with WeChat. flag 1 pays the trip order_id, 0 a recharge; WXPayEntryActivity reads both
 * when WeChat answers.
 */
public class WXUsePay {
	public static final String APP_ID = "YOUR_WX_APP_ID";
	public static int flag;
	public static String order_id;

	private IWXAPI api;

	public void init(Activity activity, Handler handler, int flag, String order_id) {
		WXUsePay.flag = flag;
		WXUsePay.order_id = order_id;
		api = WXAPIFactory.createWXAPI(activity, APP_ID);
		api.registerApp(APP_ID);
	}

	public void genPayReq(String prepay_id, String nonceStr, String timeStamp) {
		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.prepayId = prepay_id;
		req.nonceStr = nonceStr;
		req.timeStamp = timeStamp;
		// A fixed package value, the same on every request.
		req.packageValue = "Sign=WXPay";
		api.sendReq(req);
	}
}
