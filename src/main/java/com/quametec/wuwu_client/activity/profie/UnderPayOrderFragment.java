/*
 * Fragment listing the member's orders of type 3, fetched once when the view is created, with
 * first set to 1 and a page size of 20. The response is parsed into MyOrderBean, and a new
 * MyOrderAdapter replaces the list's adapter. Tapping a row opens one of three detail screens,
 * chosen by the order's status string, and passes order_id and driver_id.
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

public class UnderPayOrderFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView tvTitle;
	private Button btnLeft;
	private ListView plistview;
	private Context mContext;
	private MyOrderAdapter myOrderAdapter;
	private String TAG = "MyOrderActivity";
	/**
	 * The type parameter of getOrderList shadows this field, and onCreateView passes the literal
	 * 3.
	 */
	private  Integer type = 3;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v =  inflater.inflate(R.layout.appoint, container, false);
		mContext = getActivity();
		findView(v);
		// Only the first page is requested; this class loads no further pages.
		getOrderList(3,1, 20);
		return  v;
	}


  /**
   * Only the list view is looked up here, and it gets the item click listener.
   */
  private void findView(View v) {
		plistview = (ListView) v.findViewById(R.id.plistview);
		plistview.setOnItemClickListener(this);

	}

	@Override
	public void onClick(View v) {
	   switch(v.getId()) {
		   case R.id.btnLeft:
			   getActivity().finish();
			   break;

		   default:
			   break;
	   }
	}


	private void getOrderList(Integer type, Integer first, Integer pagesize) {
		// The progress dialog is hidden in both callbacks, so it closes whether the request
		// succeeds or fails.
		showDialog();
		new WuwuClientHelper().getMyOrderList(SharedPrefUtil.getMemberId(mContext),type,first,pagesize, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				hidDialog();
				String  response = new String(responseBody);
				MyOrderBean myOrderBean = JSON.parseObject(response, MyOrderBean.class);
				if(myOrderBean.ok()){
					// Each successful response builds a new adapter instead of appending, so a
					// repeat call replaces the rows.
					myOrderAdapter = new MyOrderAdapter(mContext,myOrderBean.data);
					plistview.setAdapter(myOrderAdapter);

				}else {
					Tools.toast(mContext, myOrderBean.msg);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				hidDialog();
				Tools.toastFailure(mContext);
			}
		});

	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

     	// Assumes the adapter returns MyOrderBean.data items from getItemAtPosition; any other
     	// type would fail the cast.
     	MyOrderBean.data order = (MyOrderBean.data) parent.getItemAtPosition(position);
		Log.i(TAG,"order_id"+ order.order_id+"driver_id"+order.driver_id);
		// Status "6" opens OrderDetailActivity, "1" does nothing, "99" opens
		// OrderDetailCancelActivity, "2" through "5" open CurrentOrderDetailActivity, and any
		// other value does nothing. order_status must not be null, since equals is called on it.
		if(order.order_status.equals("6")) {
			 Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
			 intent.putExtra("order_id",order.order_id);
			 intent.putExtra("driver_id",order.driver_id);
			 startActivity(intent);
		 }else if (order.order_status.equals("1")){
			 return;
		 }
        else  if(order.order_status.equals("99") ){
			Intent intent = new Intent(getActivity(), OrderDetailCancelActivity.class);
			intent.putExtra("order_id",order.order_id);
			intent.putExtra("driver_id",order.driver_id);
			startActivity(intent);

		}else if(order.order_status.equals("2") ||order.order_status.equals("3") ||order.order_status.equals("4") ||order.order_status.equals("5") ){
			Intent intent = new Intent(getActivity(), CurrentOrderDetailActivity.class);
			intent.putExtra("order_id",order.order_id);
			intent.putExtra("driver_id",order.driver_id);
			startActivity(intent);
		}

	}
}
