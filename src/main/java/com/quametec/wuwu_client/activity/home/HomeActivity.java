/*
 * Shows a map-based home screen fragment that finds the device, draws driver markers around it and
 * lets the user choose pickup, destination and order type. On view creation it binds widgets, sets
 * up the map and its location layer, starts a location request and checks whether GPS is on. Each
 * usable fix stores coordinates as strings in loc_x and loc_y, requests a driver list for the
 * current order type and draws the results as markers. It then posts message 1 to the handler,
 * which shows an info window with the pickup address. Results from the destination and pickup
 * pickers come back through onActivityResult and update fields that onClick and the handler read
 * later.
 */
package com.quametec.wuwu_client.activity.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.base.BaiduMapUtilByRacer;
import com.quametec.wuwu_client.base.BaseFragment;
import com.quametec.wuwu_client.bean.LocInfo;
import com.quametec.wuwu_client.bean.ShuttleBusDetailBean;
import com.quametec.wuwu_client.bean.ShuttleBusListBean;
import com.quametec.wuwu_client.db.StartDBHelper;
import com.quametec.wuwu_client.help.WuwuClientHelper;
import com.quametec.wuwu_client.util.DialogUtil;
import com.quametec.wuwu_client.util.SharedPrefUtil;
import com.quametec.wuwu_client.util.StringUtil;
import com.quametec.wuwu_client.util.Tools;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.update.UmengUpdateAgent;

import java.util.List;

import org.apache.http.Header;

/**
 * Registers itself as click listener for the buttons, the destination field and the GPS dialog
 * buttons, and as checked-change listener for the order-type group, so UI events arrive at onClick
 * and onCheckedChanged.
 */
public class HomeActivity extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{
	private static final String TAG = "HomeActivity";
	private Context context;
	private TextView tvTitle;
	private Button btnleft;
	private EditText etArrive;
	private Button btnAppoint;
	private RadioGroup group;
	private Button btnOrder;
	private RadioButton rbianche;
	private RadioButton rbTaxis;
	private RadioButton rbVip;
	private Button btnCancel;
	private Button btnOk;
	private Dialog dialog;
	
	private StartDBHelper dbHelper;
	/**
	 * addrName, lats and lon hold the destination and are set only by a MAP result; until then
	 * they stay null and are passed that way by the rbVip branch.
	 */
	String addrName;
	private String lats,lon;
	/**
	 * Request code for the destination picker; MAP1 below is the one for the pickup picker.
	 */
	private static final int MAP = 101;
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	private Marker mMarker = null;
	private InfoWindow mInfoWindow;
	// 实例化LocationClient类
	private LocationClient mLocClient = null;
	boolean isFirstLoc = true;
	private MyLocationListenner myListener = new MyLocationListenner();
	private float lat, lng;
	/**
	 * Pickup address name; the handler falls back to the saved locInfo.addr when it is blank.
	 */
	private String address1;
	/**
	 * loc_x is longitude and loc_y latitude, as strings; both stay null until a fix or a pickup
	 * result, so null checks on them act as a readiness test.
	 */
	String loc_x,loc_y;
	private LocInfo locInfo;
	private LayoutInflater inflater;
	private String addrLocation;
	private static final int MAP1 = 102;
	/**
	 * Order type sent with driver queries and to the address picker; it starts as "1", the same
	 * value rbianche sets.
	 */
	String type="1";
	private MyLocationConfiguration.LocationMode mCurrentMode;
	private BitmapDescriptor mCurrentMarker;
	private MyLocationData locData;
	private MarkerOptions option;
	private LatLng ll;
	private BitmapDescriptor bitmap;
	private String latDes,lonDes;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity serves as context for toasts, inflation, the location client and the
		// database, and is set here so that onCreateView can already use it.
		context=getActivity();
		inflater=LayoutInflater.from(context);
		//自动检查更新模块
		//非wifi条件下也提示更新
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(context);
		Log.e("TAG","onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment's container attaches the returned view
		// itself.
		View v=inflater.inflate(R.layout.activity_main, container, false);
		findView(v);
		// findView must run first, because initMap reads mMapView, which findView assigns.
		initMap();
		openGPSSettings();
		// The saved location info read here is only used later, as the handler's fallback pickup
		// address.
		locInfo = SharedPrefUtil.getLocInfo(context);
		return v;
	}

