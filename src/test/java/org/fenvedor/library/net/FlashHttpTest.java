package org.fenvedor.library.net;

import static org.junit.Assert.assertFalse;

import android.os.Environment;

import com.tallania.news.ServerCase;
import com.tallania.news.helper.Protocol;
import com.tallania.news.server.NewsServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Uploads two EXIF-considered images under one field name to the local server, then downloads the
 * server's stored copies to check that each part was sent separately. get reads a whole file from
 * the server by its path.
 */
public class FlashHttpTest extends ServerCase {

	private static byte[] get(String path) throws Exception {
		try (InputStream in = new URL(Protocol.BASE_URL + path).openStream()) {
			return in.readAllBytes();
		}
	}

	/** Two images turned by their EXIF under one field name; the server keeps each part as files/u1000.., u1001.. */
	@Test
	public void turnedImagesOfOneFieldAreEachSent() throws Exception {
		// External storage is reported as mounted before the EXIF handling runs.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FlashHttp.FileInfo a = new FlashHttp.FileInfo(new File(NewsServer.DIR + "files/blue.png"), "img");
		FlashHttp.FileInfo b = new FlashHttp.FileInfo(new File(NewsServer.DIR + "files/green.png"), "img");
		a.considerExif(true);
		b.considerExif(true);
		// The endpoint and empty parameter list only carry the multipart upload; both files use
		// the field name "img".
		call(Protocol.BASE_URL + "api/getnav", new ArrayList<NameValuePair>(), a, b);
		// Differing stored files show that the second part was not a copy of the first.
		assertFalse(Arrays.equals(get("files/u1000.png"), get("files/u1001.png")));
	}
}
