package com.tallania.news.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tallania.news.helper.Protocol;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.Test;

/** Jobs from the start: channels, lists, grids, the home page and the items it opens. */
public class NewsJobsTest extends Start {

	/** The screen printed after the n-th (from 1) action line equal to action. */
	private static String after(String out, String action, int n) {
		int i = -1;
		while (n-- > 0) {
			i = out.indexOf("> " + action + "\n", i + 1);
		}
		int end = out.indexOf("\n> ", i + 1);
		return out.substring(i, end < 0 ? out.length() : end);
	}

	private static void has(String screen, String... parts) {
		for (String p : parts) {
			assertTrue(p + " in\n" + screen, screen.contains(p));
		}
	}

	@Test
	public void channelsListsAndGrids() throws Exception {
		String out = play("wait 4\nclick 以后再说\nclick main_cateMoreBtn\nclick 微电影\nclick 快讯\nback\n"
				+ "click 微电影\nwait 1\nclick 资讯\nwait 1\nscroll list 3000\nscroll list 3000\nclick 点播\nwait 1\nclick 音乐\n");
		String s = after(out, "back", 1);
		has(s, "ClipPagerTitleView \"微电影\"");
		assertFalse(s, s.contains("ClipPagerTitleView \"快讯\""));
		// the video channel: rows come without URLs and get them by getvod, each row once
		s = after(out, "wait 1", 1);
		has(s, "JZVideoPlayerStandard", "\"微电影：山路\"");
		assertTrue(s, s.indexOf("\"微电影：归乡\"") == s.lastIndexOf("\"微电影：归乡\""));
		has(after(out, "wait 1", 2), "\"资讯 1\"");
		// swiping to the list's end loads page 2 of 2, then shows the end text
		has(after(out, "scroll list 3000", 2), "\"资讯 17\"", "#rv_with_footer_loading_end \"没有更多数据\"");
		has(after(out, "wait 1", 3), "\"短视频\"", "\"音乐\"");
		has(after(out, "click 音乐", 1), "== MainActivity2", "#titlebar_text \"音乐\"", "\"音乐：山歌\"");
	}

	@Test
	public void homePageAndItsItems() throws Exception {
		String out = play("wait 4\nclick 以后再说\nclick 今日要闻\nwait 1\nclick image #4\nback\nback\n"
				+ "click 图集：秋色\nwait 1\nclick album_image\nwait 1\nback\nclick 头条\nwait 1\nclick 动图：趣图\n"
				+ "back\nclick action_news\nclick image_user\ntype editTextName 13800000000\ntype editTextPwd 123456\n"
				+ "click btn_login\nwait 1\nclick action_main\nclick 推荐\nclick action_main\nwait 1\nclick attention_btn\nscroll list -1500\n");
		has(after(out, "click 以后再说", 1), "#itemTitle \"焦点：城市新貌\"", "\"今日要闻\"");
		String s = after(out, "wait 1", 1);
		has(s, "\"正在阅读\"", "#author_name \"记者小王\"", "\"阅读：1\"", "\"相关推荐\"");
		assertFalse(s, s.contains("list_loading_view"));
		has(after(out, "click image #4", 1), "== MainActivity2", "#web_progressBar");
		has(after(out, "click 图集：秋色", 1), "#album_title \"1/2 秋色一\"", "#album_toolbar");
		s = after(out, "wait 1", 3); // a tap on the shown picture hides the bars
		assertFalse(s, s.contains("#album_toolbar"));
		has(after(out, "click 动图：趣图", 1), "== GIFActivity", "#title \"趣图一\"", "#gif_dots");
		// logged in, a second tap on Home reloads 推荐, whose page 1 brings the author strip
		s = after(out, "wait 1", 6);
		has(s, "#user_name \"作者小李\"", "#attention_btn \"关注\"");
		assertFalse(s, s.contains("Loading"));
		// following takes the author off the strip; a pull reloads without it, now followed
		for (String a : new String[] {"click attention_btn", "scroll list -1500"}) {
			s = after(out, a, 1);
			has(s, "\"今日要闻\"");
			assertFalse(s, s.contains("作者小李\"\n") && s.contains("#user_name") || s.contains("Loading"));
		}

	}

	/** The server's operator sets the home list's channel ("" is the seed's). */
	private static void homeList(String cid) throws Exception {
		String lists = "{\"gethomelist\":\"" + cid + "\",\"getlivelist\":\"10314\",\"getadlink\":\"ad\"}";
		URL u = new URL(Protocol.BASE_URL + "admin/set?lists=" + URLEncoder.encode(lists, "UTF-8"));
		((HttpURLConnection) u.openConnection()).getInputStream().close();
	}

	@Test
	public void newHomeItemsBadge() throws Exception {
		// the first start caches 推荐; the next, after new home items, counts the unseen ones
		play("wait 4\nclick 以后再说\nback\nback\n");
		homeList("10125");
		String out;
		try {
			out = play("wait 4\nclick 以后再说\nclick action_main\nwait 1\n");
		} finally {
			homeList("");
		}
		String s = after(out, "click 以后再说", 1);
		has(s, "#img_badge_main \"15\"", "\"今日要闻\"");
		// a second Home tap shows the new page 1 and takes the badge off
		s = after(out, "wait 1", 1);
		has(s, "\"资讯 1\"");
		assertFalse(s, s.contains("img_badge_main"));
	}
}
