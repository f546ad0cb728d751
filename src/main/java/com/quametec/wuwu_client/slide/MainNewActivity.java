/*
 * Runs the main map screen of a ride-hailing client. It tracks the device with the Baidu location
 * SDK, turns each fix into a pickup address by reverse geocoding, and asks the server whether the
 * current city is served. It then loads nearby drivers for the chosen car type and draws them as
 * markers. The first valid fix centres the map and starts the city check, and a successful check
 * loads drivers and shows the pickup InfoWindow. A pickup chosen on LocationNewActivity is stored
 * in the s-prefixed fields, which then replace the GPS values wherever a zero check falls back to
 * them.
 */
package com.quametec.wuwu_client.slide;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.WuApplication;
import com.quametec.wuwu_client.activity.home.AppointTimeCarActivity;
import com.quametec.wuwu_client.activity.home.LocationNewActivity;
import com.quametec.wuwu_client.activity.home.MenuFragment;
import com.quametec.wuwu_client.activity.home.SelecetAddrAsInputActivity;
import com.quametec.wuwu_client.activity.profie.CurrentOrderDetailActivity;
import com.quametec.wuwu_client.base.BaseActivity;
import com.quametec.wuwu_client.bean.LocInfo;
import com.quametec.wuwu_client.bean.ShuttleBusDetailBean;
import com.quametec.wuwu_client.bean.ShuttleBusListBean;
import com.quametec.wuwu_client.help.WuwuClientHelper;
import com.quametec.wuwu_client.util.AndroidUtil;
import com.quametec.wuwu_client.util.SharedPrefUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Handles its own view clicks and the car-type RadioGroup, so onClick and onCheckedChanged receive
 * events from the layout wired in findViews.
 */
