/*
 * Keeps the news channel list in a database table, with "user" channels marked selected = 1 and
 * "other" channels marked selected = 0. getManage must run first, because it sets the static mDB
 * that every query uses. loadChannel requests the channel list from the server, and onHttpFinished
 * parses the reply into the default lists. If both parsed lists are non-empty, it rewrites the
 * table when its rows differ from them. Otherwise it seeds the table from the built-in static
 * lists, and only when the table is empty. getUserChannel and getOtherChannel read the table by
 * selected flag and fall back to those lists. The save methods renumber the items and insert them.
 */
package com.tallania.news.helper;

import android.database.Cursor;
import android.database.SQLException;

import com.tallania.news.App;
import com.tallania.news.model.ChannelItem;

import java.util.ArrayList;
import java.util.List;

import org.fenvedor.library.db.DBHelper;
import org.fenvedor.library.debug.DEBUG;

public class ChannelManage implements HttpHelper.HttpListener {

	private static final String TAG = "ChannelManage";

	public static final int USER_CHANNEL = 100 ;//user channel

	public static final int OTHER_CHANNEL = 101;//other channel

	protected int mPage = 1 ;

	protected int mTotal = 0 ;

	/**
	 * Shared by all database methods and assigned only on the first getManage call.
	 */
	private static DBHelper mDB ;

	public static ChannelManage channelManage ;

	/**
	 * Empty until a successful parse in onHttpFinished replaces this list. getUserChannel uses its
	 * emptiness to choose between the server lists and the built-in ones.
	 */
	public ArrayList<ChannelItem> defaultUserChannels = new ArrayList<ChannelItem>();

	public ArrayList<ChannelItem> defaultOtherChannels = new ArrayList<ChannelItem>();

    /**
     * Set once getUserChannel finds selected rows and never cleared. getOtherChannel reads it to
     * tell an empty "other" set apart from an empty table.
     */
    private boolean userExist = false;

	public static ArrayList<ChannelItem> localUserChannels = new ArrayList<ChannelItem>();

	public static ArrayList<ChannelItem> localOtherChannels = new ArrayList<ChannelItem>();

