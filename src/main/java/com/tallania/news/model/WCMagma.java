/*
 * Holds a title and image read from JSON by setValue; id is not filled there, and getDesc always
 * returns an empty string.
 */
package com.tallania.news.model;

import org.json.JSONObject;

public class WCMagma {
	
	public String id;
	public String title;
	public String img;
	
	public void setValue(JSONObject json) {
		img = json.optString("img");
		title = json.optString("title");
	}

	public String getTitle() {
		return title;
	}

	public CharSequence getDesc() {
		return "";
	}
}
