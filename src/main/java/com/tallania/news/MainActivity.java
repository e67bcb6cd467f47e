/*
 * The main screen keeps a home fragment in its own container and shows or hides it, while tab
 * screens replace one another in a second container on the back stack, so a back press returns
 * straight to home. Toolbar clicks go through onToolbarClick, and the back button and title-bar
 * button use the same pop-to-home path. On startup it requests the config and the signed-in user's
 * info through HttpHelper, and onHttpFinished handles the replies by command name. Launch intents
 * go through processIntent, which acts on an alarm id, an APK install or a pushed news item, and
 * saves each handled value to preferences so a repeated intent is ignored. A static instance, set
 * in initView and cleared in onDestroy, lets other classes reach the live activity.
 */
package com.tallania.news;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayer;

import com.tallania.news.fragments.AuthorListFragment;
import com.tallania.news.fragments.HomeMainFragment2;
import com.tallania.news.fragments.LoginFragment;
import com.tallania.news.fragments.NewsListFragment;
import com.tallania.news.fragments.UserFragment;
import com.tallania.news.helper.FlashAlert;
import com.tallania.news.helper.HttpHelper;
import com.tallania.news.helper.Parser;
import com.tallania.news.helper.Protocol;
import com.tallania.news.helper.ToolbarMgr;
import com.tallania.news.helper.Utils;
import com.tallania.news.model.Category;
import com.tallania.news.model.Config;
import com.tallania.news.model.News;
import com.tallania.news.model.User;
import com.tallania.news.qianxinan.R;
import com.tallania.news.service.PushIntentService;
import com.ut.UT;

import java.io.File;
import java.util.ArrayList;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.fenvedor.library.debug.DEBUG;
import org.fenvedor.library.net.Connectivity;
import org.fenvedor.upgrade.DownloadUtil;
import org.fenvedor.upgrade.IUpgradeListener;
import org.fenvedor.upgrade.UpgradeManager;

public class MainActivity extends BaseActivity implements HttpHelper.HttpListener, View.OnClickListener {
    /**
     * Set in initView and cleared in onDestroy, so instance() and addFragment only get the
     * activity between those two calls.
     */
    private static MainActivity gMainActivity;
    private static final String TAG = "MainActivity" ;
    public static final String KEY_COMMENT = "comment";
    public static final String KEY_TYPE = "type";
    public static final String KEY_NEWS = "news";
    public static final String KEY_DATE = "date";
    public static final String KEY_ID = "keyid";
    public static final String KEY_SPLASH = "splash_url";
    public static final String KEY_SPLASH_VIDEO = "splash_video_url";
    public static final String KEY_SPLASH_VIDEO_path = "splash_video_path";
    public static final String KEY_MATCH_DESC = "match_desc";
    public static final String KEY_FIRST_RUN = "first_run";
    private static final String KEY_LAST_CHECK = "last_check";
    public static final String KEY_MATCH_START = "match_start";
    public static final String KEY_CATEGORY_INDEX = "index";
    public static final String KEY_CATEGORY = "category";
    public static final String KEY_TITLE = "title";
    public static final String KEY_CMD = "cmd";
    public static final String KEY_AUTHOR_ID = "authorId";
    public static final String KEY_AUTHOR_NAME = "authorName";
    public static final String KEY_GOLD = "gold";
    public static final String KEY_USER = "user";
    private UpgradeManager mUpdator;
    /**
     * Counts failed "getcate" replies in onHttpFinished; once it reaches 3, the next failure shows
     * the reload view instead of retrying.
     */
    private int mTryTimes;
    /**
     * Non-null from the moment a request starts until onHttpFinished clears it; isLoading reads
     * this to decide whether loadConfig may start a request.
     */
    private HttpHelper mHttpHelper;
    private View mViewLoading,mViewReload,mReloadBt;
    /**
     * One hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
     */
    private static final long CHECK_INTERVAL = 60 * 60 * 1000;

    private HomeMainFragment2 mMainFragment;
    private ToolbarMgr mToolbarMgr;

