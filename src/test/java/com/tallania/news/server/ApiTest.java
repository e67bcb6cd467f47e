/*
 * Runs the app's own URL builders and parsers against the local NewsServer started by ServerCase,
 * one flow per test. Each request goes through call, with form pairs made by p, and its reply is
 * read by the same Parser method the app uses. Flows that need an account sign in first, because
 * the user kept in App takes part in building the user URLs. The last test restarts the server to
 * show that a session does not survive it.
 */
package com.tallania.news.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tallania.news.App;
import com.tallania.news.ServerCase;
import com.tallania.news.helper.Parser;
import com.tallania.news.helper.Protocol;
import com.tallania.news.model.Category;
import com.tallania.news.model.ChannelItem;
import com.tallania.news.model.Comment;
import com.tallania.news.model.Config;
import com.tallania.news.model.News;
import com.tallania.news.model.Upgrade;
import com.tallania.news.model.User;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The server's APIs, as the app asks for them and reads them.
 */
public class ApiTest extends ServerCase {

	private void login(String name) throws Exception {
		User u = new User();
		// Every seeded account used here signs in with the password 123456; the parsed user is
		// stored in App so that later user URLs are built for it.
		assertTrue(Parser.parseUser(call(Protocol.genUserLogin(), Arrays.asList(p("name", name), p("pwd", "123456"))), 200, u).isSuccess());
		App.instance().setUser(u);
	}

	@Test
	public void start() throws Exception {
		assertTrue(Parser.parseSplashImage(call(Protocol.genApiUrlServer("getsplash", null, null), null), 200).obj.toString().endsWith(".png"));
		assertTrue(Parser.parseConfig(call(Protocol.genApiConfig("getconfig"), null), 200, new Config()).isSuccess());
		ArrayList<ChannelItem> user = new ArrayList<ChannelItem>(), other = new ArrayList<ChannelItem>();
		// A page size of 100 asks for the whole navigation list in one page.
		assertTrue(Parser.parseChannelList(call(Protocol.genPageUrl("getnav", "", 1, 100), null), 200, user, other).isSuccess());
		assertEquals("推荐", user.get(0).getName());
		assertTrue(other.size() > 0);
		ArrayList<Category> cates = new ArrayList<Category>();
		assertTrue(Parser.parseCategoryList(call(Protocol.genApiUrlServer("getcate", null, null), null), 200, cates).isSuccess());
		assertTrue(cates.size() > 0);
		Upgrade up = (Upgrade) Parser.parseUpgrade(call(Protocol.genCheckUpgrade(), null), 200).obj;
		assertEquals("2", up.getVersion());
	}

	@Test
	public void listsPage() throws Exception {
		ArrayList<News> list = new ArrayList<News>(), focus = new ArrayList<News>();
		Parser.ParsedResult r = Parser.parseNewsList(call(Protocol.genPageUrl("getnewslist", "10125", 1, 15), null), 200, list, focus);
		// Total is a page count here: 17 items at 15 per page make 2 pages, the first full and the
		// second with the remaining 2.
		assertEquals(2, r.total);
		assertEquals(15, list.size());
		Parser.parseNewsList(call(Protocol.genPageUrl("getnewslist", "10125", 2, 15), null), 200, list, focus);
		assertEquals(17, list.size());
		list.clear();
		Parser.parseNewsList(call(Protocol.genPageUrl("gethomelist", "", 1, 15), null), 200, list, focus);
		assertTrue(focus.size() > 0);
		assertTrue(list.size() > 0);
		list.clear();
		assertTrue(Parser.parseNewsList(call(Protocol.genPageUrl("getnewslist", "321009", 1, 15), null), 200, list, focus).isSuccess());
		// A category with no items still succeeds, with an empty list.
		assertEquals(0, list.size());
	}

	@Test
	public void itemsCountVisits() throws Exception {
		News n = new News();
		assertTrue(Parser.parseContent(call(Protocol.genApiUrlServer("getdetail", "2", "1"), null), 200, n).isSuccess());
		News again = new News();
		Parser.parseContent(call(Protocol.genApiUrlServer("getdetail", "2", "1"), null), 200, again);
		// Each detail request counts a visit, so the second read shows one more than the first.
		assertEquals(Integer.valueOf(n.getVisit()) + 1, (int) Integer.valueOf(again.getVisit()));
		News album = new News();
		assertTrue(Parser.parseAlbumDetail(call(Protocol.genApiUrlServer("getalbum", "4", "2"), null), 200, album).isSuccess());
		assertEquals(2, album.getPhotos().size());
		// An id the server does not have is reported as 406.
		assertEquals(406, Parser.parseContent(call(Protocol.genApiUrlServer("getdetail", "999", "1"), null), 200, n).code);
	}

