/*
 * Shows the order-confirmation map for a ride request. It reads the route start and destination
 * from the launching intent, locates the user with the Baidu location client, plots nearby drivers
 * and plans a driving route whose duration and distance feed a server price estimate. Location
 * fixes and route results both post message 1 to the handler, which rebuilds the info-window
 * popup; the price and coupon views that popup creates are later filled by the price callback. The
 * order type ("1", "2" or "3") chosen through the radio group selects the driver icons, the tip
 * row and the server queries, and placing an order leads to a waiting screen.
 */
package com.quametec.wuwu_client.activity.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.WuApplication;
import com.quametec.wuwu_client.base.BaiduMapUtilByRacer;
import com.quametec.wuwu_client.base.BaseActivity;
import com.quametec.wuwu_client.bean.CommonBean;
import com.quametec.wuwu_client.bean.LocInfo;
import com.quametec.wuwu_client.bean.ShuttleBusDetailBean;
import com.quametec.wuwu_client.bean.ShuttleBusListBean;
import com.quametec.wuwu_client.db.StartDBHelper;
import com.quametec.wuwu_client.help.WuwuClientHelper;
import com.quametec.wuwu_client.util.DialogUtil;
import com.quametec.wuwu_client.util.SharedPrefUtil;
import com.quametec.wuwu_client.util.Tools;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

/**
 * Acts as its own click, radio-group and route-result listener, so every callback reads and writes
 * the shared fields below.
 */
public class SureOrderMapActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener,OnGetRoutePlanResultListener {

