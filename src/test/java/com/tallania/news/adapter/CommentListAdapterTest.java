/*
 * Checks that CommentListAdapter, when it reuses a row, sets the like icon from each comment's own
 * state and does not keep the previous comment's icon. Robolectric's drawable shadow reports the
 * resource id each icon was created from.
 */
package com.tallania.news.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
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
public class CommentListAdapterTest {

	/** A row recycled from a liked comment shows the normal icon for a comment that is not liked. */
	@Test
	public void recycledRowShowsUnlikedIcon() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Comment liked = new Comment();
		// "Y" marks this comment as liked; the second, freshly built comment is not.
		liked.setIsLove("Y");
		CommentListAdapter adapter = new CommentListAdapter(activity, new ArrayList<Comment>(Arrays.asList(liked, new Comment())));
		FrameLayout parent = new FrameLayout(activity);
		View row = adapter.getView(0, null, parent);
		assertEquals(R.drawable.a0z, shadowOf(((ImageView) row.findViewById(R.id.loveImg)).getDrawable()).getCreatedFromResId());
		// The liked comment's row is passed back in for position 1, so the icon must switch from
		// a0z to the normal one.
		row = adapter.getView(1, row, parent);
		assertEquals(R.drawable.digup_tabbar_normal, shadowOf(((ImageView) row.findViewById(R.id.loveImg)).getDrawable()).getCreatedFromResId());
	}
}
