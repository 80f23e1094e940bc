/*
 * Reads and writes booleans in the app's private shared preferences file named "cache"; putBoolean
 * saves with apply, so a read made right after it already sees the new value.
 */
package com.aircraft.baseutils.util;

import android.content.Context;
import android.content.SharedPreferences;

public class CacheUtil {
	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("cache", Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return preferences(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		preferences(context).edit().putBoolean(key, value).apply();
	}
}
