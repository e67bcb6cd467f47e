/*
 * Shows a pull-to-refresh list of News items that is loaded page by page from the server command
 * passed in at creation. init reads the arguments, wires listeners, the footer and the adapter. It
 * then either shows the home list cached in the database and refreshes in the background, or
 * requests page 1. Every HTTP reply comes back to onHttpFinished, which parses it by command,
 * updates mPage and mTotal, and hands items to mergeList. mergeList replaces the displayed list on
 * a pull-down and appends on a load-more. Item clicks, selection for deletion, and openNews
 * routing by item type complete the flow.
 */
package com.tallania.news.fragments;

import android.content.Context;
import android.database.DatabaseUtils;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.jzvd.JZVideoPlayer;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tallania.news.AlbumActivity;
import com.tallania.news.App;
import com.tallania.news.GIFActivity;
import com.tallania.news.MainActivity;
import com.tallania.news.MainActivity2;
import com.tallania.news.MusicPlayerActivity;
import com.tallania.news.PlayerActivity2;
import com.tallania.news.UserInfoActivity;
import com.tallania.news.adapter.NewsListAdapter;
import com.tallania.news.adapter.NewsListAdapter1;
import com.tallania.news.adapter.NewsListDayAdapter;
import com.tallania.news.adapter.OtherListAdapter;
import com.tallania.news.helper.FlashAlert;
import com.tallania.news.helper.HttpHelper;
import com.tallania.news.helper.Parser;
import com.tallania.news.helper.Parser.ParsedResult;
import com.tallania.news.helper.Protocol;
import com.tallania.news.helper.Utils;
import com.tallania.news.model.Author;
import com.tallania.news.model.Diary;
import com.tallania.news.model.News;
import com.tallania.news.model.NewsJson;
import com.tallania.news.model.OldNews;
import com.tallania.news.model.User;
import com.tallania.news.qianxinan.R;
import com.ut.UT;

import java.util.ArrayList;

import org.fenvedor.library.db.DBHelper;
import org.fenvedor.library.debug.DEBUG;
import org.fenvedor.library.net.Connectivity;

/**
 * The fragment is the HTTP listener for every request it starts, so replies for different commands
 * all arrive at onHttpFinished and are told apart by cmd and tag. It also receives the refresh,
 * item-click, image, text and follow callbacks from the list library and the adapters.
 */
