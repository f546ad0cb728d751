/*
 * Lists the member's ongoing orders and routes a tapped order by its status. On every resume it
 * requests the first 20 orders for the stored member ID. An ok response replaces the list's
 * adapter with one built from the returned data. A tap opens finished-order details for status "6"
 * and current-order details for "2" to "5", passing the order and driver IDs. Status "1", "99" or
 * any other value does nothing.
 */
package com.quametec.wuwu_client.activity.profie;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.adapter.MyOrderAdapter;
import com.quametec.wuwu_client.base.BaseFragment;
import com.quametec.wuwu_client.bean.MyOrderBean;
import com.quametec.wuwu_client.help.WuwuClientHelper;
import com.quametec.wuwu_client.util.SharedPrefUtil;
import com.quametec.wuwu_client.util.Tools;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/*** 进行中订单 ****/
public class MyOrderFragment extends BaseFragment implements
		View.OnClickListener, android.widget.AdapterView.OnItemClickListener {
	private String TAG = "MyOrderActivity";
	private TextView tvTitle;
	private Button btnLeft;

	private ListView plistview;
	private Context mContext;

	private Integer type = 1;
	private MyOrderAdapter myOrderAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.appoint, container, false);
		mContext = getActivity();
		findView(v);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		showDialog();
		// Reloads on every resume, so returning from a detail screen shows fresh statuses; the
		// request asks for 20 orders starting at 1.
		getOrderList(type, 1, 20);
	}

	private void findView(View v) {
		plistview = (ListView) v.findViewById(R.id.plistview);
		plistview.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			getActivity().finish();
			break;
		}
	}

	private void getOrderList(Integer type, Integer first, Integer pagesize) {
		showDialog();
		// The reply arrives asynchronously; each success builds a new adapter, so the list shows
		// only the latest response.
		new WuwuClientHelper().getMyOrderList(
				SharedPrefUtil.getMemberId(mContext), 1, first, pagesize,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						hidDialog();
						String response = new String(arg2);
						MyOrderBean myOrderBean = JSON.parseObject(response,
								MyOrderBean.class);
						if (myOrderBean.ok()) {
							myOrderAdapter = new MyOrderAdapter(mContext,
									myOrderBean.data);
							plistview.setAdapter(myOrderAdapter);
						} else {
							// When the server reports no orders a toast is shown and any previous
							// adapter stays in place.
							Tools.toast(mContext, "暂无订单哦！");
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						hidDialog();
						// A network failure hides the dialog and shows a generic failure toast.
						Tools.toastFailure(mContext);
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The cast expects the list's adapter to return MyOrderBean.data rows from
		// getItemAtPosition.
		MyOrderBean.data data = (MyOrderBean.data) parent
				.getItemAtPosition(position);
		Log.i(TAG, "order_id" + data.order_id + "driver_id" + data.driver_id);
		// Status is compared as a string; e.g. "6" opens OrderDetailActivity with order_id and
		// driver_id as extras.
		if (data.order_status.equals("6")) {
			// 跳转到订单详情页面
			Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
			intent.putExtra("order_id", data.order_id);
			intent.putExtra("driver_id", data.driver_id);
			startActivity(intent);
		} else if (data.order_status.equals("1")
				|| data.order_status.equals("99")) {
			// 这两种状态不跳转
		} else if (data.order_status.equals("2")
				|| data.order_status.equals("3")
				|| data.order_status.equals("4")
				|| data.order_status.equals("5")) {
			// 以下状态跳转到当前订单详情页面
			Intent intent = new Intent(getActivity(),
					CurrentOrderDetailActivity.class);
			intent.putExtra("order_id", data.order_id);
			intent.putExtra("driver_id", data.driver_id);
			startActivity(intent);
		}
	}
}
