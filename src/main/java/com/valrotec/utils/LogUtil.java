package com.valrotec.utils;

import android.util.Log;

/**
 * 统一的日志输出
 */
public class LogUtil {
	private static final String TAG = "VIVO";

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void w(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}
}
