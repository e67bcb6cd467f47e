package com.tallania.news.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.tallania.news.MainActivity;
import com.tallania.news.ServerCase;
import com.tallania.news.helper.ChannelManage;
import com.tallania.news.helper.ErrorMessage;
import com.tallania.news.qianxinan.R;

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

	/** A page whose rows wait for their getvod URLs is added even when the last one's getvod fails. */
	@Test
	public void pageAddedWhenItsLastVideoInfoFails() throws Exception {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		final NewsListFragment f = NewsListFragment.newInstance("getlist", "0", 0);
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		idleUntil(() -> !f.isLoading());
		f.onHttpFinished("getlist", "{\"code\":200,\"page\":1,\"total\":1,\"data\":[{\"id\":\"12\",\"type\":0},{\"id\":\"999\",\"type\":0}]}", 200, 0);
		idleUntil(() -> f.mListData.size() == 2);
		assertEquals(2, f.mListData.size());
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

	/** Scrolled to the end and stopped twice while the next page loads, a side reply between: the page is added once. */
	@Test
	public void loadMoreWaitsForItsOwnReply() throws Exception {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		final NewsListFragment f = NewsListFragment.newInstance("getnewslist", "10125", 0);
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		idleUntil(() -> f.mListData.size() == 15);
		ListView list = f.mList.getRefreshableView();
		f.mList.onScroll(list, 0, 16, 16);
		f.mList.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		f.onHttpFinished("getnoattention", "{\"code\":200,\"data\":[]}", 200, 0);
		f.mList.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		idleUntil(() -> f.mListData.size() >= 17);
		long end = System.currentTimeMillis() + 1000;
		idleUntil(() -> System.currentTimeMillis() > end);
		assertEquals(17, f.mListData.size());
	}

	/** The home page paged away and back (its view made again), then pulled down: the fresh list comes in. */
	@Test
	public void homePageBackFromAwayTakesItsRefresh() throws Exception {
		ChannelManage.channelManage = null; // one of this run, not of an earlier test's
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = a.findViewById(R.id.main_newsViewPager);
		final NewsListFragment f = (NewsListFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
		idleUntil(() -> f.mListData.size() > 1 && f.mList.getRefreshableView().getCount() > 1);
		pager.setCurrentItem(3, false);
		shadowOf(Looper.getMainLooper()).idle();
		pager.setCurrentItem(0, false);
		shadowOf(Looper.getMainLooper()).idle();
		final String last = f.mListData.remove(f.mListData.size() - 1).getId();
		f.onPullDownToRefresh(f.mList);
		idleUntil(() -> f.mListData.get(f.mListData.size() - 1).getId().equals(last));
		assertEquals(last, f.mListData.get(f.mListData.size() - 1).getId());
	}
}
