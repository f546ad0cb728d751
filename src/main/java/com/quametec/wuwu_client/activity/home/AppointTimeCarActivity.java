/*
 * Collects a pickup point, a destination, a car class, an optional extra fee and an appointment
 * time, then estimates a fare and submits a scheduled order. Addresses come from the launching
 * intent or from an address picker started for a result. Whenever both ends are known, a driving
 * route search runs, and its callback stores the trip's minutes and kilometres in the fields that
 * getPrice later sends to the server. The time popup's wheels feed the confirm branch of onClick,
 * which checks the chosen slot and then fills tvTime and appo_time. Sending needs a destination
 * and a chosen time; on success the wait screen opens with the new order id.
 */
package com.quametec.wuwu_client.activity.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.WuApplication;
import com.quametec.wuwu_client.base.BaseActivity;
import com.quametec.wuwu_client.bean.CommonBean;
import com.quametec.wuwu_client.bean.LocInfo;
import com.quametec.wuwu_client.db.StartDBHelper;
import com.quametec.wuwu_client.help.WuwuClientHelper;
import com.quametec.wuwu_client.time.NumericWheelAdapter;
import com.quametec.wuwu_client.time.OnWheelChangedListener;
import com.quametec.wuwu_client.time.StrericWheelAdapter;
import com.quametec.wuwu_client.time.WheelView;
import com.quametec.wuwu_client.util.DateUtil;
import com.quametec.wuwu_client.util.SharedPrefUtil;
import com.quametec.wuwu_client.util.StringUtil;
import com.quametec.wuwu_client.util.Tools;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;

/**
 * 预约专车
 */
