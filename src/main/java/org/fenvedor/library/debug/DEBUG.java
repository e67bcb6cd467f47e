/*
 * Sends each message to Android's logcat while the verbose flag is on, and to the file log in LOG
 * when the level allows it. Levels rise from error to info, so a set level also admits every level
 * below it.
 */
package org.fenvedor.library.debug;

import android.util.Log;

public class DEBUG {

	private static boolean isVERBOSE = true;
	/**
	 * Unset, this is 0 (LOG_E), so errors reach the file until setLogLevel(LOG_NONE) turns file
	 * output off.
	 */
	private static int LOG_LEVEL;
	public static final int LOG_NONE = -1;
	public static final int LOG_E = 0;
	public static final int LOG_W = 1;
	public static final int LOG_I = 2;

	/**
	 * 打开Android Log 调试信息
	 */
	public static void setVerbose(boolean verbose) {
		isVERBOSE = verbose;
	}

	/**
	 * 调试信息输出开关【是否打开】
	 */
	public static boolean isVerbose() {
		return isVERBOSE;
	}
	
	/**
	 * 设置log级别
	 */
	public static void setLogLevel(int level){
		LOG_LEVEL = level;
	}

	/**
	 * 输出Info类型的调试信息
	 */
	public static void i(String tag, String msg) {
		if (isVERBOSE)
			Log.i(tag, msg);
		// With level LOG_W (1), info (2) is skipped because 1 >= 2 fails.
		if(LOG_LEVEL >= LOG_I){
			LOG.i(tag, msg);
		}
	}

	/**
	 * 输出Error类型的调试信息
	 */
	public static void e(String tag, String msg) {
		if (isVERBOSE)
			Log.e(tag, msg);
		if(LOG_LEVEL >= LOG_E){
			LOG.e(tag, msg);
		}
	}

	/**
	 * 输出Warn类型的调试信息
	 */
	public static void w(String tag, String msg) {
		if (isVERBOSE)
			Log.w(tag, msg);
		if(LOG_LEVEL >= LOG_W){
			LOG.w(tag, msg);
		}
	}
	
	/**
	 * 输出异常的调试信息
	 */
	public static void e(String tag, Exception e) {
		String errmsg = CrashHandler.getExceptionString(e);
		if (isVERBOSE)
			Log.e(tag, errmsg);
		if(LOG_LEVEL >= LOG_E){
			LOG.e(tag, errmsg);
		}
	}
}
