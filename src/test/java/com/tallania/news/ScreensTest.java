package com.tallania.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.tallania.news.model.News;
import com.tallania.news.qianxinan.R;
import com.tallania.news.share.WeiboShareActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/** A picked content: image comes back as result 11 with a real file holding its bytes. */
	@Test
	public void pickedPhotoIsReturnedAsFile() throws Exception {
		Activity a = Robolectric.buildActivity(SelectPhotoAcitivty.class, new Intent().putExtra("cmd", "changeportrait")).setup().get();
		ShadowActivity sa = shadowOf(a);
		a.findViewById(R.id.pick_file).performClick();
		Uri uri = Uri.parse("content://picker/1");
		shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream("IMG".getBytes()));
		sa.receiveResult(sa.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
		assertEquals(11, sa.getResultCode());
		File file = new File(sa.getResultIntent().getStringExtra("tempPath"));
		assertEquals("IMG", new String(Files.readAllBytes(file.toPath())));
	}

	@Test
	public void pushedLinkIsLoaded() {
		News news = new News();
		news.setTitle("t");
		Intent i = new Intent().putExtra("key_url", "http://127.0.0.1:1/a.html").putExtra("news", news);
		Activity a = Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://127.0.0.1:1/a.html", shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	/** Turned while Weibo answers: the share is sent once (the stand-in's Weibo toasts each post). */
	@Test
	public void weiboShareIsSentOnceWhenTheScreenIsRecreated() {
		News news = new News();
		news.setTitle("t");
		Robolectric.buildActivity(WeiboShareActivity.class, new Intent().putExtra("news", news)).setup().recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
	}
}
