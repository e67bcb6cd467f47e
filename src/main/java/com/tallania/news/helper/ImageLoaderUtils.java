package com.tallania.news.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoaderUtils {

	/**
	 * Fetches and decodes the image at url; blocks, so call it off the UI thread.
	 */
	public static Bitmap getHttpBitmap(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = conn.getInputStream()) {
			return BitmapFactory.decodeStream(in);
		} finally {
			conn.disconnect();
		}
	}
}
