package com.quametec.wuwu_client.bean;

import java.io.Serializable;

/**
 * A city of the region list, with its region id.
 */
public class CityBean implements Serializable {

	/**
	 * Kept fixed so serialized copies still read after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	public String region_id;
	public String region_name;

	public void setRegion_id(String region_id) {
		this.region_id = region_id;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}
}
