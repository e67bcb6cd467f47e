/*
 * Scripts whole runs of the app with play: the splash, the main screen, push messages, upgrade
 * checks, settings and sharing. set changes a seed entry on the server through admin/set before a
 * test, and a finally block puts the seed's value back so that later tests start from the same
 * state. after takes the screen printed for the first occurrence of an action, starting at its
 * "==" heading line. Some checks read the whole transcript instead, for toasts and system intents
 * that are not bound to one action, and one check reads App's user after the run to total the gold
 * from shares.
 */
package com.tallania.news.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tallania.news.App;
import com.tallania.news.helper.Protocol;
import com.tallania.news.helper.Utils;

import java.net.URL;
import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs from the start: splash, main screen, push, upgrade, settings, sharing. */
public class StartJobsTest extends Start {

	/** The server's operator sets a seed entry (splash, upgrade). */
	private static void set(String key, String json) throws Exception {
		// The JSON is URL-encoded into the query; opening and closing the stream sends the request
		// and discards the reply.
		new URL(Protocol.BASE_URL + "admin/set?" + key + "=" + URLEncoder.encode(json, "UTF-8")).openStream().close();
	}

	/** The screen printed after the action, up to the next one. */
	private static String after(String screen, String action) {
		// Skips "> ", the action and its newline (length + 3), so the screen begins at its
		// heading, for example "== MainActivity".
		String s = screen.substring(screen.indexOf("> " + action + "\n") + action.length() + 3);
		// Stops at the next action line, or keeps the rest of the transcript after the last
		// action.
		return s.contains("\n> ") ? s.substring(0, s.indexOf("\n> ")) : s;
	}

	/**
	 * The splash is set to a clip of type 0 rather than the seed's image of type 1, so the second
	 * launch plays a video splash.
	 */
	@Test
	public void splashOpensMainOnceThenPlaysTheVideoItFetched() throws Exception {
		set("splash", "{\"img\":\"@/files/clip.wav\",\"type\":\"0\"}");
		try {
			// The first launch waits out the splash, opens About and waits 1.5 s there, then goes
			// back until the app ends; launch then starts it again.
			String s = play("wait 3\nclick 以后再说\nclick 我的\nclick action_about\nwait 1.5\nback\nclick 首页\nback\nback\n"
					+ "launch\nwait 1\n");
			// After 3 seconds the splash has already given way to MainActivity.
			assertTrue(s, after(s, "wait 3").startsWith("== MainActivity"));
			// no second tick reopens MainActivity over the screens opened since
			assertTrue(s, after(s, "wait 1.5").startsWith("== AboutActivity"));
			// The backs end the app, so launch starts a fresh run.
			assertTrue(s, s.contains("> back\n== the app has ended"));
			// On the second launch the splash shows the fetched clip with a play view and a skip
			// button, and after 1 s MainActivity follows.
			assertTrue(s, after(s, "launch").contains("VideoFullScreenView #sp_play"));
			assertTrue(s, after(s, "launch").contains("\"跳过广告\""));
			assertTrue(s, after(s, "wait 1").startsWith("== MainActivity"));
		} finally {
			set("splash", "{\"img\":\"@/files/splash.png\",\"type\":\"1\"}");
		}
	}

