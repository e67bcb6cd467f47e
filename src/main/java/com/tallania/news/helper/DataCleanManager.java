package com.tallania.news.helper;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Sizes and empties the app's cache folders.
 */
public class DataCleanManager {

	private static final String[] UNITS = { "B", "KB", "MB", "GB" };

	/**
	 * Bytes of all files under dir; 0 for a null dir.
	 */
	public static long getFolderSize(File dir) throws Exception {
		long size = 0;
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File f : files) {
				size += f.isDirectory() ? getFolderSize(f) : f.length();
			}
		}
		return size;
	}

	/**
	 * Bytes as text with one decimal at most, e.g. "1.2MB".
	 */
	public static String getFormatSize(double size) {
		int i = 0;
		while (size >= 1024 && i < UNITS.length - 1) {
			size /= 1024;
			i++;
		}
		return new DecimalFormat("0.#").format(size) + UNITS[i];
	}

	public static void cleanExternalCache(Context context) {
		deleteContents(context.getExternalCacheDir());
	}

	/**
	 * Returns whether everything in the cache folder was deleted.
	 */
	public static boolean cleanInternalCache(Context context) {
		return deleteContents(context.getCacheDir());
	}

	private static boolean deleteContents(File dir) {
		boolean ok = true;
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File f : files) {
				ok &= deleteContents(f) & f.delete();
			}
		}
		return ok;
	}
}
