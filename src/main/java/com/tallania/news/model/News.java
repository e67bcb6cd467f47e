/*
 * Models one feed item of several kinds, such as video, article, album or ad. setValue fills it
 * from JSON, and parseAlbumThumbs can add the album images. The image getters hide placeholder
 * images and, for type 0 items, derive the second and third images from the main picture URL. The
 * publish time is kept both as its original string and as a parsed millisecond value. Fields
 * marked as columns belong to the "news" table, and a fixed subset passes through writeToParcel
 * and the Parcel constructor, which must stay in the same order.
 */
package com.tallania.news.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tallania.news.helper.Utils;

import java.text.ParseException;
import java.util.ArrayList;

import org.fenvedor.library.db.Annotation;
import org.json.JSONArray;
import org.json.JSONObject;

@Annotation.Table(name = "news")
public class News implements Parcelable {
	/**
	 * Values of type; the image getters test the literal 0, which equals TYPE_VIDEO.
	 */
	public static final int TYPE_VIDEO = 0;
	public static final int TYPE_ARTICLE = 1;
	public static final int TYPE_ALBUM = 2;
	public static final int TYPE_AUDIO = 3;
	public static final int TYPE_LINK = 4;
	public static final int TYPE_SHORT_TEXT = 12;
	public static final int TYPE_MAGMA = 15;
	public static final int TYPE_GUESS = 20;
	public static final int TYPE_AD_VIDEO = 21;

	public static final int TYPE_AD = 8;

	public static final int TYPE_EPG = 30;
	public static final int TYPE_SUBJECT = 31;
	/**
	 * 商城商品
	 */
	public static final int TYPE_GOODS_STORE = 32;

	public static final int TYPE_LIVE = 33;//URL直播
	public static final int TYPE_WEB = 34;//Item是WebView
	
	public static final int TYPE_CONTENT_DIARY = 1111111;//自定义的类型

	/**
	 * 表明为视频列表
	 */
	public static final int TYPE_VIDEO_LIST = 999;

	@Annotation.Column
	@Annotation.Primary
	private String id;
	@Annotation.Column
	private String title;
	@Annotation.Column
	private String videourl;
	@Annotation.Column
	private String picurl = "";
	private String img2 = "";
	private String img3 = "";
	@Annotation.Column
	private String desc;
	@Annotation.Column
	private int type;
	@Annotation.Column
	private String cateid;
	@Annotation.Column
	private String content;
	@Annotation.Column
	private String vid;
	@Annotation.Column
	private int comments;
	@Annotation.Column
	private int comment;
	private String visit;
	private String love;
	@Annotation.Column
	private long pub_date;
	private String pub_dateString = "";
	@Annotation.Column
	private int readed;
	@Annotation.Column
	private String url;
	private String from = "";
	private String uploader = "";
	private String authorName = "";
	private String authorDesc = "";
	private String authorId = "";
	private String authorLogo = "";
	// 1/0,如果是广告，那么为1
	private int isAd;
	private int isTop = 0;
	private String day = "";
	private String month = "";
	@Annotation.Column
	private String lrc;
	@Annotation.Column
	private String zc;
	@Annotation.Column
	private String zq;
	@Annotation.Column
	private int uid;

	/**
	 * Starts as an empty list, so getPhotos returns null only after setPhotos(null).
	 */
	private ArrayList<Photo> photos = new ArrayList<Photo>();

	// 组图
	private String[] albumImgs;
	/**
	 * Parallel to albumImgs, so the same index gives an image and its title; both stay null until
	 * parseAlbumThumbs sees a non-empty array.
	 */
	private String[] albumTitles;

	/**
	 * An empty count shows "0". Any other value must parse as an int, otherwise Integer.valueOf
	 * throws NumberFormatException; the parsed number is handed to Utils.getNumString.
	 */
	public String getVisit() {
		if (visit.equals("")) {
			return "0";
		} else {
			return Utils.getNumString(Integer.valueOf(visit));
		}

	}

	public void setVisit(String visit) {
		this.visit = visit;
	}

	public String getLove() {
		if (love.equals("")) {
			return "0";
		} else {
			return Utils.getNumString(Integer.valueOf(love));
		}

	}

	public void setLove(String love) {
		this.love = love;
	}

