/*
 * Holds a server reply listing drivers: status, msg, and data as a list whose entries carry id,
 * avatar, rating, position, phone, distance to the user and service count.
 */
package com.quametec.wuwu_client.bean;

import java.io.Serializable;
import java.util.List;

public class DriverListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String status;
	public String msg;

	/**
	 * True only when status equals "1".
	 */
	public boolean ok() {
		return status.equals("1");
	}

	public class data implements Serializable {
		public String driver_id;// 司机ID
		public String images;// 司机头像
		public String pingfen;// 司机评分
		public String loc_x;// 司机纬度
		public String loc_y;// 司机经度
		public String mobile;// 司机电话
		public String distance;// 司机当前位置和用户位置距离
		public String service_times;// 司机服务次数
	}

	public List<data> data;
}
