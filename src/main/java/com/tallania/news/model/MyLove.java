package com.tallania.news.model;

import org.fenvedor.library.db.Annotation;

/**
 * A stored row marks the item with this id as liked.
 */
@Annotation.Table(name = "mylove")
public class MyLove {

	@Annotation.Column
	@Annotation.Primary
	private String id = "";

	public MyLove() {}

	public MyLove(String id) {
		this.id = id;
	}
}
