/*
 * Holds one author parsed from a server JSON object and can be passed between components as a
 * Parcelable. setValue overwrites the fields from the JSON. writeToParcel and the Parcel
 * constructor must keep the same field order. The diary is nested as its own Parcelable and
 * supplies the thumbnails and the latest date.
 */
package com.tallania.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 作者: an entry of the author list, with the author's latest diary.
 */
public class Author implements Parcelable {

	private String id = "";
	private String name = "";
	private String desc = "";
	private String image = "";
	private String bgimg = "";
	/**
	 * Starts as an empty Diary, so getDiaryThumb and getLatestDate have an object to call before
	 * any JSON arrives.
	 */
	private Diary diary = new Diary();

	public Author() {}

	/**
	 * Must read in exactly the order writeToParcel writes: five strings, then the diary.
	 */
	protected Author(Parcel in) {
		id = in.readString();
		name = in.readString();
		desc = in.readString();
		image = in.readString();
		bgimg = in.readString();
		diary = in.readParcelable(Diary.class.getClassLoader());
	}

	public void setValue(JSONObject json) {
		if (json == null) {
			return;
		}
		// The JSON keys differ from the field names: uid fills id, nickname fills name and img
		// fills image. optString gives an empty string for a missing key.
		id = json.optString("uid");
		name = json.optString("nickname");
		image = json.optString("img");
		desc = json.optString("desc");
		bgimg = json.optString("bgimg");
		JSONObject d = json.optJSONObject("diary");
		// Without a diary object the current diary is left as it is, and a present one is filled
		// into that same Diary in place.
		if (d != null) {
			diary.setValue(d);
		}
	}

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getDesc() { return desc; }
	public void setDesc(String desc) { this.desc = desc; }
	public String getImage() { return image; }
	public void setImage(String image) { this.image = image; }
	public String getBgimg() { return bgimg; }
	public void setBgimg(String bgimg) { this.bgimg = bgimg; }
	public Diary getDiary() { return diary; }
	public void setDiary(Diary diary) { this.diary = diary; }

	public String getDiaryThumb(int i) {
		return diary.getImage(i);
	}

	public String getLatestDate() {
		return diary.getShortestDateString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(desc);
		dest.writeString(image);
		dest.writeString(bgimg);
		// flags are passed on so the diary is written under the same conditions as its parent.
		dest.writeParcelable(diary, flags);
	}

	public static final Creator<Author> CREATOR = new Creator<Author>() {
		@Override
		public Author createFromParcel(Parcel in) {
			return new Author(in);
		}

		@Override
		public Author[] newArray(int size) {
			return new Author[size];
		}
	};
}
