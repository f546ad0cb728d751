/*
 * Keeps a local SQLite history of start addresses in one table and returns it as LocationBean
 * objects. One shared helper comes from getIntance. Each read or insert opens the shared db field,
 * works on it and closes it in finally, so callers make no separate open or close calls.
 * Coordinates are stored as text and parsed to doubles on read.
 */
package com.quametec.wuwu_client.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quametec.wuwu_client.bean.LocationBean;

import java.util.ArrayList;
import java.util.List;

public class StartDBHelper extends SQLiteOpenHelper {

	private static StartDBHelper instance;

	private StartDBHelper(Context context) {
		super(context, DB_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Creates the helper on first call; later calls return the same one and ignore their context.
	 */
	public static StartDBHelper getIntance(Context context) {
		if (instance == null) {
			instance = new StartDBHelper(context);
		}
		return instance;
	}
	

	public static interface StartAddrTable {
		public static final String ADDR_NAME = "add_name";// 地址名称
		public static final String LOCATION = "location";
		public static final String CITY = "city";
		public static final String LOC_X = "loc_x";// 经度
		public static final String LOC_Y = "loc_y";// 纬度
	}

	public static final String TABLE_NAME = "start_addr";
	public static final String RECORD_ID = "_id";

	public SQLiteDatabase db;
	public static final int DATABASE_VERSION = 1;
	public static String DB_NAME = "startAddr.db";// 数据库名

	/**
	 * Column names are literal here and must match the StartAddrTable constants, since reads and
	 * inserts address columns through those constants.
	 */
	public static final String CREATE_START_ADDR = "create table " + TABLE_NAME + " (_id"
			+ " integer primary key autoincrement,add_name" + " text, " + "location" + " text, " + "city" + " text, "
			+ "loc_x" + " text, " + "loc_y" + " text " + ");";

	/**
	 * Goes through the shared instance, which is this object whenever it came from getIntance.
	 */
	public void openReadDB() {
		db = instance.getReadableDatabase();
	}

	public void openWriteDB() {
		db = instance.getWritableDatabase();
	}

	public void closeDB() {
		if (db != null) {
			db.close();
		}
	}

	public List<LocationBean> getStartAddressList() {
		List<LocationBean> addrList = null;
		Cursor cursor = null;// 定义一个游标
		try {
			openReadDB();
			addrList = new ArrayList<LocationBean>();
			// Newest rows come first, because _id grows with each insert.
			String sql = "select * from " + TABLE_NAME + " order by _id desc";
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				LocationBean info = new LocationBean();
				info.setLocName(cursor.getString(cursor.getColumnIndex(StartAddrTable.ADDR_NAME)));
				info.setAddStr(cursor.getString(cursor.getColumnIndex(StartAddrTable.LOCATION)));
				info.setCity(cursor.getString(cursor.getColumnIndex(StartAddrTable.CITY)));
				String loc_x = cursor.getString(cursor.getColumnIndex(StartAddrTable.LOC_X));
				String loc_y = cursor.getString(cursor.getColumnIndex(StartAddrTable.LOC_Y));
				if (loc_x != null) {
					info.setLongitude(Double.parseDouble(loc_x));
					info.setLatitude(Double.parseDouble(loc_y));
				}
				addrList.add(info);
			}
			// 把重复的删除
			for (int i = 0; i < addrList.size() - 1; i++) {
				// Walks j down from the end and drops later entries whose addStr matches entry i,
				// so the newest copy survives: A,B,A becomes A,B. Going downward keeps unchecked
				// indexes valid after each remove.
				for (int j = addrList.size() - 1; j > i; j--) {
					if (addrList.get(i).addStr.equals(addrList.get(j).addStr)) {
						addrList.remove(j);
					}
				}
			}
		} catch (Exception e) {
			// Failures such as a null addStr are swallowed; the list is returned as built so far,
			// or null if opening the database failed.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDB();
		}
		return addrList;
	}

	public void insertStartAddr(String addrname, String location, String city, String loc_x, String loc_y) {
		openWriteDB();
		db.beginTransaction();
		try {
			String sql = "insert into " + TABLE_NAME + " (" + StartAddrTable.ADDR_NAME + "," + StartAddrTable.LOCATION
					+ "," + StartAddrTable.CITY + "," + StartAddrTable.LOC_X + "," + StartAddrTable.LOC_Y
					+ ") values(?,?,?,?,?)";
			db.execSQL(sql, new Object[] { addrname, location, city, loc_x, loc_y });
			// Marking success lets endTransaction commit; if execSQL throws, endTransaction rolls
			// back and the exception reaches the caller after closeDB.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			closeDB();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not exist yet.
		db.execSQL(CREATE_START_ADDR);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
