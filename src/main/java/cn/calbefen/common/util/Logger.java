/*
 * Thin static wrappers that send text or a throwable to Android's Log under one fixed tag, so all
 * of these messages can be filtered together.
 */
package cn.calbefen.common.util;

import android.util.Log;

public class Logger {

	public static final String DEFAULT_TAG = "XQ";

	public static void i(String txt) {
		Log.i(DEFAULT_TAG, txt);
	}

	public static void w(String txt) {
		Log.w(DEFAULT_TAG, txt);
	}

	public static void e(String txt) {
		Log.e(DEFAULT_TAG, txt);
	}

	public static void d(String txt) {
		Log.d(DEFAULT_TAG, txt);
	}

	public static void e(Throwable e) {
		Log.e(DEFAULT_TAG, e.getMessage(), e);
	}
}
