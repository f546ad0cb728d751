/*
 * Holds a province's region id and name and its list of cities in public fields; each setter
 * assigns one field. cityBeans stays null until setCityBeans is called.
 */
package com.quametec.wuwu_client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A province of the region list with its cities.
 */
public class ProvinceBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String region_id;
	public String region_name;
	public List<CityBean> cityBeans;

	public void setRegion_id(String region_id) {
		this.region_id = region_id;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}

	public void setCityBeans(List<CityBean> cityBeans) {
		this.cityBeans = cityBeans;
	}
}
