/*
 * Holds one scheduled broadcast event. setValue fills its identity, text, channel and timing from
 * JSON, and parseResult can later attach a score and a rank list. Start and end are kept as
 * millisecond timestamps plus preformatted strings, and setDuration measures the end from the
 * start, so setStartDate must run before it. getExpired compares those timestamps with the current
 * clock, and the channel tests search the channel text. Fields marked as columns belong to the
 * "match" table, while the parcel form carries only id, description and picture URL.
 */
package com.tallania.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tallania.news.helper.Parser;
import com.tallania.news.helper.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.fenvedor.library.db.Annotation;
import org.json.JSONArray;
import org.json.JSONObject;

@Annotation.Table(name = "match")
public class Match implements Parcelable {
	/**
	 * Substrings searched for in channel; because "CCTV5+" contains CCTV5, a channel of "CCTV5+"
	 * makes hasCCTV5 true as well.
	 */
	public static final String CCTV1 = "CCTV1";
	public static final String CCTV5 = "CCTV5";
	public static final String CCTV5plus = "CCTV5+";

	/**
	 * Values getStage can return from the JSON "stage" key; a missing key gives 0, which matches
	 * none of them.
	 */
	public static final int STAGE_FINAL = 1;
	public static final int STAGE_GROUP = 2;
	public static final int STAGE_OUT = 3;
	/**
	 * 赛事名称
	 */
	@Annotation.Column
	private String name = "";

	/**
	 * 赛事分类图标
	 */
	@Annotation.Column
	private String cateImage = "";
	@SuppressWarnings("unused")
	@Annotation.Column
	private String cateImage2 = "";

	/**
	 * 赛事名称副标题
	 */
	@Annotation.Column
	private String name_sub = "";
	/**
	 * 赛事介绍
	 */
	@Annotation.Column
	private String desc = "";
	private String seepoint = "";

	/**
	 * 赛事开始播出时间（时:分）
	 */
	private String startTimeString;

	/**
	 * 赛事开始日期（年-月-日 时:分）
	 */
	private String startDateString;

	/**
	 * 赛事结束时间
	 */
	private String endTime;

	/**
	 * 播出时长
	 */
	private String duration;

	/**
	 * 赛事开始日期 13位毫秒的时间戳
	 */
	@Annotation.Column
	private long startdate;
	private String startdatestring;
	/**
	 * 赛事结束日期 13位毫秒的时间戳
	 */
	@Annotation.Column
	private long enddate;
	/**
	 * Set together with enddate by setDuration and setEndDate(String), formatted with YMD_HMS;
	 * setEndDate(long) leaves it unchanged.
	 */
	private String enddatestring;

	/**
	 * 频道
	 */
	@Annotation.Column
	private String channel;

	@Annotation.Column
	@Annotation.Primary
	private String id;
	
	@Annotation.Column
	private String cateId;

	/**
	 * 频道地址
	 */
	@Annotation.Column
	private String videourl;

	/**
	 * 图片
	 */
	@Annotation.Column
	private String picurl;

	/**
	 * 赛事结果
	 */
	private MatchResult matchResult;

	/**
	 * 赛事积分排名
	 */
	private ArrayList<MatchRank> matchRankList;

	/**
	 * 是否设置预约
	 */
	@Annotation.Column
	private boolean arranged;
	/**
	 * Read from JSON in setValue; optInt gives 0 for a missing key, so hasSNS, isShowlivepage,
	 * isAd and isLiveGame are then false.
	 */
	private int sns;
	private int epg_type;
	private int stage;
	private String adUrl;
	private int isAd;
	private int showlivepage;

	// 控制是否显示完整排名
	private boolean showFullRankList;

	public String getStartTime() {
		return startTimeString;
	}

