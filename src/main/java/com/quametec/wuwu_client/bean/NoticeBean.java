/*
 * Holds a server reply listing notices: status, msg, and data as a list of entries with id, title,
 * read flag and creation time.
 */
package com.quametec.wuwu_client.bean;

import java.io.Serializable;
import java.util.List;

public class NoticeBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String status;
	public String msg;

	public boolean ok() {
		return status.equals("1");
	}

	public class data implements Serializable {
		public String news_id;
		public String title;
		public String is_read;
		public String create_time;
	}

	public List<data> data;

}
