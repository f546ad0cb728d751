/*
 * Holds one location as strings (address, city, latitude, longitude) plus a long time value.
 */
package com.quametec.wuwu_client.bean;

import java.io.Serializable;

public class LocInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String addr;// 详细地址
	public String city;// 城市
	public String lat;// 纬度
	public String lon;// 经度
	public long time;
}
