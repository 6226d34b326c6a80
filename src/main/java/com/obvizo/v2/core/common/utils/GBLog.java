package com.obvizo.v2.core.common.utils;

import android.util.Log;

/**
 * The app's logging, through android.util.Log. A null message is logged as "null".
 */
public class GBLog {

	/** Longest text given to Log at once; longer texts are cut in pieces. */
	private static final int CHUNK = 4000;

	public static void d(String tag, String msg) {
		// String.valueOf turns a null message into "null" before it reaches Log.
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}

	/** A message that matters whatever the level read: logged as a warning. */
	public static void important(String tag, String msg) {
		// Warning level, so it still shows when debug and info output are filtered out.
		Log.w(tag, String.valueOf(msg));
	}

	/** A long debug text, in pieces. */
	public static void bigString(String tag, StringBuilder text) {
		// 9000 characters give pieces of 4000, 4000 and 1000; an empty text logs nothing.
		for (int i = 0; i < text.length(); i += CHUNK) {
			d(tag, text.substring(i, Math.min(text.length(), i + CHUNK)));
		}
	}

	/** A long important text, in pieces. */
	public static void bigStringImportant(String tag, StringBuilder text) {
		for (int i = 0; i < text.length(); i += CHUNK) {
			important(tag, text.substring(i, Math.min(text.length(), i + CHUNK)));
		}
	}
}
