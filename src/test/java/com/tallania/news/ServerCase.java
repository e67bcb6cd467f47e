package com.tallania.news;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tallania.news.helper.HttpHelper;
import com.tallania.news.helper.Protocol;
import com.tallania.news.server.NewsServer;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.fenvedor.library.net.FlashHttp;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the replacement news server on a free port and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerCase {

	protected NewsServer server;

	@Before
	public void startServer() throws Exception {
		server = NewsServer.start(0);
		Protocol.BASE_URL = "http://127.0.0.1:" + server.getPort() + "/";
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Runs the main looper until the condition holds or ten seconds pass.
	 */
	public static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/**
	 * One request through the app's HttpHelper; returns the body, or throws on a transport error.
	 */
	public static String call(String url, List<NameValuePair> params, FlashHttp.FileInfo... files) throws Exception {
		final String[] body = new String[1];
		final int[] status = new int[1];
		new HttpHelper("t", new HttpHelper.HttpListener() {
			@Override
			public void onHttpFinished(String cmd, String b, int s, int id) {
				status[0] = s;
				body[0] = b;
			}
		}, params, files.length == 0 ? null : files, 0).request(url);
		idleUntil(() -> body[0] != null);
		if (status[0] != 200) {
			throw new AssertionError("status " + status[0]);
		}
		return body[0];
	}

	public static NameValuePair p(String name, String value) {
		return new BasicNameValuePair(name, value);
	}
}
