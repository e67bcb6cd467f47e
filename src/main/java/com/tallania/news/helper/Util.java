/*
 * Converts bitmaps to PNG bytes, null strings to empty ones and millisecond durations to clock
 * text.
 */
package com.tallania.news.helper;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

/**
 * Small helpers for sharing and the audio player.
 */
public class Util {

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument is ignored. Compressing before recycle matters,
		// because a recycled bitmap has no pixels left to encode.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}

	public static String makeSafe(String s) {
		return s == null ? "" : s;
	}

	/**
	 * "mm:ss", or "h:mm:ss" from an hour on.
	 */
	public static String stringForTime(int timeMs) {
		// Example: 3,725,000 ms is 3725 s, giving "1:02:05"; 65,000 ms gives "01:05". Fractions of
		// a second are truncated.
		int s = timeMs / 1000;
		if (s >= 3600) {
			return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
		}
		return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
	}
}
