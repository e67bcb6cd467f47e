package org.fenvedor.upgrade;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads the APK into the public Download folder and installs it.
 */
public class DownloadUtil {

	/**
	 * Told of the bytes so far, the total (0 while unknown, negative on failure) and the file.
	 */
	public interface IOnDownloadListener {
		void updateNotification(int downloaded, int total, File dest);
	}

	private IOnDownloadListener mListener;
	private int mDone, mTotal;
	private File mDest;
	private boolean mTold;

	/**
	 * DownloadServices sets the listener from its timer thread, which may first run after the
	 * download has reported: a report no listener heard is told when one is set.
	 */
	public synchronized void setOnDownloadListener(IOnDownloadListener listener) {
		mListener = listener;
		if (mDest != null && !mTold) {
			publish(mDone, mTotal, mDest);
		}
	}

	/**
	 * Blocks until the download ends.
	 */
	public void downloadFile(String url) {
		download(url, new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS));
	}

	/**
	 * Saves url into dir under its last path segment, telling the listener at each percent. It is
	 * done when the file is as long as the total.
	 */
	protected void download(String url, File dir) {
		File dest = new File(dir, Uri.parse(url).getLastPathSegment());
		int done = 0, total = 0, percent = -1;
		dir.mkdirs();
		try {
			URLConnection conn = new URL(url).openConnection();
			total = Math.max(conn.getContentLength(), 0);
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(dest)) {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) != -1;) {
					out.write(buf, 0, n);
					done += n;
					int p = total == 0 ? 0 : (int) (done * 100L / total);
					if (p != percent) {
						percent = p;
						publish(done, total, dest);
					}
				}
			}
			// A length the server did not send is known now.
			if (total == 0) {
				publish(done, done, dest);
			}
		} catch (IOException e) {
			e.printStackTrace();
			publish(done, -1, dest);
		}
	}

	private synchronized void publish(int done, int total, File dest) {
		mDone = done;
		mTotal = total;
		mDest = dest;
		mTold = mListener != null;
		if (mTold) {
			mListener.updateNotification(done, total, dest);
		}
	}

	public static void installApk(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// Android 7 forbids file: uris in intents; the manifest's FileProvider serves the file.
		Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				? FileProvider.getUriForFile(context, context.getPackageName() + ".files", file)
				: Uri.fromFile(file);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
