/*
 * Holds one match between two countries, read from JSON by setValue and passed between components
 * as a Parcelable. The parcel carries ten strings in a fixed order, and liveId is not among them,
 * so a copy rebuilt from a parcel has a null liveId.
 */
package com.tallania.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class WCSchedule implements Parcelable {

	public String country1;
	public String country2;
	public String img1;
	public String img2;
	public String date;

	/**
	 * Not set by setValue, so it only gets a value from a parcel.
	 */
	private String id;

	private String score;
	private String liveId;
	private String cate;
	private String cate2;
	private String channel = "";

	public WCSchedule() {
	}

	/**
	 * Must read in the same order writeToParcel writes: id, the two countries, the two images,
	 * date, score, cate, cate2 and channel.
	 */
	public WCSchedule(Parcel in) {
		id = in.readString();
		country1 = in.readString();
		country2 = in.readString();
		img1 = in.readString();
		img2 = in.readString();
		date = in.readString();
		score = in.readString();
		cate = in.readString();
		cate2 = in.readString();
		channel = in.readString();
	}

	public void setValue(JSONObject json) {
		country1 = json.optString("country1");
		country2 = json.optString("country2");
		img1 = json.optString("img1");
		img2 = json.optString("img2");
		date = json.optString("date");
		// Values longer than 12 characters lose their last three, so a 19-character value is cut
		// to 16.
		if (date.length() > 12) {
			date = date.substring(0, date.length() - 3);
		}
		score = json.optString("score");
		liveId = json.optString("liveid");
		cate = json.optString("cate");
		cate2 = json.optString("cate2");
		channel = json.optString("channel");
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getLiveId() {
		return liveId;
	}

	public String getCate() {
		return cate;
	}

	public void setCate(String cate) {
		this.cate = cate;
	}

	public String getCate2() {
		return cate2;
	}

	public void setCate2(String cate2) {
		this.cate2 = cate2;
	}

	public String getChannel() {
		return channel;
	}

	public static final Parcelable.Creator<WCSchedule> CREATOR = new Parcelable.Creator<WCSchedule>() {
		public WCSchedule createFromParcel(Parcel source) {
			return new WCSchedule(source);
		}

		public WCSchedule[] newArray(int size) {
			return new WCSchedule[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(country1);
		dest.writeString(country2);
		dest.writeString(img1);
		dest.writeString(img2);
		dest.writeString(date);
		dest.writeString(score);
		dest.writeString(cate);
		dest.writeString(cate2);
		dest.writeString(channel);
	}
}
