/*
 * Shows one trip's details for the order_id passed in the starting Intent and lets the user rate
 * the trip. onCreate opens a progress dialog and calls getMyOrderDetail. Its success callback
 * fills in the driver, fare and points through initData, and uses is_evaluate either to lock the
 * rating and comment or to enable the submit button. Submitting posts num, which only the
 * ratingStart listener sets, together with the comment through getEvaluate, which returns to
 * MainNewActivity on success.
 */
package com.quametec.wuwu_client.activity.profie;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.WuApplication;
import com.quametec.wuwu_client.base.BaseActivity;
import com.quametec.wuwu_client.bean.CommonBean;
import com.quametec.wuwu_client.bean.MyOrderDetailBean;
import com.quametec.wuwu_client.help.WuwuClientHelper;
import com.quametec.wuwu_client.slide.MainNewActivity;
import com.quametec.wuwu_client.util.ImageUtil;
import com.quametec.wuwu_client.util.SharedPrefUtil;
import com.quametec.wuwu_client.util.StringUtil;
import com.quametec.wuwu_client.util.Tools;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class OrderDetailActivity extends BaseActivity implements OnClickListener {

	private TextView tvTitle, tvIntegral, driver_name, car_number, tvPayMoney;
	private Button btnLeft, btnSubmit;
	private String order_id, driver_id;
	private String num;
	private EditText editContent;
	private ImageView driver_img;
	private RatingBar ratingBar, ratingStart;
	private ImageView btn_call;
	private String driver_tel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderdetail);

		order_id = getIntent().getStringExtra("order_id");
		driver_id = getIntent().getStringExtra("driver_id");
		findView();
		showDialog();
		getMyOrderDetail();
		((WuApplication) getApplicationContext()).addActivity(this);
	}

	private void findView() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("行程详情");
		btnLeft = (Button) findViewById(R.id.btnLeft);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnLeft.setBackgroundResource(R.drawable.ic_left);
		ratingStart = (RatingBar) findViewById(R.id.ratingStart);
		ratingStart.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// num holds String.valueOf of the float rating, so 4.0f becomes "4.0". It stays
				// null until the bar reports a change, and the submit check relies on that.
				num = String.valueOf(ratingBar.getRating());
			}
		});
		editContent = (EditText) findViewById(R.id.editContent);
		btnLeft.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		driver_img = (ImageView) findViewById(R.id.driver_img);
		btn_call = (ImageView) findViewById(R.id.btn_call);
		driver_name = (TextView) findViewById(R.id.driver_name);
		car_number = (TextView) findViewById(R.id.car_number);
		ratingBar = (RatingBar) findViewById(R.id.ratingbar);
		tvPayMoney = (TextView) findViewById(R.id.tvPayMoney);
		btnLeft.setOnClickListener(this);
		btn_call.setOnClickListener(this);
		tvIntegral = (TextView) findViewById(R.id.tvIntegral);
	}

	/**
	 * 获取订单详情
	 */
	private void getMyOrderDetail() {

		new WuwuClientHelper().getMyOrderDetail(order_id, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				hidDialog();
				String response = new String(responseBody);

				MyOrderDetailBean orderDetail = JSON.parseObject(response, MyOrderDetailBean.class);
				if (orderDetail.ok()) {
					// The comment text and the star shown in ratingStart come from top-level
					// response fields, while data.star feeds the separate ratingBar in initData.
					if (!TextUtils.isEmpty(orderDetail.evaluate)) {
						editContent.setText(orderDetail.evaluate);
					}
					initData(orderDetail.data);
					// When is_evaluate is empty neither branch runs, so the submit button and
					// fields keep the state the layout gives them.
					if (!TextUtils.isEmpty(orderDetail.data.is_evaluate)) {
						// "1" takes the read-only path: submit is hidden, the comment and rating
						// are made non-editable and the stored star is shown. Any other value
						// enables submit and focuses the comment box.
						if (orderDetail.data.is_evaluate.equals("1")) {

							btnSubmit.setVisibility(View.GONE);
							editContent.setClickable(false);
							ratingStart.setFocusable(false);
							editContent.setFocusable(false);
							ratingStart.setIsIndicator(true);
							if (!TextUtils.isEmpty(orderDetail.star)) {
								// Float.valueOf throws NumberFormatException if star is not
								// numeric.
								ratingStart.setRating(Float.valueOf(orderDetail.star));
								ratingStart.setFocusable(false);
								ratingStart.setIsIndicator(true);
							}
						} else {
							btnSubmit.setBackgroundResource(R.drawable.login_btn);
							btnSubmit.setVisibility(View.VISIBLE);
							editContent.setClickable(true);
							ratingStart.setFocusable(true);
							editContent.setFocusable(true);
							editContent.setFocusableInTouchMode(true);
							editContent.requestFocus();
						}
					}
				} else {
					Tools.toast(getApplicationContext(), orderDetail.msg);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				hidDialog();
				Tools.toast(getApplicationContext(), "服务器异常,请稍后再试");
			}
		});
	}

	private void initData(MyOrderDetailBean.data bean) {
		// Overwrites the Intent's driver_id and sets driver_tel, so the call button and
		// getEvaluate use server values once the detail has loaded.
		driver_id = bean.driver_id;
		driver_tel = bean.driver_mobile;
		driver_name.setText(bean.real_name);
		car_number.setText(bean.plate_number);
		tvPayMoney.setText(bean.total_fee + "元");
		if (!TextUtils.isEmpty(bean.star)) {
			ratingBar.setRating(Float.valueOf(bean.star));
			ratingBar.setFocusable(false);
			ratingBar.setIsIndicator(true);
		}
		// total_fee must parse as a double. Math.round rounds half up, so "23.5" shows 24 points
		// and "23.4" shows 23.
		tvIntegral.setText("获得" + Math.round(Double.parseDouble(bean.total_fee)) + "个积分");
		// A blank driver_img falls back to the bundled default icon; otherwise the relative path
		// is appended to IMAGE__URL.
		if (!StringUtil.isBlank(bean.driver_img)) {
			ImageUtil.loadNetImg(WuwuClientHelper.IMAGE__URL + bean.driver_img, driver_img);
		} else {
			driver_img.setImageResource(R.drawable.icon_default_s);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_call:
			if (!StringUtil.isBlank(driver_tel)) {
				// ACTION_CALL places the call directly rather than opening the dialer and needs
				// the CALL_PHONE permission. The isBlank check skips it until initData has set
				// driver_tel.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + driver_tel));
				startActivity(intent);
			}
			break;
		case R.id.btnLeft:
			finish();
			break;
		case R.id.btnSubmit:

			String content = editContent.getText().toString();
			// The comment may be empty, but StringUtil.isBlank on num gates the request; num is
			// still null if the user never moved ratingStart.
			if (StringUtil.isBlank(this.num)) {
				Tools.toast(getApplicationContext(), "请打分~");
			} else {
				showDialog();
				getEvaluate(num, content);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 行程评价
	 */
	private void getEvaluate(String star, String contents) {
		String user_id = SharedPrefUtil.getMemberId(getApplicationContext());
		// Sends the stored member id with driver_id and order_id. driver_id is the server value if
		// the detail has loaded, otherwise the Intent extra.
		new WuwuClientHelper().Evaluate(user_id, this.driver_id, this.order_id, star, contents,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						hidDialog();
						String response = new String(responseBody);
						CommonBean commonBean = JSON.parseObject(response, CommonBean.class);
						if (commonBean.ok()) {
							Tools.toast(getApplicationContext(), commonBean.msg);
							// Only success leaves this screen, by opening MainNewActivity and
							// finishing. On an error message the activity stays open so the user
							// can submit again.
							Intent intent = new Intent(OrderDetailActivity.this, MainNewActivity.class);
							startActivity(intent);
							finish();

						} else {
							Tools.toast(getApplicationContext(), commonBean.msg);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						hidDialog();
						Tools.toast(getApplicationContext(), "服务器异常,请稍后再试");
					}
				});
	}
}
