package com.quametec.wuwu_client.base;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

public class BaiduMapUtilByRacer {
	/**
	 * Puts a marker of the drawable at the point, at that z-index, and centres the map there when
	 * isMoveTo.
	 */
	public static Marker showMarkerByResource(double lat, double lon, int resId,
			BaiduMap baiduMap, int zIndex, boolean isMoveTo) {
		LatLng point = new LatLng(lat, lon);
		// addOverlay returns an Overlay; built from MarkerOptions it is a Marker, hence the cast.
		Marker marker = (Marker) baiduMap.addOverlay(new MarkerOptions().position(point)
				.icon(BitmapDescriptorFactory.fromResource(resId)).zIndex(zIndex));
		if (isMoveTo) {
			// Only moves the map; the zoom stays as it is.
			baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
		}
		return marker;
	}
}