	@Test
	public void mainPushUpgradeAndSettings() throws Exception {
		// Push_Button is tapped before and after the "关" push, so that push arrives while pushes
		// are off. Two pushes of type 1 arrive in a row before one of them is opened.
		String s = play("click keep_bt\nclick 立即更新\nclick 作者\nclick 我的\nclick push_Button\n"
				+ "push {\"title\":\"关\",\"type\":\"1\",\"resid\":\"2\"}\nclick push_Button\n"
				+ "push {\"title\":\"图集推送\",\"text\":\"秋色\",\"type\":\"2\",\"resid\":\"4\"}\nclick 图集推送\nback\n"
				+ "push {\"title\":\"甲推送\",\"type\":\"1\",\"resid\":\"2\"}\npush {\"title\":\"乙推送\",\"type\":\"1\",\"resid\":\"3\"}\n"
				+ "click 甲推送\nback\nclick action_clear_cache\nclick action_about\nclick btn_check_update\nclick 忽略此版本\n"
				+ "back\nback\nback\nback\n");
		assertTrue(s, after(s, "click keep_bt").startsWith("== MainActivity"));
		// After the run, the stored splash URL is the seed's image.
		assertTrue(Utils.getPrefString(RuntimeEnvironment.getApplication(), "splash_url").endsWith("/files/splash.png"));
		String update = after(s, "click 立即更新");
		// 立即更新 downloads the package and then sends a VIEW intent for an APK content URI.
		assertTrue(s, update.contains("toast: 下载完成"));
		assertTrue(s, s.contains("system: android.intent.action.VIEW content://") && s.contains("application/vnd.android.package-archive"));
		// All five tabs are on the screen shown after the update.
		for (String tab : new String[] {"首页", "作者", "视频", "我的", "发稿"}) {
			assertTrue(update, update.contains("\"" + tab + "\""));
		}
		assertTrue(s, after(s, "click 作者").contains("#titlebar_text \"作者\""));
		// The push sent while pushes are switched off is reported as not delivered.
		assertTrue(s, s.contains("push delivered: false"));
		assertTrue(s, after(s, "click 图集推送").startsWith("== AlbumActivity"));
		// each of two pushes of one type opens its own item
		assertTrue(s, after(s, "click 甲推送").contains("#news_scroll\n        AppCompatTextView #title \"今日要闻\""));
		// After clearing, the cache size label reads 0B.
		assertTrue(s, after(s, "click action_clear_cache").contains("#action_clear_size \"0B\""));
		assertTrue(s, after(s, "click action_about").contains("\"当前版本 1.0\""));
		assertTrue(s, after(s, "click 忽略此版本").contains("toast: 已忽略该版本"));
		// The four final backs end the app.
		assertTrue(s, s.endsWith("== the app has ended\n"));
	}

	/**
	 * The offered version is set to 1, the same version the app is running, so no upgrade dialog
	 * covers the main screen and the manual check reports the newest version.
	 */
	@Test
	public void sharesReachTheStandInsAndWeChatPaysTheReward() throws Exception {
		set("upgrade", "{\"version\":\"1\",\"versionname\":\"1.0\",\"url\":\"@/files/news.apk\",\"changes\":\"\"}");
		try {
			String s = play("wait 3\nclick 发稿\ntype editTextName 13800000000\ntype editTextPwd 123456\nclick btn_login\n"
					+ "click 今日要闻\nclick shareToWeixin\nwait 1\nclick shareToQQ\nclick shareMore\nclick 新浪微博\nwait 1\n"
					+ "back\nclick 视频\nclick btn_share\nclick 收藏\nclick 收藏\nclick 微信朋友圈\nwait 1\n"
					+ "click 我的\nclick action_about\nclick btn_check_update\n");
			// The share URL with its separators, shared by the WeChat and QQ toasts checked below.
			String url = " | http://news.example/share/articledetail.do?id=2 | ";
			// The screen after the splash has no dialog.
			assertTrue(s, after(s, "wait 3").startsWith("== MainActivity") && !after(s, "wait 3").contains("== dialog"));
			assertTrue(s, s.contains("toast: 微信好友: 今日要闻 | 本地要闻一则" + url + "图100x100"));
			// The first "wait 1" follows the WeChat share and shows MainActivity2.
			assertTrue(s, after(s, "wait 1").startsWith("== MainActivity2"));
			assertTrue(s, s.contains("toast: QQ: 今日要闻 | 今日要闻" + url + Protocol.BASE_URL + "files/blue.png"));
			assertTrue(s, s.contains("toast: 微博: 新闻 | 今日要闻 http://news.example/share/articledetail.do?id=2 | 图400x300"));
			// The first 收藏 collects the item, and the second one, later in the transcript, cancels
			// it.
			assertTrue(s, after(s, "click 收藏").contains("toast: 收藏成功"));
			assertTrue(s, s.indexOf("toast: 取消收藏成功") > s.indexOf("toast: 收藏成功"));
			assertTrue(s, s.contains("toast: 微信朋友圈: 微电影：归乡 | ") && s.contains("video.do?id=12 | 图100x100"));
			assertTrue(s, after(s, "click btn_check_update").contains("toast: 已是最新版本"));
			// two WeChat shares, 5 gold each, on the demo user's 10
			assertEquals(20, App.instance().getUser_2().getGold());
		} finally {
			set("upgrade", "{\"version\":\"2\",\"versionname\":\"1.1\",\"versionbase\":\"1\",\"url\":\"@/files/news.apk\",\"changes\":\"修复若干问题\"}");
		}
	}
}
