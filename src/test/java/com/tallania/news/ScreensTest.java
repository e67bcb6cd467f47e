package com.tallania.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.tallania.news.fragments.UserInfoFragment;
import com.tallania.news.helper.ChannelManage;
import com.tallania.news.image.PhotoItem;
import com.tallania.news.model.ChannelItem;
import com.tallania.news.model.News;
import com.tallania.news.qianxinan.R;
import com.tallania.news.share.WeiboShareActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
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

	/** A channel of a type the app does not list still gets its page, so each title opens its own. */
	@Test
	public void everyHomeTitleHasItsPage() throws Exception {
		ChannelManage.channelManage = null; // one of this run, not of an earlier test's
		ChannelManage.getManage().saveUserChannel(Arrays.asList(new ChannelItem("1", "10125", "资讯", "0", "1", 1),
				new ChannelItem("2", "10126", "新类", "1", "1", 99), new ChannelItem("3", "321007", "头条", "2", "1", 1)));
		Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, ((ViewPager) a.findViewById(R.id.main_newsViewPager)).getAdapter().getCount());
	}

	/** The entries of the "mine" page and of the photo post open the screens of their own classes. */
	@Test
	public void entriesOpenTheirOwnScreens() {
		Activity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		UserInfoFragment.action(a, "1", 1);
		assertEquals(UserInfoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		PhotoUploadActivity1.action(a, 1);
		assertEquals(PhotoUploadActivity1.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	/** An article's screen made again (a rotation) holds its one fragment, not a second on top. */
	@Test
	public void recreatedDetailHoldsOneFragment() {
		News n = new News();
		n.setId("2");
		n.setType(1);
		n.setContent("<p>x</p>");
		n.setLove("0");
		n.setVisit("0");
		ActivityController<MainActivity2> c = Robolectric.buildActivity(MainActivity2.class, new Intent().putExtra("news", n)).setup();
		shadowOf(Looper.getMainLooper()).idle();
		c.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		int shown = 0;
		for (Fragment f : c.get().getSupportFragmentManager().getFragments()) {
			shown += f.getId() == R.id.fragment0 ? 1 : 0;
		}
		assertEquals(1, shown);
	}

	/** Started on the news tab (the change-model flag), the app makes its hidden home page too. */
	@Test
	public void startOnTheNewsTab() {
		MainActivity.isChangeModel = true;
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(a.isFinishing());
		assertTrue(a.getSupportFragmentManager().findFragmentByTag("mainFragment").isHidden());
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

	/** The photo pager of the gallery shows the chosen photo. */
	@Test
	public void photoPagerShowsThePhoto() throws Exception {
		PhotoItem item = new PhotoItem();
		item.sdcardPath = new File("stubs/news-server/files/red.png").getAbsolutePath();
		Activity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		PhotoSelectActivity.action(a, new ArrayList<>(Arrays.asList(item)), 0, 0);
		Activity pager = Robolectric.buildActivity(PhotoSelectActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ServerCase.idleUntil(() -> ((ImageView) pager.findViewById(R.id.image)).getDrawable() != null);
		assertNotNull(((ImageView) pager.findViewById(R.id.image)).getDrawable());
	}
}
