/*
 * Shows a three-column pull-to-refresh grid of news items fetched from a server. onCreateView
 * reads the cmd and keyid arguments and wires the reload button, then onActivityCreated sets up
 * pull-down refresh and calls loadListData, which either redisplays items already held in
 * mListData or requests the first page. Every request goes through HttpHelper and comes back to
 * onHttpFinished, which turns a category list or a news list into News items and passes them to
 * mergeList. mIsLoading, switched by setLoading, stops a pull from starting a second request while
 * one is pending, and mState carries the grid's scroll position across item clicks and saved
 * state.
 */
package com.tallania.news.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.tallania.news.App;
import com.tallania.news.adapter.NewsGridAdapter;
import com.tallania.news.adapter.NewsListAdapter1;
import com.tallania.news.helper.HttpHelper;
import com.tallania.news.helper.Parser;
import com.tallania.news.helper.Protocol;
import com.tallania.news.helper.Utils;
import com.tallania.news.model.Category;
import com.tallania.news.model.News;
import com.tallania.news.qianxinan.R;

import java.util.ArrayList;
import java.util.Calendar;

import org.fenvedor.library.debug.DEBUG;
import org.fenvedor.library.net.Connectivity;

public class NewsGridFragment extends BaseFragment implements HttpHelper.HttpListener,
		AdapterView.OnItemClickListener, NewsListAdapter1.onImageClickListener,
		PullToRefreshBase.OnRefreshListener<GridView> {
	private static final String TAG = "NewsGridFragment";
	protected HttpHelper mHttpHelper;
	protected PullToRefreshGridView mList;
	/**
	 * Stores a null keyid and type 0; type is written to the arguments, but processArguments reads
	 * only cmd and keyid.
	 */
	public static NewsGridFragment newInstance(String cmd) {
		NewsGridFragment f = new NewsGridFragment();
		f.setArguments(cmd, null, 0);
		return f;
	}

	public static Fragment newInstance(String cmd, String id, int type) {
		NewsGridFragment f = new NewsGridFragment();
		f.setArguments(cmd, id, type);
		return f;
	}

	/**
	 * Overloads Fragment.setArguments(Bundle), which the last line calls; keeping the values in
	 * the arguments Bundle lets them survive fragment recreation.
	 */
	private void setArguments(String cmd, String id, int type) {
		Bundle args = new Bundle();
		args.putString("cmd", cmd);
		args.putString("keyid", id);
		args.putInt("type", type);
		setArguments(args);
	}
	private String mCmd;
	private String mId;
	/**
	 * Must run before any request, because loadFromServer and openNews read mCmd and mId; it
	 * assumes the fragment was built through newInstance so getArguments is not null.
	 */
	private void processArguments() {
		Bundle args = getArguments();
		mCmd = args.getString("cmd");
		mId = args.getString("keyid");
	}
	/**
	 * News loader listener
	 */
	public interface NewsLoaderListener {
		public void onNewsLoaded(ArrayList<News> listData);

		public void onNewsClick(News news);
	}

	@Override
	protected int getContentViewLayoutID() {
		return 0;
	}

	@Override
	protected void init() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		processArguments();
		View view = inflater.inflate(R.layout.fragment_news_grid, null);
		mList = (PullToRefreshGridView) view.findViewById(R.id.gridView);
		mList.getRefreshableView().setNumColumns(3);
		mViewLoading = view.findViewById(R.id.list_loading_view);
		mViewReload = view.findViewById(R.id.reload_layout);
		mReloadBt = view.findViewById(R.id.reload_bt);
		mReloadTv = (TextView) view.findViewById(R.id.reload_tv);
		// The retry hides the reload panel and asks for page 1 only when a network connection
		// exists; otherwise it just shows the no-network notice.
		mReloadBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Connectivity.isConnected(getActivity())) {
					showReload(false);
					setLoading(true);
					loadFromServer(DEFAULT_PAGE, PAGE_SIZE);
				} else {
					Utils.notifyNoNetwork(getActivity());
				}
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only pulling down from the top is enabled, and each pull reloads the first page through
		// onRefresh.
		mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mList.setOnRefreshListener(this);
		mList.setOnItemClickListener(this);
		mList.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.snow_progress));
		showReload(false);
		// Called after the listeners are set, so a cached list or the first server reply lands on
		// a fully configured grid.
		loadListData();
	}
	private View mViewLoading;
	private View mViewReload;
	public void showLoading(boolean show) {
		mViewLoading.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}
	private void showReload(boolean show) {
		mViewReload.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}
	
	@Override
	public void loadNews() {
		// setRefreshing() only shows the refresh header; onRefresh loads the first page.
		mPullingDown = true;
		mList.setRefreshing();
		// If a request is already running, onRefresh does not send another one and only ends the
		// refresh animation.
		onRefresh(mList);
	}
	
	/**
	 * mListData lives on the fragment, not the view, so a recreated view is refilled without a
	 * network call; mState is applied once and cleared so onResume does not apply it a second
	 * time.
	 */
	protected void loadListData() {
		if (mListData.size() > 0) {
			setListData(mListData, mListFocus);
			if (mState != null) {
				mList.getRefreshableView().onRestoreInstanceState(mState);
				mState = null;
			}
			setLoading(false);
		} else {
			setLoading(true);
			loadFromServer(DEFAULT_PAGE, PAGE_SIZE);
		}
	}
	// /////////////////////////////////////////////////////////////////////////
	// Load data from server
	// /////////////////////////////////////////////////////////////////////////
	protected final static int DEFAULT_PAGE = 1;
	protected final static int PAGE_SIZE = 20;
	/**
	 * Next page number, set to the server's page plus one after each successful reply; mTotal
	 * keeps the server's total.
	 */
	protected int mPage = DEFAULT_PAGE;
	protected int mTotal = 0;
	/**
	 * load data from server
	 */
	protected void loadFromServer(int page, int pageSize) {
		// Each call creates a new HttpHelper and replaces mHttpHelper, and the reply arrives in
		// onHttpFinished tagged with this cmd.
		String cmd = mCmd;
		mHttpHelper = new HttpHelper(cmd, this, null, null, 0);
		String url = Protocol.genPageUrl(cmd, mId, page, pageSize);
		DEBUG.e(TAG, "loadFromServer: 180 点播  " + url);
		mHttpHelper.request(url);
	}

	private boolean mIsLoading;

	protected boolean isLoading() {
		return mIsLoading;
	}

	/**
	 * Only false also ends the pull-to-refresh header; true just shows the loading overlay.
	 */
	protected void setLoading(boolean loading) {
		mIsLoading = loading;
		if (!loading) {
			mList.onRefreshComplete();
		}
		showLoading(loading);
	}

	protected ArrayList<News> mListData = new ArrayList<News>();// 列表数据
	protected ArrayList<News> mListFocus = new ArrayList<News>();// 焦点数据
	protected boolean mPullingDown = true;
	/**
	 * A new adapter is built on each call, and it wraps the given list itself, so items appended
	 * to that list later appear after notifyDataSetChanged; nothing happens if the fragment is
	 * detached.
	 */
	protected void setListData(ArrayList<News> listData, ArrayList<News> listFocus) {
		FragmentActivity activity = getActivity();
		if (null != activity) {
			LayoutInflater inflater = LayoutInflater.from(activity);
			if (listData.size() == 0) {
				String msg = getString(R.string.e_no_data);
				Utils.setEmptyView(mList, inflater, msg);
			}
			mAdapter = new NewsGridAdapter(activity, listData, mCmd);
			mList.setAdapter(mAdapter);
			mList.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroyView() {
		// The request is cancelled before the view is torn down because onHttpFinished writes to
		// mList and the reload views.
		if (null != mHttpHelper) {
			mHttpHelper.cancel(true);
		}
		super.onDestroyView();
	}

	@Override
	public void onHttpFinished(String cmd, String result_string, int code,
			int flag) {
		// Stops here once the current helper has been cancelled in onDestroyView.
		if (mHttpHelper.isCancelled()) {
			return;
		}

		ArrayList<News> listData = new ArrayList<News>();
		ArrayList<News> listFocus = new ArrayList<News>();
		Parser.ParsedResult result;
		// For "getcate" each category becomes a tile: two categories yield two News items of
		// TYPE_VIDEO_LIST carrying the category id, image and name.
		if (cmd.equals("getcate")) {
			// category
			ArrayList<Category> listCategory = new ArrayList<Category>();
			result = Parser.parseCategoryList(result_string, code, listCategory);
			if (result.isSuccess()) {
				for (int i = 0; i < listCategory.size(); i++) {
					News n = new News();
					Category cate = listCategory.get(i);
					n.setId(cate.getId());
					n.setPicurl(cate.getImg());
					n.setTitle(cate.getName());
					n.setType(News.TYPE_VIDEO_LIST);
					listData.add(n);
				}
			}
		} else {
			// 正常新闻列表:首页、某个分类
			result = Parser.parseNewsList(result_string, code, listData,
					listFocus);
		}
		// Does nothing in release builds.
		testData(result, listData, listFocus);
		// 更新或者显示失败信息
		if (result.isSuccess()) {// Success
			// For example, a reply with page 1 and total 5 sets mPage to 2 and mTotal to 5.
			mPage = result.page + 1;
			mTotal = result.total;
			DEBUG.i(TAG, "page: " + result.page + " total:" + result.total);
            mListFocus=listFocus;
			mergeList(listData);
		} else { // Failed
			String errMsg = result.getErrorMessage();
			// The error goes into the refresh header's last-updated label, and onto the reload
			// text only when it is non-empty; the reload panel appears only when no items are
			// shown, so an existing grid stays visible.
			mList.getLoadingLayoutProxy().setLastUpdatedLabel(errMsg);
			if (!errMsg.equals("")) {
				this.mReloadTv.setText(errMsg);
			}
			if (mListData.size() == 0) {
				showReload(true);
			}
		}
		// Runs on both success and failure, clearing mIsLoading and closing the refresh header.
		setLoading(false);
	}

	/**
	 * 造数据
	 */
	protected void testData(Parser.ParsedResult result, ArrayList<News> listData, ArrayList<News> listFocus) {
		// Outside release builds with cmd "getnewslist", four sample items (one per type) are
		// inserted at the front of the list and added to the focus list, and the result code is
		// overwritten with 200. Because each item goes in at index 0, they end up in reverse
		// order, with the TYPE_MAGMA item first.
		if (App.RELEASE) {
			return;
		}
		if (mCmd.equals("getnewslist")) {
			String[] titles = new String[] { "测试视频类型", "测试图文类型", "测试图集类型",
					"测试MAGMA" };
			int[] types = new int[] { News.TYPE_VIDEO, News.TYPE_ARTICLE, News.TYPE_ALBUM, News.TYPE_MAGMA };
			Calendar cal = Calendar.getInstance();
			String date = Utils.YMD_HMS.format(cal.getTime());
			for (int i = 0; i < titles.length; i++) {
				News n = new News();
				n.setId("" + i);
				n.setDate(date);
				n.setType(types[i]);
				n.setTitle(titles[i]);
				listData.add(0, n);
				listFocus.add(n);
			}
			result.code = 200;
		}
	}

	/**
	 * With mPullingDown true (the default, also set by loadNews), the list is replaced and a new
	 * adapter built; otherwise items are appended and the existing adapter is notified. An empty
	 * result installs an empty view with a null message.
	 */
	protected void mergeList(ArrayList<News> listData) {
		if (mPullingDown) { // setList
			mListData=listData;
			setListData(mListData, mListFocus);
		} else { // append
			mListData.addAll(listData);
			if (null != mAdapter) {
				mAdapter.notifyDataSetChanged();
			}
		}
		if (mListData.size() == 0) {
			Utils.setEmptyView(mList, getActivity().getLayoutInflater(), null);
		}
	}

	/**
	 * Pull to refresh listener
	 */
	@Override
	public void onRefresh(PullToRefreshBase<GridView> refreshView) {
		if (!isLoading()) {
			showReload(false);
			loadFromServer(DEFAULT_PAGE, PAGE_SIZE);
		} else {
			endRefreshing();
		}
	}

	private void endRefreshing() {
		// Posting defers onRefreshComplete until after the current refresh callback has returned.
		mList.post(new Runnable() {
			public void run() {
				mList.onRefreshComplete();
			}
		});
	}

	/**
	 * Bundle key under which the grid's scroll state is saved.
	 */
	private final static String LIST_STATE = "listState";
	private Parcelable mState;
	private View mReloadBt;
	private NewsGridAdapter mAdapter;
	private TextView mReloadTv;
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if (null != savedInstanceState) {
			// Only stores the state; it is applied later in onResume or loadListData, once the
			// grid has data.
			mState = savedInstanceState.getParcelable(LIST_STATE);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mList != null && mList.getRefreshableView() != null) {
			mState = mList.getRefreshableView().onSaveInstanceState();
			outState.putParcelable(LIST_STATE, mState);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mState != null) {
			// The state is applied once and then dropped, so later resumes do not jump back to an
			// old position.
			mList.getRefreshableView().onRestoreInstanceState(mState);
		}
		mState = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		GridView gv = mList.getRefreshableView();
		News news = (News) gv.getAdapter().getItem(position);
		// The scroll position is saved before the article opens, so onResume can restore it on
		// return.
		mState = gv.onSaveInstanceState();
		NewsListFragment.openNews(getActivity(), news, mCmd, mId);
	}

	@Override
	public void onImageClick(News news) {
		NewsListFragment.openNews(getActivity(), news,mCmd, mId);
	}
}