	public String getStartDate() {
		return startDateString;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public long getStartdate() {
		return startdate;
	}

	/**
	 * Parses a full date-time with YMD_HMS and stores the timestamp with its hour:minute and
	 * date-with-minutes forms; a null or unparsable string is swallowed and leaves all three
	 * fields as they were.
	 */
	public void setStartDate(String datetime) {
		try {
			Date date = Utils.YMD_HMS.parse(datetime);
			startdate = date.getTime();
			startTimeString = Utils.HM.format(date);
			startDateString = Utils.YMD_HM.format(date);
		} catch (Exception e) {
		}
	}

	public void setStartDate(long time) {
		try {
			Date date = new Date(time);
			startTimeString = Utils.HM.format(date);
			startdate = time;
			startDateString = Utils.YMD_HM.format(date);
		} catch (Exception e) {
		}
	}

	public long getEnddate() {
		return enddate;
	}

	public String getDuration() {
		return duration;
	}

	public void setEndDate(long time) {
		enddate = time;
	}

	/**
	 * Converts the length to seconds and adds it to startdate. Two parts count as minutes and
	 * seconds, so "01:30" gives 90 s and enddate = startdate + 90000. Other counts use the first
	 * three parts as hours, minutes and seconds, so "01:30:00" gives 5400 s, and the stored
	 * duration is its first five characters, "01:30". Failures are swallowed: a single part
	 * changes nothing, while "1:30" still sets enddate but keeps the old duration.
	 */
	public void setDuration(String duration) {
		try {
			String[] DA = duration.split(":");
			if (DA.length == 2) {
				long timeLong = Integer.parseInt(DA[0]) * 60 + Integer.parseInt(DA[1]);
				enddate = startdate + timeLong * 1000;
			} else {
				long timeLong = Integer.parseInt(DA[0]) * 3600 + Integer.parseInt(DA[1]) * 60 + Integer.parseInt(DA[2]);
				enddate = startdate + timeLong * 1000;
			}
			enddatestring = Utils.YMD_HMS.format(new Date(enddate));
			this.duration = duration.substring(0, 5);
		} catch (Exception e) {
		}
	}

	/**
	 * On a parse failure the stack trace is printed and enddate keeps its previous value.
	 */
	public void setEndDate(String datetime) {
		try {
			enddate = Utils.YMD_HMS.parse(datetime).getTime();
			enddatestring = Utils.YMD_HMS.format(new Date(enddate));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCategoryId() {
		return cateId;
	}

	public void setCategoryId(String cateid) {
		this.cateId = cateid;
	}
	
	public String getVideourl() {
		return videourl;
	}

	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getCateImage() {
		return cateImage;
	}

	public void setCateImage(String cateImage) {
		this.cateImage = cateImage;
	}

	public String getCateImage2() {
		return cateImage2;
	}

	public void setCateImage2(String cateImage2) {
		this.cateImage2 = cateImage2;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public boolean isArranged() {
		return arranged;
	}

	public void setArranged(boolean isArranged) {
		arranged = isArranged;
	}

	public Match() {
	}

	/**
	 * optString yields "" for missing keys, so a non-empty "end" overrides the end derived from
	 * "duration"; the order start, duration, end decides which end wins.
	 */
	public void setValue(JSONObject json) {
		setCategoryId(cateId);
		setId(json.optString("id"));
		setNameSub(json.optString("match"));
		setDesc(json.optString("desc"));
		setPicurl(json.optString("img"));
		setChannel(json.optString("channel"));
		setStartDate(json.optString("start"));
		setDuration(json.optString("duration"));
		String end = json.optString("end");
		if (!end.equals("")) {
			setEndDate(end);
		}

		setSeepoint(json.optString("seepoint"));
		setShowlivepage(json.optInt("showLivePage"));
		sns = json.optInt("sns");
		epg_type = json.optInt("type");
		stage = json.optInt("stage");
		adUrl = json.optString("adurl");
		isAd = json.optInt("ad");
	}

	/**
	 * A "score" object becomes a new MatchResult. A "ranklist" array becomes a new list that is
	 * set back to null when it yields no entries, so an empty array keeps hasResult false. A
	 * nested "match" object refreshes picture, subtitle and description. Missing keys leave
	 * existing values untouched.
	 */
	public void parseResult(JSONObject json) {
		JSONObject scoreJson = json.optJSONObject("score");
		if (scoreJson != null) {
			matchResult = new MatchResult();
			matchResult.setValue(scoreJson);
		}

		JSONArray rankArr = json.optJSONArray("ranklist");
		if (rankArr != null) {
			matchRankList = new ArrayList<MatchRank>();
			Parser.parseRankList(rankArr, matchRankList);
			if (matchRankList.size() == 0) {
				matchRankList = null;
			}
		}

		JSONObject matchJson = json.optJSONObject("match");
		if (matchJson != null) {
			setPicurl(matchJson.optString("img"));
			setNameSub(matchJson.optString("match"));
			setDesc(matchJson.optString("desc"));
		}

	}

	/**
	 * After this, hasResult is false until parseResult or setResult runs again.
	 */
	public void clearResult() {
		matchResult = null;
		matchRankList = null;
	}

	public MatchResult getResult() {
		return matchResult;
	}

	public ArrayList<MatchRank> getRankList() {
		return matchRankList;
	}

	public String getNameSub() {
		return name_sub;
	}

	public void setNameSub(String name_sub) {
		this.name_sub = name_sub;
	}

	public boolean hasResult() {
		return (matchRankList != null) || (matchResult != null);
	}

	public String getSeepoint() {
		return seepoint;
	}

	public void setSeepoint(String seepoint) {
		this.seepoint = seepoint;
	}

	/**
	 * Requires channel to be set; the test is by substring, not equality.
	 */
	public boolean hasCCTV1() {
		return channel.contains(CCTV1);
	}

	public boolean hasCCTV5() {
		return channel.contains(CCTV5);
	}

	public boolean hasCCTV5plus() {
		return channel.contains(CCTV5plus);
	}

	public void setResult(MatchResult result) {
		matchResult = result;
	}

	/**
	 * Equal only when both ids are non-null, this id is non-empty and the ids match, so an event
	 * without an id equals nothing, itself included.
	 */
	@Override
	public boolean equals(Object o) {
		Match s = (Match) o;
		String id1 = getId();
		return id1 != null && s.getId() != null && !id1.equals("") && id1.equals(s.getId());
	}

	/**
	 * Returns -1 once now is past the end, 0 once it is past the start, otherwise 1. The
	 * comparisons are strict, so exactly at the end the result is 0, and exactly at the start it
	 * is 1. While enddate is still 0, every moment counts as ended.
	 */
	public int getExpired() {
		long time = Calendar.getInstance().getTimeInMillis();
		if (time > getEnddate()) {
			return -1;
		} else if (time > getStartdate()) {
			return 0;
		} else {
			return 1;
		}
	}

	public boolean hasSNS() {
		return sns > 0;
	}

	public int getStage() {
		return stage;
	}

	public boolean isShowlivepage() {
		return showlivepage>0?true:false;
	}

	public void setShowlivepage(int showlivepage) {
		this.showlivepage = showlivepage;
	}
	
	public boolean isAd() {
		return isAd>0?true:false;
	}

	public boolean isLiveGame() {
		return epg_type == 1;
	}

	public String getAdURL() {
		return adUrl;
	}

	public void toggleFullRankList() {
		showFullRankList = !showFullRankList;
	}

	public void showFullRankList(boolean show) {
		showFullRankList = show;
	}

	public boolean isShowFullRankList() {
		return showFullRankList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Only id, description and picture URL are written, and the Parcel constructor must read them
	 * in this same order; every other field comes back with its initializer or default.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(desc);
		
		dest.writeString(picurl);
	}

	public static final Parcelable.Creator<Match> CREATOR = new Parcelable.Creator<Match>() {

		@Override
		public Match createFromParcel(Parcel src) {
			return new Match(src);
		}

		@Override
		public Match[] newArray(int size) {
			return new Match[size];
		}
	};

	public Match(Parcel in) {
		id = in.readString();
		desc = in.readString();
		
		picurl = in.readString();
	}
}
