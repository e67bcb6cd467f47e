/*
 * Checks that CommentReplayListAdapter keeps a reply's liked state with the Comment and not with
 * the ViewHolder, by rebinding one holder to different positions. icon() reads the resource id the
 * loveImg drawable was created from.
 */
package com.tallania.news.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tallania.news.model.Comment;
import com.tallania.news.qianxinan.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommentReplayListAdapterTest {

	private static int icon(RecyclerView.ViewHolder holder) {
		return shadowOf(((ImageView) holder.itemView.findViewById(R.id.loveImg)).getDrawable()).getCreatedFromResId();
	}

	/** A liked reply's icon stays with that reply, not with the holder bound next to another one. */
	@Test
	public void likedIconFollowsTheComment() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CommentReplayListAdapter adapter = new CommentReplayListAdapter(activity,
				new ArrayList<Comment>(Arrays.asList(new Comment(), new Comment())), true);
		// The listener does nothing; the test looks only at the icon.
		adapter.setPostLoveListener(new CommentReplayListAdapter.onPostLoveListener() {
			public void onPostLove(Comment comment, int position) {
			}
		});
		// One holder, view type 0, is reused for every bind below.
		RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
		adapter.onBindViewHolder(holder, 0);
		// Clicking loveView at position 0 turns its icon to a0z.
		holder.itemView.findViewById(R.id.loveView).performClick();
		assertEquals(R.drawable.a0z, icon(holder));
		// Bound to position 1 the holder shows the normal icon; bound back to position 0 it must
		// show a0z again, which holds only if the like was kept on the first Comment.
		adapter.onBindViewHolder(holder, 1);
		assertEquals(R.drawable.digup_tabbar_normal, icon(holder));
		adapter.onBindViewHolder(holder, 0);
		assertEquals(R.drawable.a0z, icon(holder));
	}
}