	private void findView(View v) {
		tvTitle=(TextView) v.findViewById(R.id.tvTitle);
		tvTitle.setText(getString(R.string.app_name));
		
		btnleft=(Button) v.findViewById(R.id.btnLeft);
		btnleft.setBackgroundResource(R.drawable.ic_left);
		btnleft.setVisibility(View.VISIBLE);
		btnleft.setBackgroundResource(R.drawable.menu_left);
		Button btnLocation=(Button) v.findViewById(R.id.btnLocation);
		btnLocation.setOnClickListener(this);
		etArrive = (EditText) v.findViewById(R.id.etArrive);
		etArrive.setOnClickListener(this);
		
		btnAppoint = (Button) v.findViewById(R.id.btnAppoint);
		btnAppoint.setOnClickListener(this);
		
		mMapView = (MapView) v.findViewById(R.id.mapView);
		rbianche=(RadioButton) v.findViewById(R.id.rbianche);
		rbTaxis = (RadioButton) v.findViewById(R.id.rbTaxis);
		rbVip=(RadioButton) v.findViewById(R.id.rbVip);
		rbVip.setOnClickListener(this);
		group = (RadioGroup) v.findViewById(R.id.group);
		group.setOnCheckedChangeListener(this);
		btnOrder=(Button) v.findViewById(R.id.btnOrder);
		btnOrder.setOnClickListener(this);
		// The order button starts hidden, so its WaitActivity branch in onClick runs only if
		// something else shows it.
		btnOrder.setVisibility(View.GONE);
	}
	
	/**
	 * The zoom of 17 set here is followed by a zoom of 15 in locate, and mCurrentMode is only
	 * applied when locate builds the location configuration.
	 */
	private void initMap(){
		mBaiduMap = mMapView.getMap();
		mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
		mBaiduMap.setMyLocationEnabled(true);
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(17);
		if (mMapView != null) {
			mBaiduMap.animateMapStatus(u);
		}
		//去除缩放按钮  
		ZoomControls zoomControls = (ZoomControls) mMapView.getChildAt(2);  
		zoomControls.hide();  
		mMapView.removeViewAt(1);  
		mMapView.removeViewAt(2);  
		//开始定位
		locate();
	}
	
	//开始定位并设置定位图层
	public void locate(){
		/**
		 * 实现定位
		 */
		mLocClient = new LocationClient(context);
		mLocClient.registerLocationListener(myListener);
		// A map tap hides the pickup info window; POI taps return false, so they are not consumed.
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}
			@Override
			public void onMapClick(LatLng point) {
				mBaiduMap.hideInfoWindow();
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A scan span of 0 asks for a single fix rather than periodic updates, so later fixes come
		// only from requestLocClick.
		option.setScanSpan(0);
		mLocClient.setLocOption(option);
		mLocClient.start();
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(15);
		if (mMapView != null) {
			mBaiduMap.animateMapStatus(u);
		}
		mCurrentMarker=BitmapDescriptorFactory.fromResource(R.drawable.shuttle_map_location);
		// The location layer follows the position with the custom icon, and the true argument
		// enables the direction arrow.
		mBaiduMap
			.setMyLocationConfigeration(new MyLocationConfiguration(
					mCurrentMode, true, mCurrentMarker));
	}
	
