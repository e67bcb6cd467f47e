// Replacement for PictureSelector: the media type codes.
package com.luck.picture.lib.config;

public final class PictureMimeType {
	public static int ofImage() {
		return PictureConfig.TYPE_IMAGE;
	}
}
