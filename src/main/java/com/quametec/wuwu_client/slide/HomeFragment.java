/*
 * Shows the side menu's home screen: it inflates the main map layout and starts an app update
 * check that may use any network. initMap turns on the user's position on a Baidu map, zooms to
 * level 17 and requests a location fix. Each fix re-centres the map, and a fix with a usable
 * longitude also asks the server for nearby drivers two seconds later. A successful reply replaces
 * every overlay with one marker per driver that has coordinates. The listener, getDriverList and
 * initDriverOverLay share lat, lng and the map fields.
 */
package com.quametec.wuwu_client.slide;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.base.BaseFragment;
import com.quametec.wuwu_client.bean.DriverListBean;
import com.quametec.wuwu_client.help.WuwuClientHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.update.UmengUpdateAgent;

import java.util.List;

import org.apache.http.Header;

/**
 * 侧边栏首页fragment
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
	private TextView tvTitle;
	private Button btnLeft;
	private MapView mMapView = null;
	private LocationClient mLocClient = null;
	private MyLocationListenner myListener = new MyLocationListenner();
	private BaiduMap mBaiduMap;
	boolean isFirstLoc = true;
	private float lat, lng;
	private static final String TAG = "MainActivity";
	private Context context = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = inflater.inflate(R.layout.activity_main, null);
		context = getActivity();
		findView(view);
		// false lets the update check run over mobile data as well as Wi-Fi.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(context);
		return view;
	}

	private void findView(View view) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	private void initMap() {
		// Uses getView(), so it must run after onCreateView has returned the view; before that
		// getView() is null and this throws.
		mMapView = (MapView) getView().findViewById(R.id.mapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(getActivity());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// A span below 1000 ms makes the client locate once rather than periodically.
		option.setScanSpan(0);// 设置定时定位的时间间隔。单位ms
		mLocClient.setLocOption(option);
		mLocClient.start();
		//放大地图到17级
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(17);
		//判断地图是否创建
		if(mMapView != null){
			//动画显示
			mBaiduMap.animateMapStatus(u);
		}
	}

	private void getDriverList(String loc_x, String loc_y) {
		// The listener passes lng as loc_x and lat as loc_y, which matches initDriverOverLay
		// reading loc_y as latitude.
		new WuwuClientHelper().getDriverList(loc_x, loc_y, "1",
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						try {
							// Decodes with the platform default charset; a null body throws here
							// and is caught below.
							String result = new String(arg2);
							DriverListBean driverListBean = JSON.parseObject(
									result, DriverListBean.class);
							// Markers are redrawn only when ok() is true; parse errors are printed
							// and leave the map as it was.
							if (driverListBean.ok()) {
								initDriverOverLay(driverListBean.data);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Failures are ignored, so the map keeps its previous markers.
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
					}
				});
	}

	private BitmapDescriptor bd1;
	private OverlayOptions option;
	private com.baidu.mapapi.map.MyLocationData locData;
	private LatLng ll;
	private Dialog dialog;
	private Bitmap bitmap;

	public void initDriverOverLay(List<DriverListBean.data> drivers) {
		if (mMapView != null) {
			// Clears every overlay first, so the markers show only the latest list.
			mBaiduMap.clear();
			for (int i = 0; i < drivers.size(); i++) {
				driverBean = drivers.get(i);
				// Only loc_y is null-checked; a null or non-numeric loc_x makes parseDouble throw
				// out of this method, leaving the markers added so far. Example: loc_y "39.9" and
				// loc_x "116.4" give LatLng(39.9, 116.4).
				if (driverBean.loc_y != null) {
					LatLng latLng = new LatLng(Double
							.parseDouble(driverBean.loc_y), Double
							.parseDouble(driverBean.loc_x));
					bd1 = BitmapDescriptorFactory
							.fromResource(R.drawable.ic_dri_pop);
					option = new MarkerOptions().position(latLng).icon(bd1);
					Marker marker = (Marker) mBaiduMap.addOverlay(option);
					// The z-index follows list position, so a later driver is drawn above an
					// earlier one where markers overlap.
					marker.setZIndex(i);
				}
			}
		}
	}

	private com.quametec.wuwu_client.bean.DriverListBean.data driverBean = null;

	private class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				Log.i(TAG, "定位经纬度：" + location.getLatitude()
						+ location.getLongitude());
				// Fixes with longitude 0 or Double.MIN_VALUE fetch no drivers, but the map still
				// moves to them below.
				if (location.getLongitude() != 0
						&& location.getLongitude() != Double.MIN_VALUE) {
					lng = (float) location.getLongitude();
					lat = (float) location.getLatitude();
					// The Handler binds to this callback thread's looper. The request reads lng
					// and lat when it runs 2000 ms later, so a newer fix in between replaces them.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								getDriverList(String.valueOf(lng),
										String.valueOf(lat));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, 2000);
				}
			}
			// Reached for every non-null fix, usable or not.
			if (location == null || mMapView == null) {
				return;
			}
			// The direction is fixed at 100 instead of coming from the fix.
			locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			isFirstLoc = false;
			ll = new LatLng(location.getLatitude(), location.getLongitude());
			// Every fix re-centres the map, not only the first.
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

}
