/*
 * Downloads files from the local test server through DownloadFileUtil, keeping the last progress
 * callback in fields, and checks that the download service stops itself when it is restarted with
 * no intent.
 */
package com.tallania.news.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.tallania.news.ServerCase;
import com.tallania.news.server.NewsServer;
import com.tallania.news.service.DownloadFileServices;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class DownloadFileUtilTest extends ServerCase {

	/**
	 * These hold the listener's latest call, and each download overwrites them, so each assertion
	 * reads the download just made.
	 */
	private int done, total;
	private File dest;

	/** Downloads, with the listener set before the download or, as the service's timer may set it, after its end. */
	private void download(String path, boolean listenAfter) {
		DownloadFileUtil util = new DownloadFileUtil();
		DownloadFileUtil.IOnDownloadListener listener = new DownloadFileUtil.IOnDownloadListener() {
			@Override
			public void updateNotification(int d, int t, File f) {
				done = d;
				total = t;
				dest = f;
			}
		};
		if (!listenAfter) {
			util.setOnDownloadListener(listener);
		}
		util.downloadFile(Protocol.BASE_URL + path, RuntimeEnvironment.getApplication());
		if (listenAfter) {
			util.setOnDownloadListener(listener);
		}
	}

	@Test
	public void endsWithTheWholeFileOrANegativeTotal() {
		// The listener is set only after downloadFile returns, yet it must still get the final
		// done, total and file, and the file's length must match the server's copy.
		download("files/news.apk", true);
		assertTrue(total > 0);
		assertEquals(total, done);
		assertEquals(total, dest.length());
		assertEquals(new File(NewsServer.DIR + "files/news.apk").length(), dest.length());

		download("files/none.apk", false);
		// A path the server does not have is reported through a negative total.
		assertTrue(total < 0);
	}

	/** The system restarts the sticky service after killing its process, with no intent. */
	@Test
	public void serviceRestartedWithoutIntentStops() {
		DownloadFileServices s = Robolectric.buildService(DownloadFileServices.class).create().get();
		// A null intent with start id 1 is what the service gets when the system restarts it.
		s.onStartCommand(null, 0, 1);
		assertTrue(shadowOf(s).isStoppedBySelf());
	}
}
