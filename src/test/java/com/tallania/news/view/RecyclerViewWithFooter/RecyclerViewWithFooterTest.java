/*
 * Checks RecyclerViewWithFooter in an empty Activity, with an adapter of 20 TextViews at 100 px
 * each inside a 400 px view. With one header view added, the adapter count becomes 22, and only a
 * scroll that reaches the footer calls the load-more listener. setEnd switches the footer from the
 * progress view to the end text, after which scrolling to the end no longer asks for more.
 * removeEnd then drops the footer and brings the count down to 21. The scroll helper lets each
 * smooth scroll finish before a check.
 */
package com.tallania.news.view.RecyclerViewWithFooter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.tallania.news.qianxinan.R;

@RunWith(RobolectricTestRunner.class)
public class RecyclerViewWithFooterTest {
	/**
	 * Counts onLoadMore calls; one test method owns it, so it starts at 0.
	 */
	private int mAsked;

	@Test
	public void asksForMoreOnlyAtTheLastItemAndNotAfterEnd() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RecyclerViewWithFooter rv = new RecyclerViewWithFooter(activity);
		activity.setContentView(rv, new ViewGroup.LayoutParams(400, 400));
		rv.setLayoutManager(new LinearLayoutManager(activity));
		// Twenty rows at 100 px give 2000 px of content in a 400 px view, so reaching the end
		// needs a long scroll.
		rv.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
			public int getItemCount() {
				return 20;
			}

			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
				TextView tv = new TextView(parent.getContext());
				tv.setLayoutParams(new RecyclerView.LayoutParams(-1, 100));
				return new RecyclerView.ViewHolder(tv) {};
			}

			public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			}
		});
		rv.addHeaderView(new View(activity));
		rv.setOnLoadMoreListener(new OnLoadMoreListener() {
			public void onLoadMore() {
				mAsked++;
			}
		});
		// 1 header + 20 items + footer
		assertEquals(22, rv.getAdapter().getItemCount());
		// 500 px does not reach the footer, so nothing is asked for yet.
		scroll(rv, 0, 500);
		assertEquals(0, mAsked);
		// 5000 px runs past the end; the footer comes into view and onLoadMore fires once.
		scroll(rv, 0, 5000);
		assertEquals(1, mAsked);

		// The footer is at position 21: the header is 0 and the items are 1 to 20.
		View footer = rv.getLayoutManager().findViewByPosition(21);
		TextView end = (TextView) footer.findViewById(R.id.rv_with_footer_loading_end);
		View progress = footer.findViewById(R.id.rv_with_footer_loading_progress);
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertEquals(View.GONE, end.getVisibility());
		rv.setEnd("没有更多数据");
		assertEquals(View.GONE, progress.getVisibility());
		assertEquals(View.VISIBLE, end.getVisibility());
		assertEquals("没有更多数据", end.getText().toString());
		// An empty end text keeps the earlier text.
		rv.setEnd("");
		assertEquals("没有更多数据", end.getText().toString());
		// Scrolling away and back to the end after setEnd asks nothing more, so the count stays 1.
		scroll(rv, 0, -500);
		scroll(rv, 0, 5000);
		assertEquals(1, mAsked);

		// Without the footer, the count is 1 header plus 20 items.
		rv.removeEnd();
		assertEquals(21, rv.getAdapter().getItemCount());
	}

	private static void scroll(RecyclerView rv, int dx, int dy) {
		// smoothScrollBy animates on the main looper; idling 5 s lets the scroll finish before the
		// asserts run.
		rv.smoothScrollBy(dx, dy);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}
}