	public News() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVideourl() {
		return videourl;
	}

	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}

	/**
	 * Hides placeholder images: when "default.png" occurs after the first character, "" is
	 * returned. The test is indexOf > 0, so a URL that begins with that name is returned
	 * unchanged.
	 */
	public String getPicurl() {
		String img = picurl;
		if (picurl.indexOf("default.png") > 0) {
			img = "";
		}
		return img;
	}

	/**
	 * Index 0, 1 or 2 selects picurl, img2 or img3; any other index is ignored.
	 */
	public void setImg(int index, String value) {
		switch (index) {
		case 0:
			this.picurl = value;
			break;
		case 1:
			this.img2 = value;
			break;
		case 2:
			this.img3 = value;
			break;
		}
	}

	/**
	 * Index 0 gives the filtered picurl. For indices 1 and 2, a type 0 item derives the image from
	 * picurl and ignores img2 and img3, while other types return img2 or img3 filtered the same
	 * way as picurl. Any other index gives "".
	 */
	public String getImg(int index) {
		String img = "";
		switch (index) {
		case 0:
			img = picurl;
			if (picurl.indexOf("default.png") > 0) {
				img = "";
			}
			break;

		case 1:
			if (type == 0) {
				img = getVImag1(picurl);
			} else {
				img = img2;
				if (img2.indexOf("default.png") > 0) {
					img = "";
				}
			}
			break;
		case 2:
			if (type == 0) {
				img = getVImag3(picurl);
			} else {
				img = img3;
				if (img3.indexOf("default.png") > 0) {
					img = "";
				}
			}
			break;

		}
		return img;
	}

	/**
	 * When "-2.jpg" appears after the first character, everything from the last hyphen on is
	 * replaced with "-1.jpg": "pic/abc-2.jpg" becomes "pic/abc-1.jpg", and "a-b-2.jpg" becomes
	 * "a-b-1.jpg". Otherwise the result is "".
	 */
	private String getVImag1(String picurl) {
		String img = "";
		if (picurl.indexOf("-2.jpg") > 0) {
			img = picurl.substring(0, picurl.lastIndexOf("-")) + "-1.jpg";
		}
		return img;
	}

	/**
	 * Same rewrite as getVImag1, but ending in "-3.jpg".
	 */
	private String getVImag3(String picurl) {
		String img = "";
		if (picurl.indexOf("-2.jpg") > 0) {
			img = picurl.substring(0, picurl.lastIndexOf("-")) + "-3.jpg";
		}
		return img;
	}

	/**
	 * Same choice as getImg(1); getImg3 below mirrors getImg(2).
	 */
	public String getImg2() {
		if (type == 0) {
			return getVImag1(picurl);
		}
		if (img2.indexOf("default.png") > 0) {
			return "";
		}
		return img2;
	}

	public void setImg2(String img2) {
		this.img2 = img2;
	}

	public String getImg3() {
		if (type == 0) {
			return getVImag3(picurl);
		}
		if (img3.indexOf("default.png") > 0) {
			return "";
		}
		return img3;
	}

	public void setImg3(String img3) {
		this.img3 = img3;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCateid() {
		return cateid;
	}

	public void setCateid(String cateid) {
		this.cateid = cateid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public int getComment() {
		return comment;
	}

	public void setComment(int comment) {
		this.comment = comment;
	}

	public int getReaded() {
		return readed;
	}

	public void setReaded(int readed) {
		this.readed = readed;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * The raw string is always stored. pub_date changes only when the string is non-empty and
	 * parses with YMD_HMS, so "" or a bad value keeps the earlier timestamp.
	 */
	public void setDate(String date) {
		try {
			pub_dateString = date;
			if (!TextUtils.isEmpty(date)) {
				pub_date = Utils.YMD_HMS.parse(date).getTime();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	public long getDate() {
		return pub_date;
	}

	public String getDateString() {
		return pub_dateString;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	/**
	 * Identity rests on the id alone, and the other item's id is used as the receiver, so it must
	 * be non-null.
	 */
	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof News) {
			return ((News) o).getId().equals(getId());
		}
		return false;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes 21 values in a fixed order that the Parcel constructor reads back one for one; adding
	 * or reordering a field here needs the same change there. img2, img3, lrc, zc, zq, isAd,
	 * isTop, authorId, authorDesc, uploader, the album arrays and photos are not written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(videourl);
		dest.writeString(picurl);
		dest.writeString(desc);
		dest.writeInt(type);
		dest.writeString(cateid);
		dest.writeString(content);
		dest.writeString(vid);
		dest.writeInt(comments);
		dest.writeInt(comment);
		dest.writeLong(pub_date);
		dest.writeInt(readed);
		dest.writeString(url);
		dest.writeInt(uid);
		dest.writeString(from);
		dest.writeString(authorName);
		dest.writeString(pub_dateString);
		dest.writeString(authorLogo);
		dest.writeString(visit);
		dest.writeString(love);
	}

	public static final Parcelable.Creator<News> CREATOR = new Parcelable.Creator<News>() {

		@Override
		public News createFromParcel(Parcel src) {
			return new News(src);
		}

		@Override
		public News[] newArray(int size) {
			return new News[size];
		}
	};

	/**
	 * Field initializers still run, so unwritten fields come back as defaults: img2, img3,
	 * uploader, authorId and authorDesc as "", photos as an empty list, isAd and isTop as 0.
	 */
	public News(Parcel in) {
		id = in.readString();
		title = in.readString();
		videourl = in.readString();
		picurl = in.readString();
		desc = in.readString();
		type = in.readInt();
		cateid = in.readString();
		content = in.readString();
		vid = in.readString();
		comments = in.readInt();
		comment = in.readInt();
		pub_date = in.readLong();
		readed = in.readInt();
		url = in.readString();
		uid = in.readInt();
		from = in.readString();
		authorName = in.readString();
		pub_dateString = in.readString();
		authorLogo = in.readString();
		visit = in.readString();
		love = in.readString();
	}

	/**
	 * Builds the grouping labels: month 3 and day 5 give day "3月5日", and month holds the year
	 * followed by "年".
	 */
	public void showDay(int year, int month, int day) {
		this.day = month + "月" + day + "日";
		this.month = year + "年";
	}

	/**
	 * Counts days from an offset of 7: day 10 gives "Day 3", and month becomes the prefix, the
	 * month number, "月", that label and "日".
	 */
	public void showSochiDay(int month, int day) {
		this.day = "Day " + (day - 7);
		this.month = "索契" + month + "月" + this.day + "日";
	}

	public void clearShowDay() {
		this.day = "";
		this.month = "";
	}

	public String getDay() {
		return day;
	}

	public String getMonth() {
		return month;
	}

	/**
	 * Missing keys give "" or 0, so visit and love become "" and then read as "0".
	 * setVideourl(getUrl()) must come after setUrl, because the video URL is copied from "url"
	 * rather than read from a key of its own.
	 */
	public void setValue(JSONObject json) {
		setId(json.optString("id"));
		setTitle(json.optString("title"));
		setDesc(json.optString("desc"));
		setPicurl(json.optString("img"));
		setType(json.optInt("type"));
		setDate(json.optString("time"));
		setFrom(json.optString("from"));
		setUrl(json.optString("url"));
		setVisit(json.optString("visitNum"));
		setLove(json.optString("loveNum"));
		setImg2(json.optString("img2"));
		setImg3(json.optString("img3"));
		setVideourl(getUrl());
		setAuthorName(json.optString("authorName"));
		setAuthorLogo(json.optString("authorLogo"));
		setAuthorId(json.optString("authorId"));
		setUid(json.optInt("uid"));
		setIsAd(json.optInt("isAd"));
		setUploader(json.optString("uploader"));
	}

	/**
	 * Builds parallel title and image arrays from the "photos" array; a missing or empty array
	 * leaves the previous arrays in place.
	 */
	public void parseAlbumThumbs(JSONObject json) {
		JSONArray thumbsJsons = json.optJSONArray("photos");
		if (thumbsJsons != null && thumbsJsons.length() > 0) {
			String imgs[] = new String[thumbsJsons.length()];
			String titles[] = new String[thumbsJsons.length()];
			for (int i = 0; i < thumbsJsons.length(); i++) {
				JSONObject thumbJson = thumbsJsons.optJSONObject(i);
				titles[i] = thumbJson.optString("title");
				imgs[i] = thumbJson.optString("img");
			}
			setAlbumImgs(imgs);
			setAlbumTitles(titles);
		}
	}

	public String[] getAlbumImgs() {
		return albumImgs;
	}

	public void setAlbumImgs(String[] albumImgs) {
		this.albumImgs = albumImgs;
	}

	public String[] getAlbumTitles() {
		return albumTitles;
	}

	public void setAlbumTitles(String[] albumTitles) {
		this.albumTitles = albumTitles;
	}

	public String getLrc() {
		return lrc;
	}

	public void setLrc(String lrc) {
		this.lrc = lrc;
	}

	public String getAuthorId() {
		return authorId;
	}

	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}

	public String getAuthorDesc() {
		return authorDesc;
	}

	public void setAuthorDesc(String authorDesc) {
		this.authorDesc = authorDesc;
	}

	public String getUploader() {
		return uploader;
	}

	public void setUploader(String uploader) {
		this.uploader = uploader;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getZc() {
		return zc;
	}

	public void setZc(String zc) {
		this.zc = zc;
	}

	public String getZq() {
		return zq;
	}

	public void setZq(String zq) {
		this.zq = zq;
	}

	public String getAuthorLogo() {
		return authorLogo;
	}

	public void setAuthorLogo(String authorLogo) {
		this.authorLogo = authorLogo;
	}

	/**
	 * Plain holder for one album photo, kept only in the photos list; this class sets none of its
	 * fields itself.
	 */
	public static class Photo {
		private String title;
		private String thumb;
		private int sort;
		private String img;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getThumb() {
			return thumb;
		}

		public void setThumb(String thumb) {
			this.thumb = thumb;
		}

		public int getSort() {
			return sort;
		}

		public void setSort(int sort) {
			this.sort = sort;
		}

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}

	}

	public ArrayList<Photo> getPhotos() {
		return photos;
	}

	public void setPhotos(ArrayList<Photo> value) {
		photos = value;
	}

	/**
	 * Selection state for lists. It is neither a column nor parceled, so it is false again after a
	 * parcel round trip.
	 */
	private boolean isChecked;

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean value) {
		isChecked = value;
	}

	public int getIsAd() {
		return isAd;
	}

	public void setIsAd(int isAd) {
		this.isAd = isAd;
	}

	public int getIsTop() {
		return isTop;
	}

	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}
}
