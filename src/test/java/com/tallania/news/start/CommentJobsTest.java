package com.tallania.news.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs from the start: comments (article, video, album, audio), replies, likes, collections,
 * follows and one's own post. The demo user
 * follows 记者小王 and has collected 今日要闻 (seed); each test leaves it so.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the video screen leaves player state behind
public class CommentJobsTest extends Start {

	private static final String START = "wait 4\nclick 以后再说\n";
	private static final String LOGIN = "type editTextName 13800000000\ntype editTextPwd 123456\nclick btn_login\nwait 2\n";

	/** The screens printed after each action; [0] is the start's. */
	private String[] steps(String actions) throws Exception {
		String out = play(START + actions);
		assertFalse(out, out.contains("\nerror: "));
		return out.split("\n> ");
	}

	private static void has(String screen, String... texts) {
		for (String t : texts) {
			assertTrue(t + " in " + screen, screen.contains(t));
		}
	}

	@Test
	public void articleCommentsRepliesLikesCollectionAndFollow() throws Exception {
		String[] s = steps("click 今日要闻\nwait 2\nclick post_comment\n" + LOGIN // 3-9
				+ "scroll news_scroll 3000\nclick comment_loadmore\nclick post_comment\nclick input_send\n" // 10-13
				+ "type input 好文章\nclick input_send\nwait 1\nclick 好文章\nback\n" // 14-18
				+ "click 写得好\nclick loveView\nclick attentBt\nclick attentBt\n" // 19-22
				+ "click post_replay\ntype input 我也觉得\nclick input_send\nback\nscroll news_scroll -9000\n" // 23-27
				+ "click btn_attention\nclick btn_attention\nclick btn_collect\nclick btn_collect\n" // 28-31
				+ "click btn_love\nclick btn_love\nback\nclick 今日要闻\nwait 2\nclick btn_love\n"); // 32-37
		has(s[5], "#title_text \"登录\"");
		has(s[9], "#btn_attention \"已关注\"");
		assertFalse(s[10].contains("评论12"));
		has(s[11], "评论12");
		has(s[13], "toast: 内容不能为空", "#input");
		// posted: the first row of the list, scrolled to
		int i = s[16].indexOf("\"好文章\"");
		assertTrue(s[16], i > s[16].indexOf("#pinglun") && i < s[16].indexOf("\"写得好\""));
		// posted and in the list: one's own comment, with no follow button in its thread
		has(s[17], "== CommentReplayActivity", "\"好文章\"");
		assertFalse(s[17].contains("attentBt"));
		has(s[19], "#titleTv \"1条回复\"", "\"同意\"", "#lovenum \"1\"", "#attentBt \"关注\"");
		has(s[20], "#lovenum \"2\"", "toast: 已赞");
		has(s[21], "#attentBt \"已关注\"");
		has(s[22], "#attentBt \"关注\"");
		has(s[25], "#titleTv \"2条回复\"", "tipTv \"全部回复\"\n      CircleImageView #user_logo\n      AppCompatTextView #user_name \"演示用户\"");
		has(s[28], "#btn_attention \"关注\"");
		has(s[29], "#btn_attention \"已关注\"");
		has(s[30], "toast: 取消收藏");
		has(s[31], "toast: 收藏成功");
		has(s[32], "#loveTv \"点赞：1\"", "toast: 已赞");
		has(s[33], "#loveTv \"点赞：1\"", "toast: 已赞");
		// opened again: the server's counts, and the like remembered
		has(s[36], "#visitTv \"阅读：2\"", "#loveTv \"点赞：1\"");
		has(s[37], "#loveTv \"点赞：1\"", "toast: 已赞");
	}

	@Test
	public void videoComments() throws Exception {
		String[] s = steps("click 视频：江边晨景\nwait 2\nscroll video_scroll 3000\nclick 好看\nwait 1\nclick post_replay\n" // 3-8
				+ LOGIN + "click post_replay\ntype input 视频回复\nclick input_send\nwait 1\n" // 9-16
				+ "click backbt_right\nscroll video_scroll -3000\nback\nclick 视频：江边晨景\nwait 2\nscroll video_scroll 3000\n"); // 17-22
		has(s[5], "#content \"好看\"");
		has(s[7], "#backbt_right", "#replay_list", "抢先评论");
		has(s[8], "#title_text \"登录\"");
		has(s[16], "#titleTv \"1回复\"", "#replay_list", "#content \"视频回复\"");
		assertFalse(s[17].contains("视频回复"));
		// logged in on this screen: the followed author shows so; the reply counts under its parent
		has(s[18], "#btn_attention \"已关注\"");
		has(s[22], "#replaynum \"1回复\"");
	}

	@Test
	public void albumCommentsAuthorsAudioCollectionsAndOwnPost() throws Exception {
		String[] s = steps("click 图集：秋色\nwait 2\nclick btn_comment\nscroll replay_list 3000\nscroll replay_list 3000\nback\nback\n" // 3-9
				+ "click action_authors\nwait 2\nclick 记者小王\nwait 1\nclick attention_bt\n" + LOGIN // 10-18
				+ "click attention_bt\nclick attention_bt\n" // 19-20
				+ "back\nclick action_main\nclick 音频：晚间播报\nwait 2\nclick btn_collect\nscroll music_scroll 3000\n" // 21-26
				+ "click comment_empty\ntype input 好听\nclick input_send\nback\nclick action_news\nclick 我的收藏\n" // 27-32
				+ "click 音频：晚间播报\nwait 1\nclick btn_collect\nback\nback\nclick 我的收藏\n" // 33-38
				+ "click 我的发布\nwait 2\nclick 我的随笔：初雪\nwait 2\n"); // 39-42
		has(s[5], "#titleTv \"10条评论\"", "评论13");
		has(s[6], "#titleTv \"11条评论\"", "评论23");
		has(s[7], "没有更多数据");
		has(s[11], "#tv_news_author (selected)", "\"记者小王\"", "\"作者小李\"");
		has(s[13], "#user_name \"记者小王\"", "#user_desc \"本台记者\"", "记者日记：采访途中", "#attention_bt\n");
		has(s[14], "#title_text \"登录\"");
		has(s[18], "#attention_bt (selected)");
		has(s[19], "#attention_bt\n");
		has(s[20], "#attention_bt (selected)");
		has(s[25], "toast: 收藏成功");
		has(s[26], "#comment_empty \"暂无评论，点击抢沙发\"");
		has(s[29], "#content \"好听\"");
		assertFalse(s[29].contains("comment_empty"));
		has(s[32], "== UserInfoActivity", "#title \"今日要闻\"", "#title \"音频：晚间播报\"");
		has(s[35], "toast: 取消收藏");
		has(s[38], "#title \"今日要闻\"");
		assertFalse(s[38].contains("音频"));
		// one's own post: no follow button
		has(s[42], "#title \"我的随笔：初雪\"", "#author_name \"演示用户\"");
		assertFalse(s[42].contains("btn_attention"));
	}
}
