package com.quametec.wuwu_client.util;

public class StringUtil {
	/**
	 * True for null and for text of white space only.
	 */
	public static boolean isBlank(String s) {
		// trim() also drops control characters, so text of only those counts as blank.
		return s == null || s.trim().length() == 0;
	}
}
