/*
 * Shows one in-progress order, identified by the order_id extra: the driver's name, plate, star
 * rating and photo, with actions to call the driver, cancel the order, or go to payment. onCreate
 * reads order_id, binds the views, shows a progress dialog and requests the detail; initData
 * renders it and keeps driver_tel, and driver_id is stored alongside. Submit asks the server for
 * the order's payment state and, depending on order_status, warns, opens OrderPayActivity with the
 * fee fields, or clears notifications and closes. Cancel runs CancleProgressingOrderActivity for a
 * result and closes this screen on RESULT_OK. The three radio buttons are kept mutually exclusive
 * by hand and record pay_type.
 */
package com.quametec.wuwu_client.activity.profie;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.WuApplication;
import com.quametec.wuwu_client.base.BaseActivity;
import com.quametec.wuwu_client.bean.MyOrderDetailBean;
import com.quametec.wuwu_client.bean.PayBean;
import com.quametec.wuwu_client.help.WuwuClientHelper;
import com.quametec.wuwu_client.util.ImageUtil;
import com.quametec.wuwu_client.util.StringUtil;
import com.quametec.wuwu_client.util.Tools;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class CurrentOrderDetailActivity extends BaseActivity implements
		OnClickListener,OnCheckedChangeListener {
	private TextView tvTitle;
	private Button btnLeft;
	private Button btnRight;
	private ImageView driver_img;
	private ImageView btn_call;
	private TextView driver_name;
	private TextView car_number;
	private RatingBar ratingBar;
	private EditText editContent;
	private RatingBar ratingStart;
	RadioButton rbWeixin;
	RadioButton rbPay;
	RadioButton rbXianjin;
	RadioGroup rgroup;
	private  Button btnSubmit;
	private String num;
	private String order_id;
	/**
	 * Starts at "1", the value that rbXianjin selects. rbPay sets "2" and rbWeixin sets "3".
	 */
	private String pay_type="1";
	private String driver_id;
	/**
	 * Set only after the detail loads. Until then it is null and the call button does nothing.
	 */
	private String driver_tel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.current_order_detail);
		// Passed unchanged to both server requests. It is null if the extra is absent.
		this.order_id= getIntent().getStringExtra("order_id");
		findView();
		showDialog();
		getMyOrderDetail(Integer.parseInt(pay_type));
		 ((WuApplication) getApplicationContext()).addActivity(this); 
	}

	private void findView() {
		tvTitle= (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("行程详情");
		btnLeft=(Button) findViewById(R.id.btnLeft);
		btnLeft.setBackgroundResource(R.drawable.ic_left);
		btnRight=(Button) findViewById(R.id.btnRight);
		btnRight.setText("取消");
		btnRight.setTextColor(Color.parseColor("#717171"));
		driver_img=(ImageView) findViewById(R.id.driver_img);
		btn_call=(ImageView) findViewById(R.id.btn_call);
		driver_name=(TextView) findViewById(R.id.driver_name);
		car_number=(TextView) findViewById(R.id.car_number);
		ratingBar=(RatingBar) findViewById(R.id.ratingbar);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		btn_call.setOnClickListener(this);
		btnSubmit=(Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);
		rbWeixin=(RadioButton) findViewById(R.id.rbWeixin);
		rbPay=(RadioButton) findViewById(R.id.rbPay);
		rbXianjin=(RadioButton) findViewById(R.id.rbXianjin);
		rbWeixin.setOnCheckedChangeListener(this);
		rbPay.setOnCheckedChangeListener(this);
		rbXianjin.setOnCheckedChangeListener(this);
		rgroup=(RadioGroup) findViewById(R.id.rgroup);
		
		
	}
	/**
	 * The plate line is hidden when empty. The rating is applied only when star is non-empty, and
	 * is then made indicator-only so the user cannot change it. A blank photo path falls back to
	 * the default icon.
	 */
	private void initData(MyOrderDetailBean.data bean) {
		driver_tel=bean.driver_mobile;
		driver_name.setText(bean.real_name);
		if (!TextUtils.isEmpty(bean.plate_number)) {
			car_number.setText(bean.plate_number);
			car_number.setVisibility(View.VISIBLE);
		} else {
			car_number.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(bean.star)) {
		    // Parses the star string, for example "4.5" becomes 4.5f. A non-numeric value throws
		    // NumberFormatException.
		    ratingBar.setRating(Float.valueOf(bean.star));
			ratingBar.setFocusable(false);
			ratingBar.setIsIndicator(true);
		}
		if (!StringUtil.isBlank(bean.driver_img)) {
			// The image URL is the base IMAGE__URL concatenated with the relative driver_img path.
			ImageUtil.loadNetImg(WuwuClientHelper.IMAGE__URL
					+ bean.driver_img, driver_img);
		} else {
			driver_img.setImageResource(R.drawable.icon_default_s);
		}
	}

	private void getMyOrderDetail(int type) {
		new WuwuClientHelper().getMyOrderDetail(order_id, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				hidDialog();
				Toast.makeText(CurrentOrderDetailActivity.this, "服务器异常,请稍后再试~", Toast.LENGTH_SHORT).show();
			}


			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				hidDialog();
				String response = new String(arg2);
				MyOrderDetailBean r = JSON.parseObject(response,MyOrderDetailBean.class);
				// On ok the detail is rendered and driver_id is kept; otherwise the server message
				// is shown through the application context.
				if(r.ok()){
					initData(r.data);
					driver_id = r.data.driver_id;
				}else{
					Tools.toast(getApplicationContext(), r.msg);
				}
				
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_call:
			if(!StringUtil.isBlank(driver_tel)){
				// ACTION_CALL dials immediately rather than opening the dialer, which on Android
				// requires the CALL_PHONE permission.
				Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+driver_tel));
			    startActivity(intent);
			}
			break;
		case R.id.btnLeft:
			finish();
			break;
		case R.id.btnRight:
			// The request code 0x2538 lets onActivityResult recognise the result of this cancel
			// screen.
			startActivityForResult((new Intent(this,CancleProgressingOrderActivity.class)).putExtra("order_id", order_id),0x2538);
			break;
		case R.id.btnSubmit:
			getGotoPay();
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK from the cancel request closes this screen; any other result keeps it
		// open.
		if(requestCode==0x2538&&resultCode==RESULT_OK){
			finish();
		}
		
	}
	private void getGotoPay() {
		String user_id=getStringFromSP("SP_NAME","member_id");
		showDialog();
		new WuwuClientHelper().getGoToPay(user_id, order_id, new AsyncHttpResponseHandler(){

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				hidDialog();
				Toast.makeText(CurrentOrderDetailActivity.this, "服务器异常,请稍后再试~", Toast.LENGTH_SHORT).show();
				
				
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				hidDialog();
				String response = new String(arg2);
				PayBean r = JSON.parseObject(response,PayBean.class);
				// Success is judged by status equalling "1" rather than by an ok() check.
				if(r.status.equals("1")){
					String order_status= r.data.order_status;
					// order_status is parsed to an int. Below 5 means the order is not finished, 5
					// opens payment, and 6 means already paid; any value above 6 does nothing. For
					// example, "5" opens OrderPayActivity.
					int orderstatus=Integer.valueOf(order_status);
					if(orderstatus<5){
						Tools.toast(getApplicationContext(),"订单未完成不能支付");
						
					}else if(orderstatus==5){
					   Intent intent=new Intent(CurrentOrderDetailActivity.this,OrderPayActivity.class);
						
						// The order id passed on comes from the pay response, not from this
						// activity's field.
						intent.putExtra("order_id", r.data.order_id);
						intent.putExtra("total_price",r.data.total_fee);
						intent.putExtra("kim", r.data.kim);
						intent.putExtra("goto_pay", r.data.goto_pay);
						intent.putExtra("balance_pay", r.data.balance_pay);
						
						intent.putExtra("coupon_fee", r.data.coupon_fee);
						startActivity(intent);
					}else if(orderstatus==6){
					   Toast.makeText(CurrentOrderDetailActivity.this, "抱歉,该订单已支付~", Toast.LENGTH_SHORT).show();
					   //清除所有的通知
					   JPushInterface.clearAllNotifications(CurrentOrderDetailActivity.this);
					   finish();
					}
				
					
				}else{
					Tools.toast(getApplicationContext(), r.msg);
				}

			}});
		
	}
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		switch (arg0.getId()) {
		case R.id.rbWeixin:
			if(rbWeixin.isChecked()){
				rbPay.setChecked(false);
				rbXianjin.setChecked(false);
				pay_type="3";
				
			}
			break;
		case R.id.rbPay:
			if(rbPay.isChecked()){
				rbXianjin.setChecked(false);
				rbWeixin.setChecked(false);
				pay_type="2";
				
			}
			break;
		case R.id.rbXianjin:
			if(rbXianjin.isChecked()){
				rbWeixin.setChecked(false);
				rbPay.setChecked(false);
				pay_type="1";
				
			}
			break;
		}
		
	}

}
