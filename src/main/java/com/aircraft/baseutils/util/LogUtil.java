/*
 * Error logging behind a global switch; setLogOpen(false) silences every later e call.
 */
package com.aircraft.baseutils.util;

import android.util.Log;

public class LogUtil {
	private static boolean logOpen = true;

	public static void setLogOpen(boolean open) {
		logOpen = open;
	}

	public static void e(String tag, String msg) {
		if (logOpen) {
			Log.e(tag, msg);
		}
	}
}