public class MainNewActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	// 地图相关的
	private double latitude;// 纬度
	private double longitude;// 经度
	/**
	 * Manual pickup coordinates, set only in onActivityResult for request 102; 0 means none was
	 * chosen, so callers use the pattern s == 0 ? gps : s.
	 */
	private double slatitude;// 纬度
	private double slongitude;// 经度
	private MapView mMapView;
	private View popView;
	/**
	 * Cleared on the first fix with a non-zero latitude, so centring the map and the city check
	 * happen once per activity.
	 */
	private boolean isFirstLoc = true;// 是否首次定位

	private BaiduMap mBaiduMap;

	private DrawerLayout mDrawerLayout;// 展示menu
	private LinearLayout menu_layout;
	private RadioGroup group;
	private RadioButton rbianche, rbTaxis, rbVip;
	private Button btnLocation;// 定位当前位置

	// 地址选择相关的
	private TextView tvgoAddr;
	private EditText etArrive;// 目的地
	/**
	 * startAddr and startBuilding come from reverse geocoding, sStartAddr and sStartBuilding from
	 * the manual pickup, and preStartAddr from the saved LocInfo as a fallback when geocoding has
	 * not answered yet.
	 */
	private String startAddr, startBuilding, sStartAddr, sStartBuilding,
			preStartAddr;
	private InfoWindow mInfoWindow;

	// 地理坐标基本数据结构
	private GeoCoder geocoder;

	protected String city_id;
	/**
	 * "1", "2" or "3", matching rbianche, rbTaxis and rbVip; sent with the driver request and used
	 * to pick the marker icon.
	 */
	private String type = "1";// 车的类型
	private boolean isOpenSlide;// 标记 是否展开menu
	/**
	 * Holds the previous drawer slide offset between onDrawerSlide calls, so its size is 1 between
	 * calls and 2 only during the comparison.
	 */
	private List<Float> tempData = new ArrayList<Float>();
	/**
	 * Set after the first driver-list response, whether it succeeded or failed; until then later
	 * location fixes do not redraw the pickup window.
	 */
	private boolean isGetDataOk;// 是否已获取过司机数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		((WuApplication) getApplicationContext()).addActivity(this);
		// findViews must run first: setViews needs mDrawerLayout, and the location listener
		// started by initMap draws on mBaiduMap.
		findViews();

		setViews();
		initMap();

	}

	private void findViews() {
		// 侧滑菜单
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLayout.setFocusable(false);
		menu_layout = (LinearLayout) findViewById(R.id.menu_layout);
		// Puts MenuFragment into the drawer pane, then starts with the drawer closed.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_layout, new MenuFragment()).commit();
		mDrawerLayout.closeDrawer(menu_layout);

		LinearLayout content_frame = (LinearLayout) findViewById(R.id.content_frame);

		// 通过radiobutton 选择不同类型的车
		group = (RadioGroup) content_frame.findViewById(R.id.group);
		// 监听RadioGroup
		group.setOnCheckedChangeListener(this);

		rbianche = (RadioButton) content_frame.findViewById(R.id.rbianche);
		rbTaxis = (RadioButton) content_frame.findViewById(R.id.rbTaxis);
		rbVip = (RadioButton) content_frame.findViewById(R.id.rbVip);
		rbianche.setOnClickListener(this);
		rbTaxis.setOnClickListener(this);
		rbVip.setOnClickListener(this);

		btnLocation = (Button) content_frame.findViewById(R.id.btnLocation);
		btnLocation.setOnClickListener(this);

		mMapView = (MapView) content_frame.findViewById(R.id.mapView);

		// 去掉缩放按键
		ZoomControls zoomControls = (ZoomControls) mMapView.getChildAt(2);
		zoomControls.hide();

		mBaiduMap = mMapView.getMap();
		// 开启定位层
		mBaiduMap.setMyLocationEnabled(true);

		TextView tvTitle = (TextView) content_frame.findViewById(R.id.tvTitle);
		tvTitle.setText(getString(R.string.app_name));

		Button btnLeft = (Button) content_frame.findViewById(R.id.btnLeft);
		btnLeft.setBackgroundResource(R.drawable.menu_left);
		btnLeft.setOnClickListener(this);

		etArrive = (EditText) content_frame.findViewById(R.id.etArrive);
		etArrive.setOnClickListener(this);

		// The saved location's address becomes the pickup text if the city check finishes before
		// any reverse-geocode result.
		LocInfo info = SharedPrefUtil.getLocInfo(this);

		preStartAddr = info.addr;
		city_id = SharedPrefUtil.getCityId(this);
		// Marks the session as logged in; confirming the exit dialog in onBackPressed sets it back
		// to false.
		SharedPrefUtil.setIsLogined(this, true);
	}

	private void setViews() {
		mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerStateChanged(int newState) {
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {

				// Compares the newest offset with the previous one: 0.20 then 0.35 gives +0.15, so
				// the drawer is opening; 0.35 then 0.10 gives -0.25, so it is closing. remove(0)
				// drops the older value, leaving one entry.
				tempData.add(slideOffset);
				if (tempData.size() == 2) {
					if (tempData.get(1) - tempData.remove(0) >= 0) {
						isOpenSlide = true;
					} else
						isOpenSlide = false;
				}
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				// The open and closed callbacks fix the state once the drawer settles, whatever
				// the last slide step said.
				isOpenSlide = true;
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				isOpenSlide = false;
			}
		});

	}

	private LocationClient mLocClient;
	private BDLocationListener myListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Drops callbacks that arrive without data or before the map view exists.
			if (location == null || mMapView == null)
				return;
			// A latitude of exactly 0, or the SDK's Double.MIN_VALUE, is treated as "no fix yet".
			if (location.getLatitude() != 0 && location.getLatitude() != Double.MIN_VALUE) {
				// 定位数据
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(0)
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				// 设置定位数据
				mBaiduMap.setMyLocationData(locData);
				// Stored in fields because getStartBuilding and most other methods read the
				// position from here rather than from parameters.
				longitude = location.getLongitude();
				latitude = location.getLatitude();

				// 根据经纬度获取 当前的详细地点
				getStartBuilding();

				// The first fix centres the map at zoom 16, resolves city_id from the located city
				// name if none was saved, and asks whether that city is served.
				if (isFirstLoc) {
					isFirstLoc = false;
					// 定位到以我为中心的地图
					mBaiduMap.animateMapStatus(MapStatusUpdateFactory
							.newLatLngZoom(new LatLng(location.getLatitude(),
									location.getLongitude()), 16));

					// 如果 城市id为空 则根据定位城市获取城市id
					if (TextUtils.isEmpty(city_id))
						city_id = initCity(location.getCity());
					// 获取当前城市是否已开通业务
					isOpenServiceInCity();
				} else if (TextUtils.isEmpty(sStartAddr) && isGetDataOk) {
					// Later fixes move the pickup window to the new position, but only while no
					// manual pickup exists and drivers have loaded once. startAddr may still hold
					// the previous fix's address because geocoding answers asynchronously.
					mBaiduMap.hideInfoWindow();
					makeInfoWindowAndShowStartAddr(latitude, longitude,
							startAddr);
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	};

	/**
	 * 初始化地图
	 */
	private void initMap() {
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 4000 ms, so myListener runs repeatedly and each valid fix starts a
		// new reverse geocode.
		option.setScanSpan(4000);

		option.setPriority(1);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * 将当前经纬度转换成详细地点
	 */
	private void getStartBuilding() {
		// 初始化GeoCoder, releasing the one of the previous fix
		if (geocoder != null)
			geocoder.destroy();
		// Each fix destroys the previous GeoCoder and creates a new one, so only one
		// reverse-geocode query is held at a time.
		geocoder = GeoCoder.newInstance();
		// 反地理编码查询
		geocoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(
				latitude, longitude)));
		// 监听函数，反地理编码有结果之后，调用此函数
		geocoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

			@Override
			public void onGetGeoCodeResult(GeoCodeResult arg0) {
				// 地理编码查询结果回调函数
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
				// The building name is taken from the PoI entry at index 1. A null result, or a
				// list with fewer than two entries, throws here and is only printed. startAddr may
				// already hold the new address when just the list access fails.
				try {
					// 地理反编码查询结果回调函数
					startAddr = arg0.getAddress();

					List<PoiInfo> list = arg0.getPoiList();
					startBuilding = list.get(1).name;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	};
	/**
	 * 根据当前城市，了解该城市是否开通服务
	 */
	private void isOpenServiceInCity() {
		// The progress dialog is closed on every path. For status "1" it closes in getDriverList's
		// callbacks; otherwise it closes here.
		showDialog();
		WuwuClientHelper wuwuclienthelper = new WuwuClientHelper();
		wuwuclienthelper.getCityIsOpenService(city_id,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							String json = new String(responseBody);
							JSONObject jo = new JSONObject(json);

							String isOk = jo.getString("status");
							// Only the string "1" counts as a served city; any other status shows
							// the not-served toast, and a response that is not JSON just closes
							// the dialog.
							if ("1".equals(isOk)) {
								getDriverList(longitude, latitude);

								if (TextUtils.isEmpty(startAddr))// 未取到地址时使用上次保存的地址
									startAddr = preStartAddr;
								makeInfoWindowAndShowStartAddr(latitude,
										longitude, startAddr);

							} else {
								hidDialog();
								Toast.makeText(MainNewActivity.this,
										"所在城市暂未开通服务，敬请期待！", Toast.LENGTH_LONG).show();
							}

						} catch (Exception e) {
							hidDialog();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						hidDialog();
					}
				});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A longitude of 0 means no fix has arrived, so the change is only answered with a toast.
		if (longitude == 0) {
			Toast.makeText(MainNewActivity.this, "请等待获取位置信息",
					Toast.LENGTH_SHORT).show();
		} else {
			switch (checkedId) {
			case R.id.rbianche:
				type = "1";
				// clear() removes every overlay and the InfoWindow. The drivers, the pickup window
				// and the pickup pin are then redrawn at the effective pickup. type is set first
				// so the request and the icons use the new car type.
				mBaiduMap.clear();
				showDialog();
				getDriverList(slongitude == 0 ? longitude : slongitude,
						slatitude == 0 ? latitude : slatitude);
				makeInfoWindowAndShowStartAddr(
						slatitude == 0 ? latitude : slatitude,
						slongitude == 0 ? longitude : slongitude,
						TextUtils.isEmpty(sStartAddr) ? startAddr : sStartAddr);
				addOverlay(slatitude == 0 ? latitude : slatitude,
						slongitude == 0 ? longitude : slongitude);

				break;
			case R.id.rbTaxis:
				type = "2";
				mBaiduMap.clear();
				showDialog();
				getDriverList(slongitude == 0 ? longitude : slongitude,
						slatitude == 0 ? latitude : slatitude);
				makeInfoWindowAndShowStartAddr(
						slatitude == 0 ? latitude : slatitude,
						slongitude == 0 ? longitude : slongitude,
						TextUtils.isEmpty(sStartAddr) ? startAddr : sStartAddr);
				addOverlay(slatitude == 0 ? latitude : slatitude,
						slongitude == 0 ? longitude : slongitude);
				break;
			// The VIP choice leaves the map as it is and passes the effective pickup address,
			// building and coordinates to the booking screen.
			case R.id.rbVip:
				type = "3";
				Intent intent = new Intent(this, AppointTimeCarActivity.class);
				intent.putExtra("start_address",
						TextUtils.isEmpty(sStartAddr) ? startAddr : sStartAddr);
				intent.putExtra("building",
						TextUtils.isEmpty(sStartBuilding) ? startBuilding
								: sStartBuilding);
				intent.putExtra("my_lon",
						slongitude == 0 ? longitude : slongitude);
				intent.putExtra("my_lat",
						slatitude == 0 ? latitude : slatitude);
				startActivity(intent);
				break;
			}
		}
	}

	/**
	 * 获取某途中司机的位置信息
	 */
	private void getDriverList(final double longtitude, final double latitude) {
		WuwuClientHelper wuwuclienthelper = new WuwuClientHelper();
		wuwuclienthelper.getDriverList(longtitude + "", latitude + "", type,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Both outcomes set isGetDataOk and close the dialog, so the location
						// listener can start refreshing the pickup window after either one.
						isGetDataOk = true;
						hidDialog();
						Toast.makeText(MainNewActivity.this, "服务器异常,请稍后再试~",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						isGetDataOk = true;
						hidDialog();

						String response = new String(responseBody);
						ShuttleBusListBean listBean = JSON.parseObject(
								response, ShuttleBusListBean.class);
						// When ok() is false, no driver markers are drawn at all, not even the
						// extra ones from addFakeMarkers.
						if (listBean.ok()) {

							initDriverOverLay(listBean.data);
						}
						// The value 9527 triggers a one-time jump to the stored order's detail
						// screen; it is reset to 0 first, so the next driver refresh does not open
						// it again.
						if (WuApplication.getInstance().getTime_to_pay() == 9527) {
							WuApplication.getInstance().setTime_to_pay(0);
							Intent intent = new Intent(MainNewActivity.this,
									CurrentOrderDetailActivity.class);
							intent.putExtra("order_id", WuApplication
									.getInstance().getOrder_id());
							startActivity(intent);
						}
					}

				});
	}

	/**
	 * 设置marker
	 */
	private void initDriverOverLay(List<ShuttleBusDetailBean> data) {
		if (mMapView != null) {
			List<ShuttleBusDetailBean> newData = addFakeMarkers(data);
			for (int i = 0; i < newData.size(); i++) {
				if (newData.get(i).loc_y != null) {
					ImageView imageview = new ImageView(this);
					LatLng latLng = new LatLng(
							Double.parseDouble(newData.get(i).loc_y),
							Double.parseDouble(newData.get(i).loc_x));
					// Any type other than "1" or "2" gets the VIP icon.
					if (type.equals("1")) {
						imageview.setImageResource(R.drawable.map_overlay_icon);
					} else if (type.equals("2")) {
						imageview.setImageResource(R.drawable.icon_taxis_);
					} else {
						imageview.setImageResource(R.drawable.icon_vip);
					}

					BitmapDescriptor view = BitmapDescriptorFactory
							.fromView(imageview);
					final MarkerOptions option = new MarkerOptions()
							.position(latLng).icon(view);
					try {
						mBaiduMap.addOverlay(option);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Minimum number of markers addFakeMarkers returns.
	 */
	private int maxSize = 8;

	/**
	 * 不足maxSize个时，在参考位置附近随机补充marker
	 */
	private List<ShuttleBusDetailBean> addFakeMarkers(
			List<ShuttleBusDetailBean> data) {
		List<ShuttleBusDetailBean> newdata = new ArrayList<ShuttleBusDetailBean>();
		newdata.addAll(data);

		// Uses the same reference point as the driver request: the manual pickup if set, otherwise
		// the GPS fix.
		double referenceLat = slatitude == 0 ? latitude : slatitude;
		double referenceLng = slongitude == 0 ? longitude : slongitude;
		if (newdata.size() >= maxSize) {
			return newdata;
		} else {
			// Pads the list up to maxSize. For example, 3 real drivers give 5 extra beans. Each
			// coordinate is ref - 0.009 + 0.018 * (r + 1e-05) with r in [0, 1), so the offset runs
			// from -0.00899982 to just under +0.00900018 degrees. Lists of 8 or more come back
			// unchanged.
			for (int i = 0; i < maxSize - data.size(); i++) {
				ShuttleBusDetailBean bean = new ShuttleBusDetailBean();
				bean.loc_y = (referenceLat - 0.009 + 0.018
						* (Math.random() + 1e-05)) + "";
				bean.loc_x = (referenceLng - 0.009 + 0.018
						* (Math.random() + 1e-05)) + "";
				newdata.add(bean);
			}
		}

		return newdata;
	}

	/**
	 * 展示当前位置的详细地址
	 * 
	 * @param latitude
	 * @param longitude
	 * @param startAddr
	 */
	private void makeInfoWindowAndShowStartAddr(final double latitude,
			final double longitude, String startAddr) {
		// 展示 在地图中心位置的地址信息
		View popView = View.inflate(MainNewActivity.this, R.layout.pop_show_location,
				null);
		popView.findViewById(R.id.tv_arrow).setVisibility(View.GONE);
		tvgoAddr = (TextView) popView.findViewById(R.id.tvgoAddr);
		// 在指定经纬度处显示InfoWindow
		mInfoWindow = new InfoWindow(popView,
				new LatLng(latitude, longitude), -44);
		// A null startAddr is concatenated as the text "null".
		tvgoAddr.setText("我从 " + startAddr + " 上车");
		mBaiduMap.showInfoWindow(mInfoWindow);

		popView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the address picker at the activity's GPS fields, not at this window's
				// parameters, so it starts from the device fix even when a manual pickup is shown.
				// It does nothing before the first fix.
				if (MainNewActivity.this.longitude != 0) {
					Intent i = new Intent(MainNewActivity.this,
							LocationNewActivity.class);
					i.putExtra("sLng", MainNewActivity.this.longitude);
					i.putExtra("sLat", MainNewActivity.this.latitude);
					startActivityForResult(i, 102);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 102 is handled; the destination picker's result (101) and cancelled results
		// fall through.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 102:// 地址选择
				Bundle bundle = data.getExtras();
				sStartBuilding = bundle.getString("addr_name_string");

				sStartAddr = bundle.getString("addr_location_string");
				// getDouble returns 0 for a missing key, and other methods treat a zero coordinate
				// as "no manual pickup".
				slongitude = bundle.getDouble("lon_string");
				slatitude = bundle.getDouble("lat_string");
				// The map is cleared, then the pickup window and pin are redrawn at the chosen
				// point, the map is centred at zoom 16, and drivers are reloaded around it.
				mBaiduMap.clear();
				makeInfoWindowAndShowStartAddr(slatitude, slongitude,
						sStartAddr);
				addOverlay(slatitude, slongitude);
				// 定位到以我为中心的地图
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory
						.newLatLngZoom(new LatLng(slatitude, slongitude), 16));
				showDialog();
				getDriverList(slongitude, slatitude);

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Adds the pickup pin; callers draw it after clear(), so it sits on top of the freshly reset
	 * map.
	 */
	private void addOverlay(double latitude, double longitude) {
		// 构建Marker图标
		BitmapDescriptor bdView = BitmapDescriptorFactory
				.fromResource(R.drawable.ic_call_loc);
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions ooView = new MarkerOptions()
				.position(new LatLng(latitude, longitude)).icon(bdView);
		// 在地图上添加Marker，并显示
		mBaiduMap.addOverlay(ooView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 定位到当前位置
		case R.id.btnLocation:
			// Recentres on the GPS fix even when a manual pickup is set; it does nothing until a
			// fix has arrived.
			if (longitude != 0) {
				// 定位到以我为中心的地图
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory
						.newLatLngZoom(new LatLng(latitude, longitude), 16));
			}
			break;
		case R.id.etArrive:
			// 输入目的地
			if (longitude != 0) {
				Intent intent2 = new Intent(this,
						SelecetAddrAsInputActivity.class);// 输入目的地
				// Passes the car type and the effective pickup to the destination input; request
				// code 101 is not acted on in onActivityResult.
				intent2.putExtra("order_type", type);
				intent2.putExtra("my_lon", slongitude == 0 ? longitude
						: slongitude);
				intent2.putExtra("my_lat", slatitude == 0 ? latitude
						: slatitude);
				intent2.putExtra("start_address",
						TextUtils.isEmpty(sStartAddr) ? startAddr : sStartAddr);
				intent2.putExtra(
						"building",
						TextUtils.isEmpty(sStartBuilding) ? startBuilding
								: sStartBuilding);
				startActivityForResult(intent2, 101);
			} else {
				Toast.makeText(MainNewActivity.this, "请等待获取位置结束",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btnLeft:// 侧滑菜单
			mDrawerLayout.openDrawer(menu_layout);
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Hides the soft keyboard when a touch reaches the activity without being consumed by a
		// child view.
		AndroidUtil.closeKeyBox(this);
		return super.onTouchEvent(event);
	}

	@Override
	protected void onPause() {
		try {
			// Forwards the lifecycle event to MapView as the map SDK requires; any exception is
			// swallowed.
			mMapView.onPause();
		} catch (Exception e) {
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		try {
			mMapView.onResume();
		} catch (Exception e) {
		}
		// Runs the update check on every resume, not only at launch.
		updateAutoly();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		try {
			mMapView.onDestroy();
			// The location client is stopped after the map is destroyed, inside the same try, so a
			// throw from mMapView.onDestroy skips stopping it.
			mLocClient.stop();
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	/**
	 * 友盟自动更新
	 */
	private void updateAutoly() {
		// Allows update checks on any network and lets the SDK show its own dialog.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
			@Override
			public void onClick(int status) {
				switch (status) {
				// 用户未选择立即更新时，提示并退出
				case 6:
				case 7:
					Toast.makeText(MainNewActivity.this, "请更新新版本~",
							Toast.LENGTH_LONG).show();
					WuApplication.getInstance().exit();
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// isOpenSlide is true while the drawer is open or being dragged open; then back just
		// closes it. Otherwise back asks whether to exit.
		if (isOpenSlide) {
			mDrawerLayout.closeDrawer(menu_layout);
		} else {
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setTitle(R.string.msg);
			ab.setMessage(R.string.logout);
			ab.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Confirming exit clears the logged-in flag before the app is closed.
							SharedPrefUtil.setIsLogined(
									MainNewActivity.this, false);
							AndroidUtil.exitApp(MainNewActivity.this);
						}
					});
			ab.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			AlertDialog alert = ab.create();
			alert.show();
		}
	}
}
