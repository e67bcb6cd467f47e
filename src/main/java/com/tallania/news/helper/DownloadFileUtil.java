package com.tallania.news.helper;

import android.content.Context;

import org.fenvedor.upgrade.DownloadUtil;

/**
 * Downloads the splash video into the app's files, as DownloadUtil does the APK.
 */
public class DownloadFileUtil extends DownloadUtil {

	public interface IOnDownloadListener extends DownloadUtil.IOnDownloadListener {
	}

	/**
	 * Blocks until the download ends.
	 */
	public void downloadFile(String url, Context ctx) {
		download(url, ctx.getFilesDir());
	}
}
