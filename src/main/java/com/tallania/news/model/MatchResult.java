package com.tallania.news.model;

import org.json.JSONObject;

/**
 * 比分: the two sides of a match and their scores.
 */
public class MatchResult {
	public String player1, player2, score1, score2;

	public void setValue(JSONObject json) {
		player1 = json.optString("player1");
		player2 = json.optString("player2");
		score1 = json.optString("score1");
		score2 = json.optString("score2");
	}

	/**
	 * The world-cup form, read from the "data" object of a getmagma reply.
	 */
	public void setValueWC(JSONObject json) {
		JSONObject score = json.optJSONObject("score");
		setValue(score != null ? score : json);
	}
}
