package com.tallania.news.fragments;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;

import com.tallania.news.ServerCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NewsListFragmentTest extends ServerCase {

	/** A load-more page of video rows without URLs: each row is added once and gets its getvod URL. */
	@Test
	public void videoPageWithoutUrlsIsAddedOnce() throws Exception {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		final NewsListFragment f = NewsListFragment.newInstance("getvideolist", "321050", 0);
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		idleUntil(() -> f.mListData.size() == 2 && !f.mListData.get(1).getUrl().isEmpty());
		f.mPullingDown = false;
		f.onHttpFinished("getvideolist", "{\"code\":200,\"page\":2,\"total\":2,\"data\":[{\"id\":\"12\",\"type\":0},{\"id\":\"13\",\"type\":0}]}", 200, 0);
		idleUntil(() -> f.mListData.get(3).getUrl().endsWith("clip.wav"));
		assertEquals(4, f.mListData.size());
	}
}
