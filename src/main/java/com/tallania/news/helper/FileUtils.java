package com.tallania.news.helper;

import android.text.TextUtils;

import java.io.File;

public class FileUtils {

	/**
	 * Deletes the file at path; a null, empty or missing path is ignored.
	 */
	public static void deleteFile(String path) {
		if (!TextUtils.isEmpty(path)) {
			new File(path).delete();
		}
	}
}
