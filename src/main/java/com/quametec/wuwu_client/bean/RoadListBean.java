/*
 * Holds a server reply listing routes: status, msg, and data as a list of RoadDetailBean entries.
 */
package com.quametec.wuwu_client.bean;

import java.io.Serializable;
import java.util.List;

public class RoadListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String status;
	public String msg;

	/**
	 * True only when status equals "1".
	 */
	public boolean ok() {
		return status.equals("1");
	}

	public List<RoadDetailBean> data;

}
