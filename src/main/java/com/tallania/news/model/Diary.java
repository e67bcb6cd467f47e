/*
 * Models one diary entry parsed from a JSON object, keeps its date as epoch milliseconds with
 * several display formats, and can be parceled or turned into a News item. setValue fills it from
 * JSON. The showDay methods separately set two display labels, month and day. The Parcelable form
 * carries only id, uid, title, desc, images, type, location, name and logo, so date, counts,
 * content and labels come back at their defaults after a round trip.
 */
package com.tallania.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tallania.news.helper.Utils;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class Diary implements Parcelable{
	
	private String id="";
	private int uid;
	private String title="", desc, loveNum, viewedNum;
	private long date;
	private String [] images;
	private String name="", logo="";
	private String content = "";
	private int type;
	
	private String month = "", day = "", location = "", dateString = "";
	
	public Diary(){}
	
	/**
	 * Reads in the exact order writeToParcel writes; the two must change together.
	 */
	public Diary(Parcel in) {
		id = in.readString();
		uid = in.readInt();
		title = in.readString();
		desc = in.readString();
		images = in.createStringArray();
		type = in.readInt();
		location = in.readString();
		name = in.readString();
		logo = in.readString();
	}
	
	public String getShortestDateString() {
		if(date > 0) {
			return Utils.getShortestDateString(date);
		}
		return "";
	}	

	/**
	 * Formats even a zero date, which yields the epoch instant rather than an empty string.
	 */
	public String getLongDateString() {
		return Utils.YMD_HM.format(new Date(date));
	}
	
	public String getNormalDateString() {
		return Utils.YMD.format(new Date(date));
	}

	public long getDate() {
		return date;
	}

	public String getDateString() {
		return dateString;
	}

	/**
	 * Parses with Utils.YMD_HM, minute precision; on failure date is unchanged. Unlike
	 * setDate(long), this overload leaves dateString as it was.
	 */
	public void setDate(String da) {
		try {
			this.date = Utils.YMD_HM.parse(da).getTime();
			Utils.getShortestDateString(date);
		} catch (Exception e) { }
	}
	
	public void setDate(long da) {
		try {
			this.date = da;
			this.dateString = Utils.getShortestDateString(da);
		} catch (Exception e) { }
	}

	public String getLoveNum() {
		return loveNum;
	}

	public void setLoveNum(String loveNum) {
		this.loveNum = loveNum;
	}

	public String getViewedNum() {
		return viewedNum;
	}

	public void setViewedNum(String viewedNum) {
		this.viewedNum = viewedNum;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Returns null when there are no images or index is past the end. Returns "" when indexOf
	 * finds default.png after the URL's first character.
	 */
	public String getImage(int index) {
		if (images != null && index < images.length) {
			if (images[index].indexOf("default.png") > 0) {
				return "";
			}
			return images[index];
		}
		return null;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		if (id != null) {
			this.id = id;
		}
		else {
			this.id = "";
		}
    }

	public void setValue(JSONObject json) {

		setId(json.optString("id"));
		setDate(json.optString("date"));
		setTitle(json.optString("title"));
		
		// Each entry's "img" value becomes one URL; images is replaced only when the first URL is
		// non-empty, otherwise it keeps its earlier value.
		JSONArray imgs = json.optJSONArray("imgs");
		if (imgs != null && imgs.length() > 0) {
			String[] urls = new String[imgs.length()];
			for (int i = 0; i < urls.length; i++) {
				JSONObject obj = imgs.optJSONObject(i);
				urls[i] = obj.optString("img");
			}
			if(!urls[0].equals("")){
				setImages(urls);
			}
		}

		setName(json.optString("name"));
		setLoveNum(json.optString("love"));
		setViewedNum(json.optString("view"));
		setLocation(json.optString("location"));
		desc = json.optString("desc");
		// A missing "type" defaults to 1111111.
		type = json.optInt("type", 1111111);
		setType(json.optInt("type", 1111111));
		setLogo(json.optString("userlogo"));
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setImages(String [] image) {
		this.images = image;
	}

	public String[] getImages(){
		return images;
	}

	public String getLoveString() {
		return loveNum;
	}

	public String getViewedString() {
		return viewedNum;
	}

	/**
	 * Puts the whole label in month and clears day: (3, 5) gives month "3月5日" and day "".
	 */
	public void showDay(int month, int day) {
		this.month = month + "月" + day + "日";
		this.day = "";
	}
	
	/**
	 * Splits the label: month holds the year followed by 年, and day holds "M月D日".
	 */
	public void showDay(int year, int month, int day) {
		this.day = month + "月" + day + "日";
		this.month = year + "年";
	}
	
	/**
	 * The day label counts from day 8 of the month: day 10 gives "Day 3", and days before 8 give
	 * zero or negative numbers.
	 */
	public void showSochiDay(int month, int day) {
		this.day = "Day " + (day - 7);
		this.month = "索契" + month + "月" + day + "日";
	}
	
	public void clearShowDay() {
		this.month = this.day = "";
	}
	
	public String getDay() {
		return this.day;
	}
	
	public String getMonth() {
		return this.month;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return this.desc;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeInt(uid);
		dest.writeString(title);
		dest.writeString(desc);
		dest.writeStringArray(images);
		dest.writeInt(type);
		dest.writeString(location);
		dest.writeString(name);
		dest.writeString(logo);
	}

	public static final Parcelable.Creator<Diary> CREATOR = new Parcelable.Creator<Diary>() {
		@Override
		public Diary createFromParcel(Parcel in) {
			return new Diary(in);
		}

		@Override
		public Diary[] newArray(int size) {
			return new Diary[size];
		}
	};

	/**
	 * Copies display fields into a new News. The name fills both from and author name, images pass
	 * through getImage, and the date is reformatted with Utils.YMD_HMS.
	 */
	public News toNews(){
		News news = new News();
		news.setId(this.getId());
		news.setUid(this.getUid());
		news.setVisit(this.getViewedString());
		news.setLove(this.getLoveString());
		news.setTitle(this.getTitle());
		news.setDesc(this.getDesc());
		news.setAuthorLogo(this.getLogo());
		news.setFrom(this.getName());
		news.setAuthorName(this.getName());
		if (this.getImages() != null && this.getImages().length > 0 ){
			for (int i=0; i<this.getImages().length; i++){
				news.setImg(i, this.getImage(i));
			}
		}
		news.setDate(Utils.YMD_HMS.format(new Date(this.getDate())));
		// The setType call after this branch runs last, so the News ends up with this diary's own
		// type either way.
		if(this.getType() != 1)
			news.setType(this.type);
		else news.setType(1111111);
		news.setType(this.getType());

		return news;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

}
