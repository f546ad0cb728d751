/*
 * Tracks the device in the background: onCreate starts a Baidu LocationClient that reports a fix
 * every 18 s, and each fix with a usable longitude starts an asynchronous reverse geocode. The
 * geocode callback copies the latest coordinates, address and city into mLocInfo and persists them
 * through SharedPrefUtil, showing a toast when there is no network. The listener and the callback
 * share lat, lng and mLocInfo. onDestroy stops the client, destroys the GeoCoder and cancels
 * notifications.
 */
package com.quametec.wuwu_client.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.bean.LocInfo;
import com.quametec.wuwu_client.util.NetUtil;
import com.quametec.wuwu_client.util.SharedPrefUtil;
import com.quametec.wuwu_client.util.StringUtil;

/**
 * 后台定位
 */
public class LocationService extends Service implements OnGetGeoCoderResultListener{
	private NotificationManager mNM;
	public  String TAG = "LocationService";
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	/**
	 * Holds the latest coordinates, address and city; written by both the location listener and
	 * the reverse-geocode callback, then persisted by saveLocInfo.
	 */
	private LocInfo mLocInfo = new LocInfo();
	/**
	 * Float copies of the most recent fix; the geocode callback rereads them when its result
	 * arrives, so a newer fix arriving in between would replace the coordinates saved with that
	 * address.
	 */
	private float lat;
	private float lng;
	
	/**
	 * onTransact only delegates to the default, so binding gives clients a handle with no calls of
	 * its own.
	 */
	private final IBinder mBinder = new Binder(){
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			return super.onTransact(code, data, reply, flags);
		}
    };
    // 地址信息检索
  	GeoCoder mSearch = null;
    
	@Override
	public void onCreate() {
		// Setup errors are swallowed, which can leave mLocationClient or mSearch null; onDestroy
		// checks both.
		try {
			mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
			initLocation();
			initSearch();
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		// Errors here are swallowed so that super.onDestroy still runs.
		try {
			mNM.cancelAll();
			if (mLocationClient != null) {
				mLocationClient.unRegisterLocationListener(myListener);
				mLocationClient.stop();
			}
			if (mSearch != null)
				mSearch.destroy();
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return mBinder;
	}
	
	private void initLocation(){
        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        mLocationClient.registerLocationListener( myListener );    //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);                //打开gps
        option.setAddrType("all");
        option.setCoorType("bd09ll");     //设置坐标类型
        option.setPriority(1);
        // Requests a fix every 18000 ms, that is every 18 s.
        option.setScanSpan(18000);  
        option.disableCache(true);
        option.setPoiNumber(5); 
        option.setPoiDistance(1000); 
        option.setPoiExtraInfo(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
	}
	
	/**
	 * 实例化
	 */
	public void initSearch() {
		// Results come back asynchronously through this service's onGetGeoCodeResult and
		// onGetReverseGeoCodeResult.
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
	}
	
	public class MyLocationListener implements BDLocationListener{
		@Override
		public void onReceiveLocation(BDLocation location) {
			if(location != null){
				try {
					lng = (float) location.getLongitude();
					lat =(float) location.getLatitude();
					if(lng != 0){
						
					}
					if(NetUtil.checkNet(LocationService.this)&&lng!= 0){
						
					}
					try {
						// A longitude of Double.MIN_VALUE is skipped, so only fixes with a real
						// value trigger a reverse geocode.
						if(location.getLongitude() != Double.MIN_VALUE){
							// Built from the float copies, so precision drops to about seven
							// significant digits; for example 116.404269 becomes roughly
							// 116.40427.
							LatLng ll = new LatLng(lat, lng);
							mSearch.reverseGeoCode(new ReverseGeoCodeOption()
							.location(ll));
							// Stores the full double values, which the geocode callback later
							// overwrites with the float copies.
							mLocInfo.lat = String.valueOf(location.getLatitude());
							mLocInfo.lon = String.valueOf(location.getLongitude());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			if (poiLocation != null){
				try {
					poiLocation.getLongitude();
					poiLocation.getLatitude();
				} catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * 保存用户位置信息至sp
	 */
	private void saveLocInfo(){
		try {
			SharedPrefUtil.setLocInfo(LocationService.this, mLocInfo);
			if(NetUtil.checkNet(getApplicationContext())){
				if(StringUtil.isBlank(mLocInfo.addr)){
					
				}else{
					
				}
			}else{
				Toast.makeText(LocationService.this, R.string.NoSignalException, Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * get geocode search result
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
		// True only for a non-null result whose error is NO_ERROR.
		boolean isSuccess = geoCodeResult == null ? false
				: geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR ? true : false;
		if (!isSuccess) {
			return;
		}
		try {
			String strInfo = String.format("纬度：%f 经度：%f",geoCodeResult.getLocation().latitude, geoCodeResult.getLocation().longitude);
		} catch (Exception e) {
		}
	}

	/**
	 * get reverse geocode search result
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
		try {
			boolean isSuccess = reverseGeoCodeResult == null ? false
					: reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR ? true : false;
			// Only a non-blank address is saved; a null result throws here, the exception is
			// swallowed and nothing is stored.
			if (!StringUtil.isBlank(reverseGeoCodeResult.getAddress())) {
				mLocInfo.lat = String.valueOf(lat);
				mLocInfo.lon = String.valueOf(lng);
				mLocInfo.addr = reverseGeoCodeResult.getAddress();
				// If getAddressDetail returns null, this throws before saveLocInfo, so the new
				// address is not persisted.
				mLocInfo.city =	reverseGeoCodeResult.getAddressDetail().city;
				saveLocInfo();
			}
		} catch (Exception e) {
		}
	}
}
