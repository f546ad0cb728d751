/*
 * Centres a map on the start coordinates from the intent, marks that point and asks the geocoder
 * for the places around it. The geocoder's answer refills the list. A map tap or the locate button
 * repeats the lookup for a new point, and picking a row ends the screen with that place as the
 * result. The geocoder is created in onCreate, reports back to this class and is released in
 * onDestroy.
 */
package com.quametec.wuwu_client.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.base.BaiduMapUtilByRacer;
import com.quametec.wuwu_client.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Start point picker: a map around the extras sLat/sLng with the places near its centre. Tapping
 * the map looks around that point instead; picking a place returns addr_name_string,
 * addr_location_string, lat_string, lon_string and city_string.
 */
public class LocationNewActivity extends BaseActivity implements
		OnGetGeoCoderResultListener, AdapterView.OnItemClickListener {

	/**
	 * These are 0 when the intent lacks the extra. The locate button looks around this point
	 * again.
	 */
	private double sLat, sLng;
	private BaiduMap mBaiduMap;
	private GeoCoder geoCoder;
	/**
	 * Holds the places from the latest answer. The adapter and onItemClick both index into this
	 * one list, so a row's position is its place.
	 */
	private List<PoiInfo> pois = new ArrayList<PoiInfo>();
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapview_location_poi);
		sLat = getIntent().getDoubleExtra("sLat", 0);
		sLng = getIntent().getDoubleExtra("sLng", 0);
		((TextView) findViewById(R.id.tvTitle)).setText("选择上车地点");
		findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.ibMLLocate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lookAround(new LatLng(sLat, sLng));
			}
		});
		mBaiduMap = ((MapView) findViewById(R.id.mMapView)).getMap();
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng point) {
				lookAround(point);
			}

			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				// A tap on one of the map's own place labels starts no lookup here; only a plain
				// map tap does.
				return false;
			}
		});
		ListView list = (ListView) findViewById(R.id.lvPoiList);
		adapter = new PoiAdapter();
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		geoCoder = GeoCoder.newInstance();
		// The listener is set before the first lookup below so that its answer reaches
		// onGetReverseGeoCodeResult.
		geoCoder.setOnGetGeoCodeResultListener(this);
		lookAround(new LatLng(sLat, sLng));
	}

	/**
	 * Centres the map on the point, marks it and asks for the places around it.
	 */
	private void lookAround(LatLng point) {
		// Clearing first removes the previous marker, so only the newest point is marked.
		mBaiduMap.clear();
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, 16));
		BaiduMapUtilByRacer.showMarkerByResource(point.latitude, point.longitude,
				R.drawable.ic_call_loc, mBaiduMap, 0, false);
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(point));
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// The list is emptied first, so a failed or empty answer shows no places instead of those
		// of the last point.
		pois.clear();
		if (result != null && result.getPoiList() != null) {
			pois.addAll(result.getPoiList());
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes pois directly, because getItemId returns the position.
		PoiInfo info = pois.get(position);
		Bundle b = new Bundle();
		b.putString("addr_name_string", info.name);
		b.putString("addr_location_string", info.address);
		// The coordinates are put as doubles despite the key names, so a receiver reads them with
		// getDouble.
		b.putDouble("lat_string", info.location.latitude);
		b.putDouble("lon_string", info.location.longitude);
		b.putString("city_string", info.city);
		setResult(RESULT_OK, new Intent().putExtras(b));
		finish();
	}

	@Override
	protected void onDestroy() {
		// Releases the geocoder created in onCreate before the activity goes away.
		geoCoder.destroy();
		super.onDestroy();
	}

	class PoiAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return pois.size();
		}

		@Override
		public Object getItem(int position) {
			return pois.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when the list offers one, else inflates a new one.
			View view = convertView != null ? convertView : View.inflate(LocationNewActivity.this,
					R.layout.mapview_location_poi_lv_item, null);
			PoiInfo poi = pois.get(position);
			((TextView) view.findViewById(R.id.tvMLIPoiName)).setText(poi.name);
			((TextView) view.findViewById(R.id.tvMLIPoiAddress)).setText(poi.address);
			return view;
		}
	}
}
