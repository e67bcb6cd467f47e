package com.tallania.news.model;

/**
 * 排名: one row of a match ranking.
 */
public class MatchRank {
	public String country;
	public String image;
	public String player;
	public int rank;
	public String score;
}
