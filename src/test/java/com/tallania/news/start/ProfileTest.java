/*
 * Runs scripts on the Mine tab through play, using LOGIN, MINE and after from AccountTest, where
 * after takes the 1-based occurrence of the action. Each test then checks the transcript screens
 * and, for uploads, reads user 1 back from the server with getotheruser through ServerCase. The
 * picked image is red.png from the server's files directory, given as an absolute path.
 */
package com.tallania.news.start;

import static com.tallania.news.start.AccountTest.LOGIN;
import static com.tallania.news.start.AccountTest.MINE;
import static com.tallania.news.start.AccountTest.after;
import static org.junit.Assert.assertTrue;

import com.tallania.news.ServerCase;
import com.tallania.news.helper.Protocol;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;

/** The Mine tab's own screens from the start: the profile editor, my news, and my posts, collections and follows. */
public class ProfileTest extends Start {

	@Test
	public void editProfile() throws Exception {
		// The pick action takes a file path, so the relative path under the stub server is made
		// absolute.
		String red = new File("stubs/news-server/files/red.png").getAbsolutePath();
		// The first input_ok is tapped after typing nothing, which exercises the empty-name check
		// before 新名字 is entered.
		String s = play(MINE + LOGIN + "click info\nclick nicknameTv\ntype input \nclick input_ok\ntype input 新名字\nclick input_ok\n"
				+ "click userdescTv\ntype input 新简介\nclick input_ok\nclick usersexTv\nclick 女\n"
				+ "click action_userlogo\nclick pick_camera\npick " + red + "\nclick userbgIv\nclick pick_file\npick " + red + "\nclick titlebar_bt\n");
		// The first input_ok, with an empty name, is rejected with a toast.
		assertTrue(s, after(s, "click input_ok", 1).contains("toast: 要有名字哟！"));
		// The second pick is the background's; by then the editor shows all three edited fields
		// and the update toast.
		String ed = after(s, "pick " + red, 2);
		assertTrue(ed, ed.contains("== UserEditorActivity") && ed.contains("toast: 更新成功！") && ed.contains("#nicknameTv \"新名字\"")
				&& ed.contains("#userdescTv \"新简介\"") && ed.contains("#usersexTv \"女\""));
		String mine = after(s, "click titlebar_bt", 1);
		assertTrue(mine, mine.contains("#name \"新名字\"") && mine.contains("#user_info \"新简介\""));
		// The picked file is still on disk after both uploads.
		assertTrue(new File(red).exists());
		// the portrait came from the camera's answer
		String img = new JSONObject(ServerCase.call(Protocol.genApiUrlServer("getotheruser", "1", null), null))
				.getJSONObject("data").getString("img");
		// The uploaded portrait is stored by the server under files/u, so a URL with that prefix
		// shows the portrait came from the camera pick.
		assertTrue(img, img.startsWith(Protocol.BASE_URL + "files/u"));
	}

	/** Backing out of the portrait's picker, then picking a background, leaves the portrait as it was. */
	@Test
	public void backgroundAfterPortraitLeftUnpicked() throws Exception {
		String red = new File("stubs/news-server/files/red.png").getAbsolutePath();
		// action_userlogo is opened and left with back, so only the background is picked.
		String s = play(MINE + LOGIN + "click info\nclick action_userlogo\nback\nclick userbgIv\nclick pick_file\npick " + red + "\n");
		assertTrue(s, after(s, "pick " + red, 1).contains("toast: 更新成功！"));
		JSONObject user = new JSONObject(ServerCase.call(Protocol.genApiUrlServer("getotheruser", "1", null), null)).getJSONObject("data");
		// The portrait still points at files/face.png, while the background is a new upload under
		// files/u.
		assertTrue(user.toString(), user.getString("img").endsWith("files/face.png") && user.getString("bgimg").startsWith(Protocol.BASE_URL + "files/u"));
	}

	@Test
	public void myNewsPostsCollectionsAndFollows() throws Exception {
		// Posts and favourites are deleted in edit mode (toolbarRight_tv, select an item,
		// deleteBt, btn_ok); a follow is removed with 删除 and btn_ok.
		String s = play(MINE + LOGIN + "click action_my_news\nback\nclick my_postnews\nclick toolbarRight_tv\nclick 我的随笔：初雪\nclick deleteBt\nclick btn_ok\n"
				+ "back\nclick my_favourite\nclick toolbarRight_tv\nclick 今日要闻\nclick deleteBt\nclick btn_ok\n"
				+ "back\nclick my_attention\nclick 删除\nclick btn_ok\n");
		String news = after(s, "click action_my_news", 1);
		assertTrue(news, news.contains("#titlebar_text \"我的稿件\"") && news.contains("#title \"我的随笔：初雪\""));
		assertTrue(s, after(s, "click deleteBt", 1).contains("您确定要删除这1条新闻吗？"));
		// Each of the three confirmations leaves its list empty, showing 暂无数据, with no dialog
		// still open.
		for (int i = 1; i <= 3; i++) {
			String page = after(s, "click btn_ok", i);
			assertTrue(page, page.contains("暂无数据") && !page.contains("== dialog"));
		}
		assertTrue(s, after(s, "click 删除", 1).contains("您确定不再关注记者小王吗？"));
	}
}
