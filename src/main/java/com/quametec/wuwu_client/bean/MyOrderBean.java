/*
 * Holds a server reply listing the user's orders: status, msg, and data as a list of order
 * summaries. Each summary keeps id and number, driver, type, start and end address and building,
 * status, fee, time and evaluation flag, all as strings.
 */
package com.quametec.wuwu_client.bean;

import java.io.Serializable;
import java.util.List;

public class MyOrderBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String status;
	public String msg;

	/**
	 * True only when status equals "1"; status must be set first.
	 */
	public boolean ok() {
		return status.equals("1");
	}

	public class data implements Serializable {
		public String order_id;// 订单id
		public String order_sn;// 订单编号
		public String driver_id;// 司机id
		public String order_type;// 1-物流单 2-网约车 3-拼车
		public String start_building;// 起始地址楼宇
		public String end_building;// 目的地楼宇
		public String order_status;// 订单状态
		public String total_fee;// 订单费用
		public String start_address;// 起点
		public String end_address;// 终点
		public String create_time;// 订单时间
		public String is_evaluate;// ＃是否评价0未评价1已评价
	}

	public List<data> data;
}
