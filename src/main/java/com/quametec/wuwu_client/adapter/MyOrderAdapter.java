/*
 * Binds a list of order records to the rows of a ListView, one inflated row layout per order. The
 * list passed to the constructor is kept by reference, so getCount, getItem and getView all read
 * that same list. getView reuses recycled rows through a ViewHolder kept in the view tag. It then
 * fills in the time, the start and end place, the order number, and a status label whose text and
 * color depend on the status code.
 */
package com.quametec.wuwu_client.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.bean.MyOrderBean;
import com.quametec.wuwu_client.util.DateUtil;

import java.util.List;

public class MyOrderAdapter extends BaseAdapter {

    private Context context;
    private List<MyOrderBean.data> myOrderBeans;

    private int type;

    public MyOrderAdapter(Context context, List<MyOrderBean.data> datas) {
        this.context = context;
        myOrderBeans = datas;
    }

    @Override
    public int getCount() {
        return myOrderBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return myOrderBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes when the list is reordered.
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        MyOrderBean.data orderbean = myOrderBeans.get(position);
        ViewHolder viewHolder = null;
        // Only a new row is inflated and has its five TextViews looked up. A recycled row hands
        // back the same holder from its tag, so every field below is set again on each call.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.my_order_item1, null);
            viewHolder.tvTime=(TextView)convertView.findViewById(R.id.tvTime);
            viewHolder.tvOrderstatus=(TextView)convertView.findViewById(R.id.tvOrderstatus);
            viewHolder.tvStartAddr=(TextView)convertView.findViewById(R.id.tvStartAddr);
            viewHolder.tvEndAddr=(TextView)convertView.findViewById(R.id.tvEndAddr);
            viewHolder.tvOrderSn=(TextView)convertView.findViewById(R.id.tvOrderSn);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String ordertime=orderbean.create_time;
        // create_time is parsed as a long and passed to DateUtil.millToDate. parseLong throws
        // NumberFormatException if create_time is null or is not a decimal number.
        long times=Long.parseLong(ordertime);
        viewHolder.tvTime.setText(""+DateUtil.millToDate(times));
        String sAddr = orderbean.start_address;
        String sName = orderbean.start_building;
        String eAddr = orderbean.end_address;
        String eName = orderbean.end_building;
        // The building name wins whenever it is non-empty, and the address is used only when the
        // building name is empty. For example, start_building "" with start_address "A Rd" shows
        // "A Rd". When both are empty, the empty building name is set.
        if (TextUtils.isEmpty(sAddr)){
            viewHolder.tvStartAddr.setText(sName);
        }else if(TextUtils.isEmpty(sName)){
            viewHolder.tvStartAddr.setText(sAddr);
        }else{
            viewHolder.tvStartAddr.setText(sName);
        }
        if (TextUtils.isEmpty(eAddr)){
            viewHolder.tvEndAddr.setText(eName);
        }else if (TextUtils.isEmpty(eName)){
            viewHolder.tvEndAddr.setText(eAddr);
        }else{
            viewHolder.tvEndAddr.setText(eName);
        }
        viewHolder.tvOrderSn.setText("订单号："+orderbean.order_sn);

        String orderstaus=orderbean.order_status;
        // Codes 1 to 5 get red text, 6 gets green and 99 gets dark gray. Any other code sets
        // nothing here, so a recycled row keeps its earlier label and color. A null order_status
        // throws NullPointerException on equals.
        if(orderstaus.equals("1")){
            viewHolder.tvOrderstatus.setText("待接单");
            viewHolder.tvOrderstatus.setTextColor(context.getResources().getColor(R.color.red));
        }else if(orderstaus.equals("2")){
            viewHolder.tvOrderstatus.setText("已接单");
            viewHolder.tvOrderstatus.setTextColor(context.getResources().getColor(R.color.red));
        }else if(orderstaus.equals("3")){
            viewHolder.tvOrderstatus.setText("已到达");
            viewHolder.tvOrderstatus.setTextColor(context.getResources().getColor(R.color.red));
        }else if(orderstaus.equals("4")){
            viewHolder.tvOrderstatus.setText("执行中");
            viewHolder.tvOrderstatus.setTextColor(context.getResources().getColor(R.color.red));
        }else if(orderstaus.equals("5")){
            viewHolder.tvOrderstatus.setText("待支付");
            viewHolder.tvOrderstatus.setTextColor(context.getResources().getColor(R.color.red));
        }else if(orderstaus.equals("6")){
            viewHolder.tvOrderstatus.setText("已完成");
            viewHolder.tvOrderstatus.setTextColor(context.getResources().getColor(R.color.green));
        }else if(orderstaus.equals("99")){
            viewHolder.tvOrderstatus.setText("已取消");
            viewHolder.tvOrderstatus.setTextColor(context.getResources().getColor(R.color.dark_gray));
        }

        return convertView;
    }

    /**
     * Holds the row's TextViews so findViewById runs once per inflated row, not on every bind.
     */
    class ViewHolder {
        private TextView tvTime;
        private TextView tvOrderstatus;
        private TextView tvStartAddr;
        private TextView tvEndAddr;
        private TextView tvOrderSn;
    }

}
