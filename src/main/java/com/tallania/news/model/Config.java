/*
 * Tracks, per content key, the newest update time the server reports against the last one the
 * device stored, so callers can tell whether fresh content exists. loadPrefs must run first: it
 * reads the stored times, keeps the Context that updateLocale saves with, and creates the device
 * id once. setValue records server times, hasNew compares them, and updateLocale moves the local
 * time forward.
 */
package com.tallania.news.model;

import android.content.Context;
import android.text.TextUtils;

import com.tallania.news.helper.Utils;

import java.util.HashMap;

import org.json.JSONObject;

public class Config {
	
	public static final String KEY_MAIN = "date_main";
	public static final String KEY_AUTHOR = "date_author";
	public static final String KEY_NEWS = "date_news";
	public static final String KEY_REPORTER = "date_reporter";//记者
	
	/**
	 * Only these keys are loaded, parsed and compared; KEY_MAIN and KEY_NEWS are not in the list.
	 */
	private static final String[] KEYS = {
		KEY_AUTHOR,
		KEY_REPORTER,
	};
	
	private HashMap<String, Long> mDateServer = new HashMap<String, Long>();
    private HashMap<String, Long> mDateLocal = new HashMap<String, Long>();
    
    private Context mContext;
    private String mDID;
    
	public void loadPrefs(Context ctx) {
		mContext = ctx;
		for (int i = 0; i < KEYS.length; i++) {
			
			String key = KEYS[i];
			long d = Utils.getPrefLong(ctx, key);
			mDateLocal.put(key, d);
		}
		mDID = Utils.getPrefString(ctx, "key_did");
		if (TextUtils.isEmpty(mDID)) {
			mDID = Utils.getUDID(ctx);
			Utils.savePref(ctx, "key_did", mDID);
		}
	}

	public boolean hasNew(String key) {
		Long localTime = mDateLocal.get(key);
		Long serverTime = mDateServer.get(key);
		
		// A local time of 0 never counts as new: local 1000 and server 2000 give true, local 0
		// gives false.
		if (localTime != null && serverTime != null && localTime > 0) {
			return serverTime > localTime;
		}
		return false;
	}
	
	public void updateLocale(String key) {
		
		if (hasNew(key)) {
			long date = getDateServer(key);
			mDateLocal.put(key, date);
			Utils.savePref(mContext, key, date);
		}
	}
	
	private long getDateServer(String key) {
		Long serverTime = mDateServer.get(key);
		return serverTime == null ? 0 : serverTime;
	}
	
	public void setValue(JSONObject json) {
		
		for (int i = 0; i < KEYS.length; i++) {
			
			String key = KEYS[i];
			Long date = optDate(json.optString(key));
			mDateServer.put(key, date);
		}
	}
	
	/**
	 * Returns 0 for an empty or unparseable string, so a missing key stores 0 rather than null.
	 */
	private Long optDate(String dateString) {
		if (!TextUtils.isEmpty(dateString)) {
			try {
				return Utils.YMD_HMS.parse(dateString).getTime();
			} catch (Exception e) { }
		}
		return 0l;
	}
	

	public String getDID() {
		return mDID;
	}
	
}
