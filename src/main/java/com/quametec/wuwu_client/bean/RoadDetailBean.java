package com.quametec.wuwu_client.bean;

import java.io.Serializable;

/**
 * One shuttle route. It is used as the element type of RoadListBean.data.
 */
public class RoadDetailBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String road_id;// 路线id
	public String road_name;// 路线名
	public String start_time;// 发车时间
	public String end_time;// 收车时间
	/**
	 * "1" means a 7-seat vehicle and "2" a 17-seat vehicle.
	 */
	public String car_type;// 1-7座 2-17座
	public String start_address;// 起点地址
	public String end_address;// 途径地址
	public String create_time;// 创建时间
	public String update_time;// 修改时间
}
