/*
 * Pay screen for a finished trip. Intent extras give the order id, total price, distance and the
 * amount still owed ("goto_pay"). onCreate binds the views, shows a progress dialog and requests
 * the order detail. initData fills the driver and fare views, rounds the owed amount to one
 * decimal and picks pay_type from it: "4" (balance) when nothing is owed, otherwise "2" (Alipay)
 * with the radio buttons enabled. The radio buttons then change pay_type. Submit either passes
 * through run(), which settles only when total_price is above zero, or settles at once. A
 * successful settlement starts Alipay or WeChat pay with server data, or opens OrderDetailActivity
 * for cash and balance.
 */
package com.quametec.wuwu_client.activity.profie;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.pay.demo.PayUseAlipay;
import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.WuApplication;
import com.quametec.wuwu_client.activity.WXUsePay;
import com.quametec.wuwu_client.base.BaseActivity;
import com.quametec.wuwu_client.bean.CommonBean;
import com.quametec.wuwu_client.bean.MyOrderDetailBean;
import com.quametec.wuwu_client.help.WuwuClientHelper;
import com.quametec.wuwu_client.util.DialogUtil;
import com.quametec.wuwu_client.util.ImageUtil;
import com.quametec.wuwu_client.util.StringUtil;
import com.quametec.wuwu_client.util.Tools;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.math.BigDecimal;

import org.apache.http.Header;

/**
 * 点击去支付的页面
 * 
 */
public class OrderPayActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, Runnable, Handler.Callback {

	private Button btnLeft;
	private Button btnRight;
	private TextView tvTitle;
	private ImageView driver_img;
	private TextView driver_name;
	private String order_id;
	private ImageView btn_call;
	private TextView car_number;
	private RatingBar ratingBar;
	private LinearLayout llMoney;

	/**
	 * The initial "0" matches no submit branch, so submit does nothing until initData replaces it
	 * with "2" or "4".
	 */
	private String pay_type = "0"; // 1.现金支付，2.支付宝支付，3.微信支付，4.余额支付
	private Button btnSubmit;
	private TextView tvTotal;
	private TextView tvKim;
	/**
	 * Starts as the intent extra but is overwritten by the server's total_fee in initData; run()
	 * parses it as a number.
	 */
	String total_price;
	RadioButton rbWeixin, rbPay, rbXianjin;
	private LinearLayout llAdd;
	private TextView tvAddPrice;
	private LinearLayout llExtraMoney;
	private TextView tvExtraMoney;

