/*
 * Holds a server reply for one news item: status and msg, and the item's id, title, content, read
 * flag and time in data.
 */
package com.quametec.wuwu_client.bean;

import java.io.Serializable;

public class AboutDetailBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String status;
	public String msg;

	/**
	 * True only when status is exactly "1"; status must be set, since equals is called on it.
	 */
	public boolean ok() {
		return status.equals("1");
	}

	public data data;

	public class data implements Serializable {
		public String create_time;
		public String news_id;
		public String title;
		public String is_read;
		public String content;
	}

}
