/*
 * Lets the user top up a balance by choosing a preset or custom amount and a payment method, then
 * asks the server for a recharge order and passes it to the matching payment SDK. onCheckedChanged
 * keeps charge_money, tag and pay_type in step with the checked buttons, and the TextWatcher keeps
 * charge_money equal to the custom field's text. The confirm button leads to run(), which enforces
 * the 100 minimum and calls getOrderSettlement. The server reply then drives either PayUseAlipay
 * or WXUsePay.
 */
package com.quametec.wuwu_client.activity.profie;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.pay.demo.PayUseAlipay;
import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.activity.WXUsePay;
import com.quametec.wuwu_client.base.BaseActivity;
import com.quametec.wuwu_client.bean.CommonBean;
import com.quametec.wuwu_client.help.WuwuClientHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class ChargeMoneyActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, Runnable,
		Handler.Callback {
	private TextView tvTitle;
	private Button btn_left;
	private RadioButton radiobutton1, radiobutton2, radiobutton3, radiobutton4,
			radiobutton5, radiobutton6, radiobutton7;

	/**
	 * Amount sent to the server as a string; the default "100" equals the amount rb1 selects.
	 */
	private String charge_money = "100";
	private EditText etCustom;
	private String TAG = "ChargeMoneyActivity";

	private ProgressDialog pd;
	/**
	 * True for the four preset amounts, false once rb5, the custom amount, is chosen.
	 */
	private boolean tag = true;// 标识 radiobutton 还是 充值额度
	private String data;

	private PayUseAlipay payUseAlipay;

	/**
	 * "1" takes the Alipay path in getOrderSettlement; any other value, such as the "2" set by
	 * radiobutton7, takes the WeChat path.
	 */
	String pay_type = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charge_money);
		initView();
	}

	/**
	 * 初始化控件
	 * */
	private void initView() {
		btn_left = (Button) findViewById(R.id.btnLeft);
		btn_left.setOnClickListener(this);
		btn_left.setVisibility(View.VISIBLE);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("我的充值");
		TextView tvAccount = (TextView) findViewById(R.id.tvAccount);
		tvAccount.setText(getStringFromSP("SP_NAME", "tel"));
		radiobutton1 = (RadioButton) findViewById(R.id.rb1);
		radiobutton2 = (RadioButton) findViewById(R.id.rb2);
		radiobutton3 = (RadioButton) findViewById(R.id.rb3);
		radiobutton4 = (RadioButton) findViewById(R.id.rb4);
		radiobutton5 = (RadioButton) findViewById(R.id.rb5);

		radiobutton6 = (RadioButton) findViewById(R.id.radiobutton6);
		radiobutton7 = (RadioButton) findViewById(R.id.radiobutton7);

		radiobutton1.setOnCheckedChangeListener(this);
		radiobutton2.setOnCheckedChangeListener(this);
		radiobutton3.setOnCheckedChangeListener(this);
		radiobutton4.setOnCheckedChangeListener(this);
		radiobutton5.setOnCheckedChangeListener(this);

		radiobutton6.setOnCheckedChangeListener(this);
		radiobutton7.setOnCheckedChangeListener(this);

		etCustom = (EditText) findViewById(R.id.etCustom);
		// Stays hidden until rb5 is checked, so a custom amount can only be typed in custom mode.
		etCustom.setVisibility(View.GONE);
		Button charge_sure = (Button) findViewById(R.id.charge_sure);
		charge_sure.setOnClickListener(this);
		etCustom.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Copies the trimmed text into charge_money on every edit, so clearing the field
				// leaves charge_money as "".
				charge_money = etCustom.getText().toString().trim();

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.charge_sure:
			// Thread.run() executes run() on the calling thread, so an exception from parsing
			// charge_money reaches this catch and shows the minimum-amount toast; all three
			// branches start the same run().
			try {
				if (tag) {
					if (pay_type.equals("1")) {
						new Thread(this).run();
					} else if (pay_type.equals("2")) {
						new Thread(this).run();
					}
				} else {
					new Thread(this).run();
				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "亲，最低充值100元", Toast.LENGTH_SHORT)
						.show();
			}
			break;

		case R.id.btnLeft:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void run() {
		// 判断充值额
		if (Double.valueOf(charge_money) >= 100) {
			showDialog();

			getOrderSettlement();
		} else {
			Toast.makeText(getApplicationContext(), "亲，最低充值100元", Toast.LENGTH_SHORT)
					.show();
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	/**
	 * 充钱，生成订单告诉服务器需要的价格
	 * */
	private void getOrderSettlement() {
		// 获取用户id
		String user_id = getStringFromSP("SP_NAME", "member_id");

		// Sends the member id, the amount string and pay_type; both callbacks hide the dialog that
		// run() showed.
		new WuwuClientHelper().getrecharge(user_id, "1", charge_money,
				pay_type, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						hidDialog();
						Toast.makeText(getApplicationContext(), "服务器异常,请稍后再试", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {

							hidDialog();

							String response = new String(responseBody);

							CommonBean r = JSON.parseObject(response,
									CommonBean.class);
							// A reply that is not ok only shows the server's msg; an ok reply
							// picks the SDK by pay_type as it is when the reply arrives, so a
							// method switched while waiting takes effect.
							if (!r.ok()) {
								Toast.makeText(getApplicationContext(), r.msg, Toast.LENGTH_SHORT).show();
							} else if (pay_type.equals("1")) {
								payUseAlipay = new PayUseAlipay();
								payUseAlipay.init(ChargeMoneyActivity.this,
										handler, "2333ABA");
								// Uses order_sn from the server reply. A null reply body or fields
								// lead to an exception, which is caught below and shown as failed.
								payUseAlipay.pay(r.order_sn, charge_money, 1);
								hidDialog();
							} else {
								WXUsePay pay = new WXUsePay();
								pay.init(ChargeMoneyActivity.this, handler,0, null);
								// The WeChat path builds its request from the reply's prepay_id,
								// nonceStr and timeStamp instead of order_sn.
								pay.genPayReq(r.prepay_id, r.nonceStr, r.timeStamp);
								hidDialog();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
						}
					}

				});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only a newly checked button acts; each amount case unchecks the other four amount
		// buttons, and those unchecks call back here with isChecked false and are ignored.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.rb1:
				tag = true;
				radiobutton5.setChecked(false);
				radiobutton2.setChecked(false);
				radiobutton3.setChecked(false);
				radiobutton4.setChecked(false);
				charge_money = "100";
				etCustom.setVisibility(View.GONE);
				break;
			case R.id.rb2:
				tag = true;
				radiobutton1.setChecked(false);
				radiobutton5.setChecked(false);
				radiobutton3.setChecked(false);
				radiobutton4.setChecked(false);
				etCustom.setVisibility(View.GONE);
				charge_money = "300";
				break;
			case R.id.rb3:
				tag = true;
				radiobutton1.setChecked(false);
				radiobutton2.setChecked(false);
				radiobutton5.setChecked(false);
				radiobutton4.setChecked(false);
				charge_money = "500";
				etCustom.setVisibility(View.GONE);
				break;
			case R.id.rb4:
				tag = true;
				radiobutton1.setChecked(false);
				radiobutton2.setChecked(false);
				radiobutton3.setChecked(false);
				radiobutton5.setChecked(false);
				etCustom.setVisibility(View.GONE);
				charge_money = "1000";
				break;
			case R.id.rb5:
				tag = false;
				radiobutton1.setChecked(false);
				radiobutton2.setChecked(false);
				radiobutton3.setChecked(false);
				radiobutton4.setChecked(false);
				etCustom.setVisibility(View.VISIBLE);
				// Takes whatever is already typed, e.g. an empty field gives "", which makes run()
				// throw until the user types an amount.
				charge_money = etCustom.getText().toString();
				break;

			// The payment-method buttons only set pay_type and leave the chosen amount untouched.
			case R.id.radiobutton6:
				pay_type = "1";
				break;

			case R.id.radiobutton7:
				pay_type = "2";
				break;

			default:
				break;
			}
		}
	}

}