	private static final String TAG = "SureOrderMapActivity";
	private MapView mMapView = null;
	private Context context;
	private TextView tvTitle, tvArrivepop;
	private Marker mMarker = null;
	private EditText etArrive;
	private RadioButton rbianche, rbTaxis, rbVip;
	private RadioGroup group;
	private Button btnAppoint, btnOrder, btnleft, btnCancel, btnOk;
	/**
	 * Last server estimate as text; it stays null until getPrice succeeds, and message 1 shows a
	 * blank fare while it is empty.
	 */
	String estimate_price;
	private Dialog dialog;
	private LocationClient mLocClient = null;
	boolean isFirstLoc = true;// 是否首次定位
	private MyLocationData locData;
	private BitmapDescriptor mCurrentMarker;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	private MyLocationListenner myListener = new MyLocationListenner();
	private LatLng ll;
	private float lat, lng;
	/**
	 * Latest fix as numbers, reused to redraw the own-location marker when the vehicle type
	 * changes.
	 */
	double locLat, locLng;
	private BaiduMap mBaiduMap;
	private String latDes, lonDes;
	private InfoWindow mInfoWindow;
	View popView;
	private LinearLayout llTip;
	/**
	 * Longitude (loc_x) and latitude (loc_y) of the start as decimal strings, set by each location
	 * fix and by a MAP1 result; they are null until then, which is what the appointment button and
	 * the popup test.
	 */
	String loc_x, loc_y;
	/**
	 * The *_arr fields hold the destination from the intent; address1 is the start address shown
	 * in the popup and sent with the order.
	 */
	private String lats, lon, locname_arr, city_arr, addstr_arr,
			address1, addrLocation, tel;
	/**
	 * Resolved from the stored location's city in findView and sent with both price and order
	 * requests.
	 */
	String city_id = "";
	private BitmapDescriptor bitmap;
	private MarkerOptions option;
	private StartDBHelper dbHelper;
	private LayoutInflater inflater;
	/**
	 * type 1 and 2 match the shared-ride and taxi buttons and 3 the VIP button; extra_fee is the
	 * tip as text, "0" for none; car_model is sent only with price requests.
	 */
	String type = "1", extra_fee = "0", car_model = "1";
	private double lat_arr, lon_arr;
	private TextView tvCoupon, tvgoAddr, tvPrice, tvTip;
	private String coupen, building;
	private LocInfo locInfo;
	private RoutePlanSearch mSearch = null;
	/**
	 * Route start from the intent, 0.0 when the extra is absent.
	 */
	double my_lon, my_lat;
	String start_addr;
	double price;
	/**
	 * Request codes for address picking: MAP (destination) and MAP1 (start); the tip is 103.
	 */
	private final static int MAP = 101;
	private final static int MAP1 = 102;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The progress dialog stays up until a driver-list or price response succeeds.
		showDialog();
		context = this;
		setContentView(R.layout.activity_main);
		inflater = LayoutInflater.from(context);
		lat_arr = getIntent().getDoubleExtra("lat_string", 0.0);
		lon_arr = getIntent().getDoubleExtra("lon_string", 0.0);
		city_arr = getIntent().getStringExtra("city_string");
		locname_arr = getIntent().getStringExtra("addr_name_string");
		addstr_arr = getIntent().getStringExtra("addr_location_string");
		tel = getStringFromSP("SP_NAME", "tel");
		// findView compares this value straight away, so the intent must carry order_type.
		type = getIntent().getStringExtra("order_type");
		my_lon = getIntent().getDoubleExtra("my_lon", 0.0);
		my_lat = getIntent().getDoubleExtra("my_lat", 0.0);
		start_addr = getIntent().getStringExtra("start_address");
		building = getIntent().getStringExtra("building");
		locInfo = SharedPrefUtil.getLocInfo(context);
		// findView must run before initMap, which uses the MapView it looks up.
		findView();
		initMap();
		// 路线规划
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);
		PlanNode startNode = PlanNode.withLocation(new LatLng(my_lat, my_lon));
		PlanNode enNode = PlanNode.withLocation(new LatLng(lat_arr, lon_arr));
		mSearch.drivingSearch((new DrivingRoutePlanOption()).from(startNode).to(enNode));
		((WuApplication) getApplicationContext()).addActivity(this);
	}

	private void findView() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("呼叫便车");
		btnleft = (Button) findViewById(R.id.btnLeft);
		btnleft.setBackgroundResource(R.drawable.ic_left);
		btnleft.setVisibility(View.VISIBLE);
		btnleft.setOnClickListener(this);
		btnleft.setBackgroundResource(R.drawable.ic_left);
		Button btnLocation = (Button) findViewById(R.id.btnLocation);
		btnLocation.setOnClickListener(this);
		etArrive = (EditText) findViewById(R.id.etArrive);
		etArrive.setOnClickListener(this);
		btnAppoint = (Button) findViewById(R.id.btnAppoint);
		btnAppoint.setOnClickListener(this);
		mMapView = (MapView) findViewById(R.id.mapView);
		rbianche = (RadioButton) findViewById(R.id.rbianche);
		rbTaxis = (RadioButton) findViewById(R.id.rbTaxis);
		rbVip = (RadioButton) findViewById(R.id.rbVip);
		// With every radio button unclickable, the type is set only by the setChecked calls below.
		rbVip.setFocusableInTouchMode(false);
		rbVip.setClickable(false);
		rbianche.setClickable(false);
		rbTaxis.setClickable(false);
		group = (RadioGroup) findViewById(R.id.group);
		// The listener is attached before setChecked runs, so onCheckedChanged fires here while
		// the map and popup views do not yet exist; its try blocks catch the resulting exceptions.
		group.setOnCheckedChangeListener(this);
		btnOrder = (Button) findViewById(R.id.btnOrder);
		btnOrder.setOnClickListener(this);
		btnOrder.setVisibility(View.VISIBLE);
		etArrive.setVisibility(View.GONE);
		// Any type other than "1" or "2" checks the shared-ride button but keeps the title set
		// above.
		if (type.equals("1")) {
			tvTitle.setText("呼叫便车");
			rbianche.setChecked(true);
		} else if (type.equals("2")) {
			rbTaxis.setChecked(true);
			tvTitle.setText("呼叫出租车");
		} else {
			rbianche.setChecked(true);
		}
		initCity();
	}

	private void initCity() {
		// Maps the stored location's city name to an id through the inherited initCity(String).
		city_id = initCity(locInfo.city);
	}

	private void initMap() {
		// 初始化地图
		mBaiduMap = mMapView.getMap();
		// FOLLOWING mode keeps the map centred on the user's location as fixes arrive.
		mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
		mBaiduMap.setMyLocationEnabled(true);
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(17.0f);
		if (mMapView != null)
			mBaiduMap.animateMapStatus(u);
		// The zoom control is taken to be the MapView's third child; after removeViewAt(1) indexes
		// shift, so removeViewAt(2) removes what was originally the fourth child.
		ZoomControls zoomControls = (ZoomControls) mMapView.getChildAt(2);
		zoomControls.hide(); // 隐藏缩放控件，可以设置为show()
		mMapView.removeViewAt(1);
		mMapView.removeViewAt(2);
		locate();
	}

	/**
	 * 定位
	 */
	public void locate() {
		mLocClient = new LocationClient(context); // 声明LocationClient实例
		mLocClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll asks for Baidu latitude and longitude, the same system the map and route search
		// use.
		option.setCoorType("bd09ll");
		// A scan span of 0 asks for a single fix instead of periodic updates; requestLocClick asks
		// for another.
		option.setScanSpan(0);
		mLocClient.setLocOption(option);
		mLocClient.start();

		// Requested right after the zoom to 17 in initMap.
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(15.0f);
		if (mMapView != null)
			mBaiduMap.animateMapStatus(u);
		// 初始化图标
		mCurrentMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.shuttle_map_location);
		// 设置定位图层配置信息，只有先允许定位图层后设置定位图层配置信息才会生效，参见 setMyLocationEnabled(boolean)
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				mCurrentMode, true, mCurrentMarker));
	}

	/**
	 * Fetches drivers near the given coordinates for the current type; the JSON reply is parsed
	 * into ShuttleBusListBean, and only an ok() reply is drawn; the success path also dismisses
	 * the progress dialog.
	 */
	private void getDriverList(String loc_x, String loc_y) {
		WuwuClientHelper helper = new WuwuClientHelper();
		helper.getDriverList(loc_x, loc_y, type, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				hidDialog();
				String result = new String(arg2);
				ShuttleBusListBean driverList = JSON.parseObject(result,
						ShuttleBusListBean.class);
				if (driverList.ok()) {
					initDriverOverLay(driverList.data);
				}

			}
		});
	}

	/**
	 * 标出附近的司机
	 * 
	 * @param data
	 */
	private void initDriverOverLay(List<ShuttleBusDetailBean> data) {
		if (mMapView == null || data.size() == 0)
			return;
		// One ImageView is reused; each fromView call renders its current image into a new bitmap,
		// so switching the resource before each marker is enough.
		ImageView view = new ImageView(context);
		for (int i = 0; i < data.size(); i++) {
			// Drivers without a latitude are skipped; the others must hold numeric strings, or
			// parseDouble throws.
			if (data.get(i).loc_y != null) {
				if (type.equals("1")) {
					view.setImageResource(R.drawable.map_overlay_icon);
				} else if (type.equals("2")) {
					view.setImageResource(R.drawable.icon_taxis_);
				} else {
					view.setImageResource(R.drawable.icon_vip);
				}
				LatLng latLng = new LatLng(Double.parseDouble(data.get(i).loc_y),
						Double.parseDouble(data.get(i).loc_x));
				bitmap = BitmapDescriptorFactory.fromView(view);
				option = new MarkerOptions().position(latLng).icon(bitmap);
				Marker marker = (Marker) (mBaiduMap.addOverlay(option));
				// The z-index follows list position, so later drivers draw above earlier ones.
				marker.setZIndex(i);

			}
		}
	}

	/**
	 * A new fix is requested only while the client runs, but the toast is shown in every case.
	 */
	public void requestLocClick() {
		if (null != mLocClient && mLocClient.isStarted()) {
			mLocClient.requestLocation();
		}
		Tools.toast(context, "正在定位……");
	}

	/**
	 * 地图弹窗使用
	 */
	private void intMapShowPop(double lat, double lng) {

		// Places the own-location marker through the helper, then message 1 rebuilds the popup
		// anchored at loc_x and loc_y.
		mMarker = BaiduMapUtilByRacer.showMarkerByResource(lat, lng,
				R.drawable.ic_call_loc, mBaiduMap, 300000, true);

		handler.sendMessage(handler.obtainMessage(1));

	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLocation:
			requestLocClick();
			break;
		case R.id.btnOrder:
			getAddOrder();
			break;
		case R.id.etArrive:
			Intent intent = new Intent(context, SelecetAddrAsInputActivity.class);
			startActivityForResult(intent, MAP);
			break;
		case R.id.btnAppoint:
			// An appointment needs a known start; the latitude string goes out as my_lat and the
			// longitude as my_lon.
			if (TextUtils.isEmpty(loc_x)) {
				Toast.makeText(context, "请等待获取位置信息", Toast.LENGTH_SHORT).show();
				break;
			}
			Intent intent1 = new Intent(context, AppointTimeCarActivity.class);
			intent1.putExtra("start_address", address1);
			intent1.putExtra("my_lat", Double.valueOf(loc_y));
			intent1.putExtra("my_lon", Double.valueOf(loc_x));
			startActivity(intent1);
			break;
		case R.id.btnLeft:
			finish();
			break;
		case R.id.btnCancel:
			dialog.dismiss();
			break;
		case R.id.btnOk:
			Toast.makeText(context, "请开启GPS！", Toast.LENGTH_SHORT).show();
			Intent intent2 = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivityForResult(intent2, 0); // 此为设置完成后返回到获取界面
			dialog.dismiss();
			break;
		// Opens the tip picker; its answer comes back under request code 103.
		case R.id.tvTip:
			Intent i2 = new Intent(this, TipDialog.class);
			startActivityForResult(i2, 103);
			break;
		}
	}

	/**
	 * 下单
	 */
	private void getAddOrder() {
		// Start and destination are compared as address text, not coordinates; address1 is filled
		// when message 1 builds the popup, so that must have run first.
		if (address1.equals(addstr_arr)) {
			Toast.makeText(this, "起点和终点位置一样,不能下单", Toast.LENGTH_SHORT).show();
		} else {
			showDialog();
			WuwuClientHelper helper = new WuwuClientHelper();
			// Sends member id, city, phone, start name and building, destination address and name,
			// start longitude and latitude, type, the current Unix time in seconds and the tip.
			helper.getAddOrder(SharedPrefUtil.getMemberId(context), city_id,
					tel, address1, building, addstr_arr, locname_arr, loc_x,
					loc_y, "1", type, "0",
					String.valueOf(System.currentTimeMillis() / 1000), extra_fee,
					new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							hidDialog();
						}

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {
							String result = new String(arg2);
							hidDialog();
							CommonBean getOrder = JSON.parseObject(result,
									CommonBean.class);
							// The waiting screen opens only on ok(); the server message is toasted
							// either way.
							if (getOrder.ok()) {
								Intent intent = new Intent(context,
										WaitActivity.class);
								intent.putExtra("start_address", address1);
								intent.putExtra("end_address", locname_arr);
								intent.putExtra("Order_id", getOrder.order_id);
								startActivity(intent);
							}
							Tools.toast(context, getOrder.msg);
						}
					});
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results and results without data are ignored.
		if (RESULT_OK == resultCode) {
			if (data != null) {
				// Any exception while reading extras is swallowed, leaving the fields as they
				// were.
				try {
					Bundle bundle = null;
					String addrName, city, address;
					switch (requestCode) {
					case MAP:
						// The picked destination is shown in etArrive and stored through
						// StartDBHelper with longitude before latitude.
						bundle = data.getExtras();
						city = bundle.getString("city_string");
						addrName = bundle.getString("addr_name_string");
						address = bundle.getString("addr_location_string");
						lats = String
								.valueOf(bundle.getDouble("lat_string"));
						lon = String
								.valueOf(bundle.getDouble("lon_string"));
						etArrive.setText(addrName);
						dbHelper = StartDBHelper.getIntance(context);
						dbHelper.insertStartAddr(addrName, address, city, lon,
								lats);
						break;

					case MAP1:
						bundle = data.getExtras();
						city = bundle.getString("city_string");
						// A new start replaces address1 and the coordinates, then message 2
						// refreshes the popup texts.
						address1 = bundle.getString("addr_name_string");
						addrLocation = bundle.getString("addr_location_string");
						loc_x = String
								.valueOf(bundle.getDouble("lon_string"));
						loc_y = String
								.valueOf(bundle.getDouble("lat_string"));
						handler.sendMessage(handler.obtainMessage(2));

						break;
					case 103:
						String numStr = data.getExtras().getString("Tip");
						tvTip.setText(numStr);
						// "不添加" means no tip; any other choice has its last character, the unit,
						// removed, so "5元" becomes "5".
						if(numStr.equals("不添加")){
							extra_fee = "0";
						}else{
							numStr = numStr.substring(0, numStr.length()-1);
							extra_fee = numStr;
						}
						break;
					default:
						break;
					}

				} catch (Exception e) {

				}
			}
		}
	}

	// 用于处理结果
	Handler handler = new Handler() {
		// Message 1 inflates a fresh popup and replaces the popup view fields; message 2 only
		// updates texts on the views message 1 created.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				popView = inflater.inflate(R.layout.pop_showcar_location,
						null);
				tvCoupon = (TextView) popView.findViewById(R.id.tv_coupont);
				if(TextUtils.isEmpty(coupen)){
					tvCoupon.setText("券已抵扣起步价0元");
					tvCoupon.setTextColor(Color.parseColor("#000000"));
				}else{
					tvCoupon.setText("券已抵扣起步价"+coupen+"元");
					tvCoupon.setTextColor(Color.parseColor("#000000"));
				}

				tvArrivepop = (TextView) popView.findViewById(R.id.tvArrivepop);
				tvPrice = (TextView) popView.findViewById(R.id.tvPrice);
				llTip = (LinearLayout) popView.findViewById(R.id.llTip);
				tvTip = (TextView) popView.findViewById(R.id.tvTip);
				tvTip.setOnClickListener(SureOrderMapActivity.this);
				tvArrivepop.setVisibility(View.VISIBLE);
				tvArrivepop.setText("到" + locname_arr);
				// The tip row is hidden for taxis and shown for other types.
				if(type.equals("2")){
					llTip.setVisibility(View.GONE);
				}else{
					llTip.setVisibility(View.VISIBLE);
				}
				tvgoAddr = (TextView) popView.findViewById(R.id.tvgoAddr);
				// The start address comes from the intent when one was given, otherwise from the
				// stored location info. Each rebuild resets address1, which overwrites an address
				// picked with request code MAP1.
				if(!TextUtils.isEmpty(start_addr)){
					address1 = start_addr;
					tvgoAddr.setText("从"+start_addr);
				}else{
					address1 = locInfo.addr;
					tvgoAddr.setText("从"+locInfo.addr);
				}
				
				// The estimate is rounded to a whole number, so "23.6" shows as 24.
				if (!TextUtils.isEmpty(estimate_price)) {
					price = Double.valueOf(estimate_price);
					tvPrice.setText("约" + Math.round(price) + "元");
				} else {
					tvPrice.setText("约 元");
				}

				// The popup appears only once a start coordinate exists; -58 is the info window's
				// vertical offset in pixels from that point.
				if (!TextUtils.isEmpty(loc_x)) {
					LatLng ll = new LatLng(Double.parseDouble(loc_y),
							Double.parseDouble(loc_x));

					mInfoWindow = new InfoWindow(popView, ll, -58);
					try {
						mBaiduMap.showInfoWindow(mInfoWindow);
					} catch (Exception e) {
					}
					popView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
						}
					});
				}
			} else if (msg.what == 2) {
				// Relies on views built by message 1.
				tvgoAddr.setText(address1);
				tvArrivepop.setText(addrLocation);
			}
		}
	};

	/**
	 * 打开GPS
	 */
	private void openGPSSettings() {
		// If GPS is on, only a toast is shown; otherwise the GPS dialog is built and its buttons
		// are routed to the btnCancel and btnOk cases of onClick.
		LocationManager alm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		if (alm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			Toast.makeText(context, "GPS模块正常", Toast.LENGTH_SHORT).show();
		} else {
			dialog = DialogUtil.gpsDialog(context);
			btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
			btnOk = (Button) dialog.findViewById(R.id.btnOk);
			btnCancel.setOnClickListener(this);
			btnOk.setOnClickListener(this);
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	private class MyLocationListenner implements BDLocationListener {
		/**
		 * Fixes that are null, or whose longitude is 0 or Double.MIN_VALUE, are dropped; each
		 * accepted fix refreshes the drivers and the popup.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// 忽略无效的定位结果
			if (location == null
					|| (location.getLongitude() == 0 || location.getLongitude() == Double.MIN_VALUE))
				return;
			loc_x = String.valueOf(location.getLongitude());
			loc_y = String.valueOf(location.getLatitude());
			locLat = location.getLatitude();
			locLng = location.getLongitude();
			if (!TextUtils.isEmpty(loc_x)) {
				getDriverList(loc_x, loc_y);
				intMapShowPop(locLat, locLng);
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	public void onPause() {
		// The MapView gets each lifecycle call alongside the activity.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		// Location and route search stop, then the location layer is switched off before the map
		// reference is released.
		mLocClient.unRegisterLocationListener(myListener);
		mLocClient.stop();
		mSearch.destroy();
		if (mBaiduMap != null) {
			// 关闭定位图层
			mBaiduMap.setMyLocationEnabled(false);
			mBaiduMap = null;
		}

		if (mMapView != null) {
			mMapView.destroyDrawingCache();
			mMapView.onDestroy();
			mMapView = null;
		}

		mMarker = null;
		popView = null;
		super.onDestroy();
		System.gc();
	}

	/**
	 * 单选监听
	 */
	@Override
	public void onCheckedChanged(RadioGroup arg0, int checked) {
		// Switching to shared ride or taxi clears every overlay, then redraws drivers and the own
		// marker; only the shared-ride branch asks for a new price, and VIP opens the appointment
		// screen instead.
		switch (checked) {
		case R.id.rbianche:
			try {
				type = "1";
				llTip.setVisibility(View.VISIBLE);
				tvTitle.setText("呼叫便车");
				mBaiduMap.clear();
				getDriverList(loc_x, loc_y);
				intMapShowPop(locLat, locLng);
				getPrice();
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case R.id.rbTaxis:
			try {
				type = "2";
				tvTitle.setText("呼叫出租车");
				mBaiduMap.clear();
				getDriverList(loc_x, loc_y);
				intMapShowPop(locLat, locLng);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.rbVip:
			try {
				type = "3";
				Intent intent = new Intent(this, AppointTimeCarActivity.class);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Route figures for the price request: distance in kilometres, never below 1, and duration in
	 * whole minutes.
	 */
	private double distance;
	private double mins = 0;

	/**
	 * 路线规划
	 */
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
					.show();
		} else {
			// Only the first route line is used; time/60 is integer division, so 754 seconds gives
			// 12 minutes.
			int time = result.getRouteLines().get(0).getDuration();
			mins = time/60; // 时间
			double dis = result
					.getRouteLines().get(0).getDistance();
			// 2500 m becomes 2.5 km, while any route of 1000 m or less counts as 1 km.
			if (dis > 1000) {
				distance = dis/1000.0; // 公里
			} else {
				distance = 1;
			}
			// Rebuilds the popup first, so the price callback has tvPrice and tvCoupon to fill.
			handler.sendMessage(handler.obtainMessage(1));
			getPrice();
		}

	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult arg0) {

	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult arg0) {

	}

	/**
	 * 价格预估
	 */
	private void getPrice() {
		// Posts the member id, city, car model, distance and minutes; an ok() reply stores the
		// estimate and coupon and writes them into the popup, and both outcomes dismiss the
		// progress dialog.
		WuwuClientHelper helper = new WuwuClientHelper();
		helper.GetEstimatePrice(getStringFromSP("SP_NAME", "member_id"),
				city_id, car_model, String.valueOf(distance), String.valueOf(mins), new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						hidDialog();
						String result = new String(arg2);
						Log.i(TAG, "getPrice:" + result);
						CommonBean commonBean = JSON.parseObject(result,
								CommonBean.class);
						if (commonBean.ok()) {
							estimate_price = commonBean.estimate_price;
							if(!TextUtils.isEmpty(commonBean.estimate_price)){
								price = Double.valueOf(commonBean.estimate_price);
								tvPrice.setText("约" + Math.round(price) + "元");
							}else{
								tvPrice.setText("约0元");
							}
							coupen = commonBean.coupon_price;
							if(TextUtils.isEmpty(commonBean.coupon_price)){
								tvCoupon.setText("券已抵扣起步价0元");
								tvCoupon.setTextColor(Color.parseColor("#000000"));
							}else{
								tvCoupon.setText("券已抵扣起步价"+commonBean.coupon_price+"元");
								tvCoupon.setTextColor(Color.parseColor("#000000"));
							}
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						hidDialog();

					}
				});
	}

}