	static {

		localUserChannels = new ArrayList<ChannelItem>();

		localOtherChannels = new ArrayList<ChannelItem>();

		// Built-in fallback lists. When they are saved, saveUserChannel and saveOtherChannel
		// overwrite each item's order id and selected flag, so the list position and the list an
		// item sits in decide what is stored.
		localUserChannels.add(new ChannelItem("1", "",	"\u63a8\u8350", "1", "1", 11));
		localUserChannels.add(new ChannelItem("2", "321200",	"\u70b9\u64ad", "2", "1", 14));
		localUserChannels.add(new ChannelItem("3", "10314",	"\u76f4\u64ad", "3", "1", 13));
		localUserChannels.add(new ChannelItem("4", "10125",	"\u4fe1\u606f\u8d44\u8baf", "4", "1", 1));
		localUserChannels.add(new ChannelItem("5", "321007",	"\u5934\u6761", "5", "1", 1));
		localUserChannels.add(new ChannelItem("6", "321009",	"\u5feb\u8baf", "6", "1", 1));


		localOtherChannels.add(new ChannelItem("7", "321020",	"\u5dde\u59d4\u4e66\u8bb0\u5218\u6587\u65b0", "1", "0", 1));
		localOtherChannels.add(new ChannelItem("8", "321021",	"\u5dde\u957f\u6768\u6c38\u82f1", "2", "0", 1));
		localOtherChannels.add(new ChannelItem("9", "321024",	"\u5dde\u4eba\u5927\u5e38\u59d4\u4e3b\u4efb\u9093\u5bb6\u5bcc", "3", "0", 1));
		localOtherChannels.add(new ChannelItem("10", "321022",	"\u5dde\u653f\u534f\u4e3b\u5e2d\u9648\u56fd\u82b3", "4", "0", 1));
		localOtherChannels.add(new ChannelItem("11", "10103",	"\u670d\u52a1", "5", "1", 12));
		localOtherChannels.add(new ChannelItem("12", "321017",	"\u5c71\u5730\u65c5\u6e38\u5927\u4f1a", "6", "0", 1));
		localOtherChannels.add(new ChannelItem("13", "321040",	"\u91d1\u5dde\u5730\u540d\u6eaf\u6e90", "7", "0", 1));
		localOtherChannels.add(new ChannelItem("14", "321041",	"\u9ed4\u897f\u5357\u8282\u4f1a", "8", "0", 1));
		localOtherChannels.add(new ChannelItem("15", "321042",	"\u5929\u5357\u5730\u5317\u91d1\u5dde\u4eba", "9", "0", 1));
		localOtherChannels.add(new ChannelItem("16", "321043",	"\u5343\u5947\u767e\u602a\u9ed4\u897f\u5357", "10", "0", 1));
		localOtherChannels.add(new ChannelItem("17", "321044",	"\u7535\u89c6\u540d\u7247", "11", "0", 1));
		localOtherChannels.add(new ChannelItem("18", "321045",	"\u4e49\u9f99\u65b0\u95fb", "12", "0", 1));
		localOtherChannels.add(new ChannelItem("19", "321046",	"\u9047\u89c1\u65b0\u751f\u6d3b", "13", "0", 1));
		localOtherChannels.add(new ChannelItem("20", "321047",	"\u6625\u8282\u8054\u6b22\u665a\u4f1a", "14", "0", 1));
		localOtherChannels.add(new ChannelItem("21", "321050",	"\u5fae\u7535\u5f71", "15", "0", 1));
		localOtherChannels.add(new ChannelItem("22", "321049",	"\u91d1\u5dde\u8d22\u7ecf", "16", "0", 1));
		localOtherChannels.add(new ChannelItem("23", "321059",	"\u4eba\u53e3\u4e0e\u5065\u5eb7", "17", "0", 1));
		localOtherChannels.add(new ChannelItem("24", "321061",	"\u5927\u6cd5\u6cbb\u9ed4\u897f\u5357", "18", "0", 1));
		localOtherChannels.add(new ChannelItem("25", "321060",	"\u7a7a\u4eab\u5bb6", "19", "0", 1));
		localOtherChannels.add(new ChannelItem("26", "321035",	"\u5065\u5eb7", "20", "0", 1));
		localOtherChannels.add(new ChannelItem("27", "321033",	"\u5174\u4e49\u597d\u89d2\u5b50", "21", "0", 1));
		localOtherChannels.add(new ChannelItem("28", "321034",	"\u623f\u4ea7\u62a5\u9053", "22", "0", 1));
		localOtherChannels.add(new ChannelItem("29", "321051",	"\u8d35\u5dde\u65b0\u95fb\u8054\u64ad", "23", "0", 1));
		localOtherChannels.add(new ChannelItem("30", "321048",	"\u592e\u89c6\u65b0\u95fb\u8054\u64ad", "24", "0", 1));
		localOtherChannels.add(new ChannelItem("31", "321016",	"\u6c11\u8bed\u65b0\u95fb", "25", "0", 1));
		localOtherChannels.add(new ChannelItem("32", "10104",	"\u6444\u5f71", "26", "0", 2));
		localOtherChannels.add(new ChannelItem("33", "321015",	"\u9ed4\u897f\u5357\u65b0\u95fb\u8054\u64ad", "27", "0", 1));
		localOtherChannels.add(new ChannelItem("34", "321052",	"\u91d1\u5dde\u65b0\u89c6\u7ebf", "28", "0", 1));
		localOtherChannels.add(new ChannelItem("35", "321064",	"\u7262\u8bb0\u5631\u6258\u611f\u6069\u594b\u8fdb", "29", "0", 1));
		localOtherChannels.add(new ChannelItem("36", "10124",	"\u8bb0\u8005\u98ce\u91c7", "30", "0",2));
		localOtherChannels.add(new ChannelItem("37", "10132",	"\u672c\u53f0\u52a8\u6001", "31", "0", 1));
		localOtherChannels.add(new ChannelItem("38", "321063",	"\u4e2d\u592e\u73af\u4fdd\u7763\u5bdf", "32", "0", 1));
		localOtherChannels.add(new ChannelItem("39", "10134",	"\u97f3\u4e50", "33", "0", 1));
		localOtherChannels.add(new ChannelItem("40", "10131",	"\u516c\u76ca\u5e7f\u544a", "34", "0", 1));
		localOtherChannels.add(new ChannelItem("41", "10127",	"\u6587\u5316\u827a\u672f", "35", "0", 1));
		localOtherChannels.add(new ChannelItem("42", "321062",	"\u8131\u8d2b\u653b\u575a\u540c\u6b65\u5c0f\u5eb7", "36", "0", 1));
		localOtherChannels.add(new ChannelItem("43", "321037",	" \u65c5\u6e38\u98ce\u60c5", "37", "0", 1));
		localOtherChannels.add(new ChannelItem("44", "10510",	" \u6211\u5728\u73b0\u573a", "38", "0", 1));
	}


	/**
	 * getAllChannel returns an empty list when its query fails as well, so a failed read also
	 * leads to reseeding from the built-in lists.
	 */
	public void CheckSize(){
		List<ChannelItem> allChannel = getAllChannel() ;
		if(allChannel.size() == 0){
			initLocalChannel() ;
		}
	}
	/**
	 * Compares the table against the server's user and other lists combined. It rewrites the table
	 * only when they don't match, so an unchanged channel set keeps the user's stored arrangement.
	 */
	public void CheckChannels(){
		ArrayList<ChannelItem> lChannels = new ArrayList<ChannelItem>();
		lChannels.addAll(defaultUserChannels);
		lChannels.addAll(defaultOtherChannels);
		if(!CheckChannel(lChannels)){
			initDefaultChannel();
		}
	}


