/*
 * Checks, under Robolectric, how AuthorListAdapter builds and reuses rows for authors whose
 * diaries hold different numbers of images. Each test builds authors with author(), wraps them
 * with adapter(), and calls getView first with no row and then with a row from an earlier call, so
 * the second call binds new data into an existing view.
 */
package com.tallania.news.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tallania.news.model.Author;
import com.tallania.news.qianxinan.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthorListAdapterTest {

	/**
	 * Title and images go onto the diary returned by getDiary(), so a new Author must already
	 * carry a diary object.
	 */
	private static Author author(String title, String... images) {
		Author a = new Author();
		a.getDiary().setTitle(title);
		a.getDiary().setImages(images);
		return a;
	}

	private static AuthorListAdapter adapter(Author... authors) {
		// The authors are copied into a fresh ArrayList; the third constructor argument is null.
		return new AuthorListAdapter(RuntimeEnvironment.getApplication(), new ArrayList<Author>(Arrays.asList(authors)), null);
	}

	/** A diary with no images, or with more than three, gets a row of its own, fresh or recycled. */
	@Test
	public void noImagesOrManyImagesGetARow() {
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		AuthorListAdapter adapter = adapter(author("甲", "a.png"), author("乙"), author("丙", "a.png", "b.png", "c.png", "d.png"));
		// The row for the one-image author is kept and reused below for the author with no images.
		View row = adapter.getView(0, null, parent);
		assertNotNull(adapter.getView(1, null, parent));
		assertNotNull(adapter.getView(2, null, parent));
		// Reusing the one-image row for the no-image author must still show that author's title.
		row = adapter.getView(1, row, parent);
		assertEquals("乙", ((TextView) row.findViewById(R.id.title)).getText().toString());
	}

	/** A one-image row that hid the image of a placeholder thumbnail shows the next author's thumbnail. */
	@Test
	public void recycledRowShowsThumbnailAgain() {
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		// The first author's only image ends in default.png, which the adapter hides as a
		// placeholder; the second has an ordinary image URL.
		AuthorListAdapter adapter = adapter(author("甲", "http://h/default.png"), author("乙", "http://h/a.png"));
		View row = adapter.getView(0, null, parent);
		assertEquals(View.GONE, row.findViewById(R.id.image).getVisibility());
		// The same row, rebound to the second author, must make the image visible again.
		row = adapter.getView(1, row, parent);
		assertEquals(View.VISIBLE, row.findViewById(R.id.image).getVisibility());
	}
}
