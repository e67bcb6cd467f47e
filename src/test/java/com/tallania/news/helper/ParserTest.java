/*
 * Feeds hand-written JSON replies to the Parser methods and checks what each one fills in and
 * returns. Every call takes the reply body, the transport code and the lists or models to fill,
 * and returns a ParsedResult whose code, value, total or obj the tests read. Failures are checked
 * both ways: an error code sent by the server is kept, and a body that cannot be read or lacks a
 * required part is reported as 902.
 */
package com.tallania.news.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tallania.news.App;
import com.tallania.news.model.Author;
import com.tallania.news.model.ChannelItem;
import com.tallania.news.model.Match;
import com.tallania.news.model.News;
import com.tallania.news.model.NewsGroup;
import com.tallania.news.model.Question;
import com.tallania.news.model.User;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParserTest {

	@Test
	public void newsListReadsItemsFocusAndPages() {
		ArrayList<News> list = new ArrayList<News>(), focus = new ArrayList<News>();
		// The body's total, 3, is carried into the result's total, while data and focus fill the
		// two separate lists.
		Parser.ParsedResult r = Parser.parseNewsList("{\"code\":200,\"page\":1,\"total\":3,"
				+ "\"data\":[{\"id\":\"7\",\"title\":\"甲\",\"type\":1}],\"focus\":[{\"id\":\"8\",\"title\":\"乙\"}]}",
				200, list, focus);
		assertTrue(r.isSuccess());
		assertEquals(3, r.total);
		assertEquals("7", list.get(0).getId());
		assertEquals("乙", focus.get(0).getTitle());
	}

	@Test
	public void failuresKeepTheirCodes() {
		ArrayList<News> list = new ArrayList<News>();
		// The same list is passed for items and focus, because a failing reply must leave both
		// untouched.
		Parser.ParsedResult r = Parser.parseNewsList("{\"code\":420,\"msg\":\"expired\"}", 200, list, list);
		assertEquals(420, r.code);
		assertEquals("expired", r.value);
		assertEquals(ErrorMessage.getErrorMessage(420), r.getErrorMessage());
		// a transport error is passed on without reading the body
		assertEquals(-3, Parser.parseNewsList("", -3, list, list).code);
		assertEquals(902, Parser.parseNewsList("<html>", 200, list, list).code);
		// data is required
		assertEquals(902, Parser.parseNewsList("{\"code\":200}", 200, list, list).code);
		assertTrue(list.isEmpty());
		r = Parser.parseLivePage("{\"code\":420,\"msg\":\"expired\"}", 200, list, new Question(), new Match());
		assertEquals(420, r.code);
		assertEquals("expired", r.value);
	}

	@Test
	public void guessAnswerSkipsANonObjectOption() {
		Question q = new Question();
		Parser.ParsedResult r = Parser.parseNewsGroup("{\"code\":200,\"data\":{\"contents\":[],\"guess\":{\"id\":\"g\","
				+ "\"answer\":\"b\",\"options\":[5,{\"id\":\"b\",\"opt\":\"乙\"}]}}}", 200, new ArrayList<NewsGroup>(), q);
		assertTrue(r.isSuccess());
		// Index 1 is b's place in the raw options array, where the number 5 sits at index 0.
		assertEquals(1, q.getAnswerIndex());
	}

	@Test
	public void channelListNumbersIdsAcrossBothLists() {
		ArrayList<ChannelItem> user = new ArrayList<ChannelItem>(), other = new ArrayList<ChannelItem>();
		Parser.ParsedResult r = Parser.parseChannelList("{\"code\":200,\"default\":[{\"id\":\"12105\",\"title\":\"推荐\",\"type\":11},"
				+ "{\"id\":\"5\",\"title\":\"头条\",\"type\":1}],\"other\":[{\"id\":\"9\",\"title\":\"体育\",\"type\":1}]}",
				200, user, other);
		assertTrue(r.isSuccess());
		assertEquals("12105", user.get(0).getCid());
		assertEquals(11, user.get(0).getType());
		// Ids are counted across both lists: the two default channels take 1 and 2, so the first
		// other channel gets "3", while its order id restarts at "1" within its own list; the
		// server's own id is kept in cid.
		assertEquals("3", other.get(0).getId());
		assertEquals("1", other.get(0).getOrderId());
		assertEquals(500, Parser.parseChannelList("", 500, user, other).code);
	}

	@Test
	public void authorListLeavesOutTheSignedInUser() throws Exception {
		User me = new User();
		me.setValue(new org.json.JSONObject("{\"userid\":\"s1\",\"uid\":\"2\"}"));
		// The signed-in user's uid "2" matches the second entry of the reply.
		App.instance().setUser(me);
		ArrayList<Author> authors = new ArrayList<Author>();
		Parser.ParsedResult r = Parser.parseAuthorList("{\"code\":200,\"data\":[{\"uid\":\"1\",\"nickname\":\"甲\","
				+ "\"diary\":{\"id\":\"d1\",\"title\":\"日记\",\"date\":\"2026-01-02 03:04:05\",\"imgs\":[{\"img\":\"http://h/a.png\"}]}},"
				+ "{\"uid\":\"2\",\"nickname\":\"我\"},5]}", 200, authors);
		assertTrue(r.isSuccess());
		// Of the three entries, uid "2" is left out and the bare number 5 still becomes an author,
		// with an empty id, which gives two.
		assertEquals(2, authors.size());
		assertEquals("甲", authors.get(0).getName());
		assertEquals("日记", authors.get(0).getDiary().getTitle());
		assertEquals("http://h/a.png", authors.get(0).getDiaryThumb(0));
		assertEquals("", authors.get(1).getId());
	}

	@Test
	public void userNeedsItsIds() {
		User u = new User();
		// A user reply without userid and uid fails as 902 and leaves the user logged out.
		assertEquals(902, Parser.parseUser("{\"code\":200,\"nickname\":\"x\"}", 200, u).code);
		assertFalse(u.isLogined());
		Parser.ParsedResult r = Parser.parseUser("{\"code\":200,\"userid\":\"s9\",\"uid\":\"9\",\"nickname\":\"九\"}", 200, u);
		assertTrue(r.isSuccess());
		assertTrue(u.isLogined());
		// A 901 reply yields no Upgrade object.
		assertNull(Parser.parseUpgrade("{\"code\":901}", 200).obj);
	}
}
