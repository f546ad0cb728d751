/*
 * Lists the member's orders of one kind and opens a detail screen that matches each tapped order's
 * status. onCreateView inflates the layout, attaches the item listener and requests the first page
 * right away. The response handler either builds a MyOrderAdapter from the returned data or toasts
 * the server message. Item taps read the order back from the adapter, choose the detail activity
 * from order_status, and pass order_id and driver_id as extras.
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

public class HistoryOrderFragment extends BaseFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Set from getActivity() in onCreateView. The request and its callbacks use it for the member
     * id, the adapter and toasts.
     */
    private Context mContext;
    private MyOrderAdapter myOrderAdapter;
    private String TAG = "MyOrderActivity";
    private Integer type;
    private ListView plistview;
    private TextView tvTitle;
    private Button btnLeft;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.appoint, container, false);
        mContext = getActivity();
        findView(v);
        // Asks for type 2, starting at 1, with a page size of 20. This is the only call to
        // getOrderList here, so the list shows a single response.
        getOrderList(2, 1, 20);
        return v;

    }

    private void findView(View v) {
        plistview = (ListView) v.findViewById(R.id.plistview);
        plistview.setOnItemClickListener(this);
    }

    /**
     * Back button: finishes the hosting activity, not just this fragment.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLeft:
                getActivity().finish();
                break;
            default:
                break;
        }
    }


    private void getOrderList(Integer type, Integer first, Integer pagesize) {
        new WuwuClientHelper().getMyOrderList(SharedPrefUtil.getMemberId(mContext), type, first, pagesize, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The progress dialog is hidden in both callbacks, before the body is parsed.
                hidDialog();
                String response = new String(responseBody);
                MyOrderBean myOrderBean = JSON.parseObject(response, MyOrderBean.class);
                // Each successful response installs a new adapter, replacing whatever the list
                // showed before.
                if (myOrderBean.ok()) {
                    myOrderAdapter = new MyOrderAdapter(mContext, myOrderBean.data);
                    plistview.setAdapter(myOrderAdapter);
                } else {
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
        // The item comes from the adapter, so it is a MyOrderBean.data entry from the last
        // response.
        MyOrderBean.data order = (MyOrderBean.data) parent.getItemAtPosition(position);
        Log.i(TAG, "order_id" + order.order_id + "driver_id" + order.driver_id);
        // Status routing: "6" opens OrderDetailActivity, "99" opens OrderDetailCancelActivity, and
        // "2" through "5" open CurrentOrderDetailActivity. Any status other than these does
        // nothing. Each branch passes the same two extras.
        if (order.order_status.equals("6")) {
            Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
            intent.putExtra("order_id", order.order_id);
            intent.putExtra("driver_id", order.driver_id);
            startActivity(intent);
        } else if (order.order_status.equals("1")) {
            // status 1 opens nothing
        } else if (order.order_status.equals("99")) {
            Intent intent = new Intent(getActivity(), OrderDetailCancelActivity.class);
            intent.putExtra("order_id", order.order_id);
            intent.putExtra("driver_id", order.driver_id);
            startActivity(intent);
        } else if (order.order_status.equals("2") || order.order_status.equals("3") || order.order_status.equals("4") || order.order_status.equals("5")) {
            Intent intent = new Intent(getActivity(), CurrentOrderDetailActivity.class);
            intent.putExtra("order_id", order.order_id);
            intent.putExtra("driver_id", order.driver_id);
            startActivity(intent);
        }
    }

}
