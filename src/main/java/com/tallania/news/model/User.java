/*
 * Holds one user's profile, filled from a JSON response by setValue, stored through the db
 * library's annotated columns and passed between Android components as a Parcelable. Only the
 * annotated fields are columns; rank, gold, win rate, sex and the other plain fields travel only
 * through the parcel. isLogined combines a non-empty user id with the pass flag, and two static
 * helpers check the lengths of a mobile number and a code.
 */
package com.tallania.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

import org.fenvedor.library.db.Annotation;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 */
@Annotation.Table(name = "user")
public class User implements Parcelable {

	@Annotation.Column
	@Annotation.Primary
	private String userid = ""; // 用户ID

	@Annotation.Column
	private String uid = ""; // 用户ID

	@Annotation.Column
	private String name = ""; // 用户名

	@Annotation.Column
	private String username = "";
	
	@Annotation.Column
	private String userdesc = "";

	@Annotation.Column
	private String ispass;
	
	@Annotation.Column
	private String image; // 用户照片地址

	@Annotation.Column
	private String bgimage;

	@Annotation.Column
	private long date; // 时间

	/**
	 * Rebuilds users through the protected constructor, which must read fields in exactly the
	 * order writeToParcel writes them.
	 */
	public static final Creator<User> CREATOR = new Creator<User>() {
		public User createFromParcel(Parcel source) {
			return new User(source);
		}

		public User[] newArray(int size) {
			return new User[size];
		}
	};
	
	private String rank = "";
	private int rankid;

	private String sex;

	private String goldrank;
	
	private String value;

	private int unread;
	
	private int gold;
	
	private int winrate;

	private int goldlogin;
	
	public User() {
	}

	/**
	 * Reads the 18 values in the same order and types as writeToParcel; adding or moving a field
	 * on one side without the other shifts every later read.
	 */
	protected User(Parcel in) {
		this.userid = in.readString();
		this.uid = in.readString();
		this.ispass = in.readString();
		this.name = in.readString();
		this.username = in.readString();
		this.sex = in.readString();
		this.userdesc = in.readString();
		this.image = in.readString();
		this.bgimage = in.readString();
		this.date = in.readLong();
		this.rank = in.readString();
		this.rankid = in.readInt();
		this.goldrank = in.readString();
		this.unread = in.readInt();
		this.gold = in.readInt();
		this.winrate = in.readInt();
		this.goldlogin = in.readInt();
		this.value = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.userid);
		dest.writeString(this.uid);
		dest.writeString(this.ispass);
		dest.writeString(this.name);
		dest.writeString(this.username);
		dest.writeString(this.sex);
		dest.writeString(this.userdesc);
		dest.writeString(this.image);
		dest.writeString(this.bgimage);
		dest.writeLong(this.date);
		dest.writeString(this.rank);
		dest.writeInt(this.rankid);
		dest.writeString(this.goldrank);
		dest.writeInt(this.unread);
		dest.writeInt(this.gold);
		dest.writeInt(this.winrate);
		dest.writeInt(this.goldlogin);
		dest.writeString(this.value);
	}
	
	/**
	 * Negative counts are clamped to zero, so -3 is stored as 0.
	 */
	public void setUnreadNum(int unread) {
		this.unread = unread;
		if (this.unread < 0) {
			this.unread = 0;
		}
	}
	
	public int getUnreadNum() {
		return unread;
	}

	public int getGold() {
		return gold;
	}

	public void setGold(int gold) {
		this.gold = gold;
	}

	public int getGoldActive() {
		return this.goldlogin;
	}

	public void setGoldActive(int goldlogin) {
		this.goldlogin = goldlogin;
	}
	
	public String getUserdesc() {
		return userdesc;
	}
	
	public void setWinRate(int winrate) {
		this.winrate = winrate;
	}
	
	/**
	 * Turns the stored integer into text, so 75 becomes "75".
	 */
	public String getWinRate() {
		return "" + winrate;
	}
	
	public void setUserdesc(String userdesc) {
		this.userdesc = userdesc;
	}

	/**
	 * 设置用户ID
	 */
	public void setId(String userid) {
		this.userid = userid;
	}

	/**
	 * 获得用户ID
	 */
	public String getId() {
		return userid;
	}

	public void setUserName(String username) {
		this.username = username;
	}

	public String getUserName() {
		return username;
	}

	/**
	 * 设置用户名
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 获得用户名
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * 设置用户头像
	 */
	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * 获得用户头像
	 */
	public String getImage() {
		return image;
	}
	
	public void setBgimage(String bgimage) {
		this.bgimage = bgimage;
	}
	
	public String getBgimage() {
		return bgimage;
	}

	/**
	 * 获得时间
	 */
	public long getDate() {
		return date;
	}

	/**
	 * 将时间设为当前时间
	 */
	public void setDate() {
		// Stamps the current wall-clock time in epoch milliseconds.
		date = Calendar.getInstance().getTimeInMillis();
	}

	/**
	 * userid is read first, then uid, and both throw JSONException when missing: a missing userid
	 * throws before anything changes, while a missing uid throws after userid is already set. The
	 * other keys are optional and fall back to empty strings or zero; goldrank and the rank value
	 * are not read here.
	 */
	public void setValue(JSONObject json) throws JSONException {
		userid = json.getString("userid");
		uid = json.getString("uid");
		setUserdesc(json.optString("desc"));
		setIspass(json.optString("ispass"));
		setName(json.optString("nickname"));
		setImage(json.optString("img"));
		unread = json.optInt("unreadnum");
		setUserName(json.optString("username"));
		setGold(json.optInt("gold"));
		setSex(json.optString("sex"));
		setWinRate(json.optInt("winrate"));
		setRank(json.optString("rank"));
		setRankId(json.optInt("rankid"));
		setBgimage(json.optString("bgimg"));
		setGoldActive(json.optInt("goldlogin"));
	}
	
	/**
	 * A user counts as logged in only with a non-null, non-empty userid and a pass flag accepted
	 * by isPassed.
	 */
	public boolean isLogined() {
		return userid != null && !userid.equals("") && isPassed();
	}

	/**
	 * Any non-null flag other than exactly "N" passes, including the empty string that optString
	 * gives for a missing key.
	 */
	public boolean isPassed() {
		return ispass != null && !ispass.equals("N");
	}
	
	/**
	 * True only for a non-null string of exactly MOBILE_LEN characters; the characters themselves
	 * are not checked.
	 */
	public static boolean isValidMobile(String mobile) {
		return mobile != null && mobile.length() == MOBILE_LEN;
	}
	
	/**
	 * Applies the same length-only test to a code of CODE_LEN characters.
	 */
	public static boolean isValidCode(String code) {
		return code != null && code.length() == CODE_LEN;
	}

	public static final int MOBILE_LEN = 11;
	public static final int CODE_LEN = 6;

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getGoldrank() {
		return this.goldrank;
	}

	public void setGoldrank(String goldrank) {
		this.goldrank = goldrank;
	}

	public int getRankId() {
		return rankid;
	}

	public void setRankId(int rankid) {
		this.rankid = rankid;
	}

	public String getRankValue() {
		return value;
	}

	public void setRankValue(String value) {
		this.value = value;
	}

	/**
	 * Returns 0 because the parcel holds no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
	
	public String getIspass() {
		return this.ispass;
	}
	
	public void setIspass(String ispass) {
		this.ispass = ispass;
	}

}
