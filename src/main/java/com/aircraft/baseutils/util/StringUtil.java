package com.aircraft.baseutils.util;

public class StringUtil {
	/**
	 * null becomes "", so callers can use the result without a check.
	 */
	public static String removeNull(String value) {
		return value == null ? "" : value;
	}
}
