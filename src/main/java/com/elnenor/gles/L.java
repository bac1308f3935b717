/*
 * Writes to the Android log, under the tag "gles" when no tag is given.
 */
package com.elnenor.gles;

import android.util.Log;

/**
 * The GL library's log.
 */
public class L
{
	private static final String TAG = "gles";

	/**
	 * String.valueOf turns a null message into the text null.
	 */
	public static void d(String msg) { Log.d(TAG, String.valueOf(msg)); }
	public static void d(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
	public static void i(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }
	public static void w(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }
	public static void e(String msg) { Log.e(TAG, String.valueOf(msg)); }
}
