/*
 * Holds one team's row in a group table parsed from JSON, and WCGroup collects a group name with
 * its teams in array order, ranking each row by its position.
 */
package com.tallania.news.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WCScore {

	public static class WCGroup {
		private String name;
		private ArrayList<WCScore> scores = new ArrayList<>();

		public void setName(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public void setScores(ArrayList<WCScore> scores) {
			this.scores = scores;
		}

		public ArrayList<WCScore> getScores() {
			return scores;
		}

		/**
		 * Appends to the existing list, so calling it twice doubles the rows; a team entry that is
		 * not an object makes getJSONObject throw.
		 */
		public void setValue(JSONObject json) throws JSONException {
			name = json.optString("group");
			JSONArray array = json.optJSONArray("team");
			if (array != null) {
				JSONObject obj;
				for (int idx=0; idx < array.length(); ++idx) {
					obj = array.getJSONObject(idx);
					WCScore score = new WCScore();
					score.setValue(obj);
					// Rank is position plus one, so the third team gets 3.
					score.rank = idx + 1;
					scores.add(score);
				}
			}
		}
	}
	
	public int rank;
	public String country;
	public String img;
	
	public String win;
	public String draw;
	public String lost;
	
	public String gsga;
	public String score;

	public void setValue(JSONObject json) {
		country = json.optString("name");
		img = json.optString("img");
		win = json.optString("win");
		draw = json.optString("draws");
		lost = json.optString("lost");
		gsga = json.optString("gsga");
		score = json.optString("score");
	}
}