    public TextView mTitle;
    public ImageButton mImageHome;
    private View mPostNews;
    private NewsListFragment mNewsListFragment;
    private AuthorListFragment mAuthorListFragment;
    private LoginFragment mLoginDialog;
    public static final int PORTRAIT_W = 400;
    /**
     * Time of the last back press that showed the exit toast; onBackPressed exits only if the next
     * press comes within 2000 ms of it.
     */
    private long mExitTime = 0;
	private UserFragment mUserFragment;
	/**
	 * Read once in initView: when true, the screen opens with home hidden and the action_news tab
	 * selected. initView then resets it, so it affects only the next creation; setChangeModel sets
	 * it.
	 */
	public static boolean isChangeModel=false;
    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be called from a context that is not an activity.
     */
    public static void action(Context context) {
        final Intent i = new Intent(context, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * Same as action(Context), and also puts the gold amount in the intent under KEY_GOLD.
     */
    public static void action(Context context, int gold) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(KEY_GOLD, gold);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static MainActivity instance() {
        return gMainActivity;
    }

	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState)
	{
		super.onSaveInstanceState(outState, outPersistentState);
	}

	@Override
    protected void beforeInit() {
        super.beforeInit();
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        // Widgets are found before setImageHome and setTitleText use mImageHome and mTitle, and
        // mToolbarMgr is built before the isChangeModel branch uses it.
        gMainActivity = this;
        App.initUT(getApplicationContext());
        findWidgets();
		setImageHome(R.drawable.ic_launcher, false);
		setTitleText(R.string.action_main);
        mUserFragment = new UserFragment();
        mToolbarMgr = new ToolbarMgr(findViewById(R.id.toolbar_layout));

        // The home fragment is looked up by tag first, so a fragment the system restored is reused
        // and showEPGFragment does not add a second one.
        mMainFragment = (HomeMainFragment2) getSupportFragmentManager().findFragmentByTag("mainFragment");
       
        if(isChangeModel){
        	showEPGFragment(false);
        	mToolbarMgr.setSelectedView(findViewById(R.id.toolbar_layout).findViewById(R.id.action_news));
        	mToolbarMgr.showSelectedTitle();
        }else{
        	showEPGFragment(true);
        }
        isChangeModel =false;
        // After the reload view is hidden, the config and user-info requests start, the launch
        // intent is handled, and only release builds check for upgrades.
        showReload(false);
        loadConfig();
        loadUserInfo();
        processIntent(getIntent());
        if(App.RELEASE) 
        	checkUpgrade();

    }

    public void setTitleText(int resId) {
        setCustomTitle(getText(resId));
    }

	/**
	 * When isBack is false the button is only hidden and resId is ignored, which is why callers
	 * pass 0; when it is true the image is set and the button is shown and made clickable.
	 */
	public void setImageHome(int resId, boolean isBack) {
		if(!isBack)
		{
			mImageHome.setVisibility(View.GONE);
			return;
		}
		mImageHome.setImageResource(resId);
		mImageHome.setClickable(isBack);
		mImageHome.setVisibility(View.VISIBLE);
		
	}

    @Override
    protected void onResume() {
        // Clears the launcher badge and resets the push service's counter, so counting starts
        // again from zero once the app is opened.
        App.instance().refreshResources(this);
        ShortcutBadger.removeCount(this);
        PushIntentService.cnt = 0;
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        App.unInitUT();
        gMainActivity = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
		UT.Page.leave(this, "MainActivity");
        super.onPause();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        DEBUG.i(TAG, "on new intent " + intent);
        super.onNewIntent(intent);
        processIntent(intent);
    }
    
    /**
     * Tries the handlers in order (alarm id, then APK install, then push news) and stops at the
     * first that returns true. Each one compares its value with the one it last saved to
     * preferences, so the same intent delivered again does nothing.
     */
    private void processIntent(Intent i) {
        if (i == null) {
            return;
        }
        
        if (openAlarm(i)) {
            return;
        }

        if (openInstallation(i)) {
            return;
        }

        if (openPushNotification(i)) {
            return;
        }
    }

    /**
     * Returns true only for an id different from the saved one, and its only action is to save
     * that id. Example: extra "7" with saved "7" returns false and processIntent goes on to
     * openInstallation.
     */
    private boolean openAlarm(Intent i) {
        String id = i.getStringExtra(KEY_ID);
        if (id == null) {
            return false;
        }
        if (Utils.getPrefString(this, KEY_ID).equals(id)) {
            return false;
        }
        Utils.savePref(this, KEY_ID, id);

        return true;
    }

    /**
     * Installs the APK at the extra's path through DownloadUtil only when that path differs from
     * the last one stored under "installapk".
     */
    private boolean openInstallation(Intent i) {
        String apk = i.getStringExtra("installapk");
        if (apk == null) {
            return false;
        }
        String path = Utils.getPrefString(this, "installapk");
        if (path.equals(apk)) {
            return false;
        }
        Utils.savePref(this, "installapk", apk);
        DownloadUtil.installApk(this, new File(apk));

        return true;
    }
    

    /**
     * Opens the pushed news through NewsListFragment.openNews only when its id differs from the
     * last id saved under KEY_NEWS.
     */
    private boolean openPushNotification(Intent i) {
        News news = i.getParcelableExtra(MainActivity.KEY_NEWS);
        if (news == null) {
            return false;
        }
        String lastID = Utils.getPrefString(this, KEY_NEWS);
        if (lastID.equals(news.getId())) {
            DEBUG.i(TAG, "push same id:" + lastID);
            return false;
        }

        Utils.savePref(this, KEY_NEWS, news.getId());
        NewsListFragment.openNews(this, news, null, null);

        return true;
    }
    
    private void findWidgets() {
        mPostNews = findViewById(R.id.action_post_news);
        mTitle = (TextView) findViewById(R.id.titlebar_text);
        mImageHome = (ImageButton) findViewById(R.id.titlebar_bt);
        mViewLoading = findViewById(R.id.loading_main);
        mViewLoading.setVisibility(View.INVISIBLE);
        mViewReload = findViewById(R.id.reload_layout);
        mPostNews.setOnClickListener(this);
        mImageHome.setOnClickListener(this);
        mReloadBt = findViewById(R.id.reload_bt);
        // When offline, it only shows the no-network notice and the reload view stays up; when
        // online, it hides the view and requests the config again.
        mReloadBt.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (!Connectivity.isConnected(MainActivity.this)) {
                    Utils.notifyNoNetwork(MainActivity.this);
                } else {
                    showReload(false);
                    loadConfig();
                }
            }
        });
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.action_post_news) {
            User u = App.instance().getUser_2();
            if (u.isLogined()) {
                FlashAlert.showSend(this, null);
            } else {
                showLoginDialog();
            }
        } else if (id == R.id.titlebar_bt) {
			setImageHome(R.drawable.ic_launcher, false);
		    onBackPressed();
       }
    }

    /**
     * Adds the fragment on top of any existing entries (exclusive false); the title argument is
     * not used.
     */
    public static void addFragment(Fragment f, String title) {
        gMainActivity.addStackFragment(f, false);
    }

    /**
     * Home pops the whole stack and shows the home fragment. Each other tab reuses a fragment
     * created on first use and adds it with exclusive true, so the stack holds one tab screen at a
     * time. The reporters case leaves the title-bar button as it is.
     */
    public void onToolbarClick(int index) {
        Fragment f = null;
        switch (index) {
            case R.id.action_main:
                setTitleText(R.string.action_main);
                popToMainUI();
                 setImageHome(0,false);
                break;
            case R.id.action_news:
                setTitleText(R.string.action_news);
                if(mUserFragment == null)
                	mUserFragment = (UserFragment) UserFragment.newInstance();
                f = mUserFragment;
                setImageHome(0,false);
                break;
            case R.id.action_authors:
                  setTitleText(R.string.action_authors);
                  if(mAuthorListFragment == null)
                  mAuthorListFragment = AuthorListFragment.newInstance("getauthorlist", "");
                  f= mAuthorListFragment;
                  setImageHome(0,false);
                break;

            case R.id.action_reporters:
                  setTitleText(R.string.action_reporters);
                  if(mNewsListFragment== null)
                  mNewsListFragment= NewsListFragment.newInstance("getvideolist", "321050", 0);
                  f= mNewsListFragment;
                  break;


        }
        if (f != null) {
            addStackFragment(f, true);
        }
    }
    
    @Override
    public void onBackPressed() {
    	// let the video player handle back first (e.g. leave fullscreen)
    	if(JZVideoPlayer.backPress()){
    		return;
    	}
    	// With an empty stack, two presses within 2000 ms exit: press at 0 ms shows the toast, at
    	// 1500 ms exits; a press at 2500 ms would show the toast again. With a non-empty stack,
    	// one press returns straight to home and resets the toolbar selection.
    	if(getSupportFragmentManager().getBackStackEntryCount() == 0){
    		if (System.currentTimeMillis() - mExitTime < 2000) {
		        super.onBackPressed();
		    } else {
		        Toast.makeText(this, R.string.press_to_exit, Toast.LENGTH_SHORT).show();
		        mExitTime = System.currentTimeMillis();
		    }
    	}else{
	        popToMainUI();
	        setImageHome(0,false);
	      	mToolbarMgr.selectDefault();
	      	mToolbarMgr.showSelectedTitle();
    	}
    }

	

    /**
     * Popping the bottom entry with POP_BACK_STACK_INCLUSIVE removes it and every entry above it,
     * leaving the stack empty before home is shown.
     */
    private void popToMainUI() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(0);
            fm.popBackStack(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        showEPGFragment(true);
    }
    /**
     * Home sits in fragment0, apart from the stack container, and is hidden or shown rather than
     * replaced, so its state is kept. It is created and added only when no instance exists. Hiding
     * it first releases all videos so none keep playing behind another screen.
     */
    private void showEPGFragment(boolean show) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (mMainFragment == null) {
          mMainFragment = HomeMainFragment2.newInstance();
          ft.add(R.id.fragment0, mMainFragment, "mainFragment");
      }
        if (show) {
            ft.show(mMainFragment);
        } else {
        	JZVideoPlayer.releaseAllVideos();
            ft.hide(mMainFragment);
        }
        ft.commit();
    }

    /**
     * The count is read before any pop, so home is hidden only when the stack was empty. With
     * exclusive set, the existing entries are popped, and the new fragment replaces the
     * container's contents as one back stack entry.
     */
    private void addStackFragment(Fragment f, boolean exclusive) {
        FragmentManager fm = getSupportFragmentManager();
        if (f == null || fm == null) {
            return;
        }
        int count = fm.getBackStackEntryCount();
        if (count == 0) {
            showEPGFragment(false);
        }
        if (exclusive && count > 0) {
            FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(0);
            fm.popBackStack(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment, f);
        ft.addToBackStack(null);
        ft.commit();
    }
        
    private void showReload(boolean show) {
        mViewReload.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Starts a "getconfig" request only when no request is pending.
     */
    private void loadConfig() {
        if (!isLoading()) {
            mHttpHelper = new HttpHelper("getconfig", this, null, null, 0);
            String url = Protocol.genApiConfig("getconfig");
            mHttpHelper.request(url);
        }
    }
    
    /**
     * Runs only for a signed-in user, and it does not check isLoading before starting its request.
     */
    private void loadUserInfo() {
        User user = App.instance().getUser_2();
        if (user != null && user.isLogined()) {
            mHttpHelper = new HttpHelper("getuserinfo", this, null, null, 0);
            String url = Protocol.genUserInfo();
            mHttpHelper.request(url);
        }
    }
    
    private boolean isLoading() {
        return mHttpHelper != null;
    }

    
    public void setCustomTitle(CharSequence titleText) {
        // A null or empty title falls back to the app_name string; the title view is hidden only
        // if that text is empty too.
        if (TextUtils.isEmpty(titleText)) {
            titleText = getText(R.string.app_name);
        }        
        if (titleText != null && !titleText.equals("")) {
            mTitle.setText(titleText);
            mTitle.setVisibility(View.VISIBLE);
        } else {
            mTitle.setVisibility(View.GONE);
        }
    }
    

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
    
    public void onLoadNews() {
        if (mMainFragment != null) {
            mMainFragment.loadNews();
        }
    }

    /**
     * Any earlier login dialog is dismissed first, so only one is shown at a time.
     */
    public void showLoginDialog() {
        if (mLoginDialog != null) {
            mLoginDialog.dismiss();
        }
        mLoginDialog = LoginFragment.newInstance();
        mLoginDialog.show(getSupportFragmentManager(), "login");
    }
    
    @Override
    public void onHttpFinished(String cmd, String data, int status, int id) {
        // Answered, so isLoading lets the next request go.
        mHttpHelper = null;
        // A successful parse stores the list only when it is non-empty and differs from the saved
        // categories, then calls loadConfig. A failure calls loadConfig again while mTryTimes is
        // 0, 1 or 2; the next failure shows the reload view.
        if (cmd.equals("getcate")) {
            ArrayList<Category> list = new ArrayList<Category>();
            if (Parser.parseCategoryList(data, status, list).isSuccess()) {
                if (!isSameCategories(list) && list.size() > 0) {
                    saveResult(list);
                }
                loadConfig();
            } else if (mTryTimes < 3) {
                mTryTimes++;
                loadConfig();
            } else {
                showReload(true);
            }
        } else if (cmd.equals("getconfig")){
            // Parses into the shared Config object and updates the new-item marks only when the
            // parse succeeds.
            Config c = App.instance().getConfig();
            if (Parser.parseConfig(data, status, c).isSuccess()) {
                updateNewMark(c);
            }          
        } else if (cmd.equals("getuserinfo")) {
            User u = new User();
            // a failed refresh keeps the user; the Mine tab signs out an expired one with a notice
            if (Parser.parseUserInfo(data, status, u).isSuccess()) {
                App.instance().setUser(u);
            }
        }
    }
    
    /**
     * Depends on mUserFragment, which initView creates before any request starts.
     */
    private void updateNewMark(Config c) {
        mUserFragment.updateNewMark(c);  
        mToolbarMgr.updateNewMark(c);
    }
    
    public void updateArrangedNum(int num) {
        mToolbarMgr.updateArrangedNum(num);
    }
    public void showUpdateArrangedNum(boolean isshow) {
        mToolbarMgr.showArrangedNum(isshow);
    }
    /**
     * The lists match only if they are the same size and equal item by item in the same order, so
     * a reordered list counts as different. A null list on either side counts as different.
     */
    private boolean isSameCategories(ArrayList<Category> list) {
        ArrayList<Category> mcategories = App.instance().getCategories();
        if (list == null || mcategories == null || list.size() != mcategories.size()) {
            return false;
        }
        for (int i = 0; list != null && i < list.size(); i++) {
            Category c1 = list.get(i);
            Category c2 = mcategories.get(i);
            if (!c1.equals(c2)) {
                return false;
            }
        }
        return true;
    }
    
    private void saveResult(ArrayList<Category> list) {
        App.instance().updateCategory(list);
    }


    /**
     * Returns early when offline, after showing the notice, or when a check is already running.
     * The listener clears mUpdator on every result, so a later call can check again. The check
     * time is saved under KEY_LAST_CHECK.
     */
    private void checkUpgrade() {
        if (!Connectivity.isConnected(this)) {
            Utils.notifyNoNetwork(this);
            return;
        }
        if (mUpdator != null) {
            return;
        }
        
        Utils.getPrefLong(this, KEY_LAST_CHECK);
        Utils.savePref(this, KEY_LAST_CHECK, System.currentTimeMillis());
        mUpdator = new UpgradeManager(this, MainActivity.class);
        String url = Protocol.genCheckUpgrade();
        DEBUG.e(TAG, "check upgrade:" + url);
        mUpdator.setCheckUrl(url);
        Resources r = getResources();
        mUpdator.setAuto(true);
        mUpdator.setTitle(r.getString(R.string.app_name));
        mUpdator.setRemindMeLaterLabel(r.getString(R.string.btn_remind_later));
        mUpdator.setUpdateNowLabel(r.getString(R.string.btn_update_now));
        mUpdator.setIgnoreThisVersionLabel(r.getString(R.string.btn_ignore_version));
        mUpdator.setUpgradeListener(new IUpgradeListener() {

            @Override
            public void onUpgradeResult(int result) {
                switch (result) {
                    default:
                        mUpdator = null;
                        break;
                }
            }
        });
        mUpdator.checkVersion();
    }
    public void showAgreement(){
    	AgreementActivity.action(this);
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			DEBUG.i(TAG, "requestCode = " + requestCode);
			DEBUG.i(TAG, "resultCode = " + resultCode);
			DEBUG.i(TAG, "data = " + data);
			return;
		}
	}
	/**
	 * Sets the static flag that the next initView reads.
	 */
	public  void setChangeModel(boolean value){
		isChangeModel=value;
	}
}
