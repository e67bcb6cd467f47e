/*
 * Keeps one notification interval in a static field and in the default shared preferences.
 * loadSettings reads the stored value, setArranged writes both the field and the preferences, and
 * the no-argument getter returns only the field, so it reads 0 until one of those methods or
 * reset2Default has run.
 */
package com.tallania.news.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppSettings {

	private static final String KEY_ARRANGED = "s_arranged_noti";
	
	/**
	 * 10 * 60 * 1000 = 600000, which is ten minutes if read as milliseconds.
	 */
	private final static long D_notifyArranged = 10 * 60 * 1000;

	private static long notifyArranged;
	
	/**
	 * Ignores both ctx and the stored value and always returns the built-in default.
	 */
	public static long getArrangedNotify(Context ctx) {
		return D_notifyArranged;
	}
	
	public static long getArrangedNotify() {
		return notifyArranged ;
	}
	
	public static void setArranged(Context ctx,long time) {
		notifyArranged = time ;
		PreferenceManager.getDefaultSharedPreferences(ctx).
		edit().putLong(KEY_ARRANGED, time).apply();
	}
	
	public static void reset2Default() {
		notifyArranged = D_notifyArranged ;
	}
	
	public static void loadSettings(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context) ;
		try {
			// SharedPreferences.getLong throws ClassCastException if the key holds a non-long
			// value; the catch then falls back to the default.
			notifyArranged = sp.getLong(KEY_ARRANGED, D_notifyArranged) ;
		} catch (Exception e) {
			reset2Default() ;
		}
	}
}
