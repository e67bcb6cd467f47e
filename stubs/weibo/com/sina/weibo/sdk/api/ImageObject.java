// Stand-in for the Sina Weibo SDK: the image of a post.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
	public Bitmap bitmap;

	public void setImageObject(Bitmap bmp) {
		bitmap = bmp;
	}
}
