/*
 * Models one quiz question read from JSON: setValue fills the text, id, answer id, time window and
 * two parallel arrays of option text and option ids. getExpired places the current clock against
 * that window, and getAnswerIndex finds which option id equals the answer.
 */
package com.tallania.news.model;

import android.text.TextUtils;

import com.tallania.news.helper.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class Question {

	public static final int MAX_OPTION = 4;
	/**
	 * Starts empty, and setId maps null to empty, so isValid stays false until a real id is set.
	 */
	private String id = "";
	private String content;
	private String[] options;
	private String[] optionids;
	private String answer;
	private long starttime;
	private long endtime;

    public String getId() {
        return this.id;
    }

	public void setId(String id) {
        if (id != null) {
            this.id = id;
        } else {
            this.id = "";
        }
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String[] getOptions() {
		return options;
	}
	public String[] getIds() {
		return optionids;
	}

    /**
     * Index i of options pairs with index i of ids, so both arrays are expected to have the same
     * length.
     */
    public void setOptions(String[] options, String[] ids) {
        this.options = options;
        this.optionids = ids;
	}

	public boolean isValid() {
		return !TextUtils.isEmpty(id);
	}

	public void setValue(JSONObject json) {
		content = json.optString("title");
		id = json.optString("id");
		setAnswer(json.optString("answer"));
		setStartTime(json.optString("start"));
		setEndTime(json.optString("end"));
		JSONArray array = json.optJSONArray("options");
        // Options are replaced only when the array has at least two entries; otherwise the earlier
        // arrays, null on a new object, are kept.
        if (array != null && array.length() > 1) {
            int len = array.length();
			options = new String[len];
            optionids = new String[len];
			for (int idx = 0; idx < len; ++idx) {
				json = array.optJSONObject(idx);
				// A non-object entry leaves null at that index in both arrays.
				if (json == null) continue;
                options[idx] = json.optString("opt");
                optionids[idx] = json.optString("id");
			}
		}
	}

	/**
	 * Parse failures, including an empty string for a missing key, are swallowed and leave the
	 * time unchanged, zero on a new object.
	 */
	private void setEndTime(String time) {
		try {
			setEndtime(Utils.YMD_HMS.parse(time).getTime());
		} catch (Exception e) {}
	}

	private void setStartTime(String time) {
		try {
			starttime = Utils.YMD_HMS.parse(time).getTime();
		} catch (Exception e) {}
	}

	public long getStarttime() {
		return starttime;
	}

	public void setStarttime(long starttime) {
		this.starttime = starttime;
	}

	public long getEndtime() {
		return endtime;
	}

	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	/**
	 * Returns -1 before starttime, 0 from starttime up to endtime, and 1 after; for start 1000,
	 * end 2000 and now 1500 it returns 0.
	 */
	public int getExpired() {
		long now = System.currentTimeMillis();
		if (now < starttime) {
			return -1;
		}
		if (now < endtime) {
			return 0;
		}
		return 1;
	}

    /**
     * Returns the position of the option id equal to answer, so ids {"a","b"} with answer "b" give
     * 1, or -1 when nothing matches or no options are set.
     */
    public int getAnswerIndex() {
        if (optionids != null) {
            for (int idx = 0; idx < optionids.length; ++idx) {
                if (optionids[idx] != null && optionids[idx].equals(answer)) {
                    return idx;
                }
            }
        }
        return -1;
    }
}
