/*
 * Holds a server reply listing coupons: status, msg, and data as a list of CouponData entries with
 * name, price, validity window, image, and receive and use times.
 */
package com.quametec.wuwu_client.bean;

import java.io.Serializable;
import java.util.List;

public class CouponBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String status;
	public String msg;

	/**
	 * True only when status equals "1"; status must be non-null.
	 */
	public boolean ok() {
		return status.equals("1");
	}

	public class CouponData implements Serializable {
		public String id;// 优惠券id
		public String coupon_sn;// 优惠券sn
		public String coupon_name;// 优惠券名
		public String price;// 优惠券价格
		public String start_time;// 优惠券开始使用时间
		public String end_time;// 优惠券结束使用时间
		public String image;// 优惠券图片
		public String receive_time;// 优惠券被用户领取时间
		public String use_time;// 优惠券被用户使用的时间
	}

	public List<CouponData> data;
}
