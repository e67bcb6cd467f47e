/*
 * Models one reader comment parsed from a JSON object, with an optional tree of replies, and
 * passes it between Android components as a Parcelable. The two-argument setValue fills the scalar
 * fields and builds each reply recursively from the "chiledList" array. The one-argument form
 * fills only the scalar fields and leaves the reply list as it was. Dates are stored as epoch
 * milliseconds and turned back into a short display string by getDate.
 */
package com.tallania.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tallania.news.helper.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论
 */
public class Comment implements Parcelable {
	
	/**
	 * Each starts as an empty string; only setId turns null into "", so the other setters can
	 * still store null.
	 */
	private String id = "", resid = "", parent_id = "", ispass = "", uid = "", ulogo = "", isLove = "";
	private int loveNum;
	private String name;//uname:评论人
	/**
	 * Epoch milliseconds; stays 0 when no parseable date was set, which getDate treats as no date.
	 */
	private long date;
	private String content;//评论文字
	
	/**
	 * Replies to this comment; null until setChildComments or the Parcel constructor assigns a
	 * list.
	 */
	private List<Comment> mChildComments;

	public Comment() {
	}

	/**
	 * Fills this comment from json, appends one parsed Comment per "chiledList" entry to list,
	 * then stores list itself as the replies, not a copy. Each reply gets its own fresh list, so
	 * nesting follows the JSON to any depth. Entries already in list stay ahead of the parsed
	 * ones.
	 */
	public void setValue(JSONObject json, ArrayList<Comment> list){

    	setId(json.optString("id"));
    	setParent_id(json.optString("parent_id"));
		setResid(json.optString("resid"));
    	setDate(json.optString("createtime"));
    	setContent(json.optString("comment"));
		setUid(json.optString("uid"));
		setName(json.optString("uname"));
		setUlogo(json.optString("ulogo"));
		setLoveNum(json.optInt("likenum"));

		JSONArray childList;
		try {
			// getJSONArray throws when the key is absent or not an array, so the catch skips the
			// loop and a comment without replies keeps the list it was given.
			childList = json.getJSONArray("chiledList");
			for(int i=0; i<childList.length();i++){
				Comment dt = new Comment();
				dt.setValue(childList.getJSONObject(i), new ArrayList<Comment>());
				list.add(dt);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Runs after the try block, so the list is assigned whether or not reading the replies
		// succeeded; a failure part-way keeps the replies already added.
		setChildComments(list);
    }
	
	public void setValue(JSONObject json){

    	setId(json.optString("id"));
    	setParent_id(json.optString("parent_id"));
		setResid(json.optString("resid"));
    	setDate(json.optString("createtime"));
    	setContent(json.optString("comment"));
		setUid(json.optString("uid"));
		setName(json.optString("uname"));
		setUlogo(json.optString("ulogo"));
		setLoveNum(json.optInt("likenum"));

    }

	/**
	 * Fields are read in exactly the order writeToParcel writes them. isLove is not carried across
	 * a parcel and comes back as "".
	 */
	public Comment(Parcel in) {
		id = in.readString();
		resid = in.readString();
		parent_id = in.readString();
		ispass = in.readString();
		uid = in.readString();
		name = in.readString();
		ulogo = in.readString();
		content = in.readString();
		loveNum = in.readInt();
    	date = in.readLong();
    	// The field has no initializer, so it is always null here and a new list is created for
    	// readTypedList to fill.
    	if(mChildComments == null)
    		mChildComments = new ArrayList<Comment>();
		in.readTypedList(mChildComments, CREATOR);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		if(id!=null)
			this.id = id;
		else this.id = "";
    }

	/**
	 * Parses with Utils.YMD_HMS; on any failure date keeps its previous value.
	 */
	public void setDate(String da) {
		try {
			this.date = Utils.YMD_HMS.parse(da).getTime();
		} catch (Exception e) { }
	}

	/**
	 * Returns "" for a zero or negative date, otherwise the short form from
	 * Utils.getShortestDateString.
	 */
	public CharSequence getDate() {
		if (date > 0) {
			return Utils.getShortestDateString(date);
		}
		return "";
	}

	public String getResid() {
		return resid;
	}

	public void setResid(String resid) {
		this.resid = resid;
	}

	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	public String getIspass() {
		return ispass;
	}

	public void setIspass(String ispass) {
		this.ispass = ispass;
	}

	public String getUlogo() {
		return ulogo;
	}

	public void setUlogo(String ulogo) {
		this.ulogo = ulogo;
	}

	public int getLoveNum() {
		return loveNum;
	}

	public void setLoveNum(int loveNum) {
		this.loveNum = loveNum;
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

	public List<Comment> getChildComments() {
		return mChildComments;
	}

	public void setChildComments(List<Comment> mChildComments) {
		this.mChildComments = mChildComments;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(resid);
		dest.writeString(parent_id);
		dest.writeString(ispass);
		dest.writeString(uid);
		dest.writeString(name);
		dest.writeString(ulogo);
		dest.writeString(content);
		dest.writeInt(loveNum);
		dest.writeLong(date);
		dest.writeTypedList(mChildComments);
	}

	public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
		@Override
		public Comment createFromParcel(Parcel in) {
			return new Comment(in);
		}

		@Override
		public Comment[] newArray(int size) {
			return new Comment[size];
		}
	};

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getIsLove() {
		return isLove;
	}

	public void setIsLove(String isLove) {
		this.isLove = isLove;
	}
}
