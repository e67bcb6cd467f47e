/*
 * Describes one day of the schedule: its date string, day of month, a today flag and which sports
 * have events, filled from JSON by setValue.
 */
package com.tallania.news.model;

import com.tallania.news.helper.Utils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class MatchDay {
	private String date;//年月日
	private int day = 0;//日
	private boolean today = false;
	private int football;
	private int basketball;
	private int tennis;
	private boolean hasepg = false;

	public String getDate() {
		return date;
	}
	
	public void setToday(boolean today){
		this.today = today;
	}

	public boolean hasFootball() {
		return football == 1;
	}

	public boolean hasBasketball() {
		return basketball == 1;
	}

	public boolean hasTennis() {
		return tennis == 1;
	}

	public boolean isToday() {
		return today;
	}

	public boolean hasEPG() {
		return hasepg;
	}

	/**
	 * The raw string is always kept. If parsing with YMD fails, day keeps its previous value,
	 * which is 0 for a new object.
	 */
	public void setDate(String date) {
		this.date = date;
		try {
			Date date1 = Utils.YMD.parse(date);
			Calendar c = Calendar.getInstance();
			c.setTime(date1);
			day = c.get(Calendar.DAY_OF_MONTH);
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	public int getDay() {
		return day;
	}

	/**
	 * A day built from JSON counts as having programme data; each sport flag is true only for an
	 * exact 1.
	 */
	public void setValue(JSONObject json) {
		setDate(json.optString("date"));
		football = json.optInt("football");
		basketball = json.optInt("basketball");
		tennis = json.optInt("tennis");
		hasepg = true;
	}

	/**
	 * Sets both values directly without parsing, so they need not agree.
	 */
	public void setDate(String date, int day) {
		this.date = date;
		this.day = day;
	}

}
