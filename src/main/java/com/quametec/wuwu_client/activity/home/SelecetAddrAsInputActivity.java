/*
 * Lets the user type a place name, runs a Baidu POI keyword search within the city of the stored
 * location, and lists the matches. The chosen match is either returned to the caller or handed on
 * to SureOrderMapActivity. getData reads the caller's extras; when no building name is passed, it
 * starts a reverse geocode of my_lat/my_lon to fill one in. Each text change clears the list and
 * issues a new search, and onGetPoiResult refills the shared addrs list that MyAdapter reads. The
 * noSkip extra decides which path a tap takes, and onDestroy releases the search and geocoder
 * objects.
 */
package com.quametec.wuwu_client.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.base.BaseActivity;
import com.quametec.wuwu_client.bean.LocInfo;
import com.quametec.wuwu_client.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

public class SelecetAddrAsInputActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, TextWatcher, AbsListView.OnScrollListener {

	private EditText etAddr;
	private ListView lvAddrs;
	private PoiSearch poiSearch;
	private GeoCoder coder;
	/**
	 * Shared by the search callback, the adapter and onItemClick; list positions index directly
	 * into it.
	 */
	private List<PoiInfo> addrs = new ArrayList<PoiInfo>();
	/**
	 * Only its city field is used; it scopes every keyword search in onTextChanged.
	 */
	private LocInfo locInfo;
	private BaseAdapter adapter;
	private String type;
	/**
	 * The caller's position; it defaults to 0 when the extra is missing, and that default point is
	 * then also the one reverse-geocoded.
	 */
	private double my_lon,my_lat;
	private String start_addr;
	/**
	 * Compared with the literal "noSkip" in onItemClick; any other value, including null, takes
	 * the path that opens SureOrderMapActivity.
	 */
	private String noSkip;
	/**
	 * Forwarded unchanged to SureOrderMapActivity; it is filled by the reverse geocode only when
	 * the caller passed an empty value or none.
	 */
	private String building;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.adress);
		// findViews must come before setListeners, because it creates poiSearch and the adapter
		// that setListeners registers on.
		getData();
		findViews();
		setListeners();
	}

	private void getData() {
		locInfo = SharedPrefUtil.getLocInfo(this);
		type=this.getIntent().getStringExtra("order_type");
		this.my_lon=getIntent().getDoubleExtra("my_lon", 0);
		this.my_lat=getIntent().getDoubleExtra("my_lat", 0);
		this.start_addr=getIntent().getStringExtra("start_address");
		try {
			this.noSkip=getIntent().getStringExtra("noSkip");
		} catch (Exception e) {
		}
		building=getIntent().getStringExtra("building");
		if(TextUtils.isEmpty(building)){
			// look up a nearby building name for the current position
			coder=GeoCoder.newInstance();
			coder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(my_lat, my_lon)));
			coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
				
				@Override
				public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
					try {
						// Takes the second POI near the point. With fewer than two POIs, or a null
						// list, the exception is caught and building keeps the value it had from
						// the intent.
						building=result.getPoiList().get(1).name;
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The coder is destroyed inside the callback, or in onDestroy if no reverse
					// result is delivered.
					coder.destroy();
				}
				
				@Override
				public void onGetGeoCodeResult(GeoCodeResult result) {
					
				}
			});
		}
	}

	private void findViews() {
		findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Created here and destroyed in onDestroy; its result listener is attached in
		// setListeners.
		poiSearch = PoiSearch.newInstance();
		etAddr = (EditText) findViewById(R.id.etSearch);
		lvAddrs = (ListView) findViewById(R.id.lvAddress);
		adapter = new MyAdapter();
		lvAddrs.setAdapter(adapter);
	}

	private void setListeners() {
		etAddr.addTextChangedListener(this);
		lvAddrs.setOnItemClickListener(this);
		lvAddrs.setOnScrollListener(this);
		poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {

			@Override
			public void onGetPoiDetailResult(PoiDetailResult arg0) {

			}

			@Override
			public void onGetPoiResult(PoiResult arg0) {
				// Results replace the list, so a reply to an earlier keystroke is not mixed with a
				// later one.
				List<PoiInfo> data = arg0.getAllPoi();
				// On no match the toast shows and the list stays as onTextChanged left it, which
				// is already empty.
				if (data == null || data.size() == 0) {
					Toast.makeText(SelecetAddrAsInputActivity.this,
							"抱歉,无匹配数据", Toast.LENGTH_SHORT).show();
					return;
				}
				addrs.clear();
				addrs.addAll(data);
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A tap on an empty list only refreshes the adapter.
		if (addrs.size() == 0) {
			adapter.notifyDataSetChanged();
		} else {
			PoiInfo info = addrs.get(position);
			// Return path: the coordinates, city, name and address of the tapped POI go back to
			// the caller in the RESULT_OK intent, under the "_string" keys.
			if (!TextUtils.isEmpty(noSkip) && noSkip.equals("noSkip")) {
				Intent data = new Intent();
				Bundle b=new Bundle();
				b.putDouble("lon_string",info.location.longitude);
				b.putDouble("lat_string",info.location.latitude);
				b.putString("city_string", info.city);
				b.putString("addr_name_string",info.name);
				b.putString("addr_location_string",info.address);
				data.putExtras(b);
				hideSoftinput(this);
				setResult(RESULT_OK, data);
				finish();
			} else {
				// Forward path: the same five values, plus the caller's position, start address,
				// building name and order type, are passed to SureOrderMapActivity.
				Intent intent = new Intent(SelecetAddrAsInputActivity.this,
						SureOrderMapActivity.class);
				Bundle b=new Bundle();
				b.putDouble("lon_string",info.location.longitude);
				b.putDouble("lat_string",info.location.latitude);
				b.putString("city_string", info.city);
				b.putString("addr_name_string",info.name);
				b.putString("addr_location_string",info.address);
				intent.putExtra("my_lon", my_lon);
				intent.putExtra("my_lat", my_lat);
				intent.putExtra("start_address",start_addr);
				intent.putExtra("building", building);
				b.putString("order_type", type);
				intent.putExtras(b);
				setResult(RESULT_OK,intent);
				startActivity(intent);
				finish();
				this.hideSoftinput(this);
				finish();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any change of scroll state closes the keyboard, so it does not cover the list while the
		// user browses results.
		hideSoftinput(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Clearing first means a stale list never stays visible while a new search is pending. An
		// empty field ends with an empty list and no search at all.
		addrs.clear();
		adapter.notifyDataSetChanged();
		if (!TextUtils.isEmpty(s)) {
			String keyword = s.toString();
			poiSearch.searchInCity(new PoiCitySearchOption().city(
					locInfo.city).keyword(keyword));
		} else {
			addrs.clear();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	protected void onDestroy() {
		// poiSearch is created in findViews, but coder exists only when no building extra was
		// given, hence the null checks.
		if (poiSearch != null) {
			poiSearch.destroy();
		}
		if (coder != null) {
			coder.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Uses etAddr's window token, so the keyboard opened for the search field is the one closed;
	 * nothing happens if the input method reports it is not active.
	 */
	private void hideSoftinput(Context mContext) {
		InputMethodManager m = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (m.isActive()) {
			m.hideSoftInputFromWindow(etAddr.getWindowToken(), 0);
		}
	}

	/**
	 * Reads addrs directly, so the row count follows the list after each notifyDataSetChanged.
	 */
	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return addrs.size();
		}

		@Override
		public Object getItem(int position) {
			return addrs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call; convertView is not reused.
			View view = View.inflate(SelecetAddrAsInputActivity.this,
					R.layout.list_item_select_addr_as_input, null);
			PoiInfo one = addrs.get(position);
			((TextView) view.findViewById(R.id.tv_addr_name)).setText(one.name);
			((TextView) view.findViewById(R.id.tv_addr_addr))
					.setText(one.address);
			return view;
		}
	}
}
