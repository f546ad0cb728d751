/*
 * Holds a general server reply for order, price and payment calls: status, msg, order and money
 * fields, and payment-signing fields (appid, mch_id, nonceStr, prepay_id, timeStamp, paySign). The
 * payment-signing fields appear both at the top level and inside data, which also carries driver
 * fields. ok() checks status, and toString() prints the top level.
 */
package com.quametec.wuwu_client.bean;

import java.io.Serializable;

public class CommonBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public data data;

	public String status;
	public String msg;
	public String order_id;
	public String estimate_price;
	public String coupon_price;
	public String order_sn;
	public String url;
	public String money;
	public String points;

	public String appid;
	public String mch_id;
	public String nonceStr;
	public String prepay_id;
	public String timeStamp;
	public String paySign;

	/**
	 * Compares with the literal "1", so status must be non-null before calling.
	 */
	public boolean ok() {
		return status.equals("1");
	}

	@Override
	public String toString() {
		// Prints only the top-level fields; data and its contents are left out.
		return "CommonBean [status=" + status + ", msg=" + msg + ", order_id=" + order_id + ", estimate_price="
				+ estimate_price + ", coupon_price=" + coupon_price + ", order_sn=" + order_sn + ", url=" + url
				+ ", money=" + money + ", points=" + points + ", appid=" + appid + ", mch_id=" + mch_id + ", nonceStr="
				+ nonceStr + ", prepay_id=" + prepay_id + ", timeStamp=" + timeStamp + ", paySign=" + paySign + "]";
	}

	public class data implements Serializable {
		public String appid;
		public String driver_id;
		public String images;
		public String mch_id;
		public String mobile;
		public String nonceStr;
		public String paySign;
		public String prepay_id;
		public String timeStamp;
	}

}
