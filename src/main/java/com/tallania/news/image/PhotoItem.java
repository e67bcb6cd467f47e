/*
 * Holds one photo's id, thumbnail and file paths, selection flag and orientation.
 */
package com.tallania.news.image;

public class PhotoItem {
	public int image_id;
	public String thumbPath;
	public String sdcardPath;
	public boolean isSelected = false;
	protected int orientation = -1;
}