@SuppressWarnings("deprecation")
public class AppointTimeCarActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, OnGetRoutePlanResultListener {
	private String TAG = "AppointTimeCarActivity";
	private Context mContext;
	private TextView tvTitle, tvAddr;
	private LinearLayout llFeiLayout, llTime;
	private Button btnLeft, btnSendOrder, btn_datetime_sure,btn_datetime_cancel;
	private TextView  tvxiaofei, tv_start_address,
			tv_end_address, tvTime;
	private RadioButton rbhaohua, rbShangwu, rbjingji;
	private RadioGroup group;
	private String lon, lats;
	private Button btnPrice;
	/**
	 * Car class code sent with price and order requests: "1", "2" or "3", set by the rbJingji,
	 * rbShangwu and rbHaohua clicks.
	 */
	private String car_model = "1";
	/**
	 * Sent unchanged with every order, like is_subscribe below.
	 */
	private String order_type = "3";
	/**
	 * The fare constants are read only by getDistancePrice: start_price + distance * single_price
	 * + mins * min_price; for 10 km and 20 minutes that gives 10 + 24 + 8 = 42.
	 */
	private double start_price = 10.00;
	private double single_price = 2.40;
	/**
	 * Whole trip minutes from the last successful route result; stays 0 until one arrives, and
	 * getPrice then sends 0.
	 */
	private double mins = 0;
	private double min_price = 0.4;
	/**
	 * Trip kilometres from the route result, never below 1 once a route has returned.
	 */
	private double distance;
	/**
	 * onCreate fills building from the "start_address" extra and start_address from the "building"
	 * extra; a MAP result then overwrites both.
	 */
	private String start_address, building, end_address;
	private StartDBHelper dbHelper;
	/**
	 * Destination coordinates; a longitude of 0 means no destination yet, and that check decides
	 * whether a route search is started.
	 */
	private double arrive_lat_, arrive_lon_;
	/**
	 * String copies of the pickup coordinates, kept alongside my_lat_ and my_lon_ and sent with
	 * the order.
	 */
	private String my_lat, my_lon;
	private double my_lat_, my_lon_;
	/**
	 * Stays null until the time popup is confirmed.
	 */
	private String appo_time;
	private String endName;
	private String startName;
	private LayoutInflater inflater;
	private RoutePlanSearch mSearch = null;
	String is_subscribe = "1";
	/**
	 * Extra fee sent with the order; it remains "0" unless the tip dialog returns an amount.
	 */
	private String extra_fee = "0";
	LocInfo locInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appoint_car);
		mContext = this;
		inflater = LayoutInflater.from(this);
		// All intent reads and the first route search share one try block, so a malformed
		// coordinate extra only skips the search; findView still runs afterwards.
		try {
			time = getIntent().getStringExtra("appoint_time");
			building = getIntent().getStringExtra("start_address");
			start_address = getIntent().getStringExtra("building");
			end_address = getIntent().getStringExtra("end_address");
			my_lat_ = getIntent().getDoubleExtra("my_lat", 0);
			my_lon_ = getIntent().getDoubleExtra("my_lon", 0);
			my_lat = String.valueOf(my_lat_);
			my_lon = String.valueOf(my_lon_);
			String arrive_lon = getIntent().getStringExtra("arrive_lon");
			String arrive_lat = getIntent().getStringExtra("arrive_lat");
			// When the arrival longitude extra is empty, both arrival coordinates stay 0 and no
			// route search is made.
			if (!TextUtils.isEmpty(arrive_lon)) {
				arrive_lon_ = Double.valueOf(arrive_lon);
				arrive_lat_ = Double.valueOf(arrive_lat);
			}
			locInfo = SharedPrefUtil.getLocInfo(mContext);

			// The search object is created once here and released in onDestroy; since this
			// activity is the listener, every result arrives in onGetDrivingRouteResult.
			mSearch = RoutePlanSearch.newInstance();
			mSearch.setOnGetRoutePlanResultListener(this);
			PlanNode startNode = PlanNode.withLocation(new LatLng(my_lat_,
					my_lon_));
			if (arrive_lon_ != 0) {

				PlanNode enNode = PlanNode.withLocation(new LatLng(arrive_lat_,
						arrive_lon_));
				mSearch.drivingSearch(new DrivingRoutePlanOption().from(
						startNode).to(enNode));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		findView();
		((WuApplication) getApplicationContext()).addActivity(this);

	}

	/**
	 * Binds the views and their listeners, shows the known addresses and the located city, then
	 * wires the time touch handlers and resolves city_id. It reads locInfo, so it must run after
	 * onCreate has loaded it.
	 */
	private void findView() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("预约VIP专车");
		btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setBackgroundResource(R.drawable.ic_left);
		btnLeft.setOnClickListener(this);
		btnSendOrder = (Button) findViewById(R.id.btnSendOrder);
		btnSendOrder.setOnClickListener(this);
		llFeiLayout = (LinearLayout) findViewById(R.id.llFei);
		llFeiLayout.setOnClickListener(this);
		tvxiaofei = (TextView) findViewById(R.id.tvxiaofei);
		tv_start_address = (TextView) findViewById(R.id.tv_start_address);
		tv_start_address.setOnClickListener(this);
		tv_end_address = (TextView) findViewById(R.id.tv_end_address);
		tv_end_address.setOnClickListener(this);
		group = (RadioGroup) findViewById(R.id.group);
		rbhaohua = (RadioButton) findViewById(R.id.rbHaohua);
		rbjingji = (RadioButton) findViewById(R.id.rbJingji);
		rbShangwu = (RadioButton) findViewById(R.id.rbShangwu);
		rbhaohua.setOnClickListener(this);
		rbjingji.setOnClickListener(this);
		rbShangwu.setOnClickListener(this);
		group.setOnCheckedChangeListener(this);
		btnPrice = (Button) findViewById(R.id.btnPrice);
		btnPrice.setOnClickListener(this);
		tvAddr = (TextView) findViewById(R.id.tvAddr);
		tvAddr.setText(locInfo.city);
		if (!StringUtil.isBlank(start_address)) {
			tv_start_address.setText(start_address);
		}
		if (!StringUtil.isBlank(end_address)) {
			tv_end_address.setText(end_address);
		}
		llTime = (LinearLayout) findViewById(R.id.llTime);
		llTime.setOnClickListener(this);
		tvTime = (TextView) findViewById(R.id.tvTime);
		initListener();

		initCity();
	}

	/**
	 * Replaced in initCity by the inherited lookup of the located city name; "321" is kept only if
	 * that call is never made.
	 */
	String city_id = "321";

	private void initCity() {
		city_id = initCity(locInfo.city);
	}

	private void initListener() {
		// Both touch handlers return true and so consume every event; the popup opens on
		// ACTION_DOWN, and each touch builds a new popup.
		llTime.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					showTimePicker();
				}
				return true;
			}
		});
		tvTime.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					showTimePicker();
				}
				return true;
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Address taps go through the handler, which starts the picker with request code MAP or
		// MAP1.
		case R.id.tv_start_address:
			handler.sendMessage(handler.obtainMessage(START_ADDRESS));
			break;
		case R.id.tv_end_address:
			handler.sendMessage(handler.obtainMessage(END_ADDRESS));
			break;
		case R.id.llFei:
			// Request code 100 is handled by the tip branch of onActivityResult.
			Intent intent = new Intent(this, TipDialog.class);
			startActivityForResult(intent, 100);
			break;
		// A new car class resets the price button text, because the estimate shown was for the
		// previous class.
		case R.id.rbJingji:
			car_model = "1";
			btnPrice.setText("预估车费");
			break;
		case R.id.rbShangwu:
			car_model = "2";
			btnPrice.setText("预估车费");
			break;
		case R.id.rbHaohua:
			car_model = "3";
			btnPrice.setText("预估车费");
			break;
		case R.id.btnPrice:
			getPrice();
			break;
		// An order needs a non-blank destination and time text; the progress dialog shown here is
		// hidden in both getAddOrder callbacks.
		case R.id.btnSendOrder:
			String endAddr = tv_end_address.getText().toString().trim();
			if (StringUtil.isBlank(endAddr)) {
				Tools.toast(mContext, "请选择您要到的地址");
				return;
			}
			if (StringUtil.isBlank(tvTime.getText().toString().trim())) {
				Tools.toast(mContext, "请选择预约时间");
				return;
			}
			showDialog();
			getAddOrder();
			break;
		case R.id.btnLeft:
			finish();
			break;
		case R.id.llJingji:
			handler.sendMessage(handler.obtainMessage(JINGJI));
			break;
		case R.id.llShushi:
			handler.sendMessage(handler.obtainMessage(SHUSHI));
			break;
		case R.id.llShangwu:
			handler.sendMessage(handler.obtainMessage(SHANGWU));
			break;
		case R.id.llHaohua:
			handler.sendMessage(handler.obtainMessage(HAOHUA));
			break;
		// Builds a "yyyy-MM-dd HH:mm" string from today's or tomorrow's date plus the wheel hour
		// and minute, and compares it with the current time in the same format.
		case R.id.btn_datetime_sure:

			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm");
			String time = "";
			Date date = new Date();
			Calendar cal = Calendar.getInstance();
			time = sDateFormat.format(date);
			String Hours = time.substring(0,10);
			String times;
			// The hour is zero-padded so that the string comparison below orders correctly; an
			// unpadded "9:30" would sort after "10:00".
			if(hours.getCurrentItem()<10){
				times = "0"+hours.getCurrentItem();
			}else{
				times = String.valueOf(hours.getCurrentItem());
			}
			//条件判断
			String year = wv_year.getCurrentItemValue();
			Log.i("tag", "year:"+year);
			long compareTime;
			String aa;
			if(year.equals("今天")){
				aa = Hours+" "+times+":"+minss.getCurrentItemValue();
			}else{
			  Date dates = ConverYear();
			  String tomorrow = sDateFormat.format(dates);
			  Hours = tomorrow.substring(0,10);
			  aa = Hours+" "+times+":"+minss.getCurrentItemValue();
			}
			compareTime = DateUtil.dateDiff(time, aa, "yyyy-MM-dd HH:mm");

			// A plain string comparison is enough because both strings have the same fixed-width
			// layout; a result above 0 means the chosen slot is already past.
			if(time.compareTo(aa)>0){
				  Toast.makeText(getApplicationContext(), "亲，可选时间不能小于当前时间哦", Toast.LENGTH_LONG).show(); 
				  return;
			}
			// Gaps above 5 from DateUtil.dateDiff are rejected; the message treats that unit as
			// hours.
			if(compareTime > 5){
				  Toast.makeText(getApplicationContext(), "亲，不能预约超过5小时后的订单哦", Toast.LENGTH_LONG).show(); 
				  return;
			}
			
			// The display date uses the yyyy年MM月dd日 pattern for today, day +1 or day +2, depending
			// on the wheel text.
			SimpleDateFormat formatter = 
					new SimpleDateFormat("yyyy年MM月dd日");
			  String times1 = formatter.format(new Date());
			  SimpleDateFormat ss = 
						new SimpleDateFormat("yyyy年MM月dd日");
				  Date datess = ConverYear();
				  String yy = ss.format(datess);
				 
				  Date datess1 = ConverYear2();
				  String yyy = ss.format(datess1);  
			  if(year.equals("今天")){
				  yeartime = times1;
			  }else if(year.equals("明天")){
				  yeartime = yy ;
			  }else if(year.equals("后天")){
				 yeartime = yyy;
			  }
			// The shown hour is not padded, e.g. "…日 9:30"; appo_time is DateUtil.getLongTimeOther
			// of that same text, turned into a string.
			tvTime.setText(yeartime+ " "+hours.getCurrentItem() + ":" + minss.getCurrentItemValue());
			
			appo_time = String.valueOf(DateUtil.getLongTimeOther(yeartime+ " "+hours.getCurrentItem() + ":" +minss.getCurrentItemValue()));
			// pwTime and these two buttons exist only after showTimePicker has run.
			pwTime.dismiss();
			break;
		case R.id.btn_datetime_cancel:
			pwTime.dismiss();
			break;
		}
	}

	/**
	 * Sends member id, city, car class, kilometres and minutes; on an ok reply the estimate is
	 * rounded to a whole number, so 41.6 is shown as 42.
	 */
	private void getPrice() {
		new WuwuClientHelper().GetEstimatePrice(
				getStringFromSP("SP_NAME", "member_id"), city_id, car_model,
				String.valueOf(distance), String.valueOf(mins),
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						// The body is decoded with the platform default charset before JSON
						// parsing.
						String result = new String(arg2);
						Log.i(TAG, "getPrice:" + result);
						CommonBean commonBean = JSON.parseObject(result,
								CommonBean.class);
						if (commonBean.ok()) {
							double price = Double
									.valueOf(commonBean.estimate_price);
							btnPrice.setText("预估车费          " + Math.round(price)
									+ "元");
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						Tools.toast(mContext, "服务器异常,请稍后再试");
					}
				});
	}

	/**
	 * endName stays null unless a destination was picked through MAP1, and appo_time is whatever
	 * the last confirmed popup produced.
	 */
	private void getAddOrder() {
		String tel = getStringFromSP("SP_NAME", "tel");
		new WuwuClientHelper().getAddOrder(SharedPrefUtil.getMemberId(mContext), city_id,
				tel, building, start_address, endName, end_address, my_lon,
				my_lat, car_model, order_type, is_subscribe, appo_time,
				extra_fee, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						hidDialog();

					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String response = new String(arg2);
						// The dialog is hidden before parsing so that it also closes when the
						// reply is not ok.
						hidDialog();
						Log.i(TAG, response.toString());
						CommonBean r = JSON.parseObject(response,
								CommonBean.class);
						// On ok, the wait screen receives both addresses and the server's order
						// id.
						if (r.ok()) {
							Tools.toast(mContext, r.msg);
							Intent intent = new Intent(mContext,
									WaitActivity.class);
							intent.putExtra("start_address", start_address);
							intent.putExtra("end_address", end_address);
							intent.putExtra("Order_id", r.order_id);
							startActivity(intent);
						}
						Tools.toast(mContext, r.msg);
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored.
		if (RESULT_OK == resultCode) {
			// A RESULT_OK without data is ignored for every request code.
			if (data == null) {
				return;
			}
			switch (requestCode) {
			// Request MAP returns the pickup point. A new route search runs against the
			// current destination once one is set.
			case MAP:
				// MAP result: takes the pickup name, location text and coordinates, records the
				// pickup in the start-address history and shows it.
				Bundle bundle = data.getExtras();
				String city = bundle.getString("city_string");
				start_address = bundle.getString("addr_name_string");
				building = bundle.getString("addr_location_string");
				my_lat_ = bundle.getDouble("lat_string");
				my_lon_ = bundle.getDouble("lon_string");
				my_lat = String.valueOf(bundle.getDouble("lat_string"));
				my_lon = String.valueOf(bundle.getDouble("lon_string"));
				startName = building;
				lon = my_lon;
				lats = my_lat;
				dbHelper = StartDBHelper.getIntance(mContext);
				if (lon != null) {
					dbHelper.insertStartAddr(start_address, startName, city,
							lon, lats);
				}
				tv_start_address.setText(start_address);

				PlanNode startNode = PlanNode.withLocation(new LatLng(my_lat_,
						my_lon_));
				PlanNode enNode = PlanNode.withLocation(new LatLng(arrive_lat_,
						arrive_lon_));
				// The route is searched again only when a destination already exists.
				if (arrive_lon_ != 0) {
					mSearch.drivingSearch(new DrivingRoutePlanOption().from(
							startNode).to(enNode));
				}
				break;
			// Request MAP1 returns the destination. A new route search runs from the current
			// start point, and its result updates distance and mins.
			case MAP1:
				// MAP1 result: stores the destination and always starts a route search from the
				// current pickup coordinates.
				Bundle bundle1 = data.getExtras();
				city = bundle1.getString("city_string");
				end_address = bundle1.getString("addr_name_string");
				endName = bundle1.getString("addr_location_string");
				arrive_lat_ = bundle1.getDouble("lat_string");
				arrive_lon_ = bundle1.getDouble("lon_string");
				tv_end_address.setText(end_address);
				PlanNode startNode1 = PlanNode.withLocation(new LatLng(
						my_lat_, my_lon_));
				PlanNode enNode1 = PlanNode.withLocation(new LatLng(
						arrive_lat_, arrive_lon_));
				mSearch.drivingSearch(new DrivingRoutePlanOption().from(
						startNode1).to(enNode1));
				break;

			// Tip result: "不添加" maps to "0"; any other text keeps all but its last character as
			// the fee.
			case 100:
				Bundle bundle2 = data.getExtras();
				String numStr = bundle2.getString("Tip");
				tvxiaofei.setText(numStr);
				if(numStr.equals("不添加")){
				   extra_fee = "0";
				}else{
					numStr = numStr.substring(0, numStr.length() - 1);
					extra_fee = numStr;
				}
				break;
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup buttonView, int ischecked) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the route search created in onCreate.
		if (mSearch != null) {
			mSearch.destroy();
		}
	}

	/**
	 * Request codes for the pickup and destination pickers; the tip dialog uses 100.
	 */
	private static final int MAP = 3;
	private static final int MAP1 = 4;
	private int JINGJI = 1;
	private int SHUSHI = 2;
	private int SHANGWU = 3;
	private int HAOHUA = 4;
	private int START_ADDRESS = 5;
	private int END_ADDRESS = 6;

	/**
	 * The handler is created on the main thread, so the picker activities are started from that
	 * thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == START_ADDRESS) {
				Intent intent = new Intent(mContext,
						SelecetAddrAsInputActivity.class);
				// The picker receives the "noSkip" flag and a prompt text for the input hint.
				intent.putExtra("noSkip", "noSkip");
				intent.putExtra("hint", "您从哪里上车？");
				startActivityForResult(intent, MAP);
			} else if (msg.what == END_ADDRESS) {
				Intent intent = new Intent(mContext,
						SelecetAddrAsInputActivity.class);
				intent.putExtra("noSkip", "noSkip");
				intent.putExtra("hint", "现在您要去哪？");
				startActivityForResult(intent, MAP1);
			}
		}
	};

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// On failure the previous distance and mins are kept, so a later price request reuses
		// them.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(mContext, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		} else {
			// Only the first route line is used; integer division by 60 drops the remainder, e.g.
			// 1250 becomes 20 minutes.
			int time = (result.getRouteLines().get(0).getDuration());
			mins = time / 60;
			double dis = (result.getRouteLines().get(0).getDistance());
			// Metres become kilometres, but anything up to 1000 counts as 1 km: 3500 gives 3.5 and
			// 800 gives 1.
			if (dis > 1000) {
				distance = dis / 1000;
			} else {
				distance = 1;
			}
			Log.i(TAG, "time" + mins + "dis:" + distance);
			double total = getDistancePrice(start_price, single_price, mins,
					min_price, my_lon_, my_lat_, arrive_lon_, arrive_lat_);
		}
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {

	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
	}

	/**
	 * The fare uses the distance field rather than the coordinates passed in; with the defaults, 5
	 * km and 12 minutes give 5 * 2.40 + 10 + 12 * 0.4 = 26.8.
	 */
	private double getDistancePrice(double start_price, double singleprice,
			double mins, Double min_price, double start_lon, double start_lat,
			double end_lon, double end_lat) {
		LatLng a = new LatLng(start_lat, start_lon);
		LatLng b = new LatLng(end_lat, end_lon);
		double total = distance * singleprice + start_price + min_price * mins;
		return total;
	}

	/**
	 * The wheels and the popup are replaced on each showTimePicker call; onClick reads their
	 * current items when the user confirms.
	 */
	WheelView wv_year;
	WheelView hours;
	WheelView minss;
	String yeartime;
	private PopupWindow pwTime;
	/**
	 * Holds the appoint_time extra from onCreate; the confirm branch of onClick uses its own local
	 * variable with the same name.
	 */
	String time;

	/**
	 * Inflates the picker layout, points both buttons at onClick, offers only "今天" and "明天" on the
	 * day wheel, and shows the popup over the whole window.
	 */
	private void showTimePicker() {
		Calendar cal = Calendar.getInstance();

		View contentView = inflater.inflate(R.layout.order_time_layout, null);
		btn_datetime_sure = (Button) contentView
				.findViewById(R.id.btn_datetime_sure);
		btn_datetime_sure.setOnClickListener(this);
		btn_datetime_cancel = (Button) contentView
				.findViewById(R.id.btn_datetime_cancel);
		btn_datetime_cancel.setOnClickListener(this);
		wv_year = (WheelView) contentView.findViewById(R.id.year);
		wv_year.setAdapter(new StrericWheelAdapter(new String[] { "今天", "明天" }));
		hours = (WheelView) contentView.findViewById(R.id.hour);
		minss = (WheelView) contentView.findViewById(R.id.mins);
		initShowTime();// 初始化
		pwTime = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		// A background drawable together with outside-touchable lets a tap outside close the
		// popup.
		pwTime.setBackgroundDrawable(new BitmapDrawable());
		pwTime.setFocusable(true);
		pwTime.setOutsideTouchable(true);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int densityDpi = dm.densityDpi;
		pwTime.showAtLocation(btn_datetime_sure, Gravity.FILL, 0, 0);
	}

	// 初始化时间
	private void initShowTime() {

		// 小时
		hours.setAdapter(new NumericWheelAdapter(0, 23));
		// Hour items run from 0 to 23, so an item index equals its hour, which the confirm branch
		// relies on.
		hours.setLabel("时");
		// Minutes come only in quarter steps, and the wheel wraps around.
		minss.setAdapter(new StrericWheelAdapter(new String[] { "00", "15",
				"30", "45" }));
		minss.setLabel("分");
		minss.setCyclic(true);
		minss.setInterpolator(new AnticipateOvershootInterpolator());

		SimpleDateFormat sdformat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// The preselection is based on now plus 30 minutes; at 10:50 this gives 11:20, so hour 11
		// and minute item "30" are preselected.
		Date date2 = ConverDate();
		String time = sDateFormat.format(date2);
		String Hours = time.substring(11, 13);
		String Minutes = time.substring(14, 16);
		int curHours = Integer.valueOf(Hours);
		int curMinutess = Integer.valueOf(Minutes);
		Log.i("curHour:", curHours + "");
		hours.setCurrentItem(curHours);
		// Minutes up to 15 select "15", up to 30 select "30", and anything above selects "45";
		// item "00" is never preselected.
		if (curMinutess <= 15) {
			minss.setCurrentItem(1);
		} else if (curMinutess > 15 && curMinutess <= 30) {
			minss.setCurrentItem(2);
		} else if (curMinutess > 30) {
			minss.setCurrentItem(3);
		}
		hours.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

			}
		});
		minss.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

			}
		});
	}

	/**
	 * Current time plus 30 minutes, used only for the wheel preselection.
	 */
	private Date ConverDate() {
		Date date = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.MINUTE, 30);
		return c.getTime();
	}
	/**
	 * Current moment plus one calendar day, used for the "明天" date text.
	 */
	private Date ConverYear() {
		Date date = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DAY_OF_MONTH, 1);
		return c.getTime();
	}
	/**
	 * Current moment plus two calendar days, used for the "后天" date text.
	 */
	private Date ConverYear2() {
		Date date = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DAY_OF_MONTH, 2);
		return c.getTime();
	}
	private static int START_YEAR = 2015, END_YEAR = 2015;
}
