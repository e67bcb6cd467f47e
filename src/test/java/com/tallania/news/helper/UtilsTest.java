/*
 * Checks the date, count and HTML helpers in Utils against fixed inputs and the current time.
 */
package com.tallania.news.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void datesShortenByAge() throws Exception {
		long now = System.currentTimeMillis();
		assertEquals("刚刚", Utils.getShortestDateString(now - 10 * 1000));
		assertEquals("5分钟前", Utils.getShortestDateString(now - 5 * 60 * 1000));
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, -1);
		// One calendar day back, so the value depends on the date and not only on a fixed number
		// of milliseconds.
		assertEquals("昨天", Utils.getShortestDateString(c.getTimeInMillis()));
		assertEquals("2001-02-03", Utils.getShortestDateString(Utils.YMD_HMS.parse("2001-02-03 04:05:06").getTime()));
		// Parsing a time without seconds gives the same instant as the full pattern with seconds
		// set to zero.
		assertEquals(Utils.YMD_HMS.parse("2001-02-03 04:05:00").getTime(), Utils.YMD_HM.parse("2001-02-03 04:05").getTime());
	}

	@Test
	public void countsAndHtml() {
		assertEquals("9999", Utils.getNumString(9999));
		// 12345 is shown in units of ten thousand with one decimal, while 9999 stays as it is.
		assertEquals("1.2万", Utils.getNumString(12345));
		assertEquals("a b", Utils.stripHTMLTag("<p>a&nbsp;<b>b</b></p>"));
		assertEquals("", Utils.stripHTMLTag(null));
		String html = Utils.getHtml("A<B", "本台", "2026-01-01", "<p>正文</p>", 20);
		assertTrue(html.contains("font-size:20px"));
		// The title is HTML-escaped inside h2, while the body is inserted unescaped just before
		// the closing body tag.
		assertTrue(html.contains("<h2>A&lt;B</h2>"));
		assertTrue(html.contains("本台 2026-01-01"));
		assertTrue(html.contains("<p>正文</p></body>"));
		// A null title leaves out the heading altogether.
		assertEquals(-1, Utils.getHtml(null, null, null, "x", 18).indexOf("<h2>"));
	}
}
