/*
 * Sets up process-wide state once at start and hands it to every screen through instance().
 * onCreate runs in a fixed order: the static instance, logging and the crash handler, saved
 * settings and config, then the news.db database, from which the last stored user is read back,
 * then the WeChat and QQ share APIs and the channel list. The user lives both in memory and as the
 * only row of its table, kept in step by setUser; categories, arranged matches and loved ids live
 * only in memory.
 */
package com.tallania.news;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.tallania.news.helper.AppSettings;
import com.tallania.news.helper.ChannelManage;
import com.tallania.news.model.Category;
import com.tallania.news.model.Config;
import com.tallania.news.model.Match;
import com.tallania.news.model.User;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.ut.UT;

import java.util.ArrayList;
import java.util.HashSet;

import org.fenvedor.library.db.DBHelper;
import org.fenvedor.library.debug.CrashHandler;
import org.fenvedor.library.debug.DEBUG;
import org.fenvedor.library.debug.LOG;

/**
 * The application: holds the signed-in user, the config, the categories, the database and the
 * share APIs for every screen.
 */
public class App extends Application {

	/**
	 * True runs the real server paths; false turns on the sample-data paths.
	 */
	public static final boolean RELEASE = true;

	private static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

	private static App gApp;

	public IWXAPI mWeixin;
	public Tencent mTencent;

	private DBHelper mDB;
	private User mUser;
	private Config mConfig = new Config();
	private ArrayList<Category> mCategories;
	private ArrayList<Match> mArrangedMatches = new ArrayList<Match>();
	private HashSet<String> mLoves = new HashSet<String>();
	private boolean mNew;

	public static App instance() {
		return gApp;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else so that instance() returns this object to code reached from the
		// rest of onCreate; before onCreate runs it returns null.
		gApp = this;
		// With RELEASE true, verbose output is off and only error-level logs are written; with
		// false, verbose output is on and info-level logs are written.
		DEBUG.setVerbose(!RELEASE);
		DEBUG.setLogLevel(RELEASE ? DEBUG.LOG_E : DEBUG.LOG_I);
		LOG.init(getPackageName() + "/log");
		CrashHandler.install();
		AppSettings.loadSettings(this);
		mConfig.loadPrefs(this);
		mDB = new DBHelper(this, "news.db");
		// Reads back the user stored by setUser; with no stored row, mUser stays null until
		// getUser_2 replaces it with an empty User.
		mUser = mDB.queryBean(User.class, null);
		mWeixin = WXAPIFactory.createWXAPI(this, WEIXIN_APP_ID);
		// Registers the app id with WeChat so that later share calls through mWeixin go out under
		// that id.
		mWeixin.registerApp(WEIXIN_APP_ID);
		mTencent = Tencent.createInstance(QQ_APP_ID, this);
		ChannelManage.getManage().loadChannel();
	}

	public static void initUT(Context ctx) {
		UT.init(ctx);
	}

	public static void unInitUT() {
		UT.uninit();
	}

	/**
	 * Never null: a signed-out user is an empty one.
	 */
	public User getUser_2() {
		if (mUser == null) {
			mUser = new User();
		}
		return mUser;
	}

	/**
	 * Stores the user for the next start; null signs out.
	 */
	public void setUser(User user) {
		mUser = user;
		// Every stored user is deleted before the insert, so the table holds at most one row and
		// onCreate restores the last user set; a null argument leaves the table empty.
		mDB.delete(User.class, null);
		if (user != null) {
			mDB.insert(user);
		}
	}

	public Config getConfig() {
		return mConfig;
	}

	/**
	 * Null until updateCategory is first called; the list is returned as is, so all callers share
	 * it.
	 */
	public ArrayList<Category> getCategories() {
		return mCategories;
	}

	public void updateCategory(ArrayList<Category> categories) {
		mCategories = categories;
	}

	public DBHelper getmDB() {
		return mDB;
	}

	public void setNew(boolean isNew) {
		mNew = isNew;
	}

	/**
	 * Applies the app's configuration to the resources of the given screen.
	 */
	public void refreshResources(Context ctx) {
		Resources res = ctx.getResources();
		// Copies the application's current configuration, such as its locale, into the screen's
		// resources while keeping the screen's own display metrics.
		res.updateConfiguration(getResources().getConfiguration(), res.getDisplayMetrics());
	}

	/**
	 * Returns the live list, so changes made through it are seen by every caller.
	 */
	public ArrayList<Match> getArrangedMatchList() {
		return mArrangedMatches;
	}

	/**
	 * Loved ids are kept only in this set, so they are lost when the process ends; adding an id
	 * twice has no effect.
	 */
	public boolean containsLove(String id) {
		return mLoves.contains(id);
	}

	public void addLove(String id) {
		mLoves.add(id);
	}
}
