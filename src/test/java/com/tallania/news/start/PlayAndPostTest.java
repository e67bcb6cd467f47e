/*
 * Drives the app through scripted sessions with the inherited play method and checks the
 * transcript, in which each action appears as a "> action" line followed by the screen it
 * produced. Some tests first log in against the server with Parser.parseUser and ServerCase.call
 * and install that user in App, so that comments posted through the API belong to that account.
 * Other tests build PlayerActivity2 or EditVideoActivity directly with Robolectric, then wait with
 * ServerCase.idleUntil for the background loads to arrive. The default Locale is changed only
 * inside a try block and is restored in finally, so later tests see the original Locale.
 */
package com.tallania.news.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.tallania.news.App;
import com.tallania.news.EditVideoActivity;
import com.tallania.news.MusicPlayerActivity;
import com.tallania.news.PlayerActivity2;
import com.tallania.news.ServerCase;
import com.tallania.news.helper.Parser;
import com.tallania.news.helper.Protocol;
import com.tallania.news.model.News;
import com.tallania.news.model.User;
import com.tallania.news.qianxinan.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The player and posting jobs from the start: a live stream and a video with its recommended
 * list and comment pages, audio with play, pause and seek, and posts of text, photos and a video.
 */
public class PlayAndPostTest extends Start {

	/**
	 * Shared script prefix that waits 4 seconds for the splash and then taps 以后再说 before any other
	 * step runs.
	 */
	private static final String HOME = "wait 4\nclick 以后再说\n";
	/**
	 * Opens 发稿 and logs in with the demo account; posts puts it right after HOME because posting
	 * needs a logged-in user.
	 */
	private static final String LOGIN = "click 发稿\ntype editTextName 13800000000\ntype editTextPwd 123456\nclick btn_login\n";

	/** The screen printed after the action. */
	private static String after(String out, String action) {
		// The trailing newline in the search string makes the match exact, so "click 发布" does not
		// match a longer action; only the first occurrence counts. The +1 drops the ">", so the
		// result begins with " action". If the action is absent, indexOf gives -1, and -1 + 1 = 0
		// returns the transcript from its start.
		String s = out.substring(out.indexOf("> " + action + "\n") + 1);
		// Cuts the text at the next action line, or keeps the rest of the transcript when this was
		// the last action.
		return s.substring(0, s.indexOf("\n> ") < 0 ? s.length() : s.indexOf("\n> "));
	}

	@Test
	public void videoAndLive() throws Exception {
		// 16 comments on the video with the seed's one: two pages of 10
		User u = new User();
		// Logs in directly against the server and sets the parsed user on App, so the postcomment
		// calls below are made as that account.
		Parser.parseUser(ServerCase.call(Protocol.genUserLogin(), Arrays.asList(ServerCase.p("name", "13800000000"), ServerCase.p("pwd", "123456"))), 200, u);
		App.instance().setUser(u);
		// Fifteen comments on item 3, plus the one the seed already has, make 16: a first page of
		// 10 and a second page of 6.
		for (int i = 1; i <= 15; i++) {
			ServerCase.call(Protocol.genUserApiUrl("postcomment", "3", null), Arrays.asList(ServerCase.p("comment", "c" + i)));
		}
		// The live item first, then a 推荐 video; "#2" taps the second visible 视频：江边晨景, which is the
		// entry in the player's recommended list, and comment_loadmore then fetches page 2.
		String out = play(HOME + "click 直播\nwait 1\nclick 直播：新闻现场\nback\nclick 推荐\nwait 1\nclick 视频：江边晨景\nwait 0.5\n"
				+ "click 视频：江边晨景 #2\nclick comment_loadmore\n");
		// The live screen shows a current-time view but neither a total duration nor an author.
		String live = after(out, "click 直播：新闻现场");
		assertTrue(live, live.contains("#video_title \"直播：新闻现场\"") && live.contains("#current"));
		assertFalse(live, live.contains("#total") || live.contains("#author_name"));
		// "wait 0.5" occurs only once, so this is the video player half a second after it opened.
		String video = after(out, "wait 0.5");
		assertTrue(video, video.contains("#total \"00:01\"") && video.contains("#author_name \"记者小王\"")
				&& video.contains("#video_visit \"0次播放\""));
		// the recommended one is fetched with getvod, which counts the visit
		assertTrue(out, after(out, "click 视频：江边晨景 #2").contains("#video_visit \"1次播放\""));
		// page 2 adds the last 6
		assertEquals(16, ((ListView) PlayerActivity2.instance().findViewById(R.id.comment_list)).getAdapter().getCount());
	}

