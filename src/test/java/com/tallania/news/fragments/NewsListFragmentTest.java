package com.tallania.news.fragments;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.tallania.news.ServerCase;
import com.tallania.news.helper.ErrorMessage;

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

	/** A failed load shows the reload panel with the error; its button loads the list again. */
	@Test
	public void failedLoadOffersReload() throws Exception {
		server.stop();
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		final NewsListFragment f = NewsListFragment.newInstance("getnewslist", "10125", 0);
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		idleUntil(() -> f.mViewReload.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, f.mViewReload.getVisibility());
		assertEquals(ErrorMessage.getErrorMessage(-3), f.mReloadTv.getText().toString());
		startServer();
		f.mReloadBt.performClick();
		idleUntil(() -> f.mListData.size() == 15);
		assertEquals(View.INVISIBLE, f.mViewReload.getVisibility());
	}
}
