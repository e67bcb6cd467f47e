package com.tallania.news.model;

import org.fenvedor.library.db.Annotation;

/**
 * The cached JSON of a list, under a fixed id.
 */
@Annotation.Table(name = "newsjson")
public class NewsJson {

	@Annotation.Column
	@Annotation.Primary
	private String id = "";

	@Annotation.Column
	private String json = "";

	public NewsJson() {}

	public NewsJson(String id, String json) {
		this.id = id;
		this.json = json;
	}

	public String getJson() {
		return json;
	}
}
