/*
 * Runs the main map screen: it shows the user's position, the drivers near it for the chosen
 * service type, and a pop-up naming the pickup address, and it opens the address, booking and
 * order screens. onCreate places the side menu fragment and calls initMap, which binds the views
 * and calls locate to request a location fix. Each fix reaches MyLocationListenner, which stores
 * it in loc_x/loc_y, asks the server for drivers through getDriverList, and redraws the pickup
 * marker through intMapShowPop. intMapShowPop then posts message 1 to handler, which builds the
 * pop-up. The fields loc_x, loc_y, address1 and type are shared by these steps and by the onClick
 * and onActivityResult branches.
 */
package com.quametec.wuwu_client.slide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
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
import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.WuApplication;
import com.quametec.wuwu_client.activity.home.SelecetAddrAsInputActivity;
import com.quametec.wuwu_client.activity.home.AppointTimeCarActivity;
import com.quametec.wuwu_client.activity.home.LocationNewActivity;
import com.quametec.wuwu_client.activity.home.MenuFragment;
import com.quametec.wuwu_client.activity.home.WaitActivity;
import com.quametec.wuwu_client.base.BaiduMapUtilByRacer;
import com.quametec.wuwu_client.bean.LocInfo;
import com.quametec.wuwu_client.bean.ShuttleBusDetailBean;
import com.quametec.wuwu_client.bean.ShuttleBusListBean;
import com.quametec.wuwu_client.db.StartDBHelper;
import com.quametec.wuwu_client.help.WuwuClientHelper;
import com.quametec.wuwu_client.util.AndroidUtil;
import com.quametec.wuwu_client.util.DialogUtil;
import com.quametec.wuwu_client.util.SharedPrefUtil;
import com.quametec.wuwu_client.util.StringUtil;
import com.quametec.wuwu_client.util.Tools;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuIcon;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 主界面
 *
 */