	@Test
	public void commentsAndReplies() throws Exception {
		String post = Protocol.genUserApiUrl("postcomment", "2", null);
		// Posting while signed out is refused with 420.
		assertEquals(420, Parser.parseCode(call(post, Arrays.asList(p("comment", "x"), p("parent_id", "0"))), 200).code);
		login("demo");
		// The URL is built again after signing in, so that it is made for the user now stored in
		// App.
		post = Protocol.genUserApiUrl("postcomment", "2", null);
		assertTrue(Parser.parseCode(call(post, Arrays.asList(p("comment", "第一"), p("parent_id", "0"))), 200).isSuccess());
		ArrayList<Comment> list = new ArrayList<Comment>();
		Parser.parseCommentList(call(Protocol.genUserPageUrl("getcomment", "2", 1, 10), null), 200, list);
		Comment top = list.get(0);
		assertEquals("第一", top.getContent());
		call(post, Arrays.asList(p("comment", "回复"), p("parent_id", top.getId())));
		call(Protocol.genUserApiUrl("postcomlove", top.getId(), null), null);
		list.clear();
		Parser.parseCommentList(call(Protocol.genUserPageUrl("getcomment", "2", 1, 10), null), 200, list);
		// The reply appears as a child of the comment it names as parent, and the one like gives a
		// love count of 1.
		assertEquals("回复", list.get(0).getChildComments().get(0).getContent());
		assertEquals(1, list.get(0).getLoveNum());
	}

	@Test
	public void collectAndFollow() throws Exception {
		login("demo");
		// 828 means not yet collected and 827 collected, as the before and after checks around
		// addcollection show.
		assertEquals(828, Parser.parseCode(call(Protocol.genUserApiUrl("checkcollection", "4", null), null), 200).code);
		assertTrue(Parser.parseCode(call(Protocol.genUserApiUrl("addcollection", "4", null), null), 200).isSuccess());
		assertEquals(827, Parser.parseCode(call(Protocol.genUserApiUrl("checkcollection", "4", null), null), 200).code);
		ArrayList<News> mine = new ArrayList<News>();
		// The same list is passed twice, so focus items would land among the collected items too.
		Parser.parseNewsList(call(Protocol.genUserPageUrl("getmycollection", null, 1, 20), null), 200, mine, mine);
		assertTrue(mine.toString(), mine.stream().anyMatch(x -> x.getId().equals("4")));
		// 825 means not following and 824 following; deleting the follow returns it to 825.
		assertEquals(825, Parser.parseCode(call(Protocol.genUserApiUrl("checkattention", "3", null), null), 200).code);
		call(Protocol.genUserApiUrl("addattention", "3", null), null);
		assertEquals(824, Parser.parseCode(call(Protocol.genUserApiUrl("checkattention", "3", null), null), 200).code);
		call(Protocol.genUserApiUrl("delattention", "3", null), null);
		assertEquals(825, Parser.parseCode(call(Protocol.genUserApiUrl("checkattention", "3", null), null), 200).code);
	}

	@Test
	public void registerWithTheTextedCode() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The server prints the texted code to standard output, so output is captured here and
		// restored in finally even if the request fails.
		System.setOut(new PrintStream(printed, true));
		try {
			assertTrue(Parser.parseCode(call(Protocol.genUserUrl("regcode"), Arrays.asList(p("phone", "13900000001"), p("action", "register"))), 200).isSuccess());
		} finally {
			System.setOut(out);
		}
		Matcher m = Pattern.compile("SMS to 13900000001: (\\d{6})").matcher(printed.toString());
		assertTrue(m.find());
		// The wrong code is picked to differ from the printed one, so the 838 answer cannot happen
		// by chance.
		assertEquals(838, Parser.parseCode(call(Protocol.genUserUrl("checkcode"), Arrays.asList(p("phone", "13900000001"), p("code", "000000".equals(m.group(1)) ? "111111" : "000000"))), 200).code);
		assertTrue(Parser.parseCode(call(Protocol.genUserUrl("checkcode"), Arrays.asList(p("phone", "13900000001"), p("code", m.group(1)))), 200).isSuccess());
		User u = new User();
		assertTrue(Parser.parseUser(call(Protocol.genUserUrl("register"), Arrays.asList(p("username", "neo"), p("password", "123456"),
				p("phone", "13900000001"), p("truename", "新人"), p("sex", "1"))), 200, u).isSuccess());
		// A wrong password for an existing account gives 426.
		assertEquals(426, Parser.parseUser(call(Protocol.genUserLogin(), Arrays.asList(p("name", "neo"), p("pwd", "654321"))), 200, new User()).code);
		login("neo");
		User info = new User();
		assertTrue(Parser.parseUserInfo(call(Protocol.genUserInfo(), null), 200, info).isSuccess());
		assertEquals("新人", info.getName());
		server.stop();
		// Port 0 takes any free port, so BASE_URL is pointed at the new one; the session held by
		// info from the earlier login is then unknown and answered with 420.
		server = NewsServer.start(0);
		Protocol.BASE_URL = "http://127.0.0.1:" + server.getPort() + "/";
		assertEquals(420, Parser.parseUserInfo(call(Protocol.genUserInfo(), null), 200, info).code);
	}
}
