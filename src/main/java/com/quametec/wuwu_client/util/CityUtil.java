/*
 * Holds one public method that takes a city name; its body is empty.
 */
package com.quametec.wuwu_client.util;

public class CityUtil {
	public void preCityId(String cityName) {
	}
}
