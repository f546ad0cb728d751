/*
 * Shows the details of a cancelled order whose id arrives as the "order_id" intent extra. onCreate
 * binds the views, and findView starts one asynchronous detail request for that id. On success the
 * same response text is read twice: once into MyOrderDetailBean to fill the driver's name, plate,
 * rating and phone, and once as raw JSON to turn data.cancel_reason into a readable reason. The
 * stored phone is what the call button dials, and the back button finishes the activity.
 */
package com.quametec.wuwu_client.activity.profie;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.WuApplication;
import com.quametec.wuwu_client.base.BaseActivity;
import com.quametec.wuwu_client.bean.MyOrderDetailBean;
import com.quametec.wuwu_client.help.WuwuClientHelper;
import com.quametec.wuwu_client.util.Tools;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 取消的行程界面
 * 
 */
public class OrderDetailCancelActivity extends BaseActivity implements View.OnClickListener {

	private String TAG = "OrderDetailCancelActivity";
	private Button btnLeft;
	private TextView tvTitle;
	private ImageView ivImage;
	private TextView tvTel;
	private ImageView btnPhone;
	private Context context;
	private String order_id;
	private String driver_id;
	private TextView driver_name;
	private TextView car_number;
	private RatingBar ratingBar;
	private TextView tvReason;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oder_detail_cancel);
		context = this;
		// The caller must put "order_id" in the intent; it is read once here and is the only key
		// sent with the detail request.
		order_id = getIntent().getStringExtra("order_id");
		// findView looks up views from the layout and also sends the network request, so it must
		// run after setContentView.
		findView();
		((WuApplication) getApplicationContext()).addActivity(this);

	}

	private void findView() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("订单详情");
		btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setBackgroundResource(R.drawable.ic_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
		ivImage = (ImageView) findViewById(R.id.driver_img);
		tvTel = (TextView) findViewById(R.id.tvTel);
		btnPhone = (ImageView) findViewById(R.id.btn_call);
		btnPhone.setOnClickListener(this);
		driver_name = (TextView) findViewById(R.id.driver_name);
		car_number = (TextView) findViewById(R.id.car_number);
		ratingBar = (RatingBar) findViewById(R.id.ratingbar);
		btnLeft.setOnClickListener(this);
		// The detail request is sent here, once per activity creation; its results come back
		// through the handler in getMyOrderDetail.
		getMyOrderDetail();
		tvReason= (TextView) findViewById(R.id.tv_reason);

	}

	String tel;
	private String driver_tel;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:// 返回
			finish();
			break;

		case R.id.btn_call:// 拨打司机电话
			// ACTION_CALL dials directly and needs the call-phone permission. driver_tel is null
			// until the detail response arrives, and then nothing is dialled.
			if (!TextUtils.isEmpty(driver_tel)) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + driver_tel));
				startActivity(intent);
			}
			break;

		}
	}

	/**
	 * 获取我的订单详情
	 */
	private void getMyOrderDetail() {

		new WuwuClientHelper().getMyOrderDetail(order_id, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				hidDialog();
				String s = new String(arg2);
				Log.i("tag", "getMyOrderDetail:" + s);
				// r.ok() decides the branch: on success the views are filled, otherwise the
				// server's msg is shown as a toast.
				MyOrderDetailBean r = JSON.parseObject(s, MyOrderDetailBean.class);
				if (r.ok()) {
					initData(r.data);
					// driver_id is stored only after initData has filled the views from the same
					// data object.
					driver_id = r.data.driver_id;
				} else {
					Tools.toast(getApplicationContext(), r.msg);
				}
				
				// The reason is parsed whether or not r.ok() passed. Any exception, such as a
				// missing data object or cancel_reason key, is swallowed. Then tvReason, like
				// codes outside 0 to 3, keeps its layout text.
				try {
					JSONObject jsonObject = new JSONObject(s);
					String type = jsonObject.getJSONObject("data").getString("cancel_reason");
					if ("1".equals(type)) {//1.与司机协商一致取消
						tvReason.setText("与司机协商一致取消");
					} else if ("2".equals(type)) {//2.因我的原因，不用车了
						tvReason.setText("因我的原因，不用车了");
					} else if ("3".equals(type)) {//3.因司机原因，无法上车
						tvReason.setText("因司机原因，无法上车");
					}else if ("0".equals(type)) {//0.无司机接单取消
						tvReason.setText("无司机接单取消");
					}
				} catch (Exception e) {

				}
			
				

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// A transport or HTTP failure only shows a generic server-error toast; the views
				// keep their layout defaults.
				Tools.toast(getApplicationContext(), "服务器异常,请稍后再试");
			}

		});

	}

	/**
	 * 初始化数据
	 * 
	 * @param detailBean
	 */
	private void initData(MyOrderDetailBean.data detailBean) {
		// driver_tel is kept for onClick; until this runs the call button does nothing.
		driver_tel = detailBean.driver_mobile;
		driver_name.setText(detailBean.real_name);
		car_number.setText(detailBean.plate_number);
		// star is a numeric string, e.g. "4.5" shows four and a half stars; empty leaves the bar
		// at its default. setIsIndicator makes it display-only.
		if (!TextUtils.isEmpty(detailBean.star)) {
			ratingBar.setRating(Float.valueOf(detailBean.star));
			ratingBar.setFocusable(false);
			ratingBar.setIsIndicator(true);
		}

	}

}
