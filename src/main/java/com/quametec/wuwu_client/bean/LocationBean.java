/*
 * Holds one start address in public fields that callers can read directly; each setter only
 * assigns its field. The class is Serializable, so a whole bean can be written out at once.
 */
package com.quametec.wuwu_client.bean;

import java.io.Serializable;

/**
 * A kept start address: place name, address, city and coordinates.
 */
public class LocationBean implements Serializable {

	/**
	 * A fixed version number lets a saved bean be read back while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	public String locName;
	public String addStr;
	public String city;
	public double longitude;
	public double latitude;

	public void setLocName(String locName) {
		this.locName = locName;
	}

	public void setAddStr(String addStr) {
		this.addStr = addStr;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
}
