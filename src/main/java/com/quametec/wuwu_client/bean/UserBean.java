/*
 * Holds a server reply about the user: status, msg, an activity code, a QR image link and an
 * invite code at the top level, and id, avatar, phone, money, status and points in data.
 */
package com.quametec.wuwu_client.bean;

import java.io.Serializable;

public class UserBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String status;
	public String msg;
	public String code;// 生日券活动码
	public String image;// 二维码链接

	public String invite_code;

	/**
	 * Reads the outer status only; data.status is separate and unchecked here.
	 */
	public boolean ok() {
		return status.equals("1");
	}

	public data data;

	public class data implements Serializable {
		public String user_id;
		public String images;
		public String mobile;
		public String money;
		public String status;
		public String points;
	}
}
