/*
 * Shows one server-driven list inside a pull-to-refresh ListView. When the "cmd" argument is
 * getauthorlist, it fetches one unpaged author list with pulling disabled. Any other command
 * fetches news pages of PAGE_SIZE items, with pull-down to reload and pull-up to append. init
 * reads the arguments and calls loadListData, which either rebinds data still held in the
 * fragment's fields or starts a request through HttpHelper. Each reply reaches onHttpFinished,
 * which parses it, merges it into mAuthorListData or mNewsListData and ends with
 * setLoading(false), while mPage, mTotal, mPullingDown and mState carry paging and scroll state
 * between callbacks.
 */
package com.tallania.news.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tallania.news.App;
import com.tallania.news.MainActivity;
import com.tallania.news.MainActivity2;
import com.tallania.news.adapter.AuthorListAdapter;
import com.tallania.news.adapter.DiaryListAdapter;
import com.tallania.news.adapter.NewsListAdapter;
import com.tallania.news.adapter.NewsListAdapter1;
import com.tallania.news.helper.HttpHelper;
import com.tallania.news.helper.Parser;
import com.tallania.news.helper.Protocol;
import com.tallania.news.helper.Utils;
import com.tallania.news.model.Author;
import com.tallania.news.model.Diary;
import com.tallania.news.model.News;
import com.tallania.news.qianxinan.R;
import com.ut.UT;

import java.util.ArrayList;
import java.util.Calendar;

import org.fenvedor.library.debug.DEBUG;
import org.fenvedor.library.net.Connectivity;

