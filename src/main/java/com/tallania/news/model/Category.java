/*
 * Holds one category's fields, with strings starting empty and ints at zero, and compares
 * categories by every field. hashCode uses only id, which agrees with equals because equal
 * categories always share an id.
 */
package com.tallania.news.model;

import android.text.TextUtils;

/**
 * 分类: an entry of the "getcate" list.
 */
public class Category {

	private String id = "";
	private String name = "";
	private String desc = "";
	private String img = "";
	private String img2 = "";
	private String adUrl = "";
	private String adUrl2 = "";
	private int type;
	private int hasfocus;
	private int view;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public void setDesc(String desc) { this.desc = desc; }
	public String getImg() { return img; }
	public void setImg(String img) { this.img = img; }
	public void setImg2(String img2) { this.img2 = img2; }
	public void setAdUrl(String adUrl) { this.adUrl = adUrl; }
	public void setAdUrl2(String adUrl2) { this.adUrl2 = adUrl2; }
	public void setType(int type) { this.type = type; }
	public void setHasfocus(int hasfocus) { this.hasfocus = hasfocus; }
	public void setView(int view) { this.view = view; }

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Category)) {
			return false;
		}
		Category c = (Category) o;
		// TextUtils.equals treats two nulls as equal, so fields set to null compare without
		// throwing.
		return TextUtils.equals(id, c.id) && TextUtils.equals(name, c.name) && TextUtils.equals(desc, c.desc)
				&& TextUtils.equals(img, c.img) && TextUtils.equals(img2, c.img2) && TextUtils.equals(adUrl, c.adUrl)
				&& TextUtils.equals(adUrl2, c.adUrl2) && type == c.type && hasfocus == c.hasfocus && view == c.view;
	}

	@Override
	public int hashCode() {
		// Requires a non-null id: equals accepts null fields, but id.hashCode() throws on null.
		return id.hashCode();
	}
}
