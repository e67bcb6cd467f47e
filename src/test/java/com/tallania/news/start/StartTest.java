package com.tallania.news.start;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The start's path: the splash gives way to MainActivity, whose Home tab shows the server's
 * channels and the first channel's news.
 */
public class StartTest extends Start {

	@Test
	public void splashGivesWayToHome() throws Exception {
		String screen = play("wait 4\n");
		screen = screen.substring(screen.indexOf("> wait 4"));
		assertTrue(screen, screen.contains("== MainActivity"));
		// 资讯 is the server's name of channel 10125; the built-in list calls it 信息资讯
		assertTrue(screen, screen.contains("ClipPagerTitleView \"资讯\""));
		assertTrue(screen, screen.contains("#title \"今日要闻\""));
	}
}
