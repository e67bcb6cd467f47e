/*
 * Drives the comment screens under Robolectric with no test server: one test mounts a
 * CommentFragment for a bare Comment, the other starts CommentActivity against an address that
 * refuses connections and then hands it a postcomment reply directly. ServerCase.idleUntil runs
 * the main looper until views appear or ten seconds pass.
 */
package com.tallania.news.comment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.tallania.news.ServerCase;
import com.tallania.news.helper.Protocol;
import com.tallania.news.model.Comment;
import com.tallania.news.qianxinan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommentTest {

	/** The replies of a comment that has no child list open with its header, "0回复". */
	@Test
	public void threadOfACommentWithoutChildList() throws Exception {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow attaches the fragment at once, before the looper is polled.
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, CommentFragment.newInstance(new Comment(), false)).commitNow();
		ServerCase.idleUntil(() -> a.findViewById(R.id.replaynum) != null);
		assertEquals("0回复", ((TextView) a.findViewById(R.id.replaynum)).getText().toString());
	}

	/** A comment posted after the first page failed to load is listed. */
	@Test
	public void postAfterFailedFirstLoad() throws Exception {
		String base = Protocol.BASE_URL;
		// Port 1 on the loopback address refuses the first page request; BASE_URL is static, so
		// the finally block restores it for other tests.
		Protocol.BASE_URL = "http://127.0.0.1:1/";
		try {
			CommentActivity a = Robolectric.buildActivity(CommentActivity.class, new Intent().putExtra("resid", "2")).setup().get();
			// The failed first load is allowed to finish before the hand-fed reply, so that reply
			// comes after the failure was handled.
			ServerCase.idleUntil(() -> a.mHttpHelper.getStatus() == AsyncTask.Status.FINISHED);
			// A reply in the shape the server gives for postcomment; the title count goes from
			// none to "1条评论".
			a.onHttpFinished("postcomment", "{\"code\":200,\"data\":{\"id\":\"9\",\"parent_id\":\"0\",\"resid\":\"2\",\"comment\":\"新评论\"}}", 200, 0);
			assertEquals("1条评论", a.mTitleTv.getText().toString());
			ServerCase.idleUntil(() -> a.findViewById(R.id.content) != null);
			assertEquals("新评论", ((TextView) a.findViewById(R.id.content)).getText().toString());
		} finally {
			Protocol.BASE_URL = base;
		}
	}
}
