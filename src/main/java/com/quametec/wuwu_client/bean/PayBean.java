/*
 * Holds a server reply with a fare breakdown in PayData: kim, kim_fee, minute, minute_fee,
 * extra_fee, coupon_fee, total_fee, balance_pay, goto_pay and the order's id, number and status.
 * Unlike the other beans here, it defines no ok() check.
 */
package com.quametec.wuwu_client.bean;

import java.io.Serializable;

public class PayBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public PayData data;

	public String status;
	public String msg;
	public class PayData implements Serializable {
		public String kim;
		public String kim_fee;
		public String minute_fee;
		public String extra_fee;
		public String coupon_fee;
		public String total_fee;
		public String balance_pay;
		public String goto_pay;
		public String order_status;
		public String order_id;
		public String order_sn;
		public String minute;
	}
}
