/*
 * Shows the waiting screen after an order is placed: a map with the user's position and nearby
 * drivers, plus a two-minute countdown popup. Shortly after creation the handler shows the
 * countdown popup, and its MyCount timer polls the server for acceptance every third second.
 * Acceptance stops the timer and, while the screen is resumed, opens CurrentOrderDetailActivity.
 * If the countdown runs out, a no-driver dialog appears and the order is cancelled on the server.
 * A location fix places the user's marker and fetches drivers around it, and the title bar's right
 * button offers manual cancellation through a dialog.
 */
package com.quametec.wuwu_client.activity.home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import com.quametec.wuwu_client.WuApplication;
import com.quametec.wuwu_client.activity.profie.CurrentOrderDetailActivity;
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
 * 等待司机应答
 */
public class WaitActivity extends BaseActivity implements View.OnClickListener ,RadioGroup.OnCheckedChangeListener{

    /**
     * Request codes matched in onActivityResult: MAP saves a chosen start address in the local
     * database, and MAP1 fills the destination fields and coordinates.
     */
    private static final int MAP1 = 102;
    private static final int MAP = 101;
    private static final String TAG = "HomeActivity";
    private MapView mMapView = null;
    private Context context;
    private BaiduMap mBaiduMap;
    private Marker mMarker = null;
    private MyLocationData locData;
    private BitmapDescriptor mCurrentMarker;
    private TextView tvTitle,tvTime,tvStart,tvEnd,tvgoAddr,tvArrivepop;
    private Button btnleft,btnRight, btnOrder,btnOk,btnCancel;
    private String lats, lon,addrLocation,address1;
    private StartDBHelper dbHelper;
    boolean isFirstLoc = true;
    private float lat, lng;
    private LatLng ll;
    private String start_addr,end_addr;
    private LocationClient mLocClient=null;
    /**
     * Receives fixes from mLocClient; it is registered in locate and unregistered in onDestroy.
     */
    private MyLocationListenner myListener = new MyLocationListenner();
    private InfoWindow mInfoWindow;
    /**
     * order_id comes from the launching Intent's "Order_id" extra and is used by every server call
     * here; type is passed unchanged to the driver-list request.
     */
    private String order_id,type="1",lonDes,latDes;
    /**
     * Countdown driving the wait; each call to showPopupWindows or usePopup replaces it with a new
     * timer, so only the latest one is cancelled later.
     */
    private MyCount myCount;
    /**
     * dialog holds the GPS dialog from openGPSSettings, and nodriver_dialog holds the dialog shown
     * when the countdown ends.
     */
    private Dialog dialog,nodriver_dialog;
    private BitmapDescriptor bitmap;
    private LayoutInflater inflater;
    private MarkerOptions option;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.wait_order);
        // findView must run before initMap, because initMap reads mMapView, which findView looks
        // up.
        findView();
        initMap();
        // Message 1 makes the handler show the countdown popup 300 ms later; the countdown and
        // acceptance polling start only then.
        handler.sendMessage(handler.obtainMessage(1));
        locInfo =SharedPrefUtil.getLocInfo(context);
        ((WuApplication)getApplicationContext()).addActivity(this);
    }

    @SuppressLint("ResourceAsColor")
    private void findView() {
        // All three values come from the launching Intent; a missing extra leaves the text or
        // order_id null.
        start_addr = getIntent().getStringExtra("start_address");
        end_addr = getIntent().getStringExtra("end_address");
        order_id=getIntent().getStringExtra("Order_id");
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("等待应答");
        btnleft = (Button) findViewById(R.id.btnLeft);
        btnleft.setBackgroundResource(R.drawable.ic_left);
        // The back button stays hidden; MyCount only switches its clickability.
        btnleft.setVisibility(View.INVISIBLE);
        btnRight = (Button) findViewById(R.id.btnRight);
        btnRight.setOnClickListener(this);
        btnRight.setText("取消");
        btnRight.setTextColor(getResources().getColor(R.color.blue_box));
        mMapView = (MapView) findViewById(R.id.mapView);
        btnOrder = (Button) findViewById(R.id.btnOrder);
        btnOrder.setOnClickListener(this);
        btnOrder.setVisibility(View.GONE);
        tvStart = (TextView) findViewById(R.id.tvStart);
        tvEnd = (TextView) findViewById(R.id.tvEnd);
        tvStart.setText(start_addr);
        tvEnd.setText(end_addr);
        btnRight.setClickable(true);
    }
    /**
     * Shows show_time as a focusable drop-down below v's parent and, unlike showPopupWindows,
     * starts no countdown; the interceptor only logs and returns false, so touches go on to normal
     * handling.
     */
    private void showPopupWindow(View v) {  //v可以做为触发的button
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.show_time, null);
        PopupWindow popupWindow = new PopupWindow(popupWindow_view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("mengdd", "onTouch : ");
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent_white));
        // 显示在v的父级view下方
        popupWindow.showAsDropDown((View) v.getParent());
    }
    PopupWindow popup;
    /**
     * PopupWindow的使用
     */
    private void usePopup(final Button btn) {
        // Like showPopupWindows, but it places the popup at coordinates from
        // DialogUtil.calcPopupXY relative to btn, and its fresh MyCount overwrites myCount and
        // tvTime.
        ViewGroup rootView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.show_time, null);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        popup = new PopupWindow(this);
        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
        popup.setContentView(rootView);
        tvTime = (TextView) rootView.findViewById(R.id.tvTime);
        // 2 * 60 * 1000 = 120000 ms in total, with one tick every 1000 ms.
        myCount = new MyCount(2 * 60 * 1000, 1000);
        myCount.start();
        popup.setTouchable(true);
        popup.setOutsideTouchable(false);
        popup.setFocusable(false);
        int[] xy = DialogUtil.calcPopupXY(rootView, btn);
        getApplicationContext().getResources().getDisplayMetrics();
        popup.showAtLocation(btn, Gravity.NO_GRAVITY, xy[0], xy[1]);
    }
    /**
     * Built by DialogUtil; its btnOk and btnCancel route back to onClick, where btnOk also
     * finishes the activity.
     */
    private void showNoDriverDialog() {
        nodriver_dialog = DialogUtil.nodriverDialog(this);
        btnCancel = (Button) nodriver_dialog.findViewById(R.id.btnCancel);
        btnOk = (Button) nodriver_dialog.findViewById(R.id.btnOk);
        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);
    }
    Button btnCancelOrder,btnRepeat;
    Dialog cancelDialog;
    /**
     * Sends the cancel request for order_id with the stored member id and a fixed "0" argument,
     * showing the progress dialog until the reply. type only decides what happens on success: 1
     * (user-chosen cancel) finishes the activity, while 2 (timeout from MyCount.onFinish) keeps it
     * open so the no-driver dialog stays visible.
     */
    private void CancelOrder(String order_id, final int type) {
        String user_id = SharedPrefUtil.getMemberId(getApplicationContext());
        showDialog();
        WuwuClientHelper helper = new WuwuClientHelper();
        helper.getCancelOrder(order_id, user_id, "0", new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                hidDialog();
                Tools.toast(context, "服务器异常,请稍后再试");
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                hidDialog();
                // The cancel dialog is closed only on success; after a failure it stays open so
                // the user can try again.
                if (cancelDialog != null) {
                    cancelDialog.dismiss();
                }
                // The body is decoded with the platform default charset and parsed as CommonBean;
                // ok() decides success, otherwise its msg is shown.
                String response = new String(responseBody);
                CommonBean result = JSON.parseObject(response, CommonBean.class);
                if (result.ok()) {
                    Tools.toast(getApplicationContext(), "取消订单成功");
                    if (type ==1) {
                        finish();
                    }
                } else {
                    Tools.toast(getApplicationContext(), result.msg);
                }

            }
        });
    }
    boolean isflag=true;
    /**
     * Polled from MyCount.onTick. An ok reply counts as acceptance: stopping the timer ends
     * further polls and prevents the timeout cancellation, and if the screen is resumed the
     * activity opens CurrentOrderDetailActivity with order_id and finishes. Failures are ignored,
     * and the next poll three seconds later tries again.
     */
    private void getIsAcceptOrder() {
        String user_id = SharedPrefUtil.getMemberId(this);
        WuwuClientHelper helper = new WuwuClientHelper();
        helper.getIsAcceptOrder(order_id, user_id, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                CommonBean result = JSON.parseObject(response, CommonBean.class);
                if (result.ok()) {
                    isflag=false;
                    if (myCount != null) {
                        myCount.cancel();
                    }
                    // flag is false while paused, so an acceptance then only stops the timer and
                    // the screen stays put.
                    if (flag){
                        Intent intent = new Intent(WaitActivity.this, CurrentOrderDetailActivity.class);
                        intent.putExtra("order_id", order_id);
                        startActivity(intent);
                        finish();
                    }

                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    private void initMap() {
        mBaiduMap = mMapView.getMap();
        mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
        mBaiduMap.setMyLocationEnabled(true);
        // locate, called at the end, requests zoom 15 right after this zoom to 17.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(17.0f);
        if (mMapView != null) {
            mBaiduMap.animateMapStatus(msu);
        }
        // Relies on the MapView's child order: index 2 is cast to ZoomControls and hidden. After
        // removeViewAt(1), the later children shift down by one, so the next removeViewAt(2)
        // removes what was originally at index 3, not the zoom controls.
        ZoomControls zoomControls = (ZoomControls) mMapView.getChildAt(2);
        zoomControls.hide();
        mMapView.removeViewAt(1);
        mMapView.removeViewAt(2);
        locate();
    }

    public void locate() {
        // A scan span of 0 makes the client locate once after start; later fixes come only from
        // requestLocClick's requestLocation.
        mLocClient = new LocationClient(context);
        mLocClient.registerLocationListener(myListener);
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener()

        {
            @Override
            public void onMapClick(LatLng latLng) {
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // bd09ll coordinates match the Baidu map, so the fixes' latitude and longitude feed LatLng
        // directly.
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(0);
        mLocClient.setLocOption(option);
        mLocClient.start();
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
        if (mMapView != null) {
            mBaiduMap.animateMapStatus(msu);
        }
        mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.shuttle_map_location);
        // The FOLLOWING mode set in initMap is used here, with shuttle_map_location as the
        // location layer icon.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));
    }
    /**
     * Asks for drivers near loc_x (longitude) and loc_y (latitude) with type; failures are
     * ignored, and an ok reply's data is drawn by initDriverOverLay.
     */
    private void getDriverList(String loc_x,String loc_y) {
        WuwuClientHelper helper = new WuwuClientHelper();
        helper.getDriverList(loc_x, loc_y, type, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String response = new String(bytes);
                ShuttleBusListBean result = JSON.parseObject(response, ShuttleBusListBean.class);
                if (result.ok()) {
                    initDriverOverLay(result.data);
                }
            }
        });
    }
    /**
     * Adds one marker per driver whose loc_y is set, reading loc_y as latitude and loc_x as
     * longitude, so loc_x "116.4" and loc_y "39.9" give LatLng(39.9, 116.4). Nothing is drawn when
     * the map is gone or the list is empty, and no old markers are removed here.
     */
    private void initDriverOverLay(List<ShuttleBusDetailBean> data) {
        if (mMapView == null || data.size() == 0) {
        } else {
            // One ImageView is reused: fromView turns it into a new bitmap for each marker, and
            // the fields bitmap and option keep only the last one.
            ImageView icon = new ImageView(context);
            icon.setImageResource(R.drawable.map_overlay_icon);
            for (int i = 0; i < data.size(); i++) {
                ShuttleBusDetailBean busDetailBean = data.get(i);
                double latitude = 0, longitude = 0;
                String lat = busDetailBean.loc_y;
                String lon = busDetailBean.loc_x;
                if (data.get(i).loc_y != null) {
                    //司机位置
                    latitude = Double.parseDouble(lat);
                    longitude = Double.parseDouble(lon);
                    LatLng latLng1 = new LatLng(latitude, longitude);
                    bitmap = BitmapDescriptorFactory
                            .fromView(icon);
                    option = new MarkerOptions()
                            .position(latLng1)
                            .icon(bitmap);
                    Marker marker = (Marker) mBaiduMap.addOverlay(option);
                    // The z-index equals the list position, so later drivers draw above earlier
                    // ones.
                    marker.setZIndex(i);
                }
            }
        }
    }
    /**
     * Asks for another fix only if the client has started; the toast shows either way.
     */
    public void requestLocClick() {
        if (mLocClient != null && mLocClient.isStarted())
            mLocClient.requestLocation();
        Tools.toast(this, "正在定位……");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // btnRepeat and btnCancelOrder belong to the cancel dialog built in the btnRight case;
            // both cancel with type 1, so success finishes the activity.
            case R.id.btnRepeat:
                if (cancelDialog != null) {
                    cancelDialog.dismiss();
                }
                CancelOrder(order_id,1);
                break;
            case R.id.btnCancelOrder:
               CancelOrder(order_id,1);
                break;
            case R.id.btnRight:
                // A new dialog is built on every press, and cancelDialog points to the newest one,
                // which CancelOrder dismisses on success.
                cancelDialog= DialogUtil.CancelOrderDialog(context);
                btnCancelOrder=(Button) cancelDialog.findViewById(R.id.btnCancelOrder);
                btnCancelOrder.setOnClickListener(this);
                btnRepeat=(Button) cancelDialog.findViewById(R.id.btnRepeat);
                btnRepeat.setOnClickListener(this);
                break;
            // The GPS dialog from openGPSSettings uses the same btnCancel and btnOk ids, so its
            // button clicks land in these cases too.
            case R.id.btnCancel:
                //司机不能应答
                nodriver_dialog.dismiss();

                if (myCount != null) {
                    myCount.cancel();
                }
                break;
            case R.id.btnOk:
                //司机不能应答
                finish();
                // finish() only schedules destruction, so this dismiss and the timer cancel below
                // still run.
                nodriver_dialog.dismiss();
                if (myCount != null) {
                    myCount.cancel();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bundle bundle;
        // Only successful results that carry data are handled; other request codes fall through
        // the switch.
        if (RESULT_OK == resultCode && data != null) {
            switch (requestCode) {
                case MAP:
                    bundle = data.getExtras();
                    String cityString = bundle.getString("city_string");
                    String addrNameString = bundle.getString("addr_name_string");
                    String addrLocationString = bundle.getString("addr_location_string");
                    // Coordinates arrive as doubles and are kept as their string forms, so 39.9
                    // becomes "39.9".
                    lats = bundle.getDouble("lat_string") + "";
                    lon = bundle.getDouble("lon_string") + "";
                    dbHelper = StartDBHelper.getIntance(context);
                    // Saves the start address through the StartDBHelper instance, then reveals
                    // btnOrder.
                    dbHelper.insertStartAddr(addrNameString, addrLocationString, cityString, lon, lats);
                    btnOrder.setVisibility(View.VISIBLE);
                    break;
                case MAP1:
                    bundle = data.getExtras();
                    String cityString1 = bundle.getString("city_string");
                    address1= bundle.getString("addr_name_string");
                    addrLocation = bundle.getString("addr_location_string");
                    // A MAP1 result overwrites loc_x and loc_y, which location fixes also write,
                    // so whichever arrives last wins.
                    loc_x=bundle.getDouble("lon_string") + "";
                    loc_y=bundle.getDouble("lat_string") + "";
                    handler.sendMessage(handler.obtainMessage(2));
                    break;

            }
        }
    }
    /**
     * Toasts and returns when the GPS provider is on; otherwise it shows DialogUtil's GPS dialog
     * and rebinds btnCancel and btnOk to that dialog's buttons.
     */
    private void openGPSSettings() {
        LocationManager alm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (alm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Toast.makeText(context, "GPS模块正常", Toast.LENGTH_SHORT).show();
            return;
        }
        dialog = DialogUtil.gpsDialog(context);
        btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        btnOk = (Button) dialog.findViewById(R.id.btnOk);
        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);
    }

    /**
     * 倒计时
     */
    private class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Runs only when all two minutes pass without an accepted poll, because acceptance cancels
         * the timer. It re-enables the back button, shows the no-driver dialog and cancels with
         * type 2, so the activity stays open for the dialog.
         */
        @Override
        public void onFinish() {
            tvTime.setText("0s");
            btnleft.setClickable(true);
            showNoDriverDialog();
            CancelOrder(order_id, 2);
            // popView is nulled in onDestroy, hence the check.
            if (popView != null) {
                popView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Seconds are truncated, so 119999 ms shows "119s".
            tvTime.setText(millisUntilFinished / 1000 + "s");
            btnleft.setClickable(false);
            Log.i(TAG, "onTick" + millisUntilFinished / 1000);
            // 每3秒查询一次是否已接单
            if (millisUntilFinished / 1000 % 3 == 0) {
                // The check uses the truncated seconds, so ticks reading 117, 114 and 111 poll
                // while 116 and 115 don't, which gives about forty polls over two minutes.
                getIsAcceptOrder();
            }

        }
    }

    /**
     * Created on the main thread, so both messages run on the UI thread. Message 1 shows the
     * countdown popup after 300 ms, letting onCreate finish and the window attach first, because a
     * PopupWindow shown against an unattached view fails; the try/catch logs such a failure
     * instead of crashing. Message 2 shows the MAP1 result's name and address.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            showPopupWindows(btnRight);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                }, 300);

            } else if (msg.what == 2) {
                tvgoAddr.setText(address1);
                tvArrivepop.setText(addrLocation);
            }
        }
    };

    View view;
    View popView;
    PopupWindow timePopup;
    /**
     * Shows the show_time countdown centered over v, starts the two-minute MyCount and runs the
     * two loading animations; setTouchable(false) stops the popup from handling touches itself.
     */
    private void showPopupWindows(View v) {
        popView = LayoutInflater.from(this).inflate(R.layout.show_time, null);
        timePopup = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        timePopup.setTouchable(false);
        // tvTime is rebound to this popup's view, which MyCount writes on every tick.
        tvTime = (TextView) popView.findViewById(R.id.tvTime);
        myCount = new MyCount(2 * 60 * 1000, 1000);
        myCount.start();
        ImageView ivImg2 = (ImageView) popView.findViewById(R.id.ivImg2);

        Animation timeAnimation = AnimationUtils.loadAnimation(context, R.anim.time_loading_animation);
        ivImg2.startAnimation(timeAnimation);

        ImageView ivImg1 = (ImageView) popView.findViewById(R.id.ivImg1);

        Animation bigTimeAnimation = AnimationUtils.loadAnimation(context, R.anim.time_big_loading_animation);
        ivImg1.startAnimation(bigTimeAnimation);

        timePopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        timePopup.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        timePopup.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onPause() {
        // flag is false while the screen is paused and true again once it resumes.
        flag=false;
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        flag=true;
        mMapView.onResume();
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    /**
     * Read by getIsAcceptOrder to decide whether to open the order detail screen.
     */
    private boolean flag = true;
    // 定位监听类
    private class MyLocationListenner
            implements BDLocationListener {

        /**
         * A fix with longitude 0 or Double.MIN_VALUE is treated as invalid: no coordinates are
         * stored and no drivers are fetched, though the marker is still placed at the fix.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                Log.i(TAG, "定位经纬度：" + location.getLatitude() + location.getLongitude());
                if (location.getLongitude() != 0 && location.getLongitude() != Double.MIN_VALUE) {
                    loc_x = String.valueOf(location.getLongitude());
                    loc_y = String.valueOf(location.getLatitude());
                    getDriverList(loc_x, loc_y);
                }
                // On the first fix mMarker is null, so the whole map is cleared, together with any
                // overlays already drawn; later fixes remove only the previous user marker.
                if (mMarker != null) {
                    mMarker.remove();
                } else {
                    mBaiduMap.clear();
                }
                // The returned marker is kept so the next fix can remove it.
                mMarker = BaiduMapUtilByRacer.showMarkerByResource(location.getLatitude(), location.getLongitude(), R.drawable.ic_location, mBaiduMap, 0, true);
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    @Override
    public void onDestroy() {
        // 退出时销毁定位
        mLocClient.unRegisterLocationListener(myListener);
        mLocClient.stop();
        if (timePopup != null) {
            timePopup.dismiss();
        }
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
        // myCount is still null if the popup was never shown, for example when the activity is
        // destroyed within 300 ms of creation.
        if (myCount != null) {
            myCount.cancel();
        }
        System.gc();
        Log.e("TAG", "onDestroy");
    }

    private LocInfo locInfo;
    /**
     * Longitude and latitude strings, written by each valid location fix and by a MAP1 result.
     */
    String loc_x, loc_y;

    /**
     * Set to FOLLOWING in initMap before locate reads it.
     */
    private MyLocationConfiguration.LocationMode mCurrentMode;

    /**
     * Only rbVip reacts, by opening AppointTimeCarActivity; any other id does nothing.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.rbVip:
                Intent intent= new Intent(context,AppointTimeCarActivity.class);
                startActivity(intent);
                break;
        }
    }

}