@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Drawer whose menu_layout child holds the MenuFragment; btnLeft and the home action open and
	 * close it.
	 */
	private DrawerLayout mDrawerLayout;// 抽屉视图实现布局
	private LinearLayout menu_layout;// 菜单布局
	/**
	 * True while the menu drawer is open. Only DrawerLayoutStateListener sets it, and the toggles
	 * read it to choose between opening and closing.
	 */
	private boolean isDirection_left = false;
	private boolean isDirection_right = false;
	/**
	 * The drawer view touched last. The toggles act only when it is menu_layout, which onCreate
	 * sets at start.
	 */
	private View showView;
	private MaterialMenuIcon mMaterialMenuIcon;
	private String[] mMenuTitles;

	private Button btnLeft;
	private TextView tvTitle;
	private EditText etArrive;
	/**百度地图部分*/
	private Button btnLocation;
	private BitmapDescriptor bitmap;
	private RadioGroup group;
	private RadioButton rbTaxis, rbVip,rbianche;
	/**
	 * Request codes for onActivityResult: MAP returns a destination from
	 * SelecetAddrAsInputActivity, and MAP1 returns a new pickup point from LocationNewActivity.
	 */
	private static final int MAP = 101;
	private static final int MAP1 = 102;

	private MapView mMapView = null;// 地图视图
	private BaiduMap mBaiduMap = null;
	private LatLng ll;
	private Marker mMarker = null;
	// 记录起点和目的地的经纬度
	private String lats;
	/**
	 * lats and lon hold the MAP destination as decimal strings, so 39.9 becomes "39.9". The rbVip
	 * branch adds arrival extras only when lon is non-empty.
	 */
	private String lon;
	private String latDes;
	private String lonDes;
	private MarkerOptions option;
	
	private LocationClient mLocClient = null;// 开启定位
	/**
	 * Created with the activity, so it exists before locate registers it and before onDestroy
	 * unregisters it.
	 */
	private MyLocationListenner myListener = new MyLocationListenner();// 监听反馈定位数据
	private MyLocationData locData;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	private BitmapDescriptor mCurrentMarker;
	private LayoutInflater inflater;// 弹出气泡
	private InfoWindow mInfoWindow;// 弹层气泡
	/**
	 * Inflated again on each message 1. tvgoAddr points into the newest copy, so message 2 can
	 * only update text after a message 1 has run.
	 */
	View popView;// 弹层气泡布局
	private TextView tvgoAddr;

	private String addrLocation;
	String addrName;
	private String address1;
	/**
	 * Loaded from shared preferences in initMap. Its addr is the fallback pickup text when
	 * address1 is blank.
	 */
	private LocInfo locInfo;
	private StartDBHelper dbHelper;
	private float lat;
	private float lng;
	boolean isFirstLoc = true;
	
	private Dialog dialog;
	private Button btnOk,btnCancel;
	
	/**
	 * The order matters here: the menu fragment is placed first, then initMap binds the map and
	 * starts locating, and then the GPS check may build a dialog whose buttons route to onClick.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		inflater = LayoutInflater.from(this);
		
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		menu_layout = (LinearLayout) findViewById(R.id.menu_layout);
		showView = menu_layout;
		// 使用替换的方式为菜单生成Fragment，避免在DrawerLayout中添加View
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		MenuFragment fragment = new MenuFragment();
		ft.replace(R.id.menu_layout, fragment);
		ft.commit();
		// 关闭菜单
		mDrawerLayout.closeDrawer(menu_layout);
		
		initMap();
		openGPSSettings();
		MobclickAgent.setDebugMode(true);
		UmengUpdateAgent.update(this);
		// Lets the update check run on any network type, not only on Wi-Fi.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		// 添加正在执行的Activity队列
		((WuApplication)getApplicationContext()).addActivity(this);
	}

	/**
	 * 判断GPS是否打开，如果没有打开，弹出开启GPS的对话框
	 */
	private void openGPSSettings() {
		LocationManager alm = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		// With the GPS provider already on, the method only shows a toast. Otherwise the dialog's
		// buttons are wired to this activity's onClick under the ids btnCancel and btnOk.
		if (alm.isProviderEnabled(LocationManager.GPS_PROVIDER)){
			Toast.makeText(this, "GPS模块正常", Toast.LENGTH_SHORT).show();
			return;
		}
		// Kept in a field so the btnCancel and btnOk branches of onClick can dismiss it.
		dialog = DialogUtil.gpsDialog(this);
		btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		btnOk = (Button) dialog.findViewById(R.id.btnOk);
		btnCancel.setOnClickListener(this);
		btnOk.setOnClickListener(this);
	}

	/**
	 * Builds a HomeFragment whose "key" argument is the menu title for positions 0 to 3. Any other
	 * position gets an empty Bundle. The content frame is then replaced, and setTitle still
	 * indexes mMenuTitles with position, so position must be a valid index into it.
	 */
	@SuppressLint("NewApi")
	private void selectItem(int position) {
		Fragment fragment = new HomeFragment();
		Bundle args = new Bundle();
		switch (position) {
		case 0:
			args.putString("key", mMenuTitles[position]);
			break;
		case 1:
			args.putString("key", mMenuTitles[position]);
			break;
		case 2:
			args.putString("key", mMenuTitles[position]);
			break;
		case 3:
			args.putString("key", mMenuTitles[position]);
			break;
		default:
			break;
		}
		fragment.setArguments(args);
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction()
				.replace(R.id.content_frame, fragment).commit();
		// 更新选择位置的title，然后关闭抽屉导航
		setTitle(mMenuTitles[position]);
		mDrawerLayout.closeDrawer(menu_layout);
	}

	/**
	 * The home action toggles the drawer the same way btnLeft does. The method always returns
	 * super's result.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			if (showView == menu_layout) {
				if (!isDirection_left)
					mDrawerLayout.openDrawer(menu_layout);
				else
					mDrawerLayout.closeDrawer(menu_layout);
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * 初始化地图
	 */
	private void initMap() {
		locInfo = SharedPrefUtil.getLocInfo(this);
		LinearLayout content_frame = (LinearLayout) findViewById(R.id.content_frame);

		tvTitle = (TextView) content_frame.findViewById(R.id.tvTitle);
		tvTitle.setText(getString(R.string.app_name));
		etArrive = (EditText) content_frame.findViewById(R.id.etArrive);
		etArrive.setOnClickListener(this);
		
		btnLeft = (Button)content_frame.findViewById(R.id.btnLeft);
		btnLeft.setBackgroundResource(R.drawable.menu_left);
		btnLeft.setOnClickListener(this);

		group = (RadioGroup)content_frame.findViewById(R.id.group);
		group.setOnCheckedChangeListener(this);
		rbianche = (RadioButton)content_frame.findViewById(R.id.rbianche);
		rbTaxis = (RadioButton) content_frame.findViewById(R.id.rbTaxis);
		rbVip = (RadioButton) content_frame.findViewById(R.id.rbVip);
		rbianche.setOnClickListener(this);
		rbTaxis.setOnClickListener(this);
		rbVip.setOnClickListener(this);

		btnLocation = (Button)content_frame.findViewById(R.id.btnLocation);
		btnLocation.setOnClickListener(this);
		
		mMapView = (MapView) content_frame.findViewById(R.id.mapView);
		mBaiduMap = mMapView.getMap();
		// Must be set before locate() passes mCurrentMode into MyLocationConfiguration; otherwise
		// that call would receive null.
		mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
		mBaiduMap.setMyLocationEnabled(true);
		
		// 设置缩放比例
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(17f);
		if (mMapView != null)
			mBaiduMap.animateMapStatus(u);
		// The zoom control is found by child index 2 and hidden.
		ZoomControls mZoom = (ZoomControls) mMapView.getChildAt(2);
		// 隐藏百度地图缩放控件
		mZoom.hide();
		// Removing index 1 shifts the later children down by one, so the next removeViewAt(2)
		// removes the view that was at index 3 before.
		mMapView.removeViewAt(1);
		mMapView.removeViewAt(2);
		locate();
	}

	/**
	 * 进入应用启动定位
	 */
	public void locate() {
		// A new client is made on each call. locate runs once from initMap, and btnLocation later
		// reuses this client through requestLocation.
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开GPS
		option.setCoorType("bd09ll"); // 设置坐标类型
		// With a scan span of 0, the position is not tracked continuously; btnLocation asks for
		// another fix on demand.
		option.setScanSpan(0);// 只定位一次
		mLocClient.setLocOption(option);
		mLocClient.start();
		// 设置缩放比例
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(15f);
		// Issued after initMap's zoom of 17, so this zoom of 15 is the later request.
		if (mMapView != null)
			mBaiduMap.animateMapStatus(u);
		// ic_location becomes the own-location icon, used with FOLLOWING mode and direction
		// enabled.
		mCurrentMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.ic_location);
		mBaiduMap
				.setMyLocationConfigeration(new MyLocationConfiguration(
						mCurrentMode, true, mCurrentMarker));
	}
	/**
	 * Keeps a single pickup marker: the previous one is removed before a new one is placed at
	 * lat,lng. Message 1 then rebuilds the pop-up, which is positioned from loc_x/loc_y rather
	 * than from these arguments.
	 */
	private void intMapShowPop(double lat, double lng) {
		// 显示上车点标记
		if (mMarker != null)
			mMarker.remove();
		mMarker = BaiduMapUtilByRacer.showMarkerByResource(lat,
				lng, R.drawable.ic_call_loc, mBaiduMap,5 * 60 * 1000, true);
		handler.sendMessage(handler.obtainMessage(1));
	}
	/**
	 * loc_x holds the longitude and loc_y the latitude, as decimal strings. Both stay null until
	 * the first accepted fix or a MAP1 result, and several onClick branches do nothing until then.
	 * locLat and locLng are the same fix as doubles.
	 */
	String loc_x,loc_y;
	double locLat,locLng;
	/**
	 * "1", "2" or "3", set by the radio buttons. It is sent with each driver request and picks the
	 * driver icon.
	 */
	String type = "1";
	Marker marker = null;
	/**
	 * Every driver overlay currently added, so the next reply can remove them all.
	 */
	List<Marker> markers = new ArrayList<Marker>();
	/**
	 * 加载司机列表的覆盖物到地图上
	 * @param loc_x
	 * @param loc_y
	 */
	private void getDriverList(String loc_x,String loc_y) {
		// The parameters shadow the fields of the same name. The current type is sent with the
		// position. The reply bytes are decoded with the platform's default charset before being
		// parsed as JSON.
		new WuwuClientHelper().getDriverList(loc_x, loc_y,type,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String json = new String(arg2);
				Log.i("getDriverList", json);
				ShuttleBusListBean listBean = JSON.parseObject(json, ShuttleBusListBean.class);
				// When the reply is not ok, the driver markers are removed. Failed requests are
				// ignored, so the map keeps whatever it showed before.
				if(listBean.ok()){
					initDriverOverLay(listBean.data);
				}else{
					for(Marker m : markers)
						m.remove();
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
			}
		});
	}
	/**
	 * 向地图上添加司机列表的覆盖物
	 * @param data
	 */
	private void initDriverOverLay(List<ShuttleBusDetailBean> data) {
		// An empty list returns early, so the old driver markers stay on the map when the server
		// returns none. Otherwise all tracked markers are removed and rebuilt from data.
		if(mMapView==null || data.size()==0) return;
        // add marker overlay
        for(Marker m : markers)
        	m.remove();
        markers.clear();
        bitmap = null;
        for(int i=0;i<data.size();i++){
        	// Drivers without loc_y are skipped. loc_y is parsed as the latitude and loc_x as the
        	// longitude, so loc_x "116.40" and loc_y "39.91" give LatLng(39.91, 116.40).
        	// Non-numeric text makes Double.parseDouble throw.
        	if(data.get(i).loc_y!=null){
        		 ImageView view = new ImageView(this);
        	        LatLng latLng = new LatLng(Double.parseDouble(data.get(i).loc_y),Double.parseDouble(data.get(i).loc_x));
        	        // The icon depends on type: "1" gives map_overlay_icon, "2" gives icon_taxis_,
        	        // and any other value, such as "3", gives icon_vip.
        	        if(type.equals("1"))
        	        	view.setImageResource(R.drawable.map_overlay_icon);
        	        else if(type.equals("2"))
        	        	view.setImageResource(R.drawable.icon_taxis_);
        	        else
        	        	view.setImageResource(R.drawable.icon_vip);
        	        // Renders a fresh ImageView into a bitmap descriptor for each driver.
        	        bitmap = BitmapDescriptorFactory.fromView(view);
                    option = new MarkerOptions().position(latLng).icon(bitmap);
                    // marker keeps the last overlay added in this loop, and markers all of them.
                    marker= (Marker) (mBaiduMap.addOverlay(option));
                    markers.add(marker);
                    // The i-th driver gets z-index i, so drivers later in the list get higher
                    // indices.
                    marker.setZIndex(i);
        	}
        }
	}

	// 获取 组件Activity订单表信息返回的结果
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 结果码为成功时
		if (Activity.RESULT_OK == resultCode && null != data) {
			// Only RESULT_OK results with data reach this switch; a cancelled screen changes
			// nothing.
			switch (requestCode) {
			case MAP: {
				Bundle bundle = data.getExtras();
				bundle.getString("city_string");
				addrName = bundle.getString("addr_name_string");
				bundle.getString("addr_location_string");
				// A missing key reads as 0.0 from the Bundle, which gives the string "0.0".
				lats = String.valueOf(bundle.getDouble("lat_string"));
				lon = String.valueOf(bundle.getDouble("lon_string"));
				etArrive.setText(addrName);
				handler.sendMessage(handler.obtainMessage(1));
				break;
			}
			// Replaces the pickup point: the chosen coordinates overwrite the loc_x/loc_y from
			// GPS, so later driver requests and the pop-up use them. The map is recentred and the
			// pop-up rebuilt. The next accepted fix overwrites them again.
			case MAP1: {
				Bundle bundle = data.getExtras();
				bundle.getString("city_string");
				address1 = bundle.getString("addr_name_string");
				addrLocation = bundle.getString("addr_location_string");
				loc_x = String.valueOf(bundle.getDouble("lon_string"));
				loc_y = String.valueOf(bundle.getDouble("lat_string"));
				etArrive.setText(addrName);
				LatLng ll = new LatLng(bundle.getDouble("lat_string"), bundle.getDouble("lon_string"));
                MapStatusUpdate u = MapStatusUpdateFactory
                        .newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
				handler.sendMessage(handler.obtainMessage(1));
				break;
			}
			default:
				break;
			}
		}
	}
	
	/**
	 * Handles clicks from the toolbar, the radio buttons, the destination field and the GPS dialog
	 * buttons.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//百度定位按钮
		case R.id.btnLocation:
			// Asks the client started in locate for a new fix, which arrives in
			// MyLocationListenner.
			mLocClient.requestLocation();
			Tools.toast(this, "正在定位……");
			break;
		case R.id.rbianche:
			// Requests type 1 drivers again. The old markers are swapped when initDriverOverLay
			// handles a non-empty reply.
			type = "1";
			getDriverList(loc_x, loc_y);
			intMapShowPop(locLat, locLng);
			break;
		case R.id.rbTaxis:
			if(marker!=null)
				marker.remove();
			// clear removes every overlay, both driver and pickup markers, before the type 2
			// request. intMapShowPop then places a new pickup marker.
			mBaiduMap.clear();
			type = "2";
			getDriverList(loc_x, loc_y);
			intMapShowPop(locLat, locLng);
			break;
		case R.id.rbVip:
			try {
				type = "3";
				// Requires a fix. A string that is not a number makes Double.valueOf throw, and
				// the catch below only logs it.
				if(!TextUtils.isEmpty(loc_x)){
					Intent intent1 = new Intent(MainActivity.this,AppointTimeCarActivity.class);
					intent1.putExtra("start_address", address1);
					intent1.putExtra("end_address",addrName);
					intent1.putExtra("my_lon",Double.valueOf(loc_x));
					intent1.putExtra("my_lat", Double.valueOf(loc_y));
					// The arrival extras are added only after a MAP destination pick, and they are
					// passed as strings rather than doubles.
					if(!TextUtils.isEmpty(lon)){
						intent1.putExtra("arrive_lon", lon);
						intent1.putExtra("arrive_lat",lats);
					}
					startActivity(intent1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		//菜单订单，跳转到等待订单页面
		case R.id.btnOrder:
			Intent intent = new Intent(MainActivity.this,WaitActivity.class);
			startActivity(intent);
			break;
		case R.id.etArrive:
			try {
				// The address search opens only after a fix, and its result comes back under MAP.
				if(!TextUtils.isEmpty(loc_x)){
					Intent intent2 = new Intent(MainActivity.this,SelecetAddrAsInputActivity.class);
					intent2.putExtra("order_type", type);
					intent2.putExtra("my_lon", Double.valueOf(loc_x));
					intent2.putExtra("my_lat", Double.valueOf(loc_y));
					intent2.putExtra("start_address", address1);
					startActivityForResult(intent2, MAP);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.btnAppoint:
			// Converts loc_y and loc_x straight to doubles, with no empty check before the
			// conversion.
			Intent intent3 = new Intent(MainActivity.this,AppointTimeCarActivity.class);
			intent3.putExtra("start_address", address1);
			intent3.putExtra("my_lat", Double.valueOf(loc_y));
			intent3.putExtra("my_lon", Double.valueOf(loc_x));
			startActivity(intent3);
			break;
		case R.id.btnLeft:
			if (showView == menu_layout) {
				if (!isDirection_left)
					mDrawerLayout.openDrawer(menu_layout);
				else
					mDrawerLayout.closeDrawer(menu_layout);
			}
			break;
		case R.id.btnCancel:
			dialog.dismiss();
			break;
		// Opens the system location settings. The result comes back with request code 0, which
		// onActivityResult passes to its default branch.
		case R.id.btnOk:
			Toast.makeText(this, "请开启GPS！", Toast.LENGTH_SHORT).show();
			Intent intent0 = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivityForResult(intent0, 0);
			dialog.dismiss();
			break;
		default:
			break;
		}

	}

	/**
	 * Each radio button's selection is handled in onClick; this callback does nothing.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}
	
	/**
	 * Bound to the main thread's looper because it is created there. Message 1 rebuilds the
	 * pop-up; message 2 only rewrites its text.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 显示起点
			if (msg.what == 1) {
				popView = inflater.inflate(R.layout.pop_show_location, null);
				tvgoAddr = (TextView) popView.findViewById(R.id.tvgoAddr);
				// When address1 is blank, the saved locInfo address is copied into it, so later
				// messages and screens reuse that text.
				if(StringUtil.isBlank(address1)){
					address1 = locInfo.addr;
					tvgoAddr.setText("我从 " + address1 + " 上车");
				}else{
					tvgoAddr.setText("我从 " + address1 + " 上车");
				}
				// A fix that came back as Double.MIN_VALUE, or no fix yet, hides the pop-up instead
				// of placing it.
				if(!TextUtils.isEmpty(loc_y) && !loc_y.equals(String.valueOf(Double.MIN_VALUE))){
					LatLng ll = new LatLng(Double.parseDouble(loc_y), Double.parseDouble(loc_x));
					// The pop-up is anchored at the stored pickup point, with the given vertical
					// offset from it.
					mInfoWindow = new InfoWindow(popView, ll, -58);
					mBaiduMap.showInfoWindow(mInfoWindow);
					// Tapping the pop-up opens LocationNewActivity when a fix exists, and its
					// result is handled under MAP1.
					popView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(TextUtils.isEmpty(loc_x))
								return;
							Intent intent = new Intent(MainActivity.this, LocationNewActivity.class);
							startActivityForResult(intent, MAP1);
						}
					});
				}else{
					mBaiduMap.hideInfoWindow();
				}
			} else if (msg.what == 2) {
				tvgoAddr.setText("我从 " + address1 + " 上车");
			}
		};
	};

	/**
	 * Forwards the tapped list position to selectItem.
	 */
	private class DrawerItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			selectItem(position);
		}
	}

	/**
	 * Keeps isDirection_left and the menu icon's animation in step with the drawer.
	 */
	private class DrawerLayoutStateListener extends DrawerLayout.SimpleDrawerListener {

		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) {
			showView = drawerView;
			if (drawerView == menu_layout) {
				// While the drawer opens from closed, slideOffset 0.3 gives 0.3. While it closes
				// after being open, 0.3 gives 1.7, which runs the second half of the
				// burger-to-arrow animation.
				mMaterialMenuIcon.setTransformationOffset(
						MaterialMenuDrawable.AnimationState.BURGER_ARROW,
						isDirection_left ? 2 - slideOffset : slideOffset);
			}
		}

		@Override
		public void onDrawerOpened(View drawerView) {
			if (drawerView == menu_layout)
				isDirection_left = true;
		}

		@Override
		public void onDrawerClosed(View drawerView) {
			if (drawerView == menu_layout)
				isDirection_left = false;
		}
	}

	/**
	 * A back key press shows an exit confirmation. super is not called for that event, so the
	 * default back handling never runs. OK exits through AndroidUtil.exitApp, and other key events
	 * go to super.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder ab = new AlertDialog.Builder(MainActivity.this);
			ab.setTitle(R.string.msg);
			ab.setMessage(R.string.logout);
			ab.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
							// 注销并退出
							AndroidUtil.exitApp(MainActivity.this);
						}
					});
			ab.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
						}
					});
			AlertDialog alert = ab.create();
			alert.show();
			return false;

		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * onPause and onResume forward the lifecycle to the MapView, as the map view requires.
	 */
	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	/**
	 * The listener is unregistered and the client stopped before the map view is destroyed, so no
	 * new fix is handled once the map is gone.
	 */
	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mLocClient.unRegisterLocationListener(myListener);
		mLocClient.stop();
		mMapView.onDestroy();
		super.onDestroy();
	}

	/**
	 * 定位SDK监听函数
	 */
	private class MyLocationListenner implements BDLocationListener {
		/**
		 * A null location is ignored. Every other fix redraws the pickup marker, even when its
		 * coordinates are not accepted below.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			Log.i("TAG", "定位经纬度：" + location.getLatitude() + location.getLongitude());
			// loc_x and loc_y are kept only for a real fix, not 0.0 or Double.MIN_VALUE.
			if(location.getLongitude()!=0.0 && location.getLongitude()!=Double.MIN_VALUE){
				loc_x = String.valueOf(location.getLongitude());
				loc_y = String.valueOf(location.getLatitude());
				locLat = location.getLatitude();
				locLng = location.getLongitude();
				getDriverList(loc_x, loc_y);
			}
			// The first time, mMarker is null and the whole map is cleared. After that, only the
			// pickup marker is removed. The driver request started above completes later, so its
			// markers are added after this clear.
			if (mMarker != null) {
				mMarker.remove();
			} else {
				mBaiduMap.clear();
			}
			isFirstLoc = false;
			// Uses the raw fix, which may be 0.0. If no fix has ever been accepted, loc_y is still
			// null and the handler hides the pop-up instead.
			intMapShowPop(location.getLatitude(), location.getLongitude());
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
