package com.tallania.news.helper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelManageTest {

	/** With no stored channels and the server's lists not yet in, the built-in lists are stored. */
	@Test
	public void emptyTableBeforeTheServerListsGetsTheBuiltInChannels() {
		ChannelManage.channelManage = null;
		ChannelManage m = ChannelManage.getManage();
		m.deleteAllChannel();
		assertEquals(ChannelManage.localUserChannels.size(), m.getUserChannel().size());
		assertEquals(ChannelManage.localOtherChannels.size(), m.getOtherChannel().size());
	}
}
