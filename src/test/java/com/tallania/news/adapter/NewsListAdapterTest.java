package com.tallania.news.adapter;

import static org.junit.Assert.assertEquals;

import com.tallania.news.model.Author;
import com.tallania.news.model.News;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsListAdapterTest {

	/** The author strip that arrives before the news has no row until a fourth news item is there to stand after. */
	@Test
	public void authorRowWaitsForFourNews() {
		ArrayList<News> news = new ArrayList<News>(Arrays.asList(new News(), new News()));
		NewsListAdapter adapter = new NewsListAdapter(RuntimeEnvironment.getApplication(), null, news, new ArrayList<News>(),
				null, 0, "gethomelist", null);
		adapter.setAuthors(new ArrayList<Author>(Arrays.asList(new Author())));
		assertEquals(2, adapter.getCount());
		news.add(new News());
		news.add(new News());
		assertEquals(5, adapter.getCount());
		assertEquals(10, adapter.getItemViewType(4));
	}
}
