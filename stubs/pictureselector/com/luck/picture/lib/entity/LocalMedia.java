// Replacement for PictureSelector: a picked file.
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {
	private final String path;

	public LocalMedia(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