public class NewsListFragment extends BaseFragment implements HttpHelper.HttpListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener,
        NewsListAdapter1.onImageClickListener, NewsListAdapter1.onTextClickListener,
        OtherListAdapter.onAttenClickListener {
	private static final String TAG = "NewsListFragment";
	/**
	 * Page size sent with every list request.
	 */
	protected static final int PAGE_SIZE = 15;
	/**
	 * First page number. A request for this page on the "gethomelist" command also starts the
	 * author and top-news requests.
	 */
	protected static final int DEFAULT_PAGE = 1;
	/**
	 * Bundle key for the saved ListView scroll state.
	 */
	private static final String LIST_STATE = "listState";

    public static final int VIEW_NORMAL = 0;
    public static final int VIEW_WIDE_THUMB = 3;
    /**
     * Tag for the top-news request. Its cmd is "getnewslist", which differs from "gethomelist", so
     * its reply reaches the fallback branch of onHttpFinished, where this tag separates it from an
     * ordinary page reply.
     */
    public static final int TOP_FLAG = 1234;

    @BindView(R.id.list)
	PullToRefreshListView mList;
    @BindView(R.id.list_loading_view)
	View  mViewLoading;
    @BindView(R.id.reload_layout)
	View mViewReload;
    @BindView(R.id.reload_bt)
	View mReloadBt;
    @BindView(R.id.reload_tv)
	TextView mReloadTv;
    private View footer;
    /**
     * Controls the footer row, which shows either a progress bar or the end message.
     */
    private PullToRefreshFootItem footItem;
	/**
	 * True while the first page load is pending. onPullDownToRefresh checks it so that a pull does
	 * not start a second page-1 request.
	 */
	private boolean mIsLoading;
	/**
	 * News item pinned at index 0 by mergeList whenever the list is replaced. It is set or cleared
	 * by the top-news reply.
	 */
	private News mTopNews;

    /**
     * Cached home-list reply read from the database in init.
     */
    private NewsJson mNewsJson;
    /**
     * Taken from App in init. It is static so the static saveReaded can use it.
     */
    private static  DBHelper mDB;


	/**
	 * Next page to request, always set to the reply's page plus one. For example, after page 2 it
	 * is 3.
	 */
	protected int mPage = DEFAULT_PAGE;
	/**
	 * Total pages reported by the server. More pages exist while mPage <= mTotal: after page 3 of
	 * 3, mPage is 4, which exceeds 3, so the end message shows.
	 */
	protected int mTotal = 0;
	/**
	 * The list the adapter displays. It is handed over by reference in setListData, so changing it
	 * and calling notifyDataSetChanged updates the screen.
	 */
	protected ArrayList<News> mListData = new ArrayList<News>();
	/**
	 * Items ticked in selection mode, used by the delete dialogs and the activity's delete button.
	 */
	protected ArrayList<News> mDeleteListData = new ArrayList<News>();

	/**
	 * Carousel items passed to the adapter alongside mListData.
	 */
	protected ArrayList<News> mListFocus = new ArrayList<News>();
	/**
	 * Batch waiting for getvod replies. Each reply's tag is an index into this list.
	 */
	protected ArrayList<News> resultList = new ArrayList<News>();
	protected ArrayList<News> mADList = new ArrayList<News>();
	/**
	 * Authors the user does not follow yet, pushed to the adapter on reply and again on resume.
	 */
	protected ArrayList<Author> mAuthorList = new ArrayList<Author>();
	
	/**
	 * Decides whether the next mergeList replaces the list (true) or appends to it (false).
	 */
	protected boolean mPullingDown = true;

	private NewsListAdapter mAdapter;
	private NewsListDayAdapter mDayAdapter;
	/**
	 * View type from the arguments, passed straight to the adapter.
	 */
	private int mViewType = 0;
	private String mCmd;
	/**
	 * Refers to the most recently started request, because every request method assigns a new
	 * helper here.
	 */
	protected HttpHelper mHttpHelper;
	private String mId;

	/**
	 * While true, pull-down refreshes are ignored so the selection is kept.
	 */
	private boolean isShowSelect =false;

    /**
     * Saved ListView scroll state. onResume or loadListData applies it once and then clears it.
     */
    private Parcelable mState;
    /**
     * Used for "gethomelist". When true, the next reply is displayed. When false, the reply only
     * counts unseen items through updateNewNum and then sets this back to true.
     */
    private boolean isCacheload =true;
    /**
     * Starts false, so the last-item listener cannot load more until the first reply for mCmd has
     * arrived.
     */
    private boolean isComplete =false;
    //重力感应类
    SensorManager mSensorManager;
    private LoginFragment mLoginDialog;
    JZVideoPlayer.JZAutoFullscreenListener mSensorEventListener;
	/**
	 * Calls UT.Ext.commitEvent with a label chosen by comparing cmd against three commands,
	 * falling back to a generic label. It then builds the fragment with no id and VIEW_NORMAL.
	 */
	public static NewsListFragment newInstance(String cmd) {
		NewsListFragment f = new NewsListFragment();
        if (cmd == "getspeakers"){
            UT.Ext.commitEvent(123,"NewsSpeaker");
        }else if (cmd == "gethotlist"){
            UT.Ext.commitEvent(123,"NewsRecommend");
        }else if (cmd == "getnewslist"){
            UT.Ext.commitEvent(123,"NewsList");
        }else {
            UT.Ext.commitEvent(123,"NewsListFragment");
        }

		f.setArguments(cmd, null, VIEW_NORMAL);
		return f;
	}

	/**
	 * Builds the fragment with an explicit id and view type and commits no event.
	 */
	public static NewsListFragment newInstance(String cmd, String id, int viewType) {
		NewsListFragment f = new NewsListFragment();
		f.setArguments(cmd, id, viewType);
		return f;
	}

    /**
     * Writes the three values under the keys that processArguments reads back. The id may be null.
     */
    private void setArguments(String cmd, String id, int viewType) {
        Bundle bundle = new Bundle();
        bundle.putString("cmd", cmd);
        bundle.putString("keyid", id);
        bundle.putInt("type", viewType);
        setArguments(bundle);
    }

	/**
	 * Must run before any code that reads mCmd, mId or mViewType. init calls it before it branches
	 * on the command.
	 */
	private void processArguments() {
		Bundle bundle = getArguments();
		mCmd = bundle.getString("cmd");
		mId = bundle.getString("keyid");
		mViewType = bundle.getInt("type");
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.fragment_news_list;
	}

	/**
	 * init
	 */
	@Override
	protected void init() {
        // mDB must be set before the cache lookup below and before any reply handler that reads or
        // writes the tables.
        mDB=App.instance().getmDB();
		// Retry only when there is a connection. The retry hides the reload view, shows the
		// spinner and asks for page 1.
		mReloadBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Connectivity.isConnected(getActivity())) {
					showReload(false);
					setLoading(true);
					loadFromServer(DEFAULT_PAGE,PAGE_SIZE);
				} else {
					Utils.notifyNoNetwork(getActivity());
				}
			}
		});

		processArguments();
        mList.setMode(Mode.PULL_FROM_START);
        // The user's own posts and collections cannot be pulled to refresh. They still load more
        // through the last-item listener.
        if (mCmd.equals("getmycollection")|| mCmd.equals("getmypost")){
            mList.setMode(Mode.DISABLED);
        }
		// Footer added below the rows. Because mPage is 1 and mTotal is 0 here, the
		// PullToRefreshFootItem constructor starts it on the end message until a load shows the
		// progress bar.
		footer = LayoutInflater.from(getActivity()).inflate(R.layout.rv_with_footer_loading, null, false);
		footItem = new PullToRefreshFootItem(footer);
		mList.getRefreshableView().addFooterView(footer);
		mList.setOnRefreshListener(this);
		mList.setOnItemClickListener(this);
        // Starts the next page when another page exists and the previous list reply has arrived.
        // Clearing isComplete and mPullingDown makes mergeList append, and repeated scroll events
        // cannot stack requests.
        mList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (mPage <= mTotal && isComplete) {
                    mPullingDown = false;
                    isComplete=false;
                    loadFromServer(mPage,PAGE_SIZE);
                    footer.setVisibility(View.VISIBLE);
                    footItem.showProgressBar((getResources().getString(R.string.action_loading2)));
                }
            }
        });
        mList.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.snow_progress));
		// Creates the adapter over the still-empty lists. Later merges only mutate those lists and
		// notify.
		setListData(mListData, mListFocus);

        // A non-null mState means the view is being recreated from saved state, so the cached copy
        // is not shown again.
        if ( mState != null){
          isCacheload=false;
        }
		if (TextUtils.isEmpty(mCmd)) {
			Toast.makeText(getActivity(), R.string.e_no_cmd, Toast.LENGTH_LONG).show();
            showLoading(false);
			showReload(false);
		} else {
            showLoading(true);
            showReload(false);
            // The row with id "111" holds the last home-list reply body written by saveJson. It is
            // parsed as if the server had answered with status 200.
            if (mCmd.equals("gethomelist")) {
                if ((isCacheload)){
                    mNewsJson = mDB.queryBean(NewsJson.class, "id='111'");
                    if (mNewsJson!=null){
                        ArrayList<News>newsList = new ArrayList<News>();
                        ArrayList<News>focusList = new ArrayList<News>();
                        ParsedResult result = Parser.parseNewsList(mNewsJson.getJson(), 200, newsList, focusList);
                        if (result.isSuccess()) {
                            // The cache is treated as page 1, so the next load-more asks for page
                            // 2.
                            mPage = 2;
                            mTotal = result.total;
                            mListFocus.clear();
                            mListFocus.addAll(focusList);
                            mergeList(newsList);
                            if (mListData.size()==0){
                                Utils.setEmptyView(mList, getActivity().getLayoutInflater(),null);
                            }
                            Utils.setRefreshViewMessage(mList, Mode.PULL_FROM_START, null);
                        }
                        // With isCacheload false, the page-1 reply that follows only counts new
                        // items and rewrites the cache. The cached rows stay on screen until the
                        // next pull.
                        isCacheload=false;
                        loadFromServer(DEFAULT_PAGE,PAGE_SIZE);
                    }else {
                        // No cached body exists, so the home list loads like any other command.
                        loadListData();
                    }
                }else {
                    loadListData();
                    // The list kept from before is shown; the next reply replaces it.
                    isCacheload=true;
                }
            }else {
                loadListData();
                // Sets up the player's auto-fullscreen listener, which the accelerometer drives in
                // onResume.
                if(mCmd.equals("getvideolist")||mCmd.equals("getlist")){
                    //实例化加速传感器事件监听类
                    mSensorManager= (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
                    mSensorEventListener = new JZVideoPlayer.JZAutoFullscreenListener();
                }
            }
        }
	}
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    /**
     * INVISIBLE rather than GONE keeps the layout space of the loading view.
     */
    public void showLoading(boolean show) {
        mViewLoading.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }
	private void showReload(boolean show) {
		mViewReload.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * If rows are already held (the view was recreated on a kept instance), the scroll is restored
	 * and loading ends without a request. Otherwise page 1 is requested, and mIsLoading blocks a
	 * duplicate request from a pull-down.
	 */
	protected void loadListData() {
		if (mListData.size() > 0) {
            if(mState != null){
                mList.getRefreshableView().onRestoreInstanceState(mState);
                mState = null;
            }
			setLoading(false);
		} else {
			mIsLoading = true;
            loadFromServer(DEFAULT_PAGE, PAGE_SIZE);
		}
	}
	/**
	 * Asks for a fixed category's first 15 items with the TOP_FLAG tag. The fallback branch of
	 * onHttpFinished turns the first item of the reply into mTopNews.
	 */
	protected void loadTopNews() {
		mHttpHelper = new HttpHelper("getnewslist", this, null, null, TOP_FLAG);
        String url = Protocol.genPageUrl("getnewslist","12105", 1, 15);
        mHttpHelper.request(url);
        DEBUG.e(TAG, "loadTopNews: "+url);
	}
	/**
	 * Runs only for a logged-in user. Otherwise no author request is made and mAuthorList keeps
	 * its current contents.
	 */
	protected void loadAuthorList() {
        User user = App.instance().getUser_2();
        if (user != null && user.isLogined()) {
            mHttpHelper = new HttpHelper("getnoattention", this, null, null, 0);
			String url = Protocol.genUserApiUrl("getnoattention",null,null);
			mHttpHelper.request(url);
            DEBUG.e(TAG, "loadAuthorList: "+url);
        }
	}

	/**
	 * For page 1 of the home list, the author and top-news requests start first. mHttpHelper is
	 * reassigned last, so it ends up pointing at the page request. The URL builder depends on the
	 * command, and all other commands use genPageUrl with mId.
	 */
	protected void loadFromServer(int page, int pageSize) {
		final String cmd = mCmd;
        if ("gethomelist".equals(mCmd) && page ==1){
			loadAuthorList();
			loadTopNews();
		}

        String url = "";
		mHttpHelper = new HttpHelper(cmd, this, null, null, 0);
        if (mCmd.equals("getlist")) {
            url = Protocol.genVideoPageUrl(cmd, mId, page, pageSize);
        } else if (mCmd.equals("getmycollection")) {
            url = Protocol.genUserPageUrl(cmd,null, page, pageSize);
        } else if (mCmd.equals("getmypost")) {
            url = Protocol.genUserPageUrl(cmd,null, page, pageSize);
        }else {
            url = Protocol.genPageUrl(cmd, mId, page, pageSize);
        }

        DEBUG.e(TAG, "loadFromServer: "+url);
        mHttpHelper.request(url);
	}

	/**
	 * flag is the item's index in resultList and comes back as tag, so the reply can be matched to
	 * its item. The "getlist" command uses the video URL builder and every other command uses the
	 * server API builder.
	 */
	protected void loadVideoInfo(int flag,News n) {
        String url = "";
		mHttpHelper = new HttpHelper("getvod", this, null, null,flag);
        String id = n.getId();
        if (mCmd.equals("getlist")) {
            url   = Protocol.genVideoUrl("getvod", id, n.getType()+"");
        } else {
             url = Protocol.genApiUrlServer("getvod", id, n.getType()+"");
        }
        mHttpHelper.request(url);
          DEBUG.e(TAG, "loadVideoInfo: getvod****"+url);
	}

	/**
	 * Sends a user API command for one id, such as following an author. The reply reaches the
	 * attention branch of onHttpFinished.
	 */
	private void genUserApi(String cmd, String id){
		mHttpHelper = new HttpHelper(cmd, this, null, null,0);
        String url = Protocol.genUserApiUrl(cmd, id,null);
        mHttpHelper.request(url);
        DEBUG.e(TAG, "genUserApi: "+cmd+" ***"+url);
	}
	protected boolean isLoading() {
		return mIsLoading;
	}

	/**
	 * Ending a load also ends the pull-to-refresh animation, so every reply handler that calls
	 * this with false releases a pending pull.
	 */
	protected void setLoading(boolean isLoading) {
		mIsLoading = isLoading;
		if (!isLoading) {
			mList.onRefreshComplete();
		}
        showLoading(isLoading);
	}
	
	/**
	 * Re-applies the saved scroll state, re-sends the authors and restarts carousel autoplay. For
	 * the video commands, it registers the accelerometer listener at the fastest rate and resumes
	 * playback.
	 */
	@Override
	public void onResume() {
		super.onResume();
        if(mState != null){
            mList.getRefreshableView().onRestoreInstanceState(mState);
        }
        mState = null;
        if (mAdapter != null) {
            mAdapter.setAuthors(mAuthorList);
            if (mAdapter.getImageAdapter()!=null){
                mAdapter.getImageAdapter().startDelayPlay();
            }
        }
        if(mCmd.equals("getvideolist")||mCmd.equals("getlist")){
                Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                mSensorManager.registerListener(mSensorEventListener, sensor, SensorManager.SENSOR_DELAY_FASTEST);
                JZVideoPlayer.goOnPlayOnResume();
        }
	}
   
    /**
     * Stops carousel autoplay while the fragment is not visible. onResume starts it again.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mAdapter != null && mAdapter.getImageAdapter()!=null){
            mAdapter.getImageAdapter().cancelDelayPlay();
        }
    }
	
	/**
	 * mSensorManager is null for commands other than the video ones, hence the check.
	 */
	@Override
	public void onPause() {
		super.onPause();

		if (mSensorManager != null) {
            mSensorManager.unregisterListener(mSensorEventListener);
        }
		JZVideoPlayer.goOnPlayOnPause();
	}
	
	/**
	 * Cancels the latest request so its reply is dropped by the cancellation check in
	 * onHttpFinished, then releases every video player.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
        if (mHttpHelper != null) {
			mHttpHelper.cancel(true);
		}
		JZVideoPlayer.releaseAllVideos();
	}

	/**
	 * after complete http request
	 */
	@Override
	public void onHttpFinished(final String cmd, String data, int status, int tag) {
        // Set by the list's own reply, not by the top-news, author or getvod ones. The last-item
        // listener waits for it, so only one load-more is in flight from scrolling.
        if (cmd.equals(mCmd)) {
            isComplete =true;
        }
		// Replies that arrive after the request was cancelled are ignored.
		if (mHttpHelper.isCancelled() || mHttpHelper == null) {
			return;
		}
        // Diary entries are converted with toNews so the same adapter can display them.
        if (cmd.equals("getdiarylist")){
            ArrayList<Diary> list = new ArrayList<Diary>();
            ParsedResult result = Parser.parseDiaryList(data, status, list);
            if (result.isSuccess()) {
                // For example, a reply for page 1 of 4 sets mPage to 2 and mTotal to 4, so loading
                // more is still allowed.
                mPage = result.page + 1;
                mTotal = result.total;
                if (mPage > mTotal) {
                    footItem.showEnd("没有更多数据");
                }
                if (list.size() == 0) {
                    Utils.setEmptyView(mList, getActivity().getLayoutInflater(),null);
                } else {
                    mergeList(DiaryToNews(list));
                }
                Utils.setRefreshViewMessage(mList, Mode.PULL_FROM_START, null);
            } else {
                String error = result.getErrorMessage();
                footItem.showEnd(error);
                Utils.setRefreshViewMessage(mList, Mode.PULL_FROM_START, error);
                if (mListData.size() == 0) {
                    showReload(true);
                }
            }
            setLoading(false);
        }else if(cmd.equals("getmypost")){
            ArrayList<News> list = new ArrayList<News>();
            ArrayList<News> listad = new ArrayList<News>();
            ParsedResult result = Parser.parseNewsList(data, status, list,listad);
            if (result.isSuccess()) {
                mPage = result.page+1;
                mTotal = result.total;
                if (mPage > mTotal) {
                    footItem.showEnd("没有更多数据");
                }
                mergeList(list);
                if (mListData.size()==0){
                    Utils.setEmptyView(mList, getActivity().getLayoutInflater(),null);
                    ((UserInfoActivity) getActivity()).setEmptyView(UserInfoActivity.MYUPLOAD);
                }
                Utils.setRefreshViewMessage(mList, Mode.PULL_FROM_START, null);
            } else {
                String error = result.getErrorMessage();
                footItem.showEnd(error);
                Utils.setRefreshViewMessage(mList, Mode.PULL_FROM_START, error);
                // A blank message leaves the previous reload text in place.
                if (!error.equals("")){
                    mReloadTv.setText(error);
                }
                if (mListData.size() == 0) {
                    showReload(true);
                }
            }
            setLoading(false);
        }else if(cmd.equals("getmycollection")){
            ArrayList<News> list = new ArrayList<News>();
            ParsedResult result = Parser.parseNewsList(data, status, list,null);
            if (result.isSuccess()) {
                mPage = result.page+1;
                mTotal = result.total;
                if (mPage > mTotal) {
                    footItem.showEnd("没有更多数据");
                }
                mergeList(list);
                if (mListData.size()==0){
                    Utils.setEmptyView(mList, getActivity().getLayoutInflater(),null);
                    ((UserInfoActivity) getActivity()).setEmptyView(UserInfoActivity.COLLECTION);
                }
                Utils.setRefreshViewMessage(mList, Mode.PULL_FROM_START, null);
            } else {
                String error = result.getErrorMessage();
                footItem.showEnd(error);
                Utils.setRefreshViewMessage(mList, Mode.PULL_FROM_START, error);
                if (!error.equals("")){
                    mReloadTv.setText(error);
                }
                if (mListData.size() == 0) {
                    showReload(true);
                }
            }
            setLoading(false);
        }else if(cmd.equals("getlist")){
            ArrayList<News> list = new ArrayList<News>();
            ArrayList<News> listad = new ArrayList<News>();
            ParsedResult result = Parser.parseNewsList(data, status, list,listad);
            if (result.isSuccess()) {
                mPage = result.page+1;
                mTotal = result.total;
                if (mPage>mTotal){
                    footItem.showEnd("没有更多数据");
                }
                if (list.size() == 0) {
                    Utils.setEmptyView(mList, getActivity().getLayoutInflater(),null);
                } else {
                    resultList=list;
                    for (int i = 0; i < list.size(); i++) {
                        loadVideoInfo(i, list.get(i));
                    }
               }
            } else {
                String error = result.getErrorMessage();
                footItem.showEnd(error);
                mList.getLoadingLayoutProxy().setLastUpdatedLabel(error);
                if (!error.equals("")){
                    mReloadTv.setText(error);
                }
                if (mListData.size() == 0) {
                    showReload(true);
                }
            }
            setLoading(false);
        }else if(cmd.equals("getvod")){
            News n = new News();
            ParsedResult result = Parser.parseVideo(data, status, n);
            if(result.isSuccess()) {
                // tag is the index that loadVideoInfo was given for this item in resultList. The
                // stream URL is copied onto that entry. getvideolist merged the page at once and
                // only redraws it; getlist merges the batch when the reply for the last index arrives.
                resultList.get(tag).setUrl(n.getVideourl());
                if (mCmd.equals("getvideolist")) {
                    mAdapter.notifyDataSetChanged();
                } else if (tag == resultList.size() - 1) {
                    mergeList(resultList);
                }
            }else {
                if (resultList.size()==0){
                    showReload(true);
                } else if (!mCmd.equals("getvideolist") && tag == resultList.size() - 1) {
                    mergeList(resultList);
                }
            }

       }else if(cmd.equals("getvideolist")){
            ArrayList<News> list = new ArrayList<News>();
            ArrayList<News> listad = new ArrayList<News>();
            ParsedResult result = Parser.parseNewsList(data, status, list,listad);
            if (result.isSuccess()) {
                if (result.page==1){
                    mListFocus.clear();
                    mListFocus.addAll(listad);
                }
                mPage = result.page + 1;
                mTotal = result.total;
                if (mPage > mTotal) {
                    footItem.showEnd("没有更多数据");
                }

                if (list.size() > 0 &&(list.get(0).getUrl() == null||list.get(0).getUrl().equals(""))) {
                    resultList=list;
                    for (int i = 0; i < list.size(); i++) {
                        loadVideoInfo(i, list.get(i));
                    }
                }
                if (list.size() == 0) {
                    Utils.setEmptyView(mList, getActivity().getLayoutInflater(),null);
                }else {
                    mergeList(list);
                }
                Utils.setRefreshViewMessage(mList, Mode.PULL_FROM_START, null);
            } else {
                String error = result.getErrorMessage();
                footItem.showEnd(error);
                Utils.setRefreshViewMessage(mList, Mode.PULL_FROM_START, error);
                if (!error.equals("")){
                    mReloadTv.setText(error);
                }
                // The reload view shows only when nothing is displayed and no video batch is
                // pending.
                if (mListData.size() == 0&&resultList.size() == 0) {
                    showReload(true);
                }
            }
            setLoading(false);
        }else if (cmd.equals("delmypost") ||cmd.equals("delcollection")){
            ParsedResult result = Parser.parseCode(data, status);
            if (result.isSuccess()) {
                mAdapter.notifyDataSetChanged();
                if (mListData.size()==0){
                    Utils.setEmptyView(mList, getActivity().getLayoutInflater(),null);
                    if (cmd.equals("delmypost")){
                        ((UserInfoActivity) getActivity()).setEmptyView(UserInfoActivity.MYUPLOAD);
                    }else {
                        ((UserInfoActivity) getActivity()).setEmptyView(UserInfoActivity.COLLECTION);
                    }

                }
            }else {
                Toast.makeText(getActivity(),result.getErrorMessage(),Toast.LENGTH_SHORT).show();
            }
        }else if(cmd.equals("gethomelist")){
            ArrayList<News> list = new ArrayList<News>();
            ArrayList<News> listad = new ArrayList<News>();
            ParsedResult result = Parser.parseNewsList(data, status, list,listad);
            if (result.isSuccess()) {
                if (isCacheload) {
                    if (result.page == 1) {
                        mAdapter.setFocus(listad);
                        saveReaded(list);
                        MainActivity.instance().updateArrangedNum(0);
                    }
                        mergeList(list);
                    if (mListData.size()==0){
                        Utils.setEmptyView(mList, getActivity().getLayoutInflater(),null);
                    }
                    Utils.setRefreshViewMessage(mList, Mode.PULL_FROM_START, null);
                }else {
                    isCacheload=true;
                    updateNewNum(list);
                }
                mPage = result.page+1;
                mTotal = result.total;
                if (mPage > mTotal) {
                    footItem.showEnd("没有更多数据");
                }
                NewsJson json = new NewsJson("111",data);
                saveJson(json);
            } else {
                String error = result.getErrorMessage();
                footItem.showEnd(error);
                Utils.setRefreshViewMessage(mList, Mode.PULL_FROM_START, error);
                if (!error.equals("")){
                    mReloadTv.setText(error);
                }
                if (mListData.size() == 0) {
                    showReload(true);
                }
            }
            setLoading(false);

        }else if (cmd.equals("getnoattention")){
            ArrayList<Author> list = new ArrayList<Author>();
            ParsedResult result = Parser.parseAuthorList(data,status,list);
            if (result.isSuccess()) {
                if (list.size() > 0) {
                    mAuthorList = list;
                    mAdapter.setAuthors(mAuthorList);
                }
            }
        }else if (cmd.equals("checkattention")||cmd.equals("addattention")){
            ParsedResult result = Parser.parseCode(data,status);
            if (result.isSuccess()) {
                    mAdapter.getUserAdapter().notifyDataSetChanged();
            }
        }else {
			ArrayList<News> list = new ArrayList<News>();
			ArrayList<News> listad = new ArrayList<News>();
            ParsedResult result = Parser.parseNewsList(data, status, list,listad);
            if (result.isSuccess()) {
                if (tag == TOP_FLAG){
                    if (list.size() > 0) {
                        mTopNews =list.get(0);
                        mTopNews.setIsTop(1);
                    }else {
                        mTopNews =null;
                    }
                }else {
                    mPage = result.page + 1;
                    mTotal = result.total;
                    if (mPage > mTotal) {
                        footItem.showEnd("没有更多数据");
                    }
                    mergeList(list);
                    if (mListData.size()==0){
                        Utils.setEmptyView(mList, getActivity().getLayoutInflater(),null);
                    }
                    Utils.setRefreshViewMessage(mList, Mode.PULL_FROM_START, null);
                }

            } else {
                if (tag != TOP_FLAG) {
                    String error = result.getErrorMessage();
                    footItem.showEnd(error);
                    Utils.setRefreshViewMessage(mList, Mode.PULL_FROM_START, error);
                    if (!error.equals("")) {
                        mReloadTv.setText(error);
                    }
                    if (mListData.size() == 0) {
                        showReload(true);
                    }
                }
            }
            setLoading(false);
		}
	}

    /**
     * Empties the OldNews table and inserts every id of the given page, so the table always holds
     * only the most recent displayed first page.
     */
    private static void saveReaded(ArrayList<News> list) {
        mDB.delete(OldNews.class, null);
        for (News n : list) {
            mDB.insert(new OldNews(n.getId()));
        }
    }

    /**
     * Counts ids that are absent from OldNews, with each id escaped as an SQL literal. For
     * example, 15 items of which 12 are already stored give a badge of 3.
     */
    private void updateNewNum(ArrayList<News> list) {
        int count = 0;
        for (News n : list) {
            if(mDB.queryBean(OldNews.class,"id="+DatabaseUtils.sqlEscapeString(String.valueOf(n.getId())))==null){
                count++;
            }
        }
        MainActivity.instance().updateArrangedNum(count);
    }


    /**
     * Inserts the row with id "111" the first time and updates it afterwards. Database errors are
     * only logged.
     */
    private void saveJson(NewsJson newsJson) {
        try {
            if (mDB.queryBean(NewsJson.class, "id='111'") == null) {
                mDB.insert(newsJson);
            } else {
                mDB.update(newsJson, "id='111'");
            }
        } catch (Exception e) {
            e.printStackTrace();
            DEBUG.e(TAG, "error in saveRecord " + e.getMessage());
        }
    }

    /**
     * Returns a new list in the same order as the diary list.
     */
    private ArrayList<News> DiaryToNews(ArrayList<Diary> list) {
        ArrayList<News> news = new ArrayList<News>();
        for (Diary diary : list) {
            news.add(diary.toNews());
        }
		return news;

    }

	/**
	 * Does nothing when the fragment is detached. The adapter receives both lists by reference and
	 * uses this fragment as its click listeners.
	 */
	protected void setListData(ArrayList<News> listData, ArrayList<News> listLunbo) {
		FragmentActivity context = getActivity();
		if (context != null) {
			mAdapter = new NewsListAdapter(context, mList, listData, listLunbo, NewsListFragment.this, mViewType,mCmd,this,this);
			mList.setAdapter(mAdapter);
			mList.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * On a pull-down, a page of 15 items plus a top news gives 16 rows, with the top news at index
	 * 0. On a load-more, items are appended, and the day adapter is notified if one exists,
	 * otherwise the main adapter.
	 */
	protected void mergeList(ArrayList<News> list) {
        if (mPullingDown) {
            mListData.clear();
            mListData.addAll(filterScheduleList(list));
            if (mTopNews != null) {
                mListData.add(0,mTopNews);
            }
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            mListData.addAll(filterScheduleList(list));
            if (mDayAdapter != null) {
                mDayAdapter.notifyDataSetChanged();
            } else if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

	/**
	 * Changes the items in place and returns the same list. For "getlivelist", link items become
	 * live items so that openNews sends them to the player.
	 */
	private ArrayList<News> filterScheduleList(ArrayList<News> list) {
        for (int i = 0; i < list.size(); i++) {
            News n = list.get(i);
            if(mCmd.equals("getlivelist")){
                if(n.getType()== News.TYPE_LINK){
                    n.setType(News.TYPE_LIVE);
                }
            }
        }
        return list;
    }
    /**
     * Callback pair for a finished load and for a tapped item.
     */
    public interface NewsLoaderListener {

		void onNewsLoaded(ArrayList<News> list);

		void onNewsClick(News news);
    }


	/**
	 * Forces pull mode back to PULL_FROM_START, which also re-enables pulling on lists that init
	 * disabled. It then runs the same path as a manual pull.
	 */
	@Override
	public void loadNews() {
		mPullingDown = true;
		mList.setMode(Mode.PULL_FROM_START);
		// This library's setRefreshing only shows the header; it calls no refresh listener.
		mList.setRefreshing();
		onPullDownToRefresh(mList);
	}

	/**
	 * Skipped in selection mode. While the first load is pending, no new request is made, because
	 * that load's reply calls setLoading(false) and closes the pull.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!isShowSelect) {
            mPullingDown = true;
            if (!mIsLoading) {
                loadFromServer(DEFAULT_PAGE, PAGE_SIZE);
            }
        }
	}

	/**
	 * When no page is left, completion is posted to the list's queue so it runs after this
	 * callback returns.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		  if (mPage <= mTotal) {
              mPullingDown = false;
              loadFromServer(mPage,PAGE_SIZE);
          } else {
              mList.post(new Runnable() {
                  @Override
                  public void run() {
                      mList.onRefreshComplete();
                  }

              });

          }

	}
	
	/**
	 * Keeps the saved scroll state for onResume or loadListData to apply.
	 */
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if (savedInstanceState != null) {
			mState = savedInstanceState.getParcelable(LIST_STATE);
		}
	}

	/**
	 * Saves the scroll state both into the bundle and into mState.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
        if (mList !=null && mList.getRefreshableView()!=null){
            mState = mList.getRefreshableView().onSaveInstanceState();
            outState.putParcelable(LIST_STATE, mState);
        }
	}

	/**
	 * In selection mode, position counts the header row, so one is subtracted to index mListData.
	 * Otherwise the ListView's own adapter resolves the item, with headers included. The scroll
	 * state is saved so that returning restores the position.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListView list = mList.getRefreshableView();
		if (mAdapter.isShowSelect()){
            News n = mListData.get(position-1);
            if (n.isChecked()){
               n.setChecked(false);
                mDeleteListData.remove(n);
                setDeleteBt();
            }else {
                n.setChecked(true);
                mDeleteListData.add(n);
                setDeleteBt();
            }
            mAdapter.notifyDataSetChanged();
        }else {
            News n = (News) list.getAdapter().getItem(position);
            openNews(getActivity(), n,mCmd,mId);
            mState = list.onSaveInstanceState();
        }
	}

	@Override
	public void onImageClick(News n) {
		openNews(getActivity(), n,mCmd,mId);
	}

	/**
	 * Following needs a logged-in user. Otherwise the login dialog opens.
	 */
	@Override
	public void onAttenClick(String userId) {
		if (App.instance().getUser_2().isLogined()){
			genUserApi("addattention",String.valueOf(userId));
		} else {
			showLoginDialog();
		}
	}
    /**
     * Dismisses any earlier dialog so only one login dialog is shown at a time.
     */
    public void showLoginDialog() {
        if (mLoginDialog != null) {
            mLoginDialog.dismiss();
        }
        mLoginDialog = LoginFragment.newInstance();
        mLoginDialog.show(getActivity().getSupportFragmentManager(), "login");
    }


	@Override
	public void onTextClick(News n) {
		MainActivity2.action(getActivity(), "getotheruser", n.getUid(),n.getFrom());
	}

    /**
     * Only the OK button deletes. The selection and the activity's delete button are then reset.
     * delNews skips everything while a load is in flight.
     */
    public void delNewsAsk(){

      if (mDeleteListData.size()>0){
            String content="您确定要删除这"+mDeleteListData.size()+"条新闻吗？";
          View.OnClickListener click = new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  switch (v.getId()){
                      case R.id.btn_ok:
                          delNews(mDeleteListData);
                          mDeleteListData.clear();
                          UserInfoActivity.instance().setDeleteBtContent(false,0);
                          break;
                  }
              }
          };

          FlashAlert.showAsk(getActivity(), content, null, null, 0, click, null);

      }
    }
    public void delCollectionAsk(){
        if (mDeleteListData.size()>0){
            String content="您确定要删除这"+mDeleteListData.size()+"条新闻吗？";
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()){
                        case R.id.btn_ok:
                            delCollection(mDeleteListData);
                            mDeleteListData.clear();
                            UserInfoActivity.instance().setDeleteBtContent(false,0);
                            break;
                    }
                }
            };

            FlashAlert.showAsk(getActivity(), content, null, null, 0, click, null);
        }
    }


    /**
     * Each item is removed from the list before its request is sent, and a separate request goes
     * out per item. Afterwards, mHttpHelper points only at the last of these requests.
     */
    private void delNews(ArrayList<News> list){
    	String cmd;
        if (!isLoading()) {
           for(News n:list){
			   mListData.remove(n);
			   cmd = "delmypost";
			   mHttpHelper = new HttpHelper(cmd, NewsListFragment.this, null, null, 0);
			   String del_url = Protocol.genUserApiUrl(cmd,n.getId(),null);
			   mHttpHelper.request(del_url);
		   }

        }
    }
    /**
     * Same flow as delNews, but using the collection delete command.
     */
    private void delCollection(ArrayList<News> list){
        if (!isLoading()) {
            String cmd;
  	        for(News n:list){
			   mListData.remove(n);
			   cmd = "delcollection";
			   mHttpHelper = new HttpHelper(cmd, this, null, null, 0);
			   String del_url = Protocol.genUserApiUrl(cmd,n.getId(),null);
			   mHttpHelper.request(del_url);
		   }

        }
    }
    /**
     * Shows the selected count on the activity's delete button, or disables the button when
     * nothing is selected.
     */
    private void setDeleteBt(){
        if (mDeleteListData.size()>0){
            UserInfoActivity.instance().setDeleteBtContent(true,mDeleteListData.size());
        }else {
            UserInfoActivity.instance().setDeleteBtContent(false,0);
        }
    }
    /**
     * Marks the item as read before routing. Video and live items open the player, the listed
     * page-like types open MainActivity2 with cmd and id, and any other type is ignored.
     */
    public static void openNews(FragmentActivity context, News news,String cmd,String id) {
        if (news == null) {
            return;
        }
        news.setReaded(1);
        switch (news.getType()) {
            case News.TYPE_VIDEO:
                PlayerActivity2.action(context, news,cmd,id);
                break;
            case News.TYPE_LIVE:
                if (news.getId().equals("b653f05fafa40205")) {
                    PlayerActivity2.action(context, news,cmd,id);
                    break;
                }
                PlayerActivity2.action(context, news,cmd,id);
                break;
            case News.TYPE_ARTICLE:
            case News.TYPE_LINK:
            case News.TYPE_AD:
            case News.TYPE_SUBJECT:
            case News.TYPE_WEB:
            case News.TYPE_VIDEO_LIST:
            case News.TYPE_CONTENT_DIARY:
                MainActivity2.action(context,cmd,news,id);
                break;
            case News.TYPE_ALBUM:
                AlbumActivity.action(context, news);
                break;
            case News.TYPE_AUDIO:
                MusicPlayerActivity.action(context, news,cmd,id);
                break;
            case News.TYPE_MAGMA:
                GIFActivity.action(context,news);
                break;
            default:
                break;
        }
    }
    /**
     *  adapter
     * */
	public NewsListAdapter getAdapter() {
		return mAdapter;
	}
	
	/**
	 * Returns the displayed list itself, so changes made by callers show on the next notify.
	 */
	public ArrayList<News> getListData() {
		return mListData;
	}

    public ArrayList<News> getDeleteListData(){
        return mDeleteListData;
    }

    public void setShowSelect(boolean isShowSelect){
        this.isShowSelect=isShowSelect;
    }
    
    /**
     * Holds the footer's views. Either the progress bar with its optional label or the end text is
     * visible, never both.
     */
    class PullToRefreshFootItem {
        private ProgressBar mProgressBar;
        private TextView mEndTextView;
        private TextView mLoadingText;
        private boolean isLoading = true;

        /**
         * Runs in init, so it uses the paging values as they are at that moment.
         */
        public PullToRefreshFootItem(View parent){
            mProgressBar = (ProgressBar) parent.findViewById(R.id.rv_with_footer_loading_progress);
            mEndTextView = (TextView) parent.findViewById(R.id.rv_with_footer_loading_end);
            mLoadingText = (TextView) parent.findViewById(R.id.rv_with_footer_loading_load);
            if (mPage > mTotal) {
                showEnd("没有更多数据");
            }
        }

        /**
         * Hides the end text and shows the progress bar. The label is shown only when text is
         * non-empty.
         */
        public void showProgressBar(CharSequence text) {
            mEndTextView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(text)) {
                mLoadingText.setVisibility(View.VISIBLE);
                mLoadingText.setText(text);
            } else {
                mLoadingText.setVisibility(View.GONE);
            }
        }

        /**
         * An empty text leaves the previous end message in place.
         */
        public void showEnd(CharSequence text) {
            mEndTextView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            mLoadingText.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(text)) {
                mEndTextView.setText(text);
            }
        }
    }

}