	/**
	 * Receives fixes from mLocClient; onReceivePoi does nothing.
	 */
	private class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			
		}
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				Log.i(TAG, "定位经纬度：" + location.getLatitude() + location.getLongitude());
				// Longitude and latitude are stored as strings in loc_x and loc_y, and the driver
				// query for the current order type runs, only for a real fix.
				if (location.getLongitude() != 0.0 && location.getLongitude() !=  Double.MIN_VALUE) {
					loc_x = String.valueOf(location.getLongitude());
					loc_y = String.valueOf(location.getLatitude());
					getDriverList(loc_x, loc_y);
				}
				// The first fix clears the whole map; later fixes only remove the previous marker,
				// so driver markers added in the meantime stay.
				if (mMarker != null) {
					mMarker.remove();
				} else {
					mBaiduMap.clear();
				}
				mMarker = BaiduMapUtilByRacer.showMarkerByResource(
						location.getLatitude(), location.getLongitude(),
						R.drawable.ic_location, mBaiduMap, 0, true);
				// Message 1 goes through the handler, which builds the info window only once loc_y
				// is set.
				handler.sendMessage(handler.obtainMessage(1));
			}
		}
	}
	
	/**
	 * A new helper is made for each query, and the type sent is the one current when the fix
	 * arrives.
	 */
	private void getDriverList(String loc_x, String loc_y) {
		WuwuClientHelper helper=new WuwuClientHelper();
		helper.getDriverList(loc_x, loc_y,type, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] content) {
				hidDialog();
				// The bytes are decoded with the platform default charset before fastjson maps
				// them onto ShuttleBusListBean.
				String response = new String(content);
				ShuttleBusListBean r = JSON.parseObject(response, ShuttleBusListBean.class);
				if(r.ok()){
					// The server message is toasted in both branches, but markers are drawn only
					// when ok() is true.
					Tools.toast(context, r.msg);
					initDriverOverLay(r.data);
				}else{
					Tools.toast(context, r.msg);
				}
			}
			
		});
	}
	
	/**
	 * One ImageView is shared, but a fresh bitmap is made from it for each driver; the last bitmap
	 * and option remain in the fields.
	 */
	private void initDriverOverLay(List<ShuttleBusDetailBean> data) {
		if (mMapView != null && data.size() != 0) {
			ImageView view = new ImageView(context);
			view.setImageResource(R.drawable.map_overlay_icon);
			for (int i = 0; i < data.size(); i++) {
				if (data.get(i).loc_y != null) {
					// Entries with null loc_y are skipped, and loc_y/loc_x are parsed as
					// latitude/longitude.
					LatLng latLng = new LatLng(Double.parseDouble(data.get(i).loc_y), Double.parseDouble(data.get(i).loc_x));
					bitmap=BitmapDescriptorFactory.fromView(view);
					option = new MarkerOptions().position(latLng).icon(bitmap);
					Marker marker = (Marker) mBaiduMap.addOverlay(option);
					// The z-index is the list index, so for three drivers whose second has null
					// loc_y, markers get z 0 and 2.
					marker.setZIndex(i);
				}
			}
		} 
	}

	public void requestLocClick() {
		if (mLocClient != null) {
			if (mLocClient.isStarted()) {// 定位客户端已启动时才请求定位
				mLocClient.requestLocation();
			}
		}
		// The toast appears even when no request was made because the client is missing or not
		// started.
		Tools.toast(context, "正在定位……");
	}
	
	//动态获取所在位置地址
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 waits for a fix that set loc_x and loc_y.
			if (msg.what == 1 && loc_y != null) {
				// Message 1 inflates a new popup for each fix; message 2 only updates the text
				// views kept from the last message 1, so it relies on one having run.
				popView=inflater.inflate(R.layout.pop_show_location, null);
				tvArrivepop=(TextView) popView.findViewById(R.id.tvArrivepop);
				tvArrivepop.setVisibility(View.VISIBLE);
				tvgoAddr=(TextView) popView.findViewById(R.id.tvgoAddr);
				if (StringUtil.isBlank(address1)) {
					address1=locInfo.addr;
					tvgoAddr.setText(address1);
				} else {
					tvgoAddr.setText(address1);
				}
				// loc_y is latitude and loc_x is longitude, so the LatLng arguments are in that
				// order.
				LatLng ll=new LatLng(Double.parseDouble(loc_y), Double.parseDouble(loc_x));
				// The y offset of -25 moves the window up from the fix point.
				mInfoWindow=new InfoWindow(popView, ll, -25);
				mBaiduMap.showInfoWindow(mInfoWindow);
				// Tapping the popup opens the pickup picker, whose result comes back as MAP1.
				popView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(context,LocationNewActivity.class);
						startActivityForResult(intent, MAP1);
					}
				});
			} else if (msg.what == 2) {
				tvgoAddr.setText(address1);
				tvArrivepop.setText(addrLocation);
			}
		}
	};
	View popView;
	private TextView tvArrivepop;
	private TextView tvgoAddr;

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnLocation:
			requestLocClick();
			break;
		
		// It uses type "3" and passes the start, the destination and both coordinate pairs to
		// AppointTimeCarActivity, once a fix or pickup point exists.
		case R.id.rbVip:
			type="3";
			if (loc_x == null) {
				Tools.toast(context, "请等待获取位置信息");
				break;
			}
			Intent intent=new Intent(getActivity(),AppointTimeCarActivity.class);
			intent.putExtra("start_address", address1);
			intent.putExtra("end_address", addrName);
			// my_lon and my_lat are parsed back into Double extras, while arrive_lon and
			// arrive_lat go as the String fields.
			intent.putExtra("my_lon", Double.valueOf(loc_x));
			intent.putExtra("my_lat", Double.valueOf(loc_y));
			intent.putExtra("arrive_lon", lon);
			intent.putExtra("arrive_lat", lats);
			startActivity(intent);
			break;
			
		case R.id.btnOrder:
			Intent i=new Intent(context,WaitActivity.class);
			startActivity(i);
			break;
			
		case R.id.etArrive:
			Intent intent2=new Intent(context,SelecetAddrAsInputActivity.class);
			// The current order type goes to SelecetAddrAsInputActivity, and its result comes back under
			// request code MAP.
			intent2.putExtra("order_type", type);
			startActivityForResult(intent2, MAP);
			break;
			
		// This booking passes only the pickup address and its coordinates, with no destination.
		case R.id.btnAppoint:
			if (loc_x == null) {
				Tools.toast(context, "请等待获取位置信息");
				break;
			}
			Intent intent3=new Intent(context,AppointTimeCarActivity.class);
			intent3.putExtra("start_address", address1);
			intent3.putExtra("my_lat", Double.valueOf(loc_y));
			intent3.putExtra("my_lon", Double.valueOf(loc_x));
			startActivity(intent3);
			break;
			
		case R.id.btnCancel:
			// btnCancel and btnOk exist only if openGPSSettings built the dialog, which also
			// assigns dialog.
			dialog.dismiss();
			break;
			
		case R.id.btnOk:
			Toast.makeText(context, "请开启GPS！", Toast.LENGTH_SHORT).show();
			Intent intent5=new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			// Request code 0 matches neither MAP nor MAP1, so onActivityResult ignores the return
			// from settings.
			startActivityForResult(intent5, 0);
			dialog.dismiss();
			break;
			
			default:break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results and results without data are ignored.
		if(Activity.RESULT_OK==resultCode){
			if(null!=data){
				switch(requestCode){
				case MAP:
					Bundle bundle=data.getExtras();
					String city=bundle.getString("city_string");//城市
					addrName=bundle.getString("addr_name_string");//地点名称
					String address=bundle.getString("addr_location_string");//详细地址
					// Bundle.getDouble returns 0.0 for a missing key, so an absent coordinate
					// becomes the string "0.0".
					lats=String.valueOf(bundle.getDouble("lat_string"));//目的地纬度
					lon=String.valueOf(bundle.getDouble("lon_string"));//目的地经度
					
					etArrive.setText(addrName);
					dbHelper=StartDBHelper.getIntance(context);//创建数据库对象
					// The destination is stored with longitude before latitude, matching the
					// parameter order here.
					dbHelper.insertStartAddr(addrName,address,city,lon,lats);//将结果插入数据库
					break;
					
				case MAP1:
					Bundle bundle1=data.getExtras();
					String city1=bundle1.getString("city_string");//城市
					address1=bundle1.getString("addr_name_string");//地点名称
					addrLocation=bundle1.getString("addr_location_string");//详细地址
					// The pickup point chosen in LocationNewActivity replaces the GPS coordinates, so
					// later intents send the chosen point as my_lon and my_lat.
					loc_x = String.valueOf(bundle1.getDouble("lon_string"));//经度
					loc_y = String.valueOf(bundle1.getDouble("lat_string"));//纬度
					// Message 2 refreshes the popup with the new pickup name and detailed address.
					handler.sendMessage(handler.obtainMessage(2));
					break;
				}
			}
		}
	}
	
	//判断GPS是否打开
	private void openGPSSettings() {    
        LocationManager alm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);    
        // When GPS is off, the dialog's buttons are wired to onClick, where Ok opens location
        // settings and Cancel dismisses it.
        boolean gps_enabled = alm.isProviderEnabled(LocationManager.GPS_PROVIDER);  
        if (gps_enabled) {    
            Toast.makeText(context, "GPS模块正常", Toast.LENGTH_SHORT).show();    
        } else {
        	//弹出对话框是否要打开GPS
    		dialog=DialogUtil.gpsDialog(context);
    		btnCancel=(Button) dialog.findViewById(R.id.btnCancel);
    		btnOk=(Button) dialog.findViewById(R.id.btnOk); 
    		btnCancel.setOnClickListener(this);
    		btnOk.setOnClickListener(this);
        }   
    }
	
	@Override
	public void onPause() {
		// The map view is paused and resumed together with the fragment, so map rendering follows
		// its lifecycle.
		mMapView.onPause();
		super.onPause();
		Log.e("TAG","onPause");
	}
	
	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
		Log.e("TAG","onResume");
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Log.e("TAG", "onStart");
	}
	
	@Override
	public void onDestroy() {
		// Location stops and pending messages are dropped, then the location layer is disabled
		// before the map view is destroyed. Fields are then nulled so the fragment drops its
		// references to the map objects.
		mLocClient.unRegisterLocationListener(myListener);
		mLocClient.stop();
		handler.removeCallbacksAndMessages(null);
		if (mBaiduMap != null) {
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
		Log.e("TAG","onDestroy");
	}

	//根据选中的按钮设置订单类型
	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int which) {
		// A new type affects only the next driver query and address picker; markers already drawn
		// stay as they are.
		switch(which){
		case R.id.rbianche:
			type="1";
			break;
					
		case R.id.rbTaxis:
			type="2";
			break;
		
		// The booking itself is opened by onClick, which every tap on rbVip reaches.
		case R.id.rbVip:
			type="3";
			break;
		}
	}

	
}
