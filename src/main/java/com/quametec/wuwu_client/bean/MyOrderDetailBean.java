package com.quametec.wuwu_client.bean;

import java.io.Serializable;

/**
 * Detail of one order. The top-level star and evaluate fields sit beside data, not inside it.
 */
public class MyOrderDetailBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String status;
	public String msg;

	public boolean ok() {
		return status.equals("1");
	}

	public class data implements Serializable {
		public String order_id;// 订单id
		public String order_sn;// 订单编号
		public String driver_id;// 司机id
		public String user_id;// ＃乘客id
		public String order_type;// 1-物流单 2-网约车 3-拼车
		public String order_status;// 订单状态
		public String road_id;// 路线id
		/**
		 * The flag is "0" for unpaid and "1" for paid, compared as strings.
		 */
		public String pay_status;// 支付状态0未支付1已支付
		public String pay_type;// 1-余额支付 2-微信支付
		public String total_fee;// 订单费用
		public String up_fee;// 订单加价费用
		public String create_time;// 订单时间
		public String is_evaluate;// ＃是否评价0未评价1已评价
		public String driver_tel;// 司机电话
		public String real_name;// 司机姓名
		public String driver_img;// 司机头像
		public String plate_number;// 司机车牌号
		public String driver_mobile;// 司机电话
		public String driver_name;// 司机姓名
		public String star;// 评分
	}

	public String evaluate;
	public String star;// 评分
	public data data;
}
