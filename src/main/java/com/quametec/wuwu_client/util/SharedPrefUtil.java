/*
 * Reads and writes small app values in Android SharedPreferences. Most keys live in a private file
 * named after the key. The location fields share the locinfo file, the login flag shares the
 * city-id file, and the first-login flag sits in the default preferences. Setters write with
 * commit, so the value is on disk when they return. Getters return an empty string or a fixed
 * default when nothing was stored.
 */
package com.quametec.wuwu_client.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.quametec.wuwu_client.bean.LocInfo;

/**
 * 存取共享参数
 */
public class SharedPrefUtil { 
	public static final String SP_NAME = "SP_NAME";
	public static final String LOC_LAT = "loc_lat";      //存放纬度
	public static final String LOC_LNG = "loc_lng";      //存放经度
	public static final String ADDR = "addr";      //存放地址
	public static final String CITY = "city";    //存放城市
	public static final String CITY_NAME = "city_name"; 
	public static final String CITY_ID = "city_id";
	public static final String MEMBER_ID = "member_id";
	public static final String TEL = "tel";
	
	//定位时信息
	public static void setLocInfo(Context ctx, LocInfo info) {
		SharedPreferences sp = ctx.getSharedPreferences("locinfo",Context.MODE_PRIVATE);
		Editor e = sp.edit();
		// The LocInfo field lon is stored under LOC_LNG, and a null field passed to putString
		// removes that key instead of storing a value.
		e.putString(LOC_LAT, info.lat);
		e.putString(LOC_LNG, info.lon);
		e.putString(ADDR, info.addr);
		e.putString(CITY, info.city);
		e.commit();
	}

	public static LocInfo getLocInfo(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences("locinfo",Context.MODE_PRIVATE);
		LocInfo info = new LocInfo();
		// Any field never saved comes back as an empty string, so a fresh install yields a LocInfo
		// with all four fields empty.
		info.lat = sp.getString(LOC_LAT, "");
		info.lon = sp.getString(LOC_LNG, "");
		info.addr = sp.getString(ADDR, "");
		info.city = sp.getString(CITY, "");
		return info;
	}

	//存储城市名
	public static void setCityName(Context ctx, String cityName) {
		SharedPreferences sp = ctx.getSharedPreferences(CITY_NAME,Context.MODE_PRIVATE);
		Editor e = sp.edit();
		// Input that StringUtil.isBlank reports as blank is stored as an empty string, which
		// getCityName cannot tell apart from no value at all.
		e.putString(CITY_NAME, StringUtil.isBlank(cityName)? "" : cityName);
		e.commit();
	}
	
	public static String getCityName(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(CITY_NAME,Context.MODE_PRIVATE);
		String cityName = sp.getString(CITY_NAME,"");
		return cityName;
	}
	
	//存储城市ID
	public static void setCityId(Context ctx, String city_id) {
		SharedPreferences sp = ctx.getSharedPreferences(CITY_ID,Context.MODE_PRIVATE);
		Editor e = sp.edit();
		e.putString(CITY_ID, StringUtil.isBlank(city_id)? "" : city_id);
		e.commit();
	}
	
	public static String getCityId(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(CITY_ID,Context.MODE_PRIVATE);
		String cityId = sp.getString(CITY_ID,"");
		return cityId;
	}
	
	//存储是否登录状态
	public static void setIsLogined(Context ctx, boolean isLogined) {
		// The login flag goes into the city-id file under its own key, so it sits beside CITY_ID
		// rather than in a file of its own.
		SharedPreferences sp = ctx.getSharedPreferences(CITY_ID,Context.MODE_PRIVATE);
		Editor e = sp.edit();
		e.putBoolean("logined", isLogined);
		e.commit();
	}
	
	public static boolean getIsLogined(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(CITY_ID,Context.MODE_PRIVATE);
		// Defaults to false when never set.
		return sp.getBoolean("logined", false);
	}
	
	//存储用户id
	public static void setMemberId(Context ctx, String memberId) {
		SharedPreferences sp = ctx.getSharedPreferences(MEMBER_ID, Context.MODE_PRIVATE);
		Editor e = sp.edit();
		e.putString(MEMBER_ID, StringUtil.isBlank(memberId) ? "" : memberId);
		e.commit();
	}
	
	public static String getMemberId(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(MEMBER_ID,Context.MODE_PRIVATE);
		String memberId = sp.getString(MEMBER_ID,"");
		return memberId;
	}
	
	
	//存储同行电话
	public static void setTel(Context ctx, String tel) {
		SharedPreferences sp = ctx.getSharedPreferences(TEL,Context.MODE_PRIVATE);
		Editor e = sp.edit();
		e.putString(TEL, StringUtil.isBlank(tel)? "" : tel);
		e.commit();
	}
	
	public static String getTel(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(TEL,Context.MODE_PRIVATE);
		String tel = sp.getString(TEL,"");
		return tel;
	}
	
	//是否首次登录
	public static final String IS_FIRST_LOGIN = "is_first_login";
	public static boolean isFistLogin(Context ctx) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx); 
		// Defaults to true, so a fresh install counts as a first login until setFistLogined stores
		// false.
		return sp.getBoolean(IS_FIRST_LOGIN, true);
	}
	//设置是否首次登录
	public static void setFistLogined(Context ctx, boolean islogin) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		Editor e = sp.edit();
		e.putBoolean(IS_FIRST_LOGIN, islogin);
		e.commit();
	}
	
	

	public static final String STATUS = "status";
	public static final String MONEY = "money";
	public static final String IMAGES = "images";
	public static final String POINTS = "points";
	public static void clearUserBean(Context ctx) {
		// Removes only the member id; the phone, city values and login flag stay, so getIsLogined
		// may still return true after this.
		SharedPreferences sp = ctx.getSharedPreferences(MEMBER_ID, Context.MODE_PRIVATE);
		sp.edit().remove(MEMBER_ID).commit();
	}
}
