/*
 * Wraps android.util.Log so every debug, error, info and verbose call does nothing while the
 * public static isDebug flag is false. The one-argument overloads log under the fixed tag, and the
 * two-argument overloads log under the caller's tag.
 */
package com.nb.utils;

import android.util.Log;

/**
  * 日志调试类 
  *
  */
public class L {
	private static final String TAG = "way";
	
	//是否是调试版
	public static boolean isDebug = true;
	
	/**
	 * Throwing here means even a reflective call cannot create an instance.
	 */
	private L() { throw new UnsupportedOperationException("cannot be instantiated"); }
	
	//debug
	public static void d(String msg) {
		if(!isDebug) return;
		Log.d(TAG, msg);
	}
	/**
	 * The TAG parameter hides the class field, so the caller's tag is used.
	 */
	public static void d(String TAG, String msg) {
		if(!isDebug) return;
		Log.d(TAG, msg);
	}
	
	//error
	public static void e(String msg) {
		if(!isDebug) return;
		Log.e(TAG, msg);
	}
	public static void e(String TAG, String msg) {
		if(!isDebug) return;
		Log.e(TAG, msg);
	}
	
	//info
	public static void i(String msg) {
		if(!isDebug) return;
		Log.i(TAG, msg);
	}
	public static void i(String TAG, String msg) {
		if(!isDebug) return;
		Log.i(TAG, msg);
	}
	
	//verbose
	public static void v(String msg) {
		if(!isDebug) return;
		Log.v(TAG, msg);
	}
	public static void v(String TAG, String msg) {
		if(!isDebug) return;
		Log.v(TAG, msg);
	}
}