	/**
	 * Counts the table rows that have a match in lChannels, then requires equal sizes and a count
	 * equal to the list size. Example: 3 rows, 3 items, 2 rows matched gives k = 2, so it returns
	 * false. Because k counts rows, two rows matching the same item both count.
	 */
	public boolean CheckChannel(ArrayList<ChannelItem> lChannels){
		int k = 0;
		ArrayList<ChannelItem> localChannels = (ArrayList<ChannelItem>) getAllChannel() ;
		if(localChannels.size() != lChannels.size()){
			return false;
		}
		long time1 = System.currentTimeMillis();

		for(int i=0;i<localChannels.size();i++){
			ChannelItem  locChannelItem = localChannels.get(i);
			for(int j=0;j<lChannels.size();j++){
				ChannelItem  netChannelItem = lChannels.get(j);
				// A match needs the same type, cid and name. Order id and selected flag are not
				// compared, so moving a channel between lists or reordering it does not count as a
				// difference.
				if(locChannelItem.getType() == netChannelItem.getType() &&
						locChannelItem.getCid().equals(netChannelItem.getCid()) &&
						locChannelItem.getName().equals(netChannelItem.getName())){
					k++;
					break;
				}
			}
		}
		// Logs the elapsed milliseconds of the comparison and the match count.
		DEBUG.e(TAG, "\u8017\u65f6\uff1a" + (System.currentTimeMillis() - time1));
		DEBUG.e(TAG, "k\uff1a" + k) ;
		if(k == lChannels.size()){
			return true ;
		}
		return false ;
	}

	public void loadChannel(){
		loadChannelInfo() ;
	}

	/**
	 * Lazily creates the single instance and fetches the database from App on that first call
	 * only.
	 */
	public static ChannelManage getManage() throws SQLException {
		if (channelManage == null) {
			mDB = App.instance().getmDB();
			channelManage = new ChannelManage();
		}
		return channelManage;
	}

	/**
	 * The instance passes itself as the listener, so the reply is handled in onHttpFinished and
	 * not here.
	 */
	protected void loadChannelInfo() {
		HttpHelper h = new HttpHelper("getnav",
				this, null, null, 100);

		String url = Protocol.genPageUrl("getnav", "",
				1, 100);


		h.request(url);
		DEBUG.e(TAG, "loadUserChannel: "+url);
	}

	/**
	 * A null where clause removes every channel row, both selected and unselected.
	 */
	public void deleteAllChannel()
	{
		mDB.openDBHelper() ;
		mDB.delete(ChannelItem.class, null);
	}

