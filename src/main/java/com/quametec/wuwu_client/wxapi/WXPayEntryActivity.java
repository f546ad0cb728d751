/*
 * Turns a payment result from the Tencent SDK into a dialog message and, when the user confirms
 * it, leaves this screen. onCreate and onNewIntent each pass the delivering intent to
 * IWXAPI.handleIntent, which reports back through onResp. onResp picks a message from errCode,
 * records the outcome in isSuccess and calls UpdateDialog. The dialog's button later reads
 * isSuccess and the static fields of WXUsePay to decide whether to open the order details.
 */
package com.quametec.wuwu_client.wxapi;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.activity.WXUsePay;
import com.quametec.wuwu_client.activity.profie.OrderDetailActivity;
import com.quametec.wuwu_client.util.DialogUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
    /**
     * Set in onResp before UpdateDialog runs, then read by the confirm button's listener when it
     * is clicked.
     */
    private boolean isSuccess;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
    	api = WXAPIFactory.createWXAPI(this, WXUsePay.APP_ID);
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls return the newest delivery
		// rather than the one that launched the activity.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5: 微信支付结果
		if(resp.getType()==5){
			if(resp.errCode==-2){
				String result="支付结果：用户取消";
				isSuccess=false;
				UpdateDialog(result);
			}else if(resp.errCode==-1){
				isSuccess=false;
				String results="支付结果：签名错误";
				UpdateDialog(results);
			}else if(resp.errCode==0){
				isSuccess=true;
				String results="支付成功";
				UpdateDialog(results);
			}else{
				isSuccess=false;
				String results="支付结果：支付失败";
				UpdateDialog(results);
			}
 		}
	 }
	private void UpdateDialog(String infoMsg) {
		// Each call builds a new dialog and overwrites versionDialog, which the listeners below
		// then close.
		versionDialog = DialogUtil.showPayResult(this);
		TextView tvVersion = (TextView) versionDialog.findViewById(R.id.tvResult);
		tvVersion.setText(infoMsg);
		Button btntrue = (Button) versionDialog.findViewById(R.id.btntrue);
		Button btnfalse = (Button) versionDialog.findViewById(R.id.btn_cancel);
		btnfalse.setVisibility(View.GONE);
		
		btntrue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				versionDialog.cancel();
				WXPayEntryActivity.this.finish();
				
				// Order details open only after a success (errCode 0) and only while WXUsePay.flag
				// is 1.
				if(WXUsePay.flag==1&&isSuccess==true){
					 Intent intent = new Intent(WXPayEntryActivity.this, OrderDetailActivity.class);
		             intent.putExtra("order_id", WXUsePay.order_id);
		             startActivity(intent);
				}
			}
		});
		
		versionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() { // 点击返回键时关闭对话框
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					WXPayEntryActivity.this.finish();
					// Returning true consumes the back key, so the dialog's default cancel
					// handling does not also run.
					return true;
				}
				return false;
			}
		});
	}
	
	Dialog versionDialog;
}
