/*
 * Holds one shuttle bus entry as strings: driver id, direction code, phone, avatar, position,
 * distance to the user, total and remaining seats, and start and end address.
 */
package com.quametec.wuwu_client.bean;

import java.io.Serializable;

public class ShuttleBusDetailBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String driver_id;// 司机id
	public String direction;// 司机走向，2到北区，1到鲤中，3到浦工
	public String mobile;// 司机电话
	public String images;// 司机头像
	public String loc_x;// 司机纬度
	public String loc_y;// 司机经度
	public String distance;// 司机距离用户位置距离
	public String seat_num;// 本班次班车座位总数
	public String has_seat;// 本班次班车剩余座位数
	public String start_address;// 起始路线
	public String end_address;// 终点地点

	@Override
	public String toString() {
		// Builds a debug string of every field in declaration order; string concatenation prints
		// any unset field as "null".
		return "ShuttleBusDetailBean [driver_id=" + driver_id + ", direction=" + direction + ", mobile=" + mobile
				+ ", images=" + images + ", loc_x=" + loc_x + ", loc_y=" + loc_y + ", distance=" + distance
				+ ", seat_num=" + seat_num + ", has_seat=" + has_seat + ", start_address=" + start_address
				+ ", end_address=" + end_address + "]";
	}

}
