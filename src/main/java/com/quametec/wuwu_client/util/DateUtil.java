package com.quametec.wuwu_client.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	/**
	 * Whole hours from start to end, both in the given format; 0 when either does not parse.
	 */
	public static long dateDiff(String start, String end, String format) {
		// A new SimpleDateFormat is made on every call, and the same one parses both dates.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		try {
			long diff = sdf.parse(end).getTime() - sdf.parse(start).getTime();
			// Integer division drops part hours: 1 h 59 min gives 1, and an end before the start
			// gives a negative count.
			return diff / (60 * 60 * 1000);
		} catch (ParseException e) {
			return 0;
		}
	}

	/**
	 * Seconds since the epoch of a booking time such as "2015年06月01日 9:45"; 0 when it does not
	 * parse.
	 */
	public static long getLongTimeOther(String time) {
		try {
			// The single H also accepts a one-digit hour such as 9:45. Dividing by 1000 gives
			// seconds, not milliseconds.
			return new SimpleDateFormat("yyyy年MM月dd日 H:mm").parse(time).getTime() / 1000;
		} catch (ParseException e) {
			return 0;
		}
	}

	/**
	 * A day given as epoch milliseconds in text, as "yyyy.MM.dd"; the text itself when it is not a
	 * number.
	 */
	public static String formatTimeMillion2(String millis) {
		try {
			// The day follows the device's default time zone. Only text that does not parse as a
			// long falls back.
			return new SimpleDateFormat("yyyy.MM.dd").format(new Date(Long.parseLong(millis)));
		} catch (NumberFormatException e) {
			return millis;
		}
	}

	/**
	 * Epoch milliseconds as "yyyy-MM-dd HH:mm".
	 */
	public static String millToDate(long millis) {
		// Formatted in the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
	}
}