	/**
	 * 获取用户频道
	 */
	public List<ChannelItem> getUserChannel() {
		List<ChannelItem> list = new ArrayList<ChannelItem>();
		Cursor c = null;
		try {
			mDB.openDBHelper() ;
			// Any exception here is logged and swallowed, which leaves list empty and sends
			// control into the rewrite branch below.
			c = mDB.queryList(ChannelItem.class, "selected = 1", null) ;
			if (c.moveToFirst()) {
				do {
					list.add(DBHelper.cursor2Bean(c, ChannelItem.class));
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			DEBUG.e(TAG, "load data:"+e.getMessage()) ;
		}finally{
			if(c != null){
				try{
					c.close() ;
				}catch(Exception e){}
			}
		}
		// An empty result or a failed query makes the whole table be rewritten from the default
		// lists, or from the built-in ones while the server's have not arrived, and those lists are
		// returned. Otherwise userExist is set, which getOtherChannel reads.
		if (list == null || list.isEmpty()) {
			if (defaultUserChannels.isEmpty()) {
				initLocalChannel();
				// Returns a new list over the same items, so adding or removing entries in the
				// result leaves the static built-in list unchanged.
				return new ArrayList<ChannelItem>(localUserChannels);
			}
			initDefaultChannel();
			// Returns the field itself, so a caller's edits to this list also change
			// defaultUserChannels.
			return defaultUserChannels;
		}
        userExist = true;
		return list;
	}

	/**
	 * 获取其它频道
	 */
	public List<ChannelItem> getOtherChannel() {
		// Depends on getUserChannel having run first, since only that sets userExist.
		List<ChannelItem> list = new ArrayList<ChannelItem>();
		Cursor c = null;
		try {
			mDB.openDBHelper() ;
			c = mDB.queryList(ChannelItem.class, "selected = 0", null) ;
			if (c.moveToFirst()) {
				do {
					list.add(DBHelper.cursor2Bean(c, ChannelItem.class));
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			DEBUG.e(TAG, "load data:"+e.getMessage()) ;
		}finally{
			if(c != null){
				try{
					c.close() ;
				}catch(Exception e){}
			}
		}
		if (list == null || list.isEmpty()) {
			// Selected rows exist, so an empty result means every channel was moved into the user
			// list; the empty list is returned as is.
			if(userExist){
				return list;
			}
			// Nothing was stored, so the server list is returned; it is still empty if no reply
			// has arrived yet.
			return defaultOtherChannels;
		}
		return list;
	}

	/**
	 * Reads every row regardless of the selected flag. Errors are logged and give whatever was
	 * collected, often an empty list.
	 */
	public List<ChannelItem> getAllChannel() {
		List<ChannelItem> list = new ArrayList<ChannelItem>();
		Cursor c = null;
		try {
			mDB.openDBHelper() ;
			c = mDB.queryList(ChannelItem.class, null, null) ;
			if (c.moveToFirst()) {
				do {
					list.add(DBHelper.cursor2Bean(c, ChannelItem.class));
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			DEBUG.e(TAG, "load data:"+e.getMessage()) ;
		}finally{
			if(c != null){
				try{
					c.close() ;
				}catch(Exception e){}
			}
		}
		return list;
	}

	/**
	 * 保存当前的频道
	 */
	public void saveUserChannel(List<ChannelItem> userList) {
		// Mutates the passed items in place, setting order ids to their indexes as strings (3
		// items give "0", "1", "2") and marking them selected. It only inserts and does not clear
		// old rows.
		List<ChannelItem> list = new ArrayList<ChannelItem>() ;
		for (int i = 0; i < userList.size(); i++) {
			ChannelItem channelItem = userList.get(i);
			channelItem.setOrderId(""+i);
			channelItem.setSelected("1");
			list.add(channelItem) ;
		}
		saveList(list) ;
	}

	/**
	 * 保存其它的频道
	 */
	public void saveOtherChannel(List<ChannelItem> otherList) {
		// Same renumbering as saveUserChannel, but marks every item as unselected.
		List<ChannelItem> list = new ArrayList<ChannelItem>() ;
		for (int i = 0; i < otherList.size(); i++) {
			ChannelItem channelItem = otherList.get(i);
			channelItem.setOrderId(""+i);
			channelItem.setSelected("0");
			list.add(channelItem) ;
		}
		saveList(list) ;
	}
	/**
	 * Deletes first so the inserts that follow don't add to old rows. User channels are written
	 * before other channels.
	 */
	private void initDefaultChannel() {
		deleteAllChannel() ;
		saveUserChannel(defaultUserChannels);
		saveOtherChannel(defaultOtherChannels);
	}
	private void initLocalChannel() {
		deleteAllChannel() ;
		saveUserChannel(localUserChannels);
		saveOtherChannel(localOtherChannels);
	}

	/**
	 * An exception stops the loop at the failing item; rows inserted before it remain in the
	 * table.
	 */
	private void saveList(List<?> beans)
	{
		try {
			mDB.openDBHelper() ;
			for(int i = 0 ; i < beans.size() ; i++)
			{
				Object mContent = beans.get(i) ;
				mDB.insert(mContent) ;
			}
		} catch (Exception e) {
			e.printStackTrace() ;
			DEBUG.e(TAG, "error in saveList "+e.getMessage()) ;
		}
	}

	/**
	 * Failures are logged and not passed to the caller.
	 */
	private void remove(Class<?> clazz,String where)
	{
		try {
			mDB.openDBHelper() ;
			mDB.delete(clazz, where) ;
		} catch (Exception e) {
			e.printStackTrace() ;
			DEBUG.e(TAG, "remove failed "+e.getMessage()) ;
		}
	}


	@Override
	public void onHttpFinished(String tag, String data, int status, int what) {

		ArrayList<ChannelItem> userChannels = new ArrayList<ChannelItem>();

		ArrayList<ChannelItem> otherChannels = new ArrayList<ChannelItem>();

		// The parser fills both lists. On success they replace the defaults even if one of them is
		// empty.
		if(Parser.parseChannelList(data, status, userChannels, otherChannels).isSuccess()){
			defaultUserChannels = userChannels;
			defaultOtherChannels = otherChannels;

			// Only when both lists have entries is the table checked against them. With one list
			// empty, the table is seeded from the built-in lists only if it holds no rows, but the
			// defaults still hold the partial result.
			if(defaultUserChannels.size() > 0 && defaultOtherChannels.size() > 0){
				CheckChannels();
			}else{
				CheckSize() ;
			}

		}else{
			// A failed parse keeps the previous default lists and only seeds the built-in channels
			// into an empty table.
			CheckSize() ;
		}
	}

}