	@Test
	public void audio() throws Exception {
		// Starts the clip, stops it after 0.5 s, waits 0.2 s while stopped, then starts it again.
		String out = play(HOME + "click 音频：晚间播报\nclick startButton\nwait 0.5\nclick stopButton\nwait 0.2\nclick startButton\n");
		String shown = after(out, "click 音频：晚间播报");
		assertTrue(shown, shown.contains("#music_name \"音频：晚间播报\"") && shown.contains("#music_time \"00:01\"")
				&& shown.contains("#music_desc \"晚间播报。\"") && shown.contains("播报文稿"));
		// While the clip plays, the stop button is on screen; once stopped, the start button
		// returns.
		assertTrue(out, after(out, "wait 0.5").contains("#stopButton"));
		assertTrue(out, after(out, "wait 0.2").contains("#startButton"));
		// The bar is read after the script has run, so its progress reflects the 0.5 s of playing
		// before the stop.
		SeekBar bar = (SeekBar) MusicPlayerActivity.instance().findViewById(R.id.music_progress);
		// played 0.5 s of 1 s (and the frames drawn meanwhile)
		assertTrue("" + bar.getProgress(), bar.getProgress() >= 50 && bar.getProgress() < 90);
		// a tap at 90% of the bar seeks there: the clip ends 0.1 s later
		float x = bar.getPaddingLeft() + 0.9f * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
		// A down and an up at the same point and time act as a tap, and the SeekBar moves to the
		// touched fraction of its track.
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 5, 0));
		// 0.9 of the track width gives progress 90.
		assertEquals(90, bar.getProgress());
		// Idling 200 ms, twice the 0.1 s left after the seek, lets the clip reach its end, after
		// which progress reads 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(0, bar.getProgress());
	}

	@Test
	public void posts() throws Exception {
		// A 100-byte zero-filled file with an .mp4 name is the video handed to the picker; it is
		// never played, only uploaded.
		File clip = File.createTempFile("clip", ".mp4");
		Files.write(clip.toPath(), new byte[100]);
		// The text post is sent three times: without a title, then without content, then complete.
		// The photo post picks red.png. The video post taps eimgxie before and after the title is
		// typed. 我的发布 then lists all three.
		String out = play(HOME + LOGIN + "click 发稿\nclick 文字\nclick 发布\ntype title_Et 文字稿\nclick 发布\ntype content_Et 正文\nclick 发布\n"
				+ "click 发稿\nclick 图片\npick stubs/news-server/files/red.png\ntype title_Et 图片稿\ntype content_Et 图\nclick 发布\n"
				+ "click 发稿\nclick 视频\nclick pick_camera\npick " + clip + "\nclick eimgxie\ntype et_sendmessage 视频稿\nclick eimgxie\n"
				+ "click 我的\nclick 我的发布\n");
		// after finds the first 发布, the one tapped before any title was typed.
		assertTrue(out, after(out, "click 发布").contains("toast: 请输入标题"));
		// The second 发布 has a title but no content; it is searched in the whole transcript because
		// after only finds the first occurrence.
		assertTrue(out, out.contains("toast: 请输入新闻内容"));
		assertTrue(out, after(out, "pick stubs/news-server/files/red.png").contains("#grid_image_item_del"));
		// The first eimgxie tap comes before et_sendmessage is filled in.
		assertTrue(out, after(out, "click eimgxie").contains("toast: 请输入标题"));
		String mine = after(out, "click 我的发布");
		assertTrue(mine, mine.contains("\"视频稿\"") && mine.contains("\"图片稿\"") && mine.contains("\"文字稿\""));
		ArrayList<News> posts = new ArrayList<News>();
		// Reads page 1 (size 10) of the account's posts from the server; index 0 is the video post
		// and index 1 the photo post, as asserted.
		Parser.parseNewsList(ServerCase.call(Protocol.genUserPageUrl("getmypost", null, 1, 10), null), 200, posts, null);
		assertEquals(0, posts.get(0).getType());
		assertTrue(posts.get(0).getVideourl().endsWith(".mp4"));
		assertFalse(posts.get(1).getPicurl().isEmpty());
	}

	/** Also where the decimal sign is a comma, as the video's size is formatted first. */
	@Test
	public void videoWithoutPath() {
		// The German locale uses a comma as the decimal sign; the previous locale is saved so
		// finally can restore it for later tests.
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			// Built with no intent extras, the activity has no video path and shows its toast
			// during setup.
			EditVideoActivity a = Robolectric.buildActivity(EditVideoActivity.class).setup().get();
			assertEquals("视频路径无效", ShadowToast.getTextOfLatestToast());
			((EditText) a.findViewById(R.id.et_sendmessage)).setText("标题");
			// A title alone does not let the send go through without a video.
			a.findViewById(R.id.eimgxie).performClick();
			assertEquals("获取视频失败，请重新录制或选择", ShadowToast.getTextOfLatestToast());
		} finally {
			Locale.setDefault(locale);
		}
	}

	/**
	 * Opens PlayerActivity2 the way a tap in a video list does: cmd getvideolist, keyid 321050,
	 * and a News of type 0 with the given id and title; setup runs the activity up to resumed.
	 */
	private static PlayerActivity2 player(String id, String title) {
		News n = new News();
		n.setId(id);
		n.setTitle(title);
		n.setType(0);
		return Robolectric.buildActivity(PlayerActivity2.class, new Intent().putExtra("cmd", "getvideolist")
				.putExtra("keyid", "321050").putExtra("news", n)).setup().get();
	}

	/** A recommended video brings its own comments in place of the one playing before. */
	@Test
	public void recommendedVideoBringsItsComments() throws Exception {
		User u = new User();
		Parser.parseUser(ServerCase.call(Protocol.genUserLogin(), Arrays.asList(ServerCase.p("name", "13800000000"), ServerCase.p("pwd", "123456"))), 200, u);
		App.instance().setUser(u);
		// Gives video 12 exactly one comment, so the first comment count below is 1.
		ServerCase.call(Protocol.genUserApiUrl("postcomment", "12", null), Arrays.asList(ServerCase.p("comment", "归乡的评论")));
		PlayerActivity2 a = player("12", "微电影：归乡");
		ListView comments = a.findViewById(R.id.comment_list);
		ListView recommended = a.findViewById(R.id.list);
		// Waits until both lists have adapters and the recommended list holds its 2 entries, since
		// all of them load in the background.
		ServerCase.idleUntil(() -> comments.getAdapter() != null && recommended.getAdapter() != null && recommended.getAdapter().getCount() == 2);
		assertEquals(1, comments.getAdapter().getCount());
		// A click at position 1 with a null view selects the recommended video.
		recommended.performItemClick(null, 1, 1);
		// The other video has no comments, so a count of 0, rather than 1 or more, shows the list
		// was replaced and not appended to.
		ServerCase.idleUntil(() -> comments.getAdapter().getCount() == 0);
		assertEquals(0, comments.getAdapter().getCount());
	}

	/** A video whose info can't be had offers reload. */
	@Test
	public void failedVideoInfoOffersReload() throws Exception {
		// An id of 999 with the title 无 gets no video info; the reload layout only becomes visible
		// once that request has failed.
		PlayerActivity2 a = player("999", "无");
		ServerCase.idleUntil(() -> a.findViewById(R.id.reload_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, a.findViewById(R.id.reload_layout).getVisibility());
	}
}
