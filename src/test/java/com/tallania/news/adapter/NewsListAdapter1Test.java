/*
 * Checks that NewsListAdapter1, given the "getlivelist" command, hides the description of an item
 * that has none and shows it again when the row is reused for an item that has one.
 */
package com.tallania.news.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import com.tallania.news.model.News;
import com.tallania.news.qianxinan.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsListAdapter1Test {

	/** A live row that hid an empty description shows the next item's description. */
	@Test
	public void recycledLiveRowShowsDescriptionAgain() {
		News described = new News();
		// The description is HTML; only the view's visibility is checked.
		described.setDesc("<p>今晚直播</p>");
		NewsListAdapter1 adapter = new NewsListAdapter1(RuntimeEnvironment.getApplication(), null,
				new ArrayList<News>(Arrays.asList(new News(), described)), new ArrayList<News>(), null, 0, "getlivelist", null);
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		View row = adapter.getView(0, null, parent);
		assertEquals(View.GONE, row.findViewById(R.id.desc).getVisibility());
		// Reused for the described item, the row that hid its description must make it visible.
		row = adapter.getView(1, row, parent);
		assertEquals(View.VISIBLE, row.findViewById(R.id.desc).getVisibility());
	}
}
