package com.tallania.news.model;

import org.fenvedor.library.db.Annotation;

/**
 * The id of an item already shown, used to count the new ones.
 */
@Annotation.Table(name = "oldnews")
public class OldNews {

	@Annotation.Column
	@Annotation.Primary
	private String id = "";

	public OldNews() {}

	public OldNews(String id) {
		this.id = id;
	}
}