public class AuthorListFragment extends BaseFragment implements HttpHelper.HttpListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, NewsListAdapter1.onImageClickListener,
        NewsListAdapter1.onTextClickListener, AdapterView.OnItemClickListener, DiaryListAdapter.DiaryListener {
	private static final String TAG = "AuthorListFragment";
	/**
	 * Holds only the most recent request; each load replaces it, and onHttpFinished and
	 * onDestroyView consult this latest instance.
	 */
	protected HttpHelper mHttpHelper;
	/**
	 * Set true only by loadListData before a first fetch and cleared by setLoading(false);
	 * onPullDownToRefresh sends nothing while it is true.
	 */
	private boolean mIsLoading;

	private static final String LIST_STATE = "listState";

	@BindView(R.id.list_loading_view)
	View mViewLoading;

	@BindView(R.id.reload_layout)
	View mViewReload;
	@BindView(R.id.list)
	PullToRefreshListView mList;

	@BindView(R.id.reload_tv)
	TextView mReloadTv;

	@BindView(R.id.reload_bt)
	View mReloadBt;

	private static final int mViewType = 0;
	private String mCmd;
	private String mId;

	private NewsListAdapter mNewsListAdapter;

	protected static final int DEFAULT_PAGE = 1;
	protected static final int PAGE_SIZE = 15;
	/**
	 * Next page for pull-up; starts at DEFAULT_PAGE and becomes the response's page plus one.
	 */
	protected int mPage = DEFAULT_PAGE;
	protected int mTotal = 0;
	/**
	 * Both lists are fragment fields, so they outlive onDestroyView and let loadListData rebind
	 * without a request when the view is rebuilt.
	 */
	private ArrayList<Author> mAuthorListData = new ArrayList<>();
	private ArrayList<News> mNewsListData = new ArrayList<>();
	/**
	 * True makes mergeNewsList replace all rows, false makes it append; only the pull callbacks
	 * change it.
	 */
	protected boolean mPullingDown = true;
	/**
	 * Pending ListView state; cleared once applied so a later load or resume does not jump back to
	 * it.
	 */
	private Parcelable mState;

	public static AuthorListFragment newInstance(String cmd, String id) {
		AuthorListFragment fragment = new AuthorListFragment();
		Bundle args = new Bundle();
		args.putString("cmd", cmd);
		args.putString("keyid", id);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void init() {
		// Read before loadListData below, which branches on mCmd.
		mCmd = getArguments().getString("cmd");
		mId = getArguments().getString("keyid");
		mList.setOnRefreshListener(this);
		mList.setOnItemClickListener(this);
		mList.getLoadingLayoutProxy().setLoadingDrawable(
				getResources().getDrawable(R.drawable.snow_progress));

		showLoading(true);

		showReload(false);
		loadListData();
		// Retry always uses the unpaged loadFromServer(), whatever mCmd is; offline it only shows
		// the no-network notice.
		mReloadBt.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (Connectivity.isConnected(getActivity())) {
					showReload(false);
					loadFromServer();
				} else {
					Utils.notifyNoNetwork(getActivity());
				}
			}
		});
	}

	/**
	 * @param show
	 */
	public void showLoading(boolean show) {
		mViewLoading.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * @param show
	 */
	private void showReload(boolean show) {
		mViewReload.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.fragment_author_list;
	}

	/**
	 * The author comparison ignores case, and every other command takes the paged news path. With
	 * data already held, the saved scroll state is applied after the adapter is set, so it
	 * positions the bound rows.
	 */
	protected void loadListData() {
		if (mCmd.equalsIgnoreCase("getauthorlist")) {
			mList.setMode(PullToRefreshBase.Mode.DISABLED);
			if(mAuthorListData.size() > 0) {
				setAuthorListData(mAuthorListData);
				if (mState != null) {
					mList.getRefreshableView().onRestoreInstanceState(mState);
					mState = null;
				}
				setLoading(false);
			} else {
				mIsLoading = true;
				loadFromServer();
			}
		} else {
			mList.setMode(PullToRefreshBase.Mode.BOTH);
			setNewsListData(mNewsListData);
			if(mNewsListData.size() > 0) {
				setNewsListData(mNewsListData);
				if (mState != null) {
					mList.getRefreshableView().onRestoreInstanceState(mState);
					mState = null;
				}
				setLoading(false);
			} else {
				// Marked loading before the request, so a pull-down during the first fetch does
				// not send a second one.
				mIsLoading = true;
				loadFromServer(DEFAULT_PAGE, PAGE_SIZE);
			}
		}
	}

	protected void loadFromServer() {
		String cmd = mCmd;
		String cat = null;

		mHttpHelper = new HttpHelper(cmd, this, null, null, 0);
		String url = Protocol.genApiUrlServer(cmd, mId, cat);
		mHttpHelper.request(url);

		DEBUG.e(TAG, "loadFromServer: " + cmd + " " + url);
	}

	/**
	 * Callers pass DEFAULT_PAGE for a fresh load and mPage for the next page.
	 */
	protected void loadFromServer(int page, int pageSize) {
		String cmd = mCmd;

		mHttpHelper = new HttpHelper(cmd, this, null, null, 0);
		String url = Protocol.genPageUrl(cmd, mId, page, pageSize);
		mHttpHelper.request(url);

		DEBUG.e(TAG, "loadFromServer: " + url);
	}

	protected boolean isLoading() {
		return mIsLoading;
	}

	/**
	 * Clearing the flag also finishes any pull-to-refresh animation; setting it does not start
	 * one.
	 */
	protected void setLoading(boolean loading) {
		mIsLoading = loading;
		if (!loading) {
			mList.onRefreshComplete();
		}
		showLoading(loading);
	}

	/**
	 * Skipped when detached. Builds a new adapter on each call and keeps it so that mergeNewsList
	 * can notify it.
	 */
	protected void setNewsListData(ArrayList<News> list) {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			mNewsListAdapter = new NewsListAdapter(activity, mList, list, null,
					this, mViewType, mCmd, this, null);
			mList.setAdapter(mNewsListAdapter);
			mList.setVisibility(View.VISIBLE);
		}
	}

	protected void setAuthorListData(ArrayList<Author> list) {
		if (getActivity() != null) {
			AuthorListAdapter adapter = new AuthorListAdapter(getActivity(), list, this);
			mList.setAdapter(adapter);
			mList.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroyView() {
		// Cancelling lets onHttpFinished drop a reply that arrives after the views are released.
		if (mHttpHelper != null) {
			mHttpHelper.cancel(true);
		}
		super.onDestroyView();
	}

	@Override
	public void onHttpFinished(String cmd, String data, int status, int flags) {
		if (mHttpHelper.isCancelled()) {
			return;
		}

		// Both author commands are parsed as authors; every other command, paged ones included, is
		// parsed as news.
		if (cmd.equals("getauthorlist") || cmd.equals("getreporterlist")) {
			ArrayList<Author> list = new ArrayList<Author>();
			Parser.ParsedResult result = Parser.parseAuthorList(data, status, list);

			// Runs before isSuccess is read, so any entries or code it sets are what the success
			// check and merge see.
			testData(result, list);
			if (result.isSuccess()) {
				mergeAuthorList(list);
				// 刷新显示
				Utils.setRefreshViewMessage(mList, PullToRefreshBase.Mode.BOTH, null);
				App.instance().getConfig().updateLocale("date_author");
			} else {
				String msg = result.getErrorMessage();
				Utils.setRefreshViewMessage(mList, PullToRefreshBase.Mode.BOTH, msg);
				// The reload panel appears only when nothing is on screen; a failed refresh over
				// existing rows keeps them and shows only the message.
				if (mAuthorListData.size() == 0) {
					showReload(true);
				}
			}
			setLoading(false);
		} else {
			ArrayList<News> list = new ArrayList<News>();
			Parser.ParsedResult result = Parser.parseNewsList(data, status, list, new ArrayList<>());

			if (result.isSuccess()) {
				mergeNewsList(list);
				// An empty successful result gets an empty-list view instead of the reload panel.
				if (mNewsListData.size() == 0) {
					Utils.setEmptyView(mList, getActivity().getLayoutInflater(),
							null);
				}
				Utils.setRefreshViewMessage(mList, PullToRefreshBase.Mode.BOTH, null);
				// Example: page 2 with total 5 sets mPage to 3 and mTotal to 5, so the next
				// pull-up requests page 3.
				mPage = result.page + 1;
				mTotal = result.total;
			} else {
				String msg = result.getErrorMessage();
				Utils.setRefreshViewMessage(mList, PullToRefreshBase.Mode.BOTH, msg);
				if (mNewsListData.size() == 0) {
					showReload(true);
				}
			}
			setLoading(false);
		}
	}

	/**
	 * @param list
	 */
	protected void mergeNewsList(ArrayList<News> list) {
		if (mPullingDown) {
			mNewsListData.clear();
			mNewsListData.addAll(filterScheduleList(list));
			if (mNewsListAdapter != null) {
				mNewsListAdapter.notifyDataSetChanged();
			}
		} else {
			mNewsListData.addAll(filterScheduleList(list));
			if (mNewsListAdapter != null) {
				mNewsListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Returns the same list it was given, changed in place; for commands other than getlivelist
	 * nothing changes.
	 */
	private ArrayList<News> filterScheduleList(ArrayList<News> list) {
		for (int i = 0; i < list.size(); ++i) {
			News news = list.get(i);
			// in the live list, type 4 items are shown as type 33
			if (mCmd.equals("getlivelist")
					&& news.getType() == News.TYPE_LINK) {
				news.setType(News.TYPE_LIVE);
			}
		}
		return list;
	}

	protected void mergeAuthorList(ArrayList<Author> list) {
		mAuthorListData = list;
		setAuthorListData(mAuthorListData);
	}

	/**
	 * 下拉刷新
	 *
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Set even when the request is skipped.
		mPullingDown = true;

		if (!isLoading()) {
			loadFromServer(DEFAULT_PAGE, PAGE_SIZE);
		}
	}

	/**
	 * 上拉加载更多
	 *
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Example: mPage 6 with mTotal 5 requests nothing. Unlike pull-down, this path does not
		// check isLoading.
		if (mPage <= mTotal) {
			mPullingDown = false;
			loadFromServer(mPage, PAGE_SIZE);
		} else {
			// The refresh indicator is finished on a posted runnable, so it runs after this
			// callback returns.
			mList.post(new Runnable() {
				@Override
				public void run() {
					mList.onRefreshComplete();
				}
			});
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.support.v4.app.Fragment#onViewStateRestored(android.os.Bundle
	 * )
	 */
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if (savedInstanceState != null) {
			// Only recorded here; loadListData or onResume applies it.
			mState = savedInstanceState.getParcelable(LIST_STATE);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.support.v4.app.Fragment#onSaveInstanceState(android.os.Bundle
	 * )
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Guarded because the bound views may already be cleared when state is saved.
		if (mList != null && mList.getRefreshableView() != null) {
			mState = mList.getRefreshableView().onSaveInstanceState();
			outState.putParcelable(LIST_STATE, mState);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Applies state kept by onItemClick or onSaveInstanceState, then clears it either way.
		if (mState != null) {
			mList.getRefreshableView().onRestoreInstanceState(mState);
		}
		mState = null;
		UT.Ext.commitEvent(123, TAG);
	}

	@Override
	public void onTextClick(News news) {
		MainActivity2.action(getActivity(),
				"getotheruser",
				news.getUid(), news.getFrom());
	}

	@Override
	public void onImageClick(News news) {
		NewsListFragment.openNews(getActivity(), news, mCmd, mId);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Unlike loadListData, this also treats getreporterlist as authors, matched
		// case-sensitively.
		if(mCmd.equalsIgnoreCase("getauthorlist") || mCmd.equals("getreporterlist")) {
			ListView _list = mList.getRefreshableView();
			// The item is read through the ListView's own adapter, the one its click positions
			// count against.
			Author author = (Author) _list.getAdapter().getItem(position);
			// Kept so onResume restores the scroll position on return.
			mState = _list.onSaveInstanceState();
			MainActivity2.action(getActivity(), "getotheruser", Integer.valueOf(author.getId()).intValue(), author.getName());
			MainActivity.instance().setCustomTitle(author.getName());
			MainActivity.instance().setImageHome(R.drawable.ic_back_white, true);
		} else {
			ListView _list = mList.getRefreshableView();
			News news = (News) _list.getAdapter().getItem(position);
			NewsListFragment.openNews(getActivity(), news, mCmd, mId);
			mState = _list.onSaveInstanceState();
		}
	}


	@Override
	public void onDiaryClick(View v, Diary diary) {
		// Only the like button reacts, with a toast; other ids fall through.
		switch (v.getId()) {
			case R.id.btn_love:
				Toast.makeText(getActivity(), R.string.great, Toast.LENGTH_SHORT).show();
				break;
		}
	}

	/**
	 * In non-release builds a failed author parse gets eight generated authors and code 200;
	 * release builds leave both arguments untouched.
	 */
	private void testData(Parser.ParsedResult parsed, ArrayList<Author> list) {
		if (App.RELEASE) {
			return;
		}
		if (!parsed.isSuccess()) {
			Calendar calendar = Calendar.getInstance();
			for (int i = 0; i < 8; i++) {
				Author author = new Author();
				author.setName("张三梓");
				author.setDesc("特约评论员");
				Diary diary = new Diary();
				diary.setContent("宣传片拍了一天，腿走丢了");
				// One calendar advances cumulatively, so each date is 0 to 119 minutes after the
				// previous one.
				calendar.add(Calendar.MINUTE, (int) (Math.random() * 120));
				diary.setDate(calendar.getTimeInMillis());
				diary.setImages(new String[]{""});
				diary.setViewedNum("" + (int) (Math.random() * 100000));
				diary.setLoveNum("" + (int) (Math.random() * 1000000));
				author.setDiary(diary);
				list.add(author);
			}
			parsed.code = 200;
		}
	}
}
