/*
 * Checks the database layer through the app's own objects. ChannelManage saves user and other
 * channels and reads them back by selection. DBHelper inserts, queries, updates and deletes beans,
 * where a null selection matches every row. App.setUser stores the user row, and setting it to
 * null removes that row. The queries use raw SQL selection strings, so values containing quotes
 * are escaped with DatabaseUtils.
 */
package org.fenvedor.library.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.database.DatabaseUtils;

import com.tallania.news.App;
import com.tallania.news.helper.ChannelManage;
import com.tallania.news.model.ChannelItem;
import com.tallania.news.model.MyLove;
import com.tallania.news.model.NewsJson;
import com.tallania.news.model.User;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

	@Test
	public void channelsAreSavedAndReadBySelection() {
		ChannelManage manage = ChannelManage.getManage();
		// Starts with no channels, so the counts below are exact.
		manage.deleteAllChannel();
		manage.saveUserChannel(Arrays.asList(new ChannelItem("1", "12105", "推荐", "", "", 11),
				new ChannelItem("2", "321050", "视频", "", "", 14)));
		manage.saveOtherChannel(Arrays.asList(new ChannelItem("3", "9", "体育", "", "", 1)));
		List<ChannelItem> user = manage.getUserChannel();
		assertEquals(2, user.size());
		assertEquals("321050", user.get(1).getCid());
		assertEquals(14, user.get(1).getType());
		// The second saved channel reads back order id 1, its place in the saved list counting
		// from 0.
		assertEquals("1", user.get(1).getOrderId());
		assertEquals("体育", manage.getOtherChannel().get(0).getName());
		// All channels add up to the two user channels plus the one other channel.
		assertEquals(3, manage.getAllChannel().size());
	}

	@Test
	public void beansAreQueriedUpdatedAndDeleted() throws Exception {
		DBHelper db = App.instance().getmDB();
		db.insert(new MyLove("a'1"));
		// The id holds a quote; sqlEscapeString wraps and doubles it so the selection stays valid.
		assertNotNull(db.queryBean(MyLove.class, "id=" + DatabaseUtils.sqlEscapeString("a'1")));
		assertNull(db.queryBean(MyLove.class, "id='b'"));

		db.insert(new NewsJson("111", "[1]"));
		NewsJson json = new NewsJson("111", "[2]");
		// A second row with the same id is inserted before the update; the read after the update
		// must show the new JSON.
		db.insert(json);
		db.update(json, "id='111'");
		assertEquals("[2]", db.queryBean(NewsJson.class, "id='111'").getJson());
		// A null selection deletes every NewsJson row.
		db.delete(NewsJson.class, null);
		assertNull(db.queryBean(NewsJson.class, null));

		User u = new User();
		u.setValue(new JSONObject("{\"userid\":\"s1\",\"uid\":\"5\",\"nickname\":\"五\"}"));
		// Setting the user writes it to the database, where it is read back by its userid and
		// nickname.
		App.instance().setUser(u);
		User stored = db.queryBean(User.class, null);
		assertEquals("s1", stored.getId());
		assertEquals("五", stored.getName());
		App.instance().setUser(null);
		assertNull(db.queryBean(User.class, null));
	}
}
