/*
 * Models one prediction game between two players, with answer options parsed from JSON, and passes
 * it between components as a Parcelable. setValue fills the players and three parallel arrays,
 * options, optionids and multi, where index i describes the same option in each. isValid checks
 * the id and option count. getExpired compares the game date with the current time.
 */
package com.tallania.news.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tallania.news.helper.Utils;

import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 竞猜数据模型
 */
public class Game implements Parcelable {
	
	public static final int MAX_OPTION = 4;
	
	private String id = "";
	public String date, endtime, player1, player2, img1, img2;
	
	/**
	 * Parallel arrays of equal length: option text, option id and the "win" value for each option.
	 */
	private String[] options, optionids;
	private int[] multi;
	
	public Game() {
		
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
	
	public String[] getOptions() {
		return options;
	}
	
	public String[] getOptionIds() {
		return optionids;
	}
	
	public int[] getMulti() {
		return multi;
	}
	
	public void setOptions(String[] options, String[] optionids) {
		this.options = options;
		this.optionids = optionids;
	}
	
	public boolean isValid() {
		if (TextUtils.isEmpty(id)) {
			return false;
		}
		if (options == null) {
			return false;
		}
		// Accepts 1 to MAX_OPTION options; a game filled by setValue has at least 2, since fewer
		// leave the arrays unset.
		if (options.length == 0
				|| options.length > MAX_OPTION) {
			return false;
		}
		
		return true;
	}

	public void setValue(JSONObject json) {
		
		id = json.optString("id");
		date = json.optString("date");
		player1 = json.optString("name1");
		player2 = json.optString("name2");
		img1 = json.optString("img1");
		img2 = json.optString("img2");
		
		JSONArray array = json.optJSONArray("options");
		// Arrays are rebuilt only for two or more options; with fewer, the previous arrays (null
		// on a new Game) remain.
		if (array != null && array.length() > 1) {
			
			int len = array.length();
			options = new String[len];
			optionids = new String[len];
			multi = new int[len];
			
			for (int i = 0; i < len; i++) {
				JSONObject obj = array.optJSONObject(i);
				// A non-object entry leaves that slot null in both string arrays and 0 in multi.
				if (obj == null) {
					continue;
				}
				options[i] = obj.optString("opt");
				optionids[i] = obj.optString("id");
				multi[i] = obj.optInt("win");
			}
		}
		
	}
	
	/**
	 * 判断是否过期,比赛过期
	 * @return 1 过期 -1 可竞猜
	 */
	public int getExpired() {
		
		// An unparseable date returns -1, the same as an open game; for a game at 20:00, now 19:59
		// gives -1 and any time from 20:00 on gives 1.
		long now = System.currentTimeMillis();
		long game = 0;
		try {
			game = Utils.YMD_HM.parse(date).getTime();
		} catch (ParseException e) {
			return -1;
		}
		
		if (now < game) {
			return -1;
		}
		else {
			return 1;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order must match Game(Parcel); endtime is not written, so it is null after a round trip.
		dest.writeString(id);
		dest.writeString(player1);
		dest.writeString(player2);
		dest.writeString(img1);
		dest.writeString(img2);
		dest.writeString(date);
		dest.writeStringArray(optionids);
		dest.writeStringArray(options);
		dest.writeIntArray(multi);
	}
	
	public static final Parcelable.Creator<Game> CREATOR = new Parcelable.Creator<Game>() {
		@Override
		public Game createFromParcel(Parcel source) {
			return new Game(source);
		}

		@Override
		public Game[] newArray(int size) {
			return new Game[size];
		}
	};
	
	public Game(Parcel source) {
		id = source.readString();
		player1 = source.readString();
		player2 = source.readString();
		img1 = source.readString();
		img2 = source.readString();
		date = source.readString();
		optionids = source.createStringArray();
		options = source.createStringArray();
		multi = source.createIntArray();
	}

}
