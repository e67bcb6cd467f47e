package com.tallania.news.model;

import java.util.ArrayList;

/**
 * A group of news: the focus pictures, or the items of one category.
 */
public class NewsGroup {

	public enum GROUP_TYPE { FOCUS, CONTENT }

	private GROUP_TYPE groupType;
	private String name;
	private int viewType;
	private ArrayList<News> newsList;

	public void setGroupType(GROUP_TYPE groupType) { this.groupType = groupType; }
	public void setName(String name) { this.name = name; }
	public void setViewType(int viewType) { this.viewType = viewType; }
	public void setNewsList(ArrayList<News> newsList) { this.newsList = newsList; }
}