	private EditText editContent;
	private RatingBar ratingStart;
	private String driver_id;
	private String driver_tel;
	private String num;
	private PayUseAlipay payUseAlipay;
	/**
	 * Amount the user still owes, rounded in initData and sent as the Alipay amount.
	 */
	private double extraMoney;
	String kim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.current_orderdetail);
		order_id = getIntent().getStringExtra("order_id");
		total_price = getIntent().getStringExtra("total_price");
		kim = getIntent().getStringExtra("kim");
		// "goto_pay" is required and must be numeric: Double.parseDouble throws on null or
		// non-numeric text before any view is bound.
		extraMoney = Double.parseDouble(getIntent().getStringExtra("goto_pay"));
		findView();
		// The dialog shown here is hidden in both callbacks of getMyOrderDetail.
		showDialog();
		getMyOrderDetail();
		((WuApplication) getApplicationContext()).addActivity(this);
	}

	@SuppressWarnings("deprecation")
	private void findView() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("行程详情");
		btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setBackgroundResource(R.drawable.ic_left);
		btnRight = (Button) findViewById(R.id.btnRight);
		btnRight.setText("取消");
		btnRight.setVisibility(View.GONE);
		driver_img = (ImageView) findViewById(R.id.driver_img);
		btn_call = (ImageView) findViewById(R.id.btn_call);
		driver_name = (TextView) findViewById(R.id.driver_name);
		car_number = (TextView) findViewById(R.id.car_number);
		ratingBar = (RatingBar) findViewById(R.id.ratingbar);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		btn_call.setOnClickListener(this);
		llMoney = (LinearLayout) findViewById(R.id.llMoney);
		llMoney.setVisibility(View.VISIBLE);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);
		btnSubmit.setText("确认支付");
		tvTotal = (TextView) findViewById(R.id.tvTotal);
		tvKim = (TextView) findViewById(R.id.tvKim);
		rbWeixin = (RadioButton) findViewById(R.id.rbWeixin);
		rbPay = (RadioButton) findViewById(R.id.rbPay);
		rbXianjin = (RadioButton) findViewById(R.id.rbXianjin);
		tvAddPrice = (TextView) findViewById(R.id.tvAddPrice);
		rbWeixin.setOnCheckedChangeListener(this);
		rbPay.setOnCheckedChangeListener(this);
		rbXianjin.setOnCheckedChangeListener(this);
		llAdd = (LinearLayout) findViewById(R.id.ll_add_price);
		llExtraMoney = (LinearLayout) findViewById(R.id.ll_extra_money);
		tvExtraMoney = (TextView) findViewById(R.id.tvExtraManay);
	}

	/**
	 * 检查是否可以选择支付方式
	 */
	private void checkIfCanChosePayWay() {
		// Example: goto_pay "0" gives 0.0, so all three radio buttons are cleared and locked and
		// the order is settled as balance payment.
		if (extraMoney <= 0) {// 无需另付金额时，不可选择支付方式
			rbWeixin.setClickable(false);
			rbPay.setClickable(false);
			rbXianjin.setClickable(false);
			rbWeixin.setChecked(false);
			rbPay.setChecked(false);
			rbXianjin.setChecked(false);
			pay_type = "4";  
		} else {
			rbWeixin.setClickable(true);
			rbPay.setClickable(true);
			rbXianjin.setClickable(true);
			// Alipay is preselected, but the radio buttons are not checked to show it.
			pay_type = "2";
		}
	}

	private void initData(MyOrderDetailBean.data detailBean) {
		// From here on run() checks the server's total, not the intent's.
		total_price = detailBean.total_fee;
		driver_tel = detailBean.driver_mobile;
		driver_name.setText(detailBean.real_name);
		// 车牌号
		if (!TextUtils.isEmpty(detailBean.plate_number)) {
			car_number.setText(detailBean.plate_number);
			car_number.setVisibility(View.VISIBLE);
		} else {
			car_number.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(detailBean.star)) {
			ratingBar.setRating(Float.valueOf(detailBean.star));
			ratingBar.setFocusable(false);
			ratingBar.setIsIndicator(true);
		}

		tvTotal.setText(total_price + "元");
		// The distance comes from the "kim" intent extra, not from the server response.
		tvKim.setText(kim + "公里");
		if (!TextUtils.isEmpty(detailBean.up_fee)) {
			// up_fee must be numeric when present; a value of 0 or below hides the surcharge row
			// just as an empty one does.
			if (Double.parseDouble(detailBean.up_fee) > 0) { // 如果有附加费，则显示相应布局
				llAdd.setVisibility(View.VISIBLE);
				tvAddPrice.setText(detailBean.up_fee + "元");
			} else {
				llAdd.setVisibility(View.GONE);
			}
		} else {
			llAdd.setVisibility(View.GONE);
		}
		if (!StringUtil.isBlank(detailBean.driver_img)) {
			// The server returns a relative image path that is appended to the helper's image base
			// URL.
			String url = WuwuClientHelper.IMAGE__URL + detailBean.driver_img;
			ImageUtil.loadNetImg(url, driver_img);
		} else {
			driver_img.setImageResource(R.drawable.icon_default_s);
		}

		// Rounds to one decimal, half up, for display and for the Alipay amount, e.g. 12.35
		// becomes 12.4. BigDecimal.valueOf takes the double's decimal text, so 12.35 stays 12.35.
		BigDecimal bd = BigDecimal.valueOf(extraMoney);
		extraMoney = bd.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
		// This runs after the rounding, so a value that rounds to 0.0 (e.g. 0.04) is not payable.
		checkIfCanChosePayWay();
		tvExtraMoney.setText(extraMoney + "元");

		// The balance and coupon extras and the rounded owed amount are passed as strings to
		// DialogUtil.dialog2.
		String balance_pay = getIntent().getStringExtra("balance_pay");
		String coupon_fee = getIntent().getStringExtra("coupon_fee");
		DialogUtil.dialog2(this, balance_pay, extraMoney + "", coupon_fee);
	}

	/**
	 * 获取订单详情
	 */
	private void getMyOrderDetail() {

		new WuwuClientHelper().getMyOrderDetail(order_id, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				hidDialog();
				String s = new String(arg2);
				MyOrderDetailBean r = JSON.parseObject(s, MyOrderDetailBean.class);
				if (r.ok()) {
					initData(r.data);
					driver_id = r.data.driver_id;
				} else {
					Tools.toast(getApplicationContext(), r.msg);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				hidDialog();
				Tools.toast(getApplicationContext(), "服务器异常,请稍后再试");
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_call: // 拨打司机电话
			if (!StringUtil.isBlank(driver_tel)) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + driver_tel));
				startActivity(intent);
			}
			break;
		case R.id.btnLeft: // 返回
			finish();
			break;
		case R.id.btnRight:
			showDialog();
			break;
		case R.id.btnSubmit:
			Log.i("info", "pay_type:" + pay_type);

			// WeChat ("3") and Alipay ("2") go through run(), which first checks total_price. Cash
			// ("1") and balance ("4") settle at once; "0" matches nothing.
			if (pay_type.equals("3")) {
				new Thread(this).run();
			} else if (pay_type.equals("2")) {
				new Thread(this).run();
			} else if (pay_type.equals("1")) {
				getOrderSettlement("1");
			} else if (pay_type.equals("4")) {
				getOrderSettlement("4");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 订单结算接口
	 * 
	 * @param pay_type
	 */
	private void getOrderSettlement(final String pay_type) {
		// The member id is read from shared preferences under "SP_NAME" / "member_id" and sent as
		// the settlement user.
		String user_id = getStringFromSP("SP_NAME", "member_id");
		showDialog();
		new WuwuClientHelper().getOrderSettlement(user_id, order_id, pay_type, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				hidDialog();
				// Notifications are cleared on every successful HTTP response, before the body's
				// ok flag is checked.
				JPushInterface.clearAllNotifications(OrderPayActivity.this);
				String aString = new String(arg2);
				CommonBean r = JSON.parseObject(aString, CommonBean.class);
				if (r.ok()) {
					// This pay_type is the method parameter captured by the handler, not the
					// field, so later radio changes don't alter the branch taken.
					if (pay_type.equals("2")) {
						payUseAlipay = new PayUseAlipay();
						payUseAlipay.init(OrderPayActivity.this, handler, order_id);
						// The amount is the rounded extraMoney as text, e.g. 12.4 becomes "12.4",
						// together with the order_sn returned by settlement.
						payUseAlipay.pay(r.order_sn, extraMoney + "", 0);
						hidDialog();
					} else if (pay_type.equals("3")) {// 微信支付
						WXUsePay wxUsePay = new WXUsePay();
						wxUsePay.init(OrderPayActivity.this, handler, 1, order_id);
						// WeChat pay needs prepay_id, nonceStr and timeStamp from the settlement
						// response's data object.
						wxUsePay.genPayReq(r.data.prepay_id, r.data.nonceStr, r.data.timeStamp);
						hidDialog();
					} else if (pay_type.equals("1")) {
						Toast.makeText(OrderPayActivity.this, "使用现金支付成功" + pay_type, Toast.LENGTH_SHORT).show();
						Intent intentA = new Intent(OrderPayActivity.this, OrderDetailActivity.class);
						intentA.putExtra("order_id", order_id);
						startActivity(intentA);
					} else {// 余额支付
						Toast.makeText(OrderPayActivity.this, "使用余额支付成功", Toast.LENGTH_SHORT).show();
						Intent intentB = new Intent(OrderPayActivity.this, OrderDetailActivity.class);
						intentB.putExtra("order_id", order_id);
						startActivity(intentB);
					}
				} else {
					Tools.toast(getApplicationContext(), r.msg);
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// On failure the dialog is hidden with no message, and the user can press submit
				// again.
				hidDialog();
			}
		});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean ischecked) {
		switch (buttonView.getId()) {
		case R.id.rbWeixin:
			// This listener fires for checks and unchecks alike. Only the button that became
			// checked clears the other two and sets pay_type, so the uncheck callbacks it triggers
			// change nothing.
			if (rbWeixin.isChecked()) {
				rbPay.setChecked(false);
				rbXianjin.setChecked(false);
				pay_type = "3";
			}
			break;
		case R.id.rbPay:
			if (rbPay.isChecked()) {
				rbXianjin.setChecked(false);
				rbWeixin.setChecked(false);
				pay_type = "2";
			}
			break;
		case R.id.rbXianjin:
			if (rbXianjin.isChecked()) {
				rbWeixin.setChecked(false);
				rbPay.setChecked(false);
				pay_type = "1";
			}
			break;
		}
	}

	@Override
	public boolean handleMessage(Message arg0) {

		// Returning false marks the message as not handled.
		return false;
	}

	@Override
	public void run() {
		// total_price must be numeric, e.g. "25.5" settles with the current pay_type and "0" only
		// shows the zero-fare toast.
		if (Double.valueOf(total_price)  > 0) {
			showDialog();
			getOrderSettlement(pay_type);
		}else{
			Tools.toast(this, "您的车费余额为0");
		}

	}
}
